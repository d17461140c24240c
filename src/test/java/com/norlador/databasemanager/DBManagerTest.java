/*
 * Checks that opening the database on first start installs it with eight sight rows. A second
 * DBManager then keeps the changes the first one made instead of installing again. count runs
 * select count(*) on the given table.
 */
package com.norlador.databasemanager;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlador.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	@Test
	public void firstStartInstallsTheDatabaseAndASecondStartKeepsIt() {
		Host.install();
		DBManager first = new DBManager(RuntimeEnvironment.getApplication());
		first.openDatabase();
		assertEquals(8, count(first.getDatabase(), "sightInfo"));
		// Deleting the two type-1 rows leaves six; seeing six after reopening shows the file was
		// not replaced.
		first.getDatabase().execSQL("delete from sightInfo where type = 1");
		first.closeDatabase();

		DBManager second = new DBManager(RuntimeEnvironment.getApplication());
		second.openDatabase();
		assertEquals(6, count(second.getDatabase(), "sightInfo"));
		second.closeDatabase();
	}

	private static int count(SQLiteDatabase database, String table) {
		Cursor cursor = database.rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
