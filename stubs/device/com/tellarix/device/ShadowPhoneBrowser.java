package com.tellarix.device;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.Browser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the phone's browser, whose history members do nothing on Android 15: it holds the
 * visited URLs that a test gives, answers them and the bookmarks among them, and clears the history
 * but keeps the bookmarks, as the browser does.
 */
@Implements(Browser.class)
public class ShadowPhoneBrowser {

	/** Each visited URL, and whether it is bookmarked. */
	private static final Map<String, Boolean> history = new LinkedHashMap<String, Boolean>();

	/** The browser has visited this URL, and bookmarked it or not. */
	public static synchronized void visit(String url, boolean bookmarked) {
		history.put(url, bookmarked);
	}

	@Implementation
	protected static synchronized Cursor getAllBookmarks(ContentResolver cr) {
		return urls(true);
	}

	@Implementation
	protected static synchronized Cursor getAllVisitedUrls(ContentResolver cr) {
		return urls(false);
	}

	@Implementation
	protected static synchronized boolean canClearHistory(ContentResolver cr) {
		return history.containsValue(false);
	}

	@Implementation
	protected static synchronized void clearHistory(ContentResolver cr) {
		for (Iterator<Boolean> bookmarked = history.values().iterator(); bookmarked.hasNext();) {
			if (!bookmarked.next()) {
				bookmarked.remove();
			}
		}
	}

	private static Cursor urls(boolean bookmarksOnly) {
		MatrixCursor cursor = new MatrixCursor(new String[] { Browser.BookmarkColumns.URL });
		for (Map.Entry<String, Boolean> url : history.entrySet()) {
			if (url.getValue() || !bookmarksOnly) {
				cursor.addRow(new Object[] { url.getKey() });
			}
		}
		return cursor;
	}

	@Resetter
	public static synchronized void reset() {
		history.clear();
	}
}
