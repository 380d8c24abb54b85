/*
 * Tests the app screen's three modes (install, delete and uninstall) against four APK files copied
 * onto the card and four installed packages. Each test reaches its mode as a user would: from the
 * main screen, through SystemAppActivity, to SystemAppItemActivity. It then waits with runUntil
 * until the loading view is hidden before reading the list. rows renders every adapter row and
 * sorts the strings, so assertions do not depend on list order.
 */
package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 13 to 15: APK install, APK delete and uninstall. */
@RunWith(RobolectricTestRunner.class)
public class SystemAppActivityTest {

	private static final File APKS = new File(Phone.CARD, "apks");

	@Before
	public void phone() throws Exception {
		Phone.insertCard();
		APKS.mkdirs();
		for (String name : new String[] { "alpha", "beta", "gamma", "delta" }) {
			// The APKs are copied fresh for each test. removeApks deletes the folder afterwards,
			// because Files.copy throws if the target file already exists.
			Files.copy(new File("src/test/resources/apk/" + name + ".apk").toPath(), new File(APKS, name + ".apk").toPath());
		}
		Phone.install("com.example.alpha", "Alpha", false);
		Phone.install("com.example.beta", "Beta", false);
		PackageInfo gamma = Phone.install("com.example.gamma", "Gamma", false);
		// Gamma is reinstalled with versionCode 3 while alpha stays at 1, so gamma's row is
		// expected to read 旧版本 and alpha's 新版本.
		gamma.versionCode = 3;
		Phone.packageManager().installPackage(gamma);
		// A system app, which the uninstall list is expected to leave out.
		Phone.install("com.android.settings", "Settings", true);
	}

	@After
	public void removeApks() {
		SystemSDUtil.deleteDirWithParent(APKS.getPath());
	}

	/** The app screen in the given mode, opened from the main screen as the user opens it. */
	private static SystemAppItemActivity open(int button) throws InterruptedException {
		SystemActivity main = Robolectric.buildActivity(SystemActivity.class).setup().get();
		main.findViewById(R.id.system_main_app).performClick();
		Activity apps = Robolectric.buildActivity(SystemAppActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// SystemAppActivity's system_app view must already be hidden before a mode button is
		// pressed.
		assertEquals(View.GONE, apps.findViewById(R.id.system_app).getVisibility());
		apps.findViewById(button).performClick();
		SystemAppItemActivity items = Robolectric.buildActivity(SystemAppItemActivity.class, shadowOf(apps).getNextStartedActivity()).setup().get();
		// Steps the looper and the clock until load_lin is GONE, and only then reads the list.
		Phone.runUntil(() -> items.findViewById(R.id.load_lin).getVisibility() == View.GONE);
		return items;
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.app_item_listview);
	}

	/** Each row as name, size and state, as the list shows it. */
	private static List<String> rows(Activity activity) {
		List<String> rows = new ArrayList<String>();
		ListView list = list(activity);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView builds a fresh row, so the texts come from the
			// adapter's binding and not from any laid-out view.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.app_item_name1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.app_item_name3)).getText() + " "
					+ ((TextView) row.findViewById(R.id.name4)).getText());
		}
		rows.sort(null);
		return rows;
	}

	private static int position(Activity activity, String name) {
		for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
			if (((FileInfo) list(activity).getAdapter().getItem(i)).getName().equals(name)) {
				return i;
			}
		}
		// A name that is not in the list fails here with that name, instead of returning a bad
		// position.
		throw new AssertionError(name);
	}

	@Test
	public void installListsTheCardsApksAgainstTheInstalledVersionAndOpensTheInstaller() throws Exception {
		SystemAppItemActivity items = open(R.id.app_install);
		assertEquals("共4项", ((TextView) items.findViewById(R.id.app_item_count)).getText().toString());
		assertEquals(List.of("Alpha 新版本 安装", "Beta 已安装 安装", "Delta 未安装 安装", "Gamma 旧版本 安装"), rows(items));
		FileInfo alpha = (FileInfo) list(items).getAdapter().getItem(position(items, "Alpha"));
		// The row's size is the APK file's length in bytes.
		assertEquals(new File(APKS, "alpha.apk").length(), alpha.getSizeLong());

		list(items).performItemClick(null, position(items, "Alpha"), 0);
		Intent installer = shadowOf(items).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(new File(APKS, "alpha.apk").getPath(), installer.getData().getPath());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void deleteRemovesTheFileAndItsRow() throws Exception {
		SystemAppItemActivity items = open(R.id.app_delete);
		list(items).performItemClick(null, position(items, "Beta"), 0);
		// One tap in delete mode removes the file at once, with no confirmation step, and its row
		// leaves the list.
		assertFalse(new File(APKS, "beta.apk").exists());
		assertEquals(List.of("Alpha 新版本 删除", "Delta 未安装 删除", "Gamma 旧版本 删除"), rows(items));
	}

	@Test
	public void uninstallListsInstalledUserAppsAndAsksToRemoveOne() throws Exception {
		SystemAppItemActivity items = open(R.id.app_unstall);
		// The size column is empty in this mode, so two spaces sit between the name and the state.
		// Settings is missing because it is a system app.
		assertEquals(List.of("Alpha  卸载", "Beta  卸载", "Gamma  卸载"), rows(items));
		list(items).performItemClick(null, position(items, "Gamma"), 0);
		Intent uninstall = shadowOf(items).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// Uninstall is handed off through ACTION_DELETE with a package: URI for the tapped row.
		assertEquals("package:com.example.gamma", uninstall.getDataString());
	}
}
