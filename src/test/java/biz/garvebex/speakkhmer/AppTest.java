/*
 * Robolectric tests that drive the app as a user would. They cover category order and locks,
 * phrase lists, ads, stars and favorites, sound playback, purchase, search results, the content
 * provider and the phrase screen. Each sound the app prepares is recorded. The static lastAds
 * field and the purchase flag are reset around every test, so one test cannot affect the next.
 * Expected titles and ids are the rows that MyDatabase returns.
 */
package biz.garvebex.speakkhmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import biz.garvebex.utils.Category;
import biz.garvebex.utils.MyDatabase;
import biz.garvebex.utils.Utils;
import in.zendavan.searchdialogdemo.CountryContentProvider;
import in.zendavan.searchdialogdemo.SearchableActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.BillingStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Data sources that MediaPlayer was asked to prepare, in order; soundOf builds the values they
     * are compared with.
     */
    final List<DataSource> played = new ArrayList<DataSource>();

    @Before
    public void setUp() throws Exception {
        // Each prepared source is recorded and given a 100 ms duration with no preparation delay,
        // so MediaPlayer.create succeeds under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        // Utils.lastAds is private and static, so reflection sets it to 0 before each test;
        // otherwise an ad shown in one test could change whether the next test sees one.
        java.lang.reflect.Field lastAds = Utils.class.getDeclaredField("lastAds");
        lastAds.setAccessible(true);
        lastAds.setLong(null, 0);
    }

    @After
    public void tearDown() {
        // The purchase flag is static, so a test that sets it would leave later tests purchased.
        BillingStandIn.setPurchased(false);
    }

    static void idle() {
        // Runs queued main-looper work, such as the fragment transaction that commit schedules.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ItemListFragment open(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.lv_categories);
        // The click goes through MainActivity.onItemClick. idle lets the transaction run, so the
        // container holds the new fragment, or whatever it held before if the category is locked.
        list.performItemClick(null, position, 0);
        idle();
        return (ItemListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so it reflects the item's state at this
        // moment.
        return list.getAdapter().getView(position, null, list);
    }

    static String titles(ItemListFragment fragment) {
        // Joins the titles, each followed by ';', e.g. "One;Two;" for two items.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < fragment.items.size(); i++)
            s.append(fragment.items.get(i).title).append(';');
        return s.toString();
    }

    static DataSource soundOf(int rawId) {
        // Same resource URI form as the source of a MediaPlayer created from a raw id, so entries
        // in played compare equal to it.
        return DataSource.toDataSource("android.resource://biz.garvebex.speakkhmer/" + rawId);
    }

    @Test
    public void startListsCategoriesInOrderWithLocksForAnUnpaidUser() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(main.isPurchased);
        StringBuilder s = new StringBuilder();
        for (Category c : main.mCategories)
            s.append(c.itemid).append(c.title).append(c.ResID == R.drawable.ic_lock ? " locked;" : ";");
        // Ids 1, 3, 2 come in the order the database returns them, not by id, and only id 3 is
        // locked for an unpaid user.
        assertEquals("1Greetings;3Food and drink locked;2Numbers;", s.toString());
        assertEquals(3, ((ListView) main.findViewById(R.id.lv_categories)).getAdapter().getCount());
    }

    @Test
    public void freeCategoryListsItsPhrasesInOrderAfterOneAdAndBackReturns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Position 2 is Numbers, a free category, so an ad shows before its list.
        ItemListFragment numbers = open(main, 2);
        assertEquals("Advertisement", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("One;Two;Three;Four;", titles(numbers));
        View row = row(numbers.getListView(), 0);
        assertEquals(View.GONE, row.findViewById(R.id.imgLock).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_playsound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lv_categories).getVisibility());

        numbers.getListView().performItemClick(null, 1, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchResultItemActivity.class.getName(), next.getComponent().getClassName());
        // The second row, Two, has phrase id 5.
        assertEquals(5, next.getIntExtra("itemId", 0));

        main.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lv_categories).getVisibility());
        // Clears the dialog record, so the next check sees only ads shown after this point.
        ShadowAlertDialog.reset();
        assertEquals("Hello;How are you?;Thank you;Goodbye;", titles(open(main, 0)));
        assertNull("no second ad within five minutes", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void starringAPhraseStoresItAndTheFavouritesListShowsIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ItemListFragment greetings = open(main, 0);
        ((CheckBox) row(greetings.getListView(), 0).findViewById(R.id.btn_star)).setChecked(true);
        // Row 0 of Greetings is phrase 1, Hello.
        assertTrue(new MyDatabase(main).getItemAt(1).isFavorite);

        shadowOf(main).clickMenuItem(R.id.favorites);
        idle();
        ItemListFragment favourites = (ItemListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Thank you is already starred in the data, so both appear.
        assertEquals("Hello;Thank you;", titles(favourites));

        ((CheckBox) row(favourites.getListView(), 0).findViewById(R.id.btn_star)).setChecked(false);
        assertFalse(new MyDatabase(main).getItemAt(1).isFavorite);
        // The unstarred row stays until the list reloads, which onResume does.
        favourites.onResume();
        assertEquals("Thank you;", titles(favourites));
    }

    @Test
    public void playWarnsOfLowVolumeAndPlaysEachPhrasesOwnSound() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        // Music volume was set to 1 just above, which is low enough for the warning that the first
        // click checks.
        ItemListFragment greetings = open(main, 0);
        row(greetings.getListView(), 0).findViewById(R.id.btn_playsound).performClick();
        assertEquals("Volume is too low! You may not hear clearly", ShadowToast.getTextOfLatestToast());
        row(greetings.getListView(), 1).findViewById(R.id.btn_playsound).performClick();
        // Row 0 (phrase 1) plays sound_1 and row 1 (phrase 3) plays sound_3.
        assertEquals(soundOf(R.raw.sound_1), played.get(0));
        assertEquals(soundOf(R.raw.sound_3), played.get(1));
    }

    @Test
    public void lockedCategoryOpensPurchaseAndOnlyAPaidPurchaseUnlocks() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Position 1 is the locked Food and drink category.
        open(main, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), next.getComponent().getClassName());

        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, next).setup().get();
        // Until setPurchased(true), BillingStandIn.purchase returns false: the screen stays open,
        // and the lock stays after a resume.
        purchase.findViewById(R.id.btn_buy).performClick();
        assertEquals(purchase.getString(R.string.purchase_failed), ((TextView) purchase.findViewById(R.id.purchase_text)).getText().toString());
        assertFalse(purchase.isFinishing());
        // Pausing and then resuming reruns MainActivity.onResume, which reads the preference
        // again.
        controller.pause().resume();
        assertEquals(R.drawable.ic_lock, main.mCategories.get(1).ResID);

        BillingStandIn.setPurchased(true);
        purchase.findViewById(R.id.btn_buy).performClick();
        assertTrue(purchase.isFinishing());
        controller.pause().resume();
        assertTrue(main.isPurchased);
        assertEquals(R.drawable.ic_category, main.mCategories.get(1).ResID);
        ShadowAlertDialog.reset();
        assertEquals("Water;Rice;Coffee;Delicious;", titles(open(main, 1)));
        assertNull("a purchaser sees no ad", ShadowAlertDialog.getLatestAlertDialog());
    }

    static ListView results(SearchableActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.lv_countries);
        // Polls up to 1000 times at 10 ms, about 10 seconds, until rows appear, because the
        // results do not show at once.
        for (int i = 0; i < 1000 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return list;
    }

    @Test
    public void searchListsMatchingTitlesAndItsRowsFollowTheLocks() throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "o");
        ActivityController<SearchableActivity> controller = Robolectric.buildActivity(SearchableActivity.class, intent).setup();
        SearchableActivity activity = controller.get();
        ListView list = results(activity);
        // Of the nine titles containing "o", Coffee is child 0 and locked, and Hello is child 4
        // and free.
        assertEquals("9 result(s) for \"o\"", activity.getTitle().toString());
        View coffee = list.getChildAt(0);
        assertEquals("Coffee", ((TextView) coffee.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, coffee.findViewById(R.id.imgLock).getVisibility());
        assertEquals(View.GONE, coffee.findViewById(R.id.btn_star).getVisibility());
        assertEquals(View.GONE, coffee.findViewById(R.id.btn_playsound).getVisibility());
        list.performItemClick(coffee, 0, 0);
        assertEquals(PurchaseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View hello = list.getChildAt(4);
        assertEquals(View.GONE, hello.findViewById(R.id.imgLock).getVisibility());
        ((CheckBox) hello.findViewById(R.id.btn_star)).setChecked(true);
        // The star set just above is written to the database, just as in a category list.
        assertTrue(new MyDatabase(activity).getItemAt(1).isFavorite);
        assertTrue("a rebuilt row keeps the star", ((CheckBox) row(list, 4).findViewById(R.id.btn_star)).isChecked());
        ((CheckBox) hello.findViewById(R.id.btn_star)).setChecked(false);
        assertFalse(new MyDatabase(activity).getItemAt(1).isFavorite);
        hello.findViewById(R.id.btn_playsound).performClick();
        assertEquals(soundOf(R.raw.sound_1), played.get(0));
        list.performItemClick(hello, 4, 0);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("itemId", 0));

        // recreate acts like a rotation; the results must come back in the new instance.
        activity = controller.recreate().get();
        assertEquals("rotation keeps the results", "9 result(s) for \"o\"", activity.getTitle().toString());
        assertEquals(9, results(activity).getAdapter().getCount());
    }

    @Test
    public void providerAnswersSuggestionsAndOnePhraseByIdAndViewClosesTheSearch() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // Queries the suggestion path with the query text in the selection arguments, the way the
        // search framework passes it.
        Cursor suggestions = activity.getContentResolver().query(
                Uri.parse("content://" + CountryContentProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[] {"you"}, null);
        StringBuilder s = new StringBuilder();
        while (suggestions.moveToNext())
            s.append(suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1))).append(';');
        suggestions.close();
        assertEquals("How are you?;Thank you;", s.toString());

        // Phrase id 10 is Rice, and exactly one row comes back.
        Cursor one = activity.getContentResolver().query(Uri.withAppendedPath(CountryContentProvider.CONTENT_URI, "10"), null, null, null, null);
        assertTrue(one.moveToFirst());
        assertEquals("Rice", one.getString(1));
        assertFalse(one.moveToNext());
        one.close();

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(CountryContentProvider.CONTENT_URI, "10"));
        // A view intent for one phrase makes SearchableActivity finish during create.
        assertTrue(Robolectric.buildActivity(SearchableActivity.class, view).create().get().isFinishing());
    }

    @Test
    public void searchResultShowsItsPhraseAndPlaysIt() {
        // Phrase 9 is Water; play is later given null, which it ignores.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultItemActivity.class).putExtra("itemId", 9);
        SearchResultItemActivity activity = Robolectric.buildActivity(SearchResultItemActivity.class, intent).setup().get();
        assertEquals("Water", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("ទឹក", ((TextView) activity.findViewById(R.id.title_khmer)).getText().toString());
        assertEquals("tuek", ((TextView) activity.findViewById(R.id.phonetic_symbol)).getText().toString());
        activity.play(null);
        assertEquals(soundOf(R.raw.sound_9), played.get(0));
    }
}
