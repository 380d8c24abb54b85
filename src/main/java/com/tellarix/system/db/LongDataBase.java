package com.tellarix.system.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper for the single "file" table; all query methods go through this helper's own db
 * handle, so openDatabase must run first.
 */
public class LongDataBase extends SQLiteOpenHelper {

	public LongDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	/**
	 * Stores the writable handle in the field that every other method here uses; call this
	 * before any insert, select or delete. One helper at a time opens, so that only one creates
	 * the table.
	 */
	public SQLiteDatabase openDatabase() {
		synchronized (LongDataBase.class) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Closes only this helper's handle; later calls on this helper need openDatabase again.
	 */
	public void Closedatabase() {
		if (db != null) {
			db.close();
		}
	}

	public static final String DataBase_name = "Mysqlite";
	public static final String file_name = "file";
	public static final String file_id = "_id";
	public static final String filename = "filename";
	public static final String cache = "cache";
	public static final String position = "position";
	public static final String summary = "summary";

	public static final String apkname = "apkname";

	public static final String count = "count";

	/**
	 * Column order here is filename, cache, count, apkname; every column except _id is NOT NULL.
	 */
	public static final String Create_file_student = "create table file( _id integer primary key,"
			+ "filename text not null, "
			+ "cache text not null, count text not null, apkname text not null)";
	/**
	 * This helper's own handle, set by openDatabase.
	 */
	public SQLiteDatabase db;
	
	/**
	 * Opens the "Mysqlite" file at schema version 1 with the default cursor factory.
	 */
	public LongDataBase(Context context) {
		super(context, DataBase_name, null, 1);
	}

	/**
	 * Inserts only when no row has this filename yet, so duplicate names are ignored.
	 * String.valueOf turns a null argument into the text "null", so the NOT NULL columns are never
	 * given a null.
	 */
	public void Insert_Student(String fn, String count, String cache,
			String apkname) {
		Cursor c = select(fn);
		if (c.getCount() <= 0) {
			String insert_sql_student = "insert into file(filename,cache,count,apkname)  values(?,?,?,?)";
			db.execSQL(insert_sql_student, new Object[] { String.valueOf(fn),
					String.valueOf(cache), String.valueOf(count),
					String.valueOf(apkname) });
		}
		c.close();

	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor selectAll_stu() {
		String select_stu = "select * from file";
		Cursor c = db.rawQuery(select_stu, null);
		return c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Create_file_student);

	}

	/**
	 * Empty body: raising the version number changes no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Removes every row from the file table.
	 */
	public void Delete() {
		String sql = "Delete  from  file";
		db.execSQL(sql);
	}
	public void Delete(String name){
		String sql="delete  from file where filename=?";
		db.execSQL(sql, new Object[] { String.valueOf(name) });
	}
	/**
	 * Exact, case-sensitive match on filename; a null argument is searched as the text "null". The
	 * caller must close the cursor.
	 */
	public Cursor select(String zipname) {
		String select_stu = "select * from file where filename=?";
		Cursor c = db.rawQuery(select_stu, new String[] { String.valueOf(zipname) });
		return c;
	}
}
