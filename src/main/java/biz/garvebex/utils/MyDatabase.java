/*
 * Reads and updates an SQLite database bundled with the app and opened through SQLiteAssetHelper
 * at version 1. The list queries return open cursors over the Category_item and Category tables,
 * and callers must close them. getItemAt instead builds a SpeechItem and closes the cursor and
 * database itself. Favorite flags are changed by direct UPDATE statements keyed on the item id.
 */
package biz.garvebex.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class MyDatabase extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "s287";
    private static final int DATABASE_VERSION = 1;

    public MyDatabase(Context c) {
        super(c, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteDatabase getDatabase() {
        return this.getReadableDatabase();
    }

    public Cursor getFavItems() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "Category_item";
        String[] sqlSelect = {"id", "title", "title_legacy_khmer", "category_id", "is_favorite", "phonetic_symbol", "image_name"};
        qb.setTables(sqlTables);
        // Only rows whose is_favorite flag is exactly 1 are returned, with no sort order given.
        Cursor c = qb.query(db, sqlSelect, "is_favorite=1", null, null, null, null);
        return c;
    }

    public Cursor getItems(int cat) {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "Category_item";
        String[] sqlSelect = {"id", "title", "title_legacy_khmer", "category_id", "is_favorite", "phonetic_symbol", "image_name"};
        qb.setTables(sqlTables);
        // The category id is joined into the WHERE text, and `order` is backtick-quoted because
        // ORDER is an SQL keyword.
        Cursor c = qb.query(db, sqlSelect, "category_id=" + cat, null, null, null, "`order`");
        return c;
    }

    public void setUnFavorite(int itemid) {
        SQLiteDatabase db = getReadableDatabase();
        // Setting the flag to 0 drops the item from later getFavItems results.
        db.execSQL("update Category_item set is_favorite=0 where id=" + itemid);
        db.close();
    }

    public void setFavorite(int itemid) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("update Category_item set is_favorite=1 where id=" + itemid);
        db.close();
    }

    public SpeechItem getItemAt(int itemid) {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "Category_item";
        String[] sqlSelect = {"id", "title", "title_legacy_khmer", "category_id", "is_favorite", "phonetic_symbol", "image_name"};
        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect, "id=" + itemid, null, null, null, null);
        c.moveToFirst();
        // Maps columns by their position in sqlSelect: title from 1, Khmer title from 2, phonetic
        // symbol from 5 and category from 3. hasImage is true only when image_name reads as the
        // integer 1.
        SpeechItem item = new SpeechItem(itemid, c.getString(1), c.getString(2), c.getString(5), (c.getInt(6) == 1), c.getInt(3));
        // isFavorite is not a constructor parameter, so it is set afterwards from column 4.
        item.isFavorite = c.getInt(4) == 1;
        c.close();
		db.close();
        return item;
    }

    public Cursor getCategories() {
        SQLiteDatabase db = getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String sqlTables = "Category";
        String[] sqlSelect = {"id", "category_name", "category_name_ch"};
        qb.setTables(sqlTables);
        Cursor c = qb.query(db, sqlSelect, null, null, null, null, "`order`");
		return c;
    }

}
