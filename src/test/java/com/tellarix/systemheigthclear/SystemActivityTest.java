/*
 * Drives SystemActivity, the main screen, on the fake phone built by Phone. Before each test the
 * phone gets a card and 1228 MB of free memory; start() then builds the activity and drains the
 * main looper. The tests cover the one-click clean (processes, services and browser history), the
 * first-start shortcut offer, the exit prompt, the daily clean counter and size formatting.
 */
package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Browser;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tellarix.device.ShadowPhoneBrowser;
import com.tellarix.system.db.LongDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Jobs 1 to 3: the main screen, one-click clean and leaving. */
@RunWith(RobolectricTestRunner.class)
public class SystemActivityTest {

	@Before
	public void phone() {
		Phone.insertCard();
		// 1228 << 20 bytes is 1228 MB free, out of the 2048 MB total that Phone.freeMemory sets.
		Phone.freeMemory(1228L << 20);
	}

	private SystemActivity start() {
		SystemActivity activity = Robolectric.buildActivity(SystemActivity.class).setup().get();
		// Drains tasks posted during setup, such as the shortcut dialog that
		// firstStartOffersTheShortcutToOneClickClean reads straight after start().
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(SystemActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void oneClickCleanKillsUnprotectedProcessesAndStopsServices() throws Exception {
		Phone.install("com.example.alpha", "Alpha", false);
		Phone.install("com.example.beta", "Beta", false);
		Phone.install("com.example.gamma", "Gamma", false);
		Phone.install("com.android.systemui", "System UI", true);
		// Memory is given in KB: alpha 3000, beta 1500 and gamma 800. Beta is protected below, so
		// only alpha and gamma, 3000 + 800 = 3800 KB, are expected to be killed.
		Phone.run(Phone.process("com.example.alpha", 101, 3000), Phone.process("com.example.beta", 102, 1500),
				Phone.process("com.example.gamma", 103, 800));
		ShadowPhoneBrowser.visit("http://news.example.com/", false);
		// Two history entries that differ only in the last flag; after the clean, only the second
		// one, mail.example.com, is expected to remain.
		ShadowPhoneBrowser.visit("http://mail.example.com/", true);
		// One user service, one system service and one belonging to this app; only the first is
		// expected to be stopped.
		Phone.activityManager().setServices(Arrays.asList(
				Phone.service("com.example.alpha", "com.example.alpha.SyncService"),
				Phone.service("com.android.systemui", "com.android.systemui.SystemUIService"),
				Phone.service(Phone.app().getPackageName(), "com.tellarix.systemheigthclear.Own")));
		LongDataBase protect = new LongDataBase(Phone.app());
		protect.openDatabase();
		// Puts Beta on the protection list under com.example.beta, so the clean must leave its
		// process running.
		protect.Insert_Student("Beta", "0", "1048576", "com.example.beta");
		protect.Closedatabase();
		SystemActivity activity = start();
		assertTrue(text(activity, R.id.system_leave).startsWith("系统剩余内存："));

		activity.findViewById(R.id.one_clean).performClick();
		// The click only starts the clean; the test steps the looper and the clock until the
		// result text appears.
		Phone.runUntil(() -> text(activity, R.id.system_clear_tv).startsWith("恭喜您,本次清理垃圾："));

		assertEquals("恭喜您,本次清理垃圾：3.8MB", text(activity, R.id.system_clear_tv));
		List<String> running = Phone.runningProcesses();
		assertFalse(running.contains("com.example.alpha") || running.contains("com.example.gamma"));
		assertTrue(running.contains("com.example.beta"));
		Cursor history = Browser.getAllVisitedUrls(Phone.app().getContentResolver());
		assertTrue(history.moveToFirst());
		assertEquals("http://mail.example.com/", history.getString(0));
		assertEquals(1, history.getCount());
		Intent stopped = shadowOf(Phone.app()).getNextStoppedService();
		assertEquals("com.example.alpha.SyncService", stopped.getComponent().getClassName());
		// A second null means neither the system service nor this app's own service was stopped.
		assertNull(shadowOf(Phone.app()).getNextStoppedService());
		assertTrue(text(activity, R.id.system_rate).startsWith("加速"));
		assertEquals("今天为止您总共清理1次，加油 哦！", text(activity, R.id.system_clear_count));
		assertEquals("一键清理", text(activity, R.id.one_clean));
	}

	@Test
	public void firstStartOffersTheShortcutToOneClickClean() {
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Accepting the offer should broadcast the install-shortcut action, carrying an Intent
		// that opens SystemOneActivity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent shortcut = shadowOf(Phone.app()).getBroadcastIntents().get(0);
		assertEquals(SystemActivity.ACTION_INSTALL_SHORTCUT, shortcut.getAction());
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SystemOneActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(Phone.app().getSharedPreferences("system", Context.MODE_PRIVATE).getBoolean("zhoumian", false));
		assertEquals("一键清理-快捷方式已创建！", ShadowToast.getTextOfLatestToast());

		// Clears the remembered dialog. The second start then sees the stored zhoumian preference
		// and must not offer the shortcut again.
		ShadowDialog.reset();
		start();
		assertNull("asked once only", ShadowDialog.getLatestDialog());
	}

	@Test
	public void backKeyAsksThenCloses() {
		SystemActivity activity = start();
		// Calls onKeyDown directly rather than dispatching the key, so only the activity's own
		// handling is tested.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您是否要退出?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theDaysCountIsReadUnderTheDaysKey() {
		Calendar c = Calendar.getInstance();
		// The key is year-month-day using Calendar.MONTH, which counts from 0, so January is
		// stored as month 0.
		String today = c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DAY_OF_MONTH);
		Phone.app().getSharedPreferences("SystemActivity", Context.MODE_PRIVATE).edit().putInt(today, 100).commit();
		assertEquals("今天您清理次数超过100次，继续哦！", text(start(), R.id.system_clear_count));
	}

	@Test
	public void sizesAreCutToOneDecimalWithTheirUnit() {
		SystemActivity activity = start();
		// The space is dropped and the digits are cut to one decimal, so 5.31 KB becomes 5.3KB. A
		// whole number such as 512 B only loses its space.
		assertEquals("5.3KB", activity.isToFloat("5.31 KB"));
		assertEquals("512B", activity.isToFloat("512 B"));
	}
}
