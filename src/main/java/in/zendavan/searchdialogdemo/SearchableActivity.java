/*
 * Shows the results of a search query as a list of speech items. An ACTION_SEARCH intent starts a
 * loader that queries CountryContentProvider with the query text. The returned cursor is copied
 * into SpeechItem objects held by SearchAdapter, and the title shows the result count. Rows that
 * Utils.isAccessible allows, given the stored purchase flag, get play and favorite controls and
 * open SearchResultItemActivity; other rows open PurchaseActivity. The play and star listeners are
 * shared by all rows and find the clicked row with getPositionForView.
 */
package in.zendavan.searchdialogdemo;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import biz.garvebex.speakkhmer.ItemListFragment;
import biz.garvebex.speakkhmer.PurchaseActivity;
import biz.garvebex.speakkhmer.R;
import biz.garvebex.speakkhmer.SearchResultItemActivity;
import biz.garvebex.utils.MyDatabase;
import biz.garvebex.utils.SpeechItem;
import biz.garvebex.utils.Utils;

import java.util.ArrayList;

public class SearchableActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	ListView mLVCountries;

	SearchAdapter mCursorAdapter;

	/**
	 * Captured so the anonymous listeners below can pass the activity, since this inside them
	 * refers to the listener.
	 */
	Activity mActivity = this;

	/**
	 * Last query text, kept for the title built in updateResult.
	 */
	String keyword = "";
	/**
	 * Read once in onCreate; together with Utils.isAccessible it decides which rows are locked.
	 */
	boolean isPurchase;

	private View.OnClickListener mPlayButtonClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
			// One listener serves every row's play button, so the row is found from the clicked
			// view; INVALID_POSITION means the view is no longer in the list.
			final int position = mLVCountries.getPositionForView(v);
			if (position != ListView.INVALID_POSITION) {

				Utils.volumeAlert(mActivity);

				int iid = mCursorAdapter.getMyItem(position).itemid;
				ItemListFragment.playSound(iid, mActivity);
			}
		}
	};
	/**
	 * Stores the favorite change for the row's item id, then copies it into the cached SpeechItem
	 * so a rebuilt row shows the same star state.
	 */
	private CompoundButton.OnCheckedChangeListener mStarCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			final int position = mLVCountries.getPositionForView(buttonView);
			if (position != ListView.INVALID_POSITION) {
				try {
					MyDatabase db = new MyDatabase(mActivity);
					if (isChecked)
						db.setFavorite(mCursorAdapter.getMyItem(position).itemid);
					else
						db.setUnFavorite(mCursorAdapter.getMyItem(position).itemid);
					mCursorAdapter.getMyItem(position).isFavorite = isChecked;
				} catch (Exception e) {
					Log.v(e.getLocalizedMessage(), "gggg");
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedpreferences = getSharedPreferences(
				"speakkhmer_pref", Context.MODE_PRIVATE);
		// The purchase flag defaults to false when the preference was never written.
		isPurchase = sharedpreferences.getBoolean(
				"already_", false);
		
		setContentView(R.layout.activity_searchable);
		setTitle("Search Result");
		

		mLVCountries = findViewById(R.id.lv_countries);

		mLVCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				 SpeechItem item = mCursorAdapter.getMyItem(position);
	               int itemid = item.itemid;
	               // Accessible items open their detail screen with the id under the "itemId"
	               // extra; other items send the user to the purchase screen.
	               if (Utils.isAccessible(item, isPurchase)){
	                   Intent countryIntent = new Intent(getApplicationContext(),SearchResultItemActivity.class);
	                   countryIntent.putExtra("itemId", itemid);
	                   startActivity(countryIntent);
	                   
	               }else{
	            	   Intent countryIntent = new Intent(getApplicationContext(),PurchaseActivity.class);
	                   
	                   startActivity(countryIntent);
	               }
			}
		});

		mCursorAdapter = new SearchAdapter();
		mLVCountries.setAdapter(mCursorAdapter);

		final Intent intent = getIntent();

		// A VIEW intent closes this activity and dismisses the search UI without loading any
		// results.
		if (intent.getAction().equals(Intent.ACTION_VIEW)) {
			intent.getDataString();
			intent.getData().getLastPathSegment();
			finish();
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			searchManager.stopSearch();
		} else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

			String query = intent.getStringExtra(SearchManager.QUERY);
			doSearch(query);
		}

	}

	private void doSearch(String queryStr) {
		Bundle data = new Bundle();
		keyword = queryStr;
		data.putString("query", queryStr);
		// initLoader with id 1 reuses an existing loader, for instance after rotation. In that
		// case the new bundle is ignored and the earlier cursor is delivered again.
		getSupportLoaderManager().initLoader(1, data, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle bundle) {
		// Only the query text is passed, as the single selection argument; projection, selection
		// and sort order are left to the provider.
		Uri uri = CountryContentProvider.CONTENT_URI;
		return new CursorLoader(getBaseContext(), uri, null, null,
				new String[] { bundle.getString("query") }, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		// Refresh the adapter with the Cursor returned by the ContentProvider
		mCursorAdapter.updateResult(c);
	}

	public class SearchAdapter extends BaseAdapter {

		private Cursor cursor;
		/**
		 * Rows are copied out of the cursor, so getView and the listeners read this list and never
		 * the cursor.
		 */
		public ArrayList<SpeechItem> items = new ArrayList<SpeechItem>();

		public SpeechItem getMyItem(int position) {
			return items.get(position);
		}

		public SearchAdapter() {

		}

		public void updateResult(Cursor cursor) {
			// Take the new Cursor returned by the ContentProvider and
			// refresh the adapter. A retained loader hands the same cursor again after a
			// rotation, so it is read from the start.
			 cursor.moveToPosition(-1);
			 while (cursor.moveToNext()) {
				 // Columns are read by index: 0 item id, 1 and 2 strings, 5 a string, 6 an int
				 // compared with 1, 3 an int, and 4 the favorite flag. A different column order
				 // from the provider would shift these fields.
				 SpeechItem item =
					new SpeechItem(cursor.getInt(0),cursor.getString(1),cursor.getString(2),cursor.getString(5),cursor.getInt(6)==1,cursor.getInt(3));
					item.isFavorite = cursor.getInt(4)==1;
					items.add(item);
					
		        }
			 notifyDataSetChanged();
			 int c = items.size();
			 // For example, 3 rows for the keyword cam give the title: 3 result(s) for "cam".
			 SearchableActivity.this.setTitle(c + " result(s) for \"" + SearchableActivity.this.keyword + "\"");
			 // The loader owns the cursor and closes it; the adapter relies only on items.
			 
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Rows are reached through getMyItem instead; because getItemId returns 0, the id passed
		 * to onItemClick is always 0.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SpeechItem item = items.get(position);

			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.accessories_item, parent, false);

			AccessoriesViewHolder holder = new AccessoriesViewHolder();

			holder.star = view.findViewById(R.id.btn_star);
			holder.content = view.findViewById(R.id.content);

			// The checked state is set before the listener is attached, so binding a row does not
			// write a favorite change to the database.
			holder.star.setChecked(item.isFavorite);
			holder.star
					.setOnCheckedChangeListener(mStarCheckedChangeListener);

			final ImageButton btnHasImage = view
					.findViewById(R.id.btnHasImage);
			btnHasImage.setVisibility(View.GONE);
			// Accessible rows hide the lock and keep star and play. Locked rows keep the lock and
			// hide star and play, so they offer no favorite or playback action.
			if (Utils.isAccessible(item, isPurchase)) {
				final Button imgPlay = view
						.findViewById(R.id.btn_playsound);
				imgPlay.setOnClickListener(mPlayButtonClickListener);

				final ImageView imgLock = view
						.findViewById(R.id.imgLock);

				imgLock.setVisibility(View.GONE);
				

			} else {
				CheckBox btnStar = view.findViewById(R.id.btn_star);
				btnStar.setVisibility(View.GONE);

				final Button imgPlay = view
						.findViewById(R.id.btn_playsound);
				imgPlay.setVisibility(View.GONE);
			}
			
			view.setTag(holder);
			holder.content.setTextColor(Color.BLACK);
			holder.content.setText(item.title);
			
			return view;

		}

	}

	private static class AccessoriesViewHolder {
		public CheckBox star;
		public TextView content;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}
}
