/*
 * Checks the cache screen's scan and clean against package stats set before the activity starts.
 * The scan should list only apps whose cache is above zero and show their total size. After a
 * clean, the same button should rescan and find nothing.
 */
package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.text.format.Formatter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.system.info.SystemBufferFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7 and 8: the cache scan and the cache clean. */
@RunWith(RobolectricTestRunner.class)
public class SytemBufferActivityTest {

	private SytemBufferActivity activity;

	private static void cache(PackageInfo info, long bytes) {
		// Registers the package with Robolectric's package manager together with its cache size,
		// which the scan reads.
		PackageStats stats = new PackageStats(info.packageName);
		stats.cacheSize = bytes;
		Phone.packageManager().addPackage(info, stats);
	}

	@Before
	public void phone() throws Exception {
		Phone.insertCard();
		// The app itself gets a zero cache, so it has stats but is not counted.
		cache(Phone.app().getPackageManager().getPackageInfo(Phone.app().getPackageName(), 0), 0);
		// Alpha's 3,000,000 bytes plus gamma's 1,000,000 give the 4,000,000 total. Beta has 0
		// bytes and is left out.
		cache(Phone.install("com.example.alpha", "Alpha", false), 3000000);
		cache(Phone.install("com.example.beta", "Beta", false), 0);
		cache(Phone.install("com.example.gamma", "Gamma", true), 1000000);
		// The activity is built only after every cache is set, so its first scan sees them all.
		activity = Robolectric.buildActivity(SytemBufferActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private List<String> listed() {
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview_buffer)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((SystemBufferFileInfo) adapter.getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void scanListsTheAppsWithACache() throws Exception {
		// The test waits on the count text instead of asserting right away; the other checks run
		// only once it reads 2.
		Phone.runUntil(() -> text(R.id.system_count_buffer).equals("缓存程序：2"));
		List<String> names = listed();
		// Sorting makes the check independent of the order the scan lists apps in.
		names.sort(null);
		assertEquals(Arrays.asList("Alpha", "Gamma"), names);
		assertEquals("缓存大小：" + Formatter.formatFileSize(activity, 4000000), text(R.id.system_size_buffer));
	}

	@Test
	public void cleanFreesTheCachesThenATapRescans() throws Exception {
		Phone.runUntil(() -> text(R.id.system_count_buffer).equals("缓存程序：2"));
		activity.findViewById(R.id.system_bf_clear1).performClick();
		// The clean frees the caches, and the screen then reports a remaining count of 0.
		Phone.runUntil(() -> text(R.id.system_count_buffer).equals("剩余缓存程序：0"));

		assertEquals("共清理2个程序的缓存，释放" + Formatter.formatFileSize(activity, 4000000) + "空间",
				ShadowToast.getTextOfLatestToast());
		assertEquals("剩余缓存大小：" + Formatter.formatFileSize(activity, 0), text(R.id.system_size_buffer));
		assertEquals("重新扫描", text(R.id.system_bf_clear));

		// After the clean the same button reads as a rescan, and a scan that finds no cache shows
		// the empty toast and restores the button label.
		activity.findViewById(R.id.system_bf_clear1).performClick();
		Phone.runUntil(() -> "没有发现缓存垃圾".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("缓存程序：0", text(R.id.system_count_buffer));
		assertEquals("清理缓存", text(R.id.system_bf_clear));
	}
}
