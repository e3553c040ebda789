/*
 * An APN table and a preferred APN kept in SQLite, served under the telephony authority for
 * carriers, carriers/<id> and carriers/preferapn.
 */
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for Android's telephony carriers provider, which Robolectric lacks: the APN table
 * (content://telephony/carriers, carriers/<id>) and the preferred APN (carriers/preferapn), kept in
 * SQLite. Tests register it: Robolectric.setupContentProvider(CarriersProvider.class, "telephony").
 */
public class CarriersProvider extends ContentProvider {

	private static final int CARRIERS = 1;
	private static final int CARRIER = 2;
	private static final int PREFERAPN = 3;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI("telephony", "carriers", CARRIERS);
		MATCHER.addURI("telephony", "carriers/preferapn", PREFERAPN);
		MATCHER.addURI("telephony", "carriers/#", CARRIER);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "telephony.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, numeric TEXT,"
						+ " mcc TEXT, mnc TEXT, apn TEXT, user TEXT, server TEXT, password TEXT, proxy TEXT, port TEXT,"
						+ " mmsproxy TEXT, mmsport TEXT, mmsc TEXT, authtype INTEGER, type TEXT, current INTEGER)");
				db.execSQL("CREATE TABLE preferapn (apn_id INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		switch (MATCHER.match(uri)) {
		case CARRIERS:
			return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
		case CARRIER:
			return db.query("carriers", projection, "_id = ?", new String[] {uri.getLastPathSegment()}, null, null, null);
		case PREFERAPN:
			return db.rawQuery("SELECT * FROM carriers WHERE _id IN (SELECT apn_id FROM preferapn)", null);
		default:
			throw new IllegalArgumentException("unknown uri " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != CARRIERS) {
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		long id = helper.getWritableDatabase().insert("carriers", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Only the preferred APN is updated: apn_id names the carriers row that becomes preferred.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) != PREFERAPN) {
			throw new IllegalArgumentException("unknown uri " + uri);
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("preferapn", null, null);
		db.insert("preferapn", null, values);
		return 1;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Every delete throws in this stub, while Android's telephony provider deletes APN rows.
		throw new UnsupportedOperationException("delete " + uri);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
