/*
 * Opens the app's SQLite database from the app data directory, first copying a bundled raw
 * resource there when the file is missing. openDatabase() must run before getDatabase returns a
 * usable handle, and before closeDatabase, which closes that handle.
 */
package com.norlador.databasemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.norlador.qinhuangdao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	
	public static final String DB_NAME = "qinhuangdao.db";
	public static final String PACKAGE_NAME = "com.norlador.qinhuangdao";
	/**
	 * Builds "/data" + the data directory + the package name, e.g.
	 * "/data/data/com.norlador.qinhuangdao" when the data directory is "/data".
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;
	private SQLiteDatabase database;
	private Context context;

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库
	 */
	public void openDatabase() {
		Log.v("myTag", "数据库存放的路径"+DB_PATH + "/" + DB_NAME);
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * After logging, returns null if copying or opening throws FileNotFoundException or
	 * IOException, so getDatabase can then return null.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {// 判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库
				Log.v("myTag", "数据库不存在，执行导入数据库操作");
				InputStream is = this.context.getResources().openRawResource(
						R.raw.qinhuangdao); // 欲导入的数据库
				FileOutputStream fos = new FileOutputStream(dbfile);
				Log.v("myTag", "提取数据库的路径"+fos);
				
				// The copy goes through a 400000-byte buffer; read returns -1 at end of stream,
				// which ends the loop.
				byte[] buffer = new byte[400000];
				int count = 0;// 读取的输入流的数据长度
				try {
					while ((count = (is.read(buffer))) > 0) {
						fos.write(buffer, 0, count);
					}
				} catch (IOException e) {
					new File(dbfile).delete();// 导入未完成，删除残缺的文件，下次打开时重新导入
					throw e;
				} finally {
					// Both streams are closed on the delete-and-rethrow path too, before the outer
					// catch logs the error.
					fos.close();
					is.close();
				}
			}
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
					dbfile, null);
			Log.v("myTag", "数据库已存在，直接打开数据库");
			return database;
		} catch (FileNotFoundException e) {
			Log.v("myTag", "File not found(DBManager)");
			e.printStackTrace();

		} catch (IOException e) {
			Log.v("myTag", "IO exception(DBManager)");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// Throws NullPointerException if openDatabase was never called or returned null.
		this.database.close();
	}
}
