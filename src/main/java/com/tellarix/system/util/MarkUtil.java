/*
 * Estimates and clears browser history. freeAllMark counts visited URLs beyond bookmarks, sums a
 * character-length estimate over history rows, clears history and searches when allowed, and
 * returns {count, size}. It sends 30 to mhandler first, and 31 from a background thread about a
 * second after finishing. size is a field, so it adds up across calls on one instance.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.Browser;
import android.text.ClipboardManager;

import com.tellarix.system.info.MarkInfo;

import java.util.List;

public class MarkUtil {
	private Context context;

	ClipboardManager cm;
	long size=0;

	long count=0;
	private static final int STARTMARK=30;
	private static final int STOPMARK=31;
	public MarkUtil(Context context,Handler mhandler)
	{
		this.context=context;
		this.mhandler=mhandler;
	}
	Handler mhandler;
	/**
	 * Returns the count and size left by the last freeAllMark, with size forced to 0 when count is
	 * 0.
	 */
	public long[] freeMark(List<MarkInfo> markInfos) 
	{

		if (count==0) {
			size=0;
		}
		return new long[] { count, size };
		

	}
	public long[] freeAllMark() {
		toSendMessage(STARTMARK);
		Uri uriB = Browser.BOOKMARKS_URI;

		String[] projectionB = Browser.HISTORY_PROJECTION;

		Cursor cursorB = Browser.getAllBookmarks(context.getContentResolver());
		int countB = cursorB.getCount();
		cursorB.close();

		Cursor cursorA = Browser.getAllVisitedUrls(context.getContentResolver());
		int countA = cursorA.getCount();
		cursorA.close();
		// Visited URLs minus bookmarks; for example, 12 visited and 5 bookmarks gives count 7.
		count=countA-countB;
		if (count==0) {
			size+=0;
		}
		else
		{
			Cursor cu = context.getContentResolver().query(uriB,
					projectionB, null, null, null);


			if (cu==null) {
				size+=0;
			}
			else
			{
			int tempnum=0;
			while (cu.moveToNext()) {
				int id = cu.getInt(cu.getColumnIndex(BaseColumns._ID));
				String title = cu.getString(cu
						.getColumnIndex(Browser.BookmarkColumns.URL));
				int visit = cu.getInt(cu
						.getColumnIndex(Browser.BookmarkColumns.VISITS));

				long duration = cu.getLong(cu
						.getColumnIndex(Browser.BookmarkColumns.DATE));
				int bookmarks = cu.getInt(cu
						.getColumnIndex(Browser.BookmarkColumns.BOOKMARK));
				String url = cu.getString(cu
						.getColumnIndex(Browser.BookmarkColumns.TITLE));
				// Rows are skipped until countB of them have been read, so with countB 5, rows 0
				// to 4 add nothing. Each later row adds the digit counts of id, visits, date and
				// bookmark flag plus the text lengths of URL and title. A null text column throws
				// inside the try, so that row adds nothing.
				if (tempnum>=countB) {
					try{
					size+=String.valueOf(id).length()
					+url.length()
					+String.valueOf(visit).length()
					+String.valueOf(duration).length()
					+String.valueOf(bookmarks).length()
					+title.length();
					
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				tempnum++;
			}
			cu.close();
			}
			if (Browser.canClearHistory(context.getContentResolver())) {
				Browser.clearHistory(context.getContentResolver());
				Browser.clearSearches(context.getContentResolver());
			}
		}

		if (count==0) {
			size=0;
			
		}
		endMark();
		return new long[] { count, size };
		
		

	}
	public void endMark()
	{
		new Thread( new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					toSendMessage(STOPMARK);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}

	public void toSendMessage(int po) {
		Message m = Message.obtain();
		m.what = po;
		mhandler.sendMessage(m);
	}
	public boolean isProgressExist(String pkgName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgInfos = pm.getInstalledPackages(0);
		// Linear scan of all installed packages; returns true on the first exact name match.
		for (int i = 0; i < pkgInfos.size(); i++) {
			if (pkgInfos.get(i).packageName.equals(pkgName))
				return true;
		}
		return false;
	}
}
