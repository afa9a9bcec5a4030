/*
 * Shows one phrase, chosen by the "itemId" extra, as its title, Khmer text and phonetic form, and
 * plays its sound on request.
 */
package biz.garvebex.speakkhmer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import biz.garvebex.utils.MyDatabase;
import biz.garvebex.utils.SpeechItem;
import biz.garvebex.utils.Utils;

public class SearchResultItemActivity extends Activity {
    SpeechItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_item);
        // A missing extra reads as 0; the item is kept in a field for play.
        item = new MyDatabase(this).getItemAt(getIntent().getIntExtra("itemId", 0));
        ((TextView) findViewById(R.id.title)).setText(item.title);
        ((TextView) findViewById(R.id.title_khmer)).setText(item.title_khmer);
        ((TextView) findViewById(R.id.phonetic_symbol)).setText(item.phonetic_symbol);
    }

    /**
     * v is not used, so callers may pass null; the volume warning comes before the sound, as in
     * ItemListFragment.
     */
    public void play(View v) {
        Utils.volumeAlert(this);
        ItemListFragment.playSound(item.itemid, this);
    }
}
