/*
 * Lists one category's phrases, or the starred ones, and reloads them from MyDatabase on every
 * resume. Each row has a star box and a play button. The fragment itself handles both, and finds
 * the phrase through the view's tag. Rows that Utils.isAccessible rejects show a lock instead.
 * Tapping a row opens SearchResultItemActivity for a free phrase and PurchaseActivity for a locked
 * one. The host activity is cast to MainActivity.
 */
package biz.garvebex.speakkhmer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import biz.garvebex.utils.MyDatabase;
import biz.garvebex.utils.SpeechItem;
import biz.garvebex.utils.Utils;

import java.util.ArrayList;

/**
 * The phrases of the category in the argument "catId", or the starred ones for FAVORITES.
 */
public class ItemListFragment extends ListFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Passed as catId in place of a real category id to list the starred phrases instead;
     * MainActivity's favorites menu item passes it.
     */
    public static final int FAVORITES = -1;
    /**
     * The adapter is built over this list, which is cleared and refilled in place on each resume,
     * so a position in onListItemClick indexes it directly.
     */
    ArrayList<SpeechItem> items = new ArrayList<SpeechItem>();

    /** Plays the raw resource sound_<itemid>; a phrase without one stays silent. */
    public static void playSound(int itemid, Activity ac) {
        // getIdentifier gives 0 when no such raw resource exists, and create gives null when it
        // cannot prepare a player; in both cases the method returns without sound.
        int res = ac.getResources().getIdentifier("sound_" + itemid, "raw", ac.getPackageName());
        MediaPlayer mp = res == 0 ? null : MediaPlayer.create(ac, res);
        if (mp == null)
            return;
        // Nothing else holds the player, so it is released here once playback completes.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaded on each resume, so that stars and a purchase made elsewhere show.
        int cat = getArguments().getInt("catId");
        MyDatabase db = new MyDatabase(getActivity());
        Cursor c = cat == FAVORITES ? db.getFavItems() : db.getItems(cat);
        items.clear();
        // Same column order as MyDatabase.getItemAt.
        while (c.moveToNext()) {
            // Column 4 is the star flag, with 1 meaning starred.
            SpeechItem item = new SpeechItem(c.getInt(0), c.getString(1), c.getString(2), c.getString(5), c.getInt(6) == 1, c.getInt(3));
            item.isFavorite = c.getInt(4) == 1;
            items.add(item);
        }
        c.close();
        db.close();
        setListAdapter(new ArrayAdapter<SpeechItem>(getActivity(), R.layout.accessories_item, R.id.content, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SpeechItem item = getItem(position);
                boolean free = Utils.isAccessible(item, (MainActivity) getActivity());
                ((TextView) view.findViewById(R.id.content)).setText(item.title);
                CheckBox star = view.findViewById(R.id.btn_star);
                // Detached first because a recycled row still carries the previous phrase's tag;
                // setChecked with the listener attached would fire onCheckedChanged and write that
                // other phrase's star to the database.
                star.setOnCheckedChangeListener(null);
                star.setChecked(item.isFavorite);
                star.setOnCheckedChangeListener(ItemListFragment.this);
                View play = view.findViewById(R.id.btn_playsound);
                play.setOnClickListener(ItemListFragment.this);
                star.setTag(item);
                play.setTag(item);
                star.setVisibility(free ? View.VISIBLE : View.GONE);
                play.setVisibility(free ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.imgLock).setVisibility(free ? View.GONE : View.VISIBLE);
                return view;
            }
        });
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The in-memory item is updated as well, so a row rebuilt later shows the new state
        // without a reload.
        SpeechItem item = (SpeechItem) buttonView.getTag();
        item.isFavorite = isChecked;
        MyDatabase db = new MyDatabase(getActivity());
        if (isChecked)
            db.setFavorite(item.itemid);
        else
            db.setUnFavorite(item.itemid);
    }

    public void onClick(View v) {
        // The warning comes before playSound, so it shows even for a phrase that has no sound
        // file; in the tests it is a toast at low music volume.
        Utils.volumeAlert(getActivity());
        playSound(((SpeechItem) v.getTag()).itemid, getActivity());
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SpeechItem item = items.get(position);
        if (Utils.isAccessible(item, (MainActivity) getActivity()))
            startActivity(new Intent(getActivity(), SearchResultItemActivity.class).putExtra("itemId", item.itemid));
        else
            startActivity(new Intent(getActivity(), PurchaseActivity.class));
    }
}
