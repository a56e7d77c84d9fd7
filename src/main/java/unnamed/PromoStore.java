/*
 * Wraps one SQLite table, promo, in the database named by SdkUtils.getDbName. saveAll inserts new
 * promos. save and store change the text and the priority of rows already there, and remove drops
 * a row. find returns the least-shown promo that does not point at the host package.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * PromoStore</br>
 * Description: Keeps the promos received from the promo service, keyed by
 * url, with how often each was shown. Each call closes the database, since
 * callers make a new store each time and never close it.
 */
public class PromoStore extends SQLiteOpenHelper {

	public PromoStore(Activity activity) {
		super(activity, SdkUtils.getDbName(activity), null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// New rows start at priority 0 unless a value is given. url is the primary key, so each
		// promo url has at most one row.
		db.execSQL("CREATE TABLE promo (url TEXT PRIMARY KEY, title TEXT, image_url TEXT, "
				+ "description TEXT, priority INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * url and priority are left out, so an update made with these values keeps both.
	 */
	private static ContentValues toValues(PromoInfo pi) {
		ContentValues values = new ContentValues();
		values.put("title", pi.title);
		values.put("image_url", pi.imageUrl);
		values.put("description", pi.description);
		return values;
	}

	/**
	 * Adds the promos with priority 0.
	 */
	public void saveAll(List<PromoInfo> promos) {
		SQLiteDatabase db = getWritableDatabase();
		for (PromoInfo pi : promos) {
			ContentValues values = toValues(pi);
			values.put("url", pi.url);
			values.put("priority", 0);
			// SQLiteDatabase.insert returns -1 without throwing when the url already exists. A
			// promo saved twice therefore keeps its first text and its current priority.
			db.insert("promo", null, values);
		}
		close();
	}

	public boolean contains(PromoInfo pi, String url) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM promo WHERE url = ?", new String[] { url });
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
			close();
		}
	}

	/**
	 * Updates the title, image and description of a stored promo.
	 */
	public void save(PromoInfo pi) {
		// An update that matches no url changes nothing and raises no error.
		getWritableDatabase().update("promo", toValues(pi), "url = ?", new String[] { pi.url });
		close();
	}

	public void store(String url, int priority) {
		ContentValues values = new ContentValues();
		values.put("priority", priority);
		getWritableDatabase().update("promo", values, "url = ?", new String[] { url });
		close();
	}

	public void remove(String url) {
		getWritableDatabase().delete("promo", "url = ?", new String[] { url });
		close();
	}

	/**
	 * Returns the promo shown least often whose url is not for the given
	 * package, or null.
	 */
	public PromoInfo find(String packageId) {
		// The match is by substring, so for package com.example a url holding id=com.example.a is
		// skipped too. Example: with the own url at 0, a at 2 and b at 1, b is returned. On a tie,
		// the row SQLite yields first wins.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT url, title, image_url, description, priority FROM promo "
				+ "WHERE instr(url, ?) = 0 ORDER BY priority LIMIT 1",
				new String[] { "id=" + packageId });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			PromoInfo pi = new PromoInfo();
			pi.url = cursor.getString(0);
			pi.title = cursor.getString(1);
			pi.imageUrl = cursor.getString(2);
			pi.description = cursor.getString(3);
			pi.priority = cursor.getInt(4);
			return pi;
		} finally {
			cursor.close();
			close();
		}
	}
}
