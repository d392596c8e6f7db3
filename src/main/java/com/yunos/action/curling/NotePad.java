/*
 * Holds only constants: the provider authority and the notes table's name and column names.
 * NotePadProvider's schema and callers' queries share them, and the private constructors mean
 * nothing instantiates either class.
 */
package com.yunos.action.curling;

import android.net.Uri;
import android.provider.BaseColumns;

/** The licence store's contract: one table of notes, found by title. */
public final class NotePad {
	public static final String AUTHORITY = "com.yunos.action.curling.NotePad";

	private NotePad() {
	}

	public static final class Notes implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
		public static final String TABLE_NAME = "notes";
		public static final String TITLE = "title";
		public static final String NOTE = "note";
		public static final String CREATED_DATE = "created";
		public static final String MODIFIED_DATE = "modified";

		private Notes() {
		}
	}
}
