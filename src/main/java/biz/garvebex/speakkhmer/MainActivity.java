/*
 * Home screen that lists the categories from MyDatabase, each with a category or lock icon. A
 * tapped free category opens as an ItemListFragment in R.id.container, pushed on the back stack,
 * and the category list stays hidden while that stack is non-empty. A locked category opens
 * PurchaseActivity instead. onResume rebuilds the list, so a purchase shows on return. The options
 * menu opens the favorites list or starts a search.
 */
package biz.garvebex.speakkhmer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import biz.garvebex.utils.Category;
import biz.garvebex.utils.MyDatabase;
import biz.garvebex.utils.Utils;

import java.util.ArrayList;

import standin.AdStandIn;

public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Read from the "already_" preference on each resume; PurchaseActivity sets that preference
     * after a successful purchase.
     */
    public boolean isPurchased;
    ListView mList;
    ArrayList<Category> mCategories = new ArrayList<Category>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mList = findViewById(R.id.lv_categories);
        mList.setOnItemClickListener(this);
        // The categories show only while no phrase list is on the back stack.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Opening a category pushes one entry, so the count becomes 1 and the list hides;
                // Back pops it to 0 and the list shows again.
                mList.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again each time, so that a purchase made meanwhile unlocks everything.
        isPurchased = getSharedPreferences("speakkhmer_pref", Context.MODE_PRIVATE).getBoolean("already_", false);
        mCategories.clear();
        MyDatabase db = new MyDatabase(this);
        Cursor c = db.getCategories();
        while (c.moveToNext()) {
            int id = c.getInt(0);
            // Utils.isAccessible chooses the icon: ic_category for an open category, ic_lock for a
            // locked one.
            mCategories.add(new Category(id, c.getString(1), Utils.isAccessible(id, this) ? R.drawable.ic_category : R.drawable.ic_lock));
        }
        c.close();
        db.close();
        mList.setAdapter(new ArrayAdapter<Category>(this, android.R.layout.simple_list_item_1, mCategories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The default row text is replaced by the title, and the category's icon id is set
                // as the left drawable.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).title);
                view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).ResID, 0, 0, 0);
                return view;
            }
        });
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mCategories directly, since the adapter shows that same list in the
        // same order.
        int catID = mCategories.get(position).itemid;
        if (Utils.isAccessible(catID, this)) {
            // Ads are considered only for accessible categories, before their list opens.
            if (Utils.shouldLoadAds(this))
                AdStandIn.show(this);
            showItems(catID);
        } else {
            startActivity(new Intent(this, PurchaseActivity.class));
        }
    }

    void showItems(int catID) {
        ItemListFragment fragment = new ItemListFragment();
        Bundle args = new Bundle();
        args.putInt("catId", catID);
        fragment.setArguments(args);
        // addToBackStack lets Back return to the categories and triggers the listener set in
        // onCreate. Each call pushes one more entry, so favorites opened over a category list
        // stack on top of it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every other menu item starts the search; true is returned for all of them, marking the
        // selection as handled.
        if (item.getItemId() == R.id.favorites)
            showItems(ItemListFragment.FAVORITES);
        else
            onSearchRequested();
        return true;
    }
}
