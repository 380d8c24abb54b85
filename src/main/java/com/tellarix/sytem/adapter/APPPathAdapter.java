/*
 * Reads rows from the softdetail table of a SQLite file named systemclearpath.db in the app's
 * files directory. openDB must be called first; it opens the file only if it already exists and
 * otherwise sets the database to null, and then both query methods return a null cursor. Each
 * query returns the six columns of carriersProjection, and closeDB releases the handle.
 */
package com.tellarix.sytem.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 读取数据库中包名和软件描述的adapter
 * 
 */
public class APPPathAdapter {
	private Context context;
	private SQLiteDatabase sqLiteDatabase = null;
	/**
	 * Column names of softdetail, shared by the projection and by the apkname filter.
	 */
	public static final String id = "_id";
	public static final String softChinesename = "softChinesename";
	public static final String softEnglishname = "softEnglishname";
	public static final String apkname = "apkname";
	public static final String filepath = "filepath";
	public static final String stype = "stype";
	/**
	 * 数据库查询时的所有字段
	 */
	private String[] carriersProjection = { id, softChinesename,
			softEnglishname, apkname, filepath, stype };

	public APPPathAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 打开本地的sqlite数据库
	 */
	public void openDB() {
		String str = context.getFilesDir().getAbsolutePath() + "/"
				+ "systemclearpath.db";
		File file = new File(str);
		// Checking for the file first stops openOrCreateDatabase from creating an empty database.
		if (file.exists()) {
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
		} else {
			sqLiteDatabase = null;
		}
	}

	/**
	 * 关闭数据库的方法
	 */
	public void closeDB() {
		if (sqLiteDatabase != null) {
			sqLiteDatabase.close();
		}
	}

	/**
	 * 查询数据库中的所有数据
	 * 
	 * @return
	 */
	public Cursor getAllDatas() {
		Cursor cursor = null;
		String table = "softdetail";
		if (sqLiteDatabase != null) {
			cursor = sqLiteDatabase.query(table, carriersProjection, null,
					null, null, null, null);
		}
		return cursor;
	}

	/**
	 * 查询一条数据
	 * 
	 * @param pkgName
	 * @return
	 */
	public Cursor getSingleData(String pkgName) {
		Cursor cursor = null;
		String table = "softdetail";
		if (sqLiteDatabase != null) {
			// pkgName is bound as the argument of apkname=?, so it is matched as a value and not
			// parsed as SQL; the caller owns the returned cursor.
			String[] selectionArgs = { pkgName };
			String selection = apkname + "=?";
			cursor = sqLiteDatabase.query(table, carriersProjection, selection,
					selectionArgs, null, null, null);
		}
		return cursor;
	}

	/**
	 * 将本地的bitmap转换成二进制流数组
	 * 
	 * @param bitmap
	 * @return
	 */
	private byte[] getImageBytes(Bitmap bitmap) {
		// Returns null for a null bitmap; otherwise it returns a PNG encoding, for which the
		// quality value of 100 has no effect.
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		byte[] image = null;
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrayOutputStream);
			// 将输出流转换成byte数组
			image = arrayOutputStream.toByteArray();
			try {
				arrayOutputStream.close();
			} catch (IOException e) {
			}
		}
		return image;
	}
}
