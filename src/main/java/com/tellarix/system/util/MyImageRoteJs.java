/*
 * Rotates a fixed drawable into an ImageView and sizes that view from the screen width;
 * ToMyImageRote stores the WindowManager that setTMSize reads, so it must run first.
 */
package com.tellarix.system.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tellarix.systemheigthclear.R;

public class MyImageRoteJs {

	private static WindowManager windowManager = null;

	public static void ToMyImageRote(ImageView img, int po, Context context) {

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.system_center2);




		int w = bmp.getWidth();
		int h = bmp.getHeight();
		Matrix mtx = new Matrix();
		// po is the angle in degrees; createBitmap sizes the new bitmap to hold the rotated image.
		mtx.postRotate(po);
		Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
		BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);
		img.setImageDrawable(bmd);
		img.setImageBitmap(rotatedBMP);
	}

	public static void setTMSize(ImageView img) {

		// Half the screen width, scaled by 1.1 for both sides; for example, width 1080 gives 540
		// and a 594 by 594 view.
		int po = windowManager.getDefaultDisplay().getWidth() / 2;
		Log.d("\u0532", po + "ss");
		ViewGroup.LayoutParams para;
		para = img.getLayoutParams();
		para.height =  (int)(po*1.1);
		para.width =  (int)(po*1.1);

		img.setLayoutParams(para);

	}
}
