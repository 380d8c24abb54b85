/*
 * Tests the process screen: listing running user processes with their memory and service counts,
 * building the protection list, and clearing unprotected processes. The protection list lives in
 * LongDataBase; protect writes to it and isProtected reads it back. open waits until the task list
 * holds two entries and the loading view is hidden.
 */
package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.system.db.LongDataBase;
import com.tellarix.system.info.TastInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 4 to 6: running processes, the protection list and clearing processes. */
@RunWith(RobolectricTestRunner.class)
public class SystemProcessActivityTest {

	/**
	 * Protected apps' icons are expected here, one file per package name; removeIcons deletes them
	 * after each test.
	 */
	private static final File ICONS = new File("/sdcard/longrubblish");

	private SystemProcessActivity activity;

	@Before
	public void phone() {
		Phone.insertCard();
		Phone.install("com.example.alpha", "Alpha", false);
		Phone.install("com.example.beta", "Beta", false);
		Phone.install("com.android.settings", "Settings", true);
		// The system process has no installed package and com.android.settings is a system app, so
		// only alpha (2048 KB) and beta (1024 KB) are expected in the task list.
		Phone.run(Phone.process("system", 2, 4096), Phone.process("com.android.settings", 100, 4096),
				Phone.process("com.example.alpha", 101, 2048), Phone.process("com.example.beta", 102, 1024));
		Phone.activityManager().setServices(Arrays.asList(
				Phone.service("com.example.alpha", "com.example.alpha.SyncService"),
				Phone.service("com.example.alpha", "com.example.alpha.PushService")));
	}

	@After
	public void removeIcons() {
		new File(ICONS, "com.example.alpha").delete();
		new File(ICONS, "com.example.beta").delete();
	}

	private void open() throws InterruptedException {
		activity = Robolectric.buildActivity(SystemProcessActivity.class).setup().get();
		Phone.runUntil(() -> list(R.id.listview_tast).size() == 2 && activity.findViewById(R.id.load_lin).getVisibility() == View.GONE);
	}

	private List<String> list(int id) {
		ListAdapter adapter = ((ListView) activity.findViewById(id)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TastInfo) adapter.getItem(i)).getProgramName());
		}
		return names;
	}

	private String row(int listId, int position, int textId) {
		ListView list = (ListView) activity.findViewById(listId);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
	}

	private void tap(int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Passes the adapter's own item id, so a click handler that uses the id sees the real
		// value.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	private void protect(String name) {
		LongDataBase sql = new LongDataBase(Phone.app());
		sql.openDatabase();
		// Stores the package as com.example. plus the lower-cased name, so Beta maps to
		// com.example.beta.
		sql.Insert_Student(name, "0", "0", "com.example." + name.toLowerCase());
		sql.Closedatabase();
	}

	private static boolean isProtected(String name) {
		LongDataBase sql = new LongDataBase(Phone.app());
		sql.openDatabase();
		Cursor cursor = sql.select(name);
		// Any row returned by select(name) counts as protected.
		boolean found = cursor.moveToFirst();
		cursor.close();
		sql.Closedatabase();
		return found;
	}

	@Test
	public void listsRunningUserProcessesWithMemoryAndServices() throws Exception {
		open();
		assertEquals(Arrays.asList("Alpha", "Beta"), list(R.id.listview_tast));
		int alpha = list(R.id.listview_tast).indexOf("Alpha");
		String detail = row(R.id.listview_tast, alpha, R.id.textview_issystemprogress_listview_item_buffer);
		// 2048 KB is 2097152 bytes, shown starting with 2.1. Alpha's two services from setUp are
		// shown at the end of the text.
		assertTrue(detail, detail.startsWith("内存：2.1") && detail.endsWith("相关服务：2"));
		// 1024 KB is 1048576 bytes, shown as 1.05 MB. Beta has no services, so the text has no
		// service part.
		assertEquals("内存：1.05 MB", row(R.id.listview_tast, 1 - alpha, R.id.textview_issystemprogress_listview_item_buffer));
		assertEquals("  2", ((TextView) activity.findViewById(R.id.yang_task_count)).getText().toString());
	}

	@Test
	public void protectsChosenProcessesAndRemovesOneByTapping() throws Exception {
		// Beta's icon is a LayerDrawable rather than a BitmapDrawable, so icon saving must handle
		// a drawable that is not a bitmap.
		Phone.packageManager().setUnbadgedApplicationIcon("com.example.beta", new LayerDrawable(new Drawable[] {
				new BitmapDrawable(Phone.app().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) }));
		open();
		activity.findViewById(R.id.yang_task_baohu).performClick();
		activity.findViewById(R.id.yang_taskbaohu_clear).performClick();
		tap(R.id.listview_add, 0);
		tap(R.id.listview_add, 1);
		activity.findViewById(R.id.yang_task_ok).performClick();
		// Confirming saves both chosen processes; the test polls until both appear in
		// listview_baohu.
		Phone.runUntil(() -> list(R.id.listview_baohu).size() == 2);

		assertTrue(list(R.id.listview_baohu).containsAll(Arrays.asList("Alpha", "Beta")));
		assertTrue(isProtected("Alpha") && isProtected("Beta"));
		// A non-empty file for each package shows every icon was written, including beta's layered
		// one.
		assertTrue(new File(ICONS, "com.example.alpha").length() > 0);
		assertTrue(new File(ICONS, "com.example.beta").length() > 0);
		assertEquals(0, ((ListView) activity.findViewById(R.id.listview_add)).getCount());

		int beta = list(R.id.listview_baohu).indexOf("Beta");
		// Tapping a protected row removes it from both the list and the database straight away,
		// with no polling.
		tap(R.id.listview_baohu, beta);
		assertEquals(Arrays.asList("Alpha"), list(R.id.listview_baohu));
		assertFalse(isProtected("Beta"));
	}

	@Test
	public void clearKillsTheUnprotectedAndReloads() throws Exception {
		// Beta is protected before the screen opens, so it shows up in listview_baohu at once.
		protect("Beta");
		open();
		assertEquals(Arrays.asList("Beta"), list(R.id.listview_baohu));

		activity.findViewById(R.id.yang_task_clear).performClick();
		Phone.runUntil(() -> list(R.id.listview_tast).equals(Arrays.asList("Beta")));

		assertFalse(Phone.runningProcesses().contains("com.example.alpha"));
		assertTrue(Phone.runningProcesses().contains("com.example.beta"));
		// The system app keeps running even though it is not protected.
		assertTrue(Phone.runningProcesses().contains("com.android.settings"));
	}
}
