/*
 * Read-only content provider that answers suggestion, search and single-record queries from
 * CountryDB. A static UriMatcher maps each URI to one of three codes. query sends suggestion and
 * search requests to getCountries with the selection arguments, and single-id requests to
 * getCountry with the id taken from the path. Insert, delete and update change nothing.
 */
package in.zendavan.searchdialogdemo;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class CountryContentProvider extends ContentProvider {

	public static final String AUTHORITY = "in.zendavan.searchdialogdemo.CountryContentProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/countries");

	private static final int SUGGESTIONS_COUNTRY = 1;
	private static final int SEARCH_COUNTRIES = 2;
	private static final int GET_COUNTRY = 3;

	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// Matches the suggestion path with or without a trailing query segment, and both land in
		// the same case.
		mUriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS_COUNTRY);
		mUriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGESTIONS_COUNTRY);
		mUriMatcher.addURI(AUTHORITY, "countries", SEARCH_COUNTRIES);
		// # matches digits only, so countries/10 reaches GET_COUNTRY with "10", while
		// countries/abc matches nothing and query returns null.
		mUriMatcher.addURI(AUTHORITY, "countries/#", GET_COUNTRY);
	}

	CountryDB mCountryDB;

	@Override
	public boolean onCreate() {
		mCountryDB = new CountryDB(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (mUriMatcher.match(uri)) {
		case SUGGESTIONS_COUNTRY:
		case SEARCH_COUNTRIES:
			return mCountryDB.getCountries(selectionArgs);
		case GET_COUNTRY:
			return mCountryDB.getCountry(uri.getLastPathSegment());
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
