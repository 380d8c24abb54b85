package com.tellarix.systemheigthclear;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.tellarix.device.ShadowPhoneActivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests give Robolectric's phone: the card at /mnt/sdcard, installed apps, running
 * processes and services, free memory; and a way to run the main looper while worker threads and
 * self-reposting handlers are at work.
 */
final class Phone {

	/**
	 * Tests write real files under this path and delete them afterwards.
	 */
	static final File CARD = new File("/mnt/sdcard");

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static ShadowActivityManager activityManager() {
		return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
	}

	static ShadowPackageManager packageManager() {
		return shadowOf(app().getPackageManager());
	}

	/** The card where the phones of the code's day had it; SystemSDUtil reads it once. */
	static void insertCard() {
		// The directory is created before it is registered, so the code finds an existing folder.
		CARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(CARD.toPath());
	}

	static PackageInfo install(String pkg, String label, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.processName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		packageManager().installPackage(info);
		// Every app gets an 8x8 bitmap icon, so code that draws or saves icons has pixels to work
		// with.
		packageManager().setUnbadgedApplicationIcon(pkg,
				new BitmapDrawable(app().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		return info;
	}

	static ActivityManager.RunningAppProcessInfo process(String name, int pid, int kb) {
		// Memory is keyed by pid, so the pid given here must match the pid of the process.
		ShadowPhoneActivityManager.setProcessMemory(pid, kb);
		return new ActivityManager.RunningAppProcessInfo(name, pid, new String[] { name });
	}

	/** The app's own process runs beside the given ones, as on a phone. */
	static void run(ActivityManager.RunningAppProcessInfo... processes) {
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		// The app's own process gets pid 1000. The screens leave it out, so their lists hold only
		// the processes passed in.
		running.add(new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1000, new String[] { app().getPackageName() }));
		running.addAll(Arrays.asList(processes));
		activityManager().setProcesses(running);
	}

	static List<String> runningProcesses() {
		List<String> names = new ArrayList<String>();
		for (ActivityManager.RunningAppProcessInfo process : ((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			names.add(process.processName);
		}
		return names;
	}

	static ActivityManager.RunningServiceInfo service(String pkg, String cls) {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName(pkg, cls);
		service.process = pkg;
		return service;
	}

	static void freeMemory(long bytes) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 2048L << 20 is 2 GB in bytes. For example, 1228L << 20 leaves about 1.2 GB free.
		memory.totalMem = 2048L << 20;
		memory.availMem = bytes;
		activityManager().setMemoryInfo(memory);
	}

	/**
	 * Runs the main looper a few tasks at a time, stepping its clock, and waits real time for the
	 * worker threads, until done holds; idle() alone never returns while a handler reposts itself.
	 */
	static void runUntil(BooleanSupplier done) throws InterruptedException {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// At most 3000 rounds of 100 ms of shadow clock each, which is about 15 s of real sleeping
		// in all.
		for (int step = 0; step < 3000 && !done.getAsBoolean(); step++) {
			for (int i = 0; i < 20; i++) {
				// Twenty tasks per round, so a handler that keeps reposting cannot keep done from
				// being checked.
				main.runOneTask();
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(100));
			// A real sleep, because worker threads do not run on the shadow clock.
			Thread.sleep(5);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
