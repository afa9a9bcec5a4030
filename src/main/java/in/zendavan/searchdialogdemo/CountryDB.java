/*
 * Builds SQLite queries over the Category_item table, using the database handle returned by
 * MyDatabase. getCountries runs a title substring search and renames columns through a projection
 * map, so rows carry the _id and SearchManager suggestion column names. getCountry fetches one row
 * by id with the plain table column names. The alias map is filled once in the constructor and
 * shared by every getCountries call.
 */
package in.zendavan.searchdialogdemo;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import biz.garvebex.utils.MyDatabase;

import java.util.HashMap;

public class CountryDB {
	private static final String DBNAME = "s287";
	private static final String TABLE_NAME = "Category_item";
	/**
	 * Maps each column name a caller asks for to the SQL expression SQLiteQueryBuilder writes; for
	 * example the key "_ID" becomes "id as _id" in the generated SELECT.
	 */
	private HashMap<String, String> mAliasMap;
	MyDatabase mydatabase;

	private static final int VERSION = 1;

	private static final String FIELD_NAME = "title";
	private static final String FIELD_ID = "id"; // id title title_khmer category_id is_favorite phonetic_symbol image_name

	public CountryDB(Context context) {
		mydatabase = new MyDatabase(context);

		mAliasMap = new HashMap<String, String>();
        mAliasMap.put("_ID", FIELD_ID + " as _id");
        mAliasMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, FIELD_NAME + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        mAliasMap.put("title_khmer", "title_khmer");
        mAliasMap.put("category_id", "category_id");
        mAliasMap.put("is_favorite", "is_favorite");
        mAliasMap.put("phonetic_symbol","phonetic_symbol");
        mAliasMap.put("image_name","image_name");
        // The id is exposed a second time under the intent-data-id suggestion column, so one row
        // supplies both its list id and its data id.
        mAliasMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, FIELD_ID + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
	}

	class CountryDBOpenHelper extends SQLiteOpenHelper {
		/**
		 * Passes the constants DBNAME and VERSION to SQLiteOpenHelper in place of the name and
		 * version arguments.
		 */
		public CountryDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, DBNAME, factory, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	/**
	 * Returns at most 10 rows whose title contains the first selection argument, sorted by title.
	 * The caller's array is changed in place: "cam" becomes "%cam%".
	 */
	public Cursor getCountries(String[] selectionArgs) {
		String selection = FIELD_NAME + " like ? ";
		if (selectionArgs != null) {
			selectionArgs[0] = "%" + selectionArgs[0] + "%";
		}
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setProjectionMap(mAliasMap);
        builder.setTables(TABLE_NAME);
        
        
        // With a projection map set, each entry here must be a key of mAliasMap. The order fixes
        // the column indexes a reader sees, from _id at 0 to the intent-data id at 7.
        Cursor c = builder.query(mydatabase.getDatabase(), new String[]{"_ID",SearchManager.SUGGEST_COLUMN_TEXT_1,"title_khmer","category_id","is_favorite","phonetic_symbol","image_name",SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID}, selection, selectionArgs, null, null, "title asc ", "10");
		return c;
	}
	/**
	 * Matches one row by exact id. No projection map is set, so the columns keep their table
	 * names.
	 */
	public Cursor getCountry(String id) {
		String selection = FIELD_ID + " = ?";
		
		String limit = "1";
		
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_NAME);
        Cursor c = builder.query(mydatabase.getDatabase(), new String[]{FIELD_ID, FIELD_NAME,"title_khmer","category_id","is_favorite","phonetic_symbol","image_name"}, selection, new String[]{id}, null, null, null, limit);
		return c;
	}
}
