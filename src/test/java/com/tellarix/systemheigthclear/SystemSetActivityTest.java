/*
 * Opens the settings, one-click clean and welcome screens under Robolectric and checks what each
 * does: the stored switch state and the drawable it shows, the broadcasts and started intents, and
 * the toasts. The settings screen is built from the intent the main screen starts. The clean test
 * moves the main looper's clock by hand, to either side of three seconds after the screen opens.
 */
package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellarix.system.db.LongDataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 16 to 18: settings and about, the shortcut's one-click clean, the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetActivityTest {

	@Before
	public void phone() {
		Phone.insertCard();
	}

	/** The settings screen, opened from the main screen as the user opens it. */
	private static SystemSetActivity settings() {
		// Building SystemSetActivity from the intent the main screen started gives it the same
		// intent and extras as the real path.
		SystemActivity main = Robolectric.buildActivity(SystemActivity.class).setup().get();
		main.findViewById(R.id.set).performClick();
		return Robolectric.buildActivity(SystemSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static int switchImage(Activity activity) {
		// Reads the resource id the switch background was created from, so the tests check which
		// image is shown, not just a flag.
		return shadowOf(activity.findViewById(R.id.set_zhoumian_tv).getBackground()).getCreatedFromResId();
	}

	@Test
	public void shortcutSwitchTurnsOffAndOnAgainSendingTheShortcut() {
		SystemSetActivity set = settings();
		SharedPreferences system = Phone.app().getSharedPreferences("system", Context.MODE_PRIVATE);
		assertEquals(R.drawable.switch_on, switchImage(set));

		set.findViewById(R.id.set_zhoumian).performClick();
		// The default true means this passes only if the click stored false.
		assertFalse(system.getBoolean("zhoumian", true));
		assertEquals(R.drawable.switch_off, switchImage(set));
		// Turning the switch off sends nothing; only turning it on broadcasts the shortcut.
		assertTrue(shadowOf(Phone.app()).getBroadcastIntents().isEmpty());

		set.findViewById(R.id.set_zhoumian).performClick();
		// The default false means this passes only if true was stored.
		assertTrue(system.getBoolean("zhoumian", false));
		assertEquals(R.drawable.switch_on, switchImage(set));
		// Index 0 is the shortcut broadcast, because the earlier off click sent none.
		Intent shortcut = shadowOf(Phone.app()).getBroadcastIntents().get(0);
		assertEquals(SystemSetActivity.ACTION_INSTALL_SHORTCUT, shortcut.getAction());
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(SystemOneActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("一键清理-快捷方式已创建！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateShareAndAbout() {
		SystemSetActivity set = settings();
		assertEquals(View.GONE, set.findViewById(R.id.moreapp).getVisibility());
		// set_yijian has no assertion here; the click only has to run without throwing.
		set.findViewById(R.id.set_yijian).performClick();

		set.findViewById(R.id.set_gengxin).performClick();
		assertEquals("暂无更新版本！", ShadowToast.getTextOfLatestToast());

		set.findViewById(R.id.set_fenxiang).performClick();
		Intent share = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("深度清理手机垃圾"));

		set.findViewById(R.id.set_women).performClick();
		// The about screen is built from the intent the share click left next in the queue; its
		// back button must finish it.
		SystemOurActivity our = Robolectric.buildActivity(SystemOurActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
		our.findViewById(R.id.sys_back).performClick();
		assertTrue(our.isFinishing());
	}

	@Test
	public void shortcutCleanKillsTheUnprotectedAfterThreeSecondsAndCloses() {
		Phone.freeMemory(1228L << 20);
		Phone.install("com.example.alpha", "Alpha", false);
		Phone.install("com.example.beta", "Beta", false);
		// Only alpha should be killed, so the toast's 2.1MB is alpha's 2048 alone: 2048 × 1024 =
		// 2,097,152 bytes, about 2.1 million.
		Phone.run(Phone.process("com.example.alpha", 101, 2048), Phone.process("com.example.beta", 102, 1024));
		LongDataBase protect = new LongDataBase(Phone.app());
		protect.openDatabase();
		// This row for com.example.beta is what keeps beta out of the clean.
		protect.Insert_Student("Beta", "0", "1048576", "com.example.beta");
		protect.Closedatabase();

		// The clock is read before setup. Setup may already use some time, so idling for started +
		// 2900 − now stops 100 ms short of the three-second mark.
		long started = SystemClock.uptimeMillis();
		SystemOneActivity one = Robolectric.buildActivity(SystemOneActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 2900 - SystemClock.uptimeMillis()));
		assertTrue(Phone.runningProcesses().contains("com.example.alpha"));
		assertFalse(one.isFinishing());

		// This moves the clock to 3100 ms after the start, past the delay, so the clean runs and
		// the screen closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		List<String> running = Phone.runningProcesses();
		assertFalse(running.contains("com.example.alpha"));
		assertTrue(running.contains("com.example.beta"));
		assertEquals("恭喜您！本次清理进程：1项\n共释放内存：2.1MB", ShadowToast.getTextOfLatestToast());
		assertTrue(one.isFinishing());
	}

	@Test
	public void welcomeShowsItsLayoutAndMenu() {
		SystemWecolActivity welcome = Robolectric.buildActivity(SystemWecolActivity.class).setup().get();
		ViewGroup layout = (ViewGroup) shadowOf(welcome).getContentView();
		// Child 1 of the content view is the welcome heading.
		assertEquals("欢迎使用", ((TextView) layout.getChildAt(1)).getText().toString());
		RoboMenu menu = new RoboMenu(welcome);
		// onCreateOptionsMenu must return true for the menu to show, and it must fill the menu
		// with the settings item.
		assertTrue(welcome.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.menu_settings).getTitle().toString());
	}
}
