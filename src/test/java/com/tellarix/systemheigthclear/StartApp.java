/*
 * Smoke-starts the app's launcher activity under Robolectric and dumps what it shows. The activity
 * class is taken from the manifest's launch intent and built through its full lifecycle. The main
 * looper is then drained so that posted work runs before the view tree is read. printTexts walks
 * the visible views and prints every non-empty text, including the latest dialog's if there is
 * one. Finally the decor view is drawn into a bitmap and saved as a PNG.
 */
package com.tellarix.systemheigthclear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: `mvn test -Dtest=StartApp`. Opens the launcher activity that the package manager finds
 * from the manifest, on Robolectric's phone with 2 GB of memory, 1.2 GB of it free, prints the
 * texts it shows and writes its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Shifting left by 20 turns megabytes into bytes: 2048 << 20 is 2147483648 total, and 1228
		// << 20 is 1287651328 free.
		memory.totalMem = 2048L << 20;
		memory.availMem = 1228L << 20;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs tasks posted during setup, so any texts or dialogs they produce are in place before
		// anything is read.
		shadowOf(Looper.getMainLooper()).idle();

		View window = activity.getWindow().getDecorView();
		System.out.println("== " + launcher.getSimpleName());
		printTexts(window);
		if (ShadowDialog.getLatestDialog() != null) {
			System.out.println("== dialog");
			printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		}

		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		FileOutputStream png = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("== window written to target/start.png");
	}

	private static void printTexts(View view) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextViews too, so their labels are printed as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
