/*
 * Tests the SD card screen and its folder lists: the card's total and free space, folders of
 * installed apps, leftovers of removed apps, and system folders. Each folder test opens the
 * screens as a user would, going from the main screen to the card screen to a list. follow builds
 * the screen each click starts, and runUntil waits for loading to end. write creates zero-filled
 * files of the given sizes, and removeFiles deletes them after every test.
 */
package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellarix.system.info.FileInfo;
import com.tellarix.system.util.SystemSDUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Jobs 9 to 12: card space, system folders, installed apps' folders and leftovers. */
@RunWith(RobolectricTestRunner.class)
public class SystemSDCardActivityTest {

	private static final File WECHAT = new File(Phone.CARD, "tencent/MicroMsg");
	private static final File WEIBO = new File(Phone.CARD, "sina/weibo");
	/**
	 * Files outside the card, under /data/log and /cache, used by the system-folder test.
	 */
	private static final File LOG = new File("/data/log/systemheigthclear-test.log");
	private static final File CRASH = new File("/data/log/data_app_crash@systemheigthclear-test.txt");
	private static final File CACHE = new File("/cache/systemheigthclear-test.log");

	@Before
	public void phone() {
		Phone.insertCard();
	}

	@After
	public void removeFiles() {
		SystemSDUtil.deleteDirWithParent(new File(Phone.CARD, "tencent").getPath());
		SystemSDUtil.deleteDirWithParent(new File(Phone.CARD, "sina").getPath());
		LOG.delete();
		CRASH.delete();
		CACHE.delete();
	}

	private static void write(File file, int bytes) throws IOException {
		// Creates missing parent folders first, so nested paths such as image/1.jpg.tmp can be
		// written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}

	/** The card screen, opened from the main screen as the user opens it. */
	private static SystemSDCardActivity cardScreen() {
		SystemActivity main = Robolectric.buildActivity(SystemActivity.class).setup().get();
		main.findViewById(R.id.system_main_sd).performClick();
		return (SystemSDCardActivity) follow(main);
	}

	private static Activity follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls;
		try {
			// The target class is read from the Intent, so follow works for whichever screen the
			// click opened.
			cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// A missing class becomes an AssertionError, so the test fails with the cause
			// attached.
			throw new AssertionError(e);
		}
		Activity activity = Robolectric.buildActivity(cls, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static SystemSDCardItemActivity folders(int button) throws InterruptedException {
		SystemSDCardActivity card = cardScreen();
		card.findViewById(button).performClick();
		SystemSDCardItemActivity items = (SystemSDCardItemActivity) follow(card);
		Phone.runUntil(() -> items.findViewById(R.id.load_lin).getVisibility() == View.GONE);
		return items;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static FileInfo row(Activity activity, int position) {
		return (FileInfo) ((ListView) activity.findViewById(R.id.sd_item_listview)).getAdapter().getItem(position);
	}

	private static void choose(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.sd_item_listview);
		// Ticks the row; the next click, on sd_item_clear, deletes whatever is ticked.
		list.performItemClick(null, position, 0);
		activity.findViewById(R.id.sd_item_clear).performClick();
	}

	@Test
	public void showsTheCardsTotalAndFreeSpace() {
		ShadowStatFs.registerStats(Phone.CARD, 1000, 400, 250);
		SystemSDCardActivity card = cardScreen();
		// The total is 1000 × 4096 = 4096000 bytes. The free text uses the 250 available blocks
		// (1024000 bytes), not the 400 free ones.
		assertEquals("SD卡总容量： " + SystemSDUtil.formatSize(card, 1000L * 4096), text(card, R.id.sd_all));
		assertEquals("SD卡剩余容量： " + SystemSDUtil.formatSize(card, 250L * 4096), text(card, R.id.sd_leave));
	}

	@Test
	public void clearsTheFoldersOfInstalledAppsButKeepsMedia() throws Exception {
		// Only WeChat's package is installed, so tencent/MicroMsg counts as an installed app's
		// folder and sina/weibo counts as a leftover.
		Phone.install("com.tencent.mm", "WeChat", false);
		write(new File(WECHAT, "cache.dat"), 1000);
		write(new File(WECHAT, "image/1.jpg.tmp"), 500);
		write(new File(WECHAT, "voice.mp3"), 200);
		write(new File(WEIBO, "cache.dat"), 300);
		SystemSDCardItemActivity items = folders(R.id.sd_install);

		assertEquals("已安装目录清理", text(items, R.id.sd_item_title));
		assertEquals("共1项", text(items, R.id.sd_item_count));
		// The row name differs from the installed label, WeChat.
		assertEquals("微信", row(items, 0).getName());
		assertEquals(WECHAT.getPath(), row(items, 0).getPath());
		// 1000 + 500 + 200 = 1700 bytes. The size counts every file, media included, even though
		// clearing keeps the mp3.
		assertEquals(1700, row(items, 0).getSizeLong());
		choose(items, 0);

		assertFalse(new File(WECHAT, "cache.dat").exists());
		// The whole image folder is gone, not just the file inside it, while voice.mp3 stays.
		assertFalse(new File(WECHAT, "image").exists());
		assertTrue(new File(WECHAT, "voice.mp3").exists());
		assertEquals(0, ((ListView) items.findViewById(R.id.sd_item_listview)).getAdapter().getCount());
	}

	@Test
	public void listsTheLeftoversOfRemovedApps() throws Exception {
		Phone.install("com.tencent.mm", "WeChat", false);
		write(new File(WECHAT, "cache.dat"), 1000);
		write(new File(WEIBO, "cache.dat"), 300);
		SystemSDCardItemActivity items = folders(R.id.sd_unstall);

		// Only sina/weibo, which has no installed app, is listed.
		assertEquals("共1项", text(items, R.id.sd_item_count));
		assertEquals("新浪微博", row(items, 0).getName());
		// The header shows Weibo's 300 bytes, formatted the same way as SystemSDUtil.formatSize.
		assertEquals(SystemSDUtil.formatSize(items, 300), text(items, R.id.sd_item_size));
		choose(items, 0);
		assertFalse(new File(WEIBO, "cache.dat").exists());
	}

	@Test
	public void deletesChosenSystemFoldersThroughSu() throws Exception {
		write(LOG, 4096);
		write(CRASH, 100);
		write(CACHE, 100);
		SystemSDCardItemActivity items = folders(R.id.sd_sys);
		ListView list = (ListView) items.findViewById(R.id.sd_item_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = row(items, i).getName();
			if (name.equals("/data/log")) {
				// The /data/log row must count at least the 4096-byte log; other files in that
				// folder may add more.
				assertTrue(row(items, i).getSizeLong() >= 4096);
			}
			if (name.equals("/data/log") || name.equals("/cache")) {
				list.performItemClick(null, i, 0);
			}
		}
		items.findViewById(R.id.sd_item_clear).performClick();
		// Polls for up to 100 × 50 ms, five seconds of real time, for the files to disappear after
		// the clear.
		for (int i = 0; i < 100 && (LOG.exists() || CRASH.exists() || CACHE.exists()); i++) {
			Thread.sleep(50);
		}
		assertFalse(LOG.exists());
		// CRASH sits under /data/log, so clearing that folder is expected to remove it too.
		assertFalse(CRASH.exists());
		assertFalse(CACHE.exists());
	}
}
