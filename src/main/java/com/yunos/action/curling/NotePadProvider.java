/*
 * Keeps the notes table in a SQLite file, note_pad.db, which the helper creates on first open.
 * Each ContentProvider call passes its selection, values and sort order straight to
 * SQLiteDatabase. The URI is never used to choose a table or a row, so every URI reaches the one
 * table, and insert only appends the new row id to the URI it was given.
 */
package com.yunos.action.curling;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.yunos.action.curling.NotePad.Notes;

/** The licence store: the notes table behind NotePad.Notes.CONTENT_URI, in SQLite. */
public class NotePadProvider extends ContentProvider {
	/** The registration entry that TestActivity0 looked up last. */
	static Cursor cur;

	/**
	 * Assigned in onCreate, which the framework calls before any data call; every query, insert,
	 * delete and update opens the database through it.
	 */
	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Version 1 and a null cursor factory; the file is opened and, if new, created only on the
		// first getReadableDatabase or getWritableDatabase call, not here.
		mOpenHelper = new SQLiteOpenHelper(getContext(), "note_pad.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// INTEGER PRIMARY KEY makes _ID SQLite's rowid alias, so the id that insert
				// returns is this column's value.
				db.execSQL("CREATE TABLE " + Notes.TABLE_NAME + " (" + Notes._ID + " INTEGER PRIMARY KEY,"
						+ Notes.TITLE + " TEXT," + Notes.NOTE + " TEXT," + Notes.CREATED_DATE + " INTEGER,"
						+ Notes.MODIFIED_DATE + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(Notes.TABLE_NAME, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.yunos.note";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row is not written, and that -1 is then
		// appended to the URI like any id.
		return ContentUris.withAppendedId(uri, mOpenHelper.getWritableDatabase().insert(Notes.TABLE_NAME, null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// A null selection removes every row of the table.
		return mOpenHelper.getWritableDatabase().delete(Notes.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// A null selection applies the values to every row.
		return mOpenHelper.getWritableDatabase().update(Notes.TABLE_NAME, values, selection, selectionArgs);
	}
}
