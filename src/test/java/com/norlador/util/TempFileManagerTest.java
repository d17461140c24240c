/*
 * Tests the park download managers. TempFileManager downloads a named park's zip, unpacks it under
 * the park folder, stores the version and hides the progress area a few seconds later. A failed
 * download leaves the temp folder empty, stores no version and lets another download start. A
 * failed unpack stores no version either. TempFileManager_4 downloads and unpacks its own park,
 * then fails with an empty temp folder once the server is stopped. version reads a row of the
 * version table straight from the database file.
 */
package com.norlador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norlador.Host;
import com.norlador.databasemanager.DBManager;
import com.norlador.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TempFileManagerTest {
	private StandInServer server;
	private ProgressBar progress;
	private LinearLayout progressArea;

	@Before
	public void mount() throws Exception {
		Host.freshDatabase();
		// Mounted storage is set before each test because the managers write under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = Host.server();
		Activity activity = Robolectric.setupActivity(Activity.class);
		// A horizontal, determinate bar, so the tests can read its progress value.
		progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressArea = new LinearLayout(activity);
		// Starts hidden, so the tests can see the manager show it and later hide it.
		progressArea.setVisibility(View.GONE);
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aParkIsDownloadedUnpackedAndItsVersionStored() throws Exception {
		TempFileManager manager = new TempFileManager();
		manager.createSysFileSystem();
		assertTrue(manager.isStorageFileSystemCreated());
		assertNotNull(manager.startDownloadJob(progress, progressArea, "hongmei", 5));
		// The test waits for progress 110, the value the job reaches at its end.
		Host.waitFor(() -> progress.getProgress() == 110);
		assertEquals(110, progress.getProgress());
		assertEquals(View.VISIBLE, progressArea.getVisibility());
		File park = new File(Environment.getExternalStorageDirectory(), "ChangZhouZhiWuYuan/HongMei");
		assertTrue(new File(park, "info.txt").isFile());
		assertTrue(new File(park, "sound/hongmeige.wav").isFile());
		assertTrue(manager.checkVoiceIsDownloaded("hongmei"));
		// Version row 11 takes the 5 passed for hongmei.
		assertEquals(5, version(11));
		// Three seconds of main-looper time let the delayed hide of the progress area run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, progressArea.getVisibility());
		assertFalse(manager.isCurDownloading());
	}

	@Test
	public void aFailedDownloadLeavesNoHalfFileAndTheNextMayStart() throws Exception {
		TempFileManager manager = new TempFileManager();
		manager.createSysFileSystem();
		// The park-data host holds no zip for 人民公园.
		TempFileManager.DownLoadJob job = manager.startDownloadJob(progress, progressArea, "renmin", 3);
		// Waits up to 10000 ms for the job to end.
		job.join(10000);
		File temp = new File(Environment.getExternalStorageDirectory(), "ChangZhouZhiWuYuan/RenMin/temp");
		assertEquals(0, temp.list().length);
		assertFalse(manager.checkVoiceIsDownloaded("renmin"));
		// Version row 16 stays 0, so nothing was recorded for the failed park.
		assertEquals(0, version(16));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, progressArea.getVisibility());
		// A new job can start after the failure, so the downloading state was reset.
		assertNotNull(manager.startDownloadJob(progress, progressArea, "hongmei", 5));
	}

	@Test
	public void aParkThatCannotBeUnpackedKeepsItsVersion() throws Exception {
		TempFileManager manager = new TempFileManager();
		manager.createSysFileSystem();
		// A folder stands where the downloaded zip is to go, so it cannot be put there.
		new File(Environment.getExternalStorageDirectory(), "ChangZhouZhiWuYuan/HongMei/temp/HongMei_Info.zip/old").mkdirs();
		// The job still ends within the join timeout even though the zip cannot be written.
		manager.startDownloadJob(progress, progressArea, "hongmei", 5).join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		// hongmei's version stays 0 because the download could not be put in place.
		assertEquals(0, version(11));
		assertEquals(View.GONE, progressArea.getVisibility());
	}

	@Test
	public void theVoiceManagerDownloadsAndUnpacksItsPark() throws Exception {
		TempFileManager_4 manager = new TempFileManager_4();
		manager.createSysFileSystem();
		TempFileManager_4.DownLoadJob job = manager.startDownloadJob(progress, progressArea);
		job.join(10000);
		Host.waitFor(() -> progress.getProgress() == 110);
		assertTrue(manager.checkVoiceIsDownloaded());
		assertTrue(new File(manager.getLocalRootPath(), "info.txt").isFile());
		assertTrue(new File(manager.getLocalRootPath(), "sound/banyuedao.wav").isFile());

		// Stopping the server and clearing temp files makes the second download fail, after which
		// the temp folder must be empty.
		server.stop();
		manager.clearTempFiles();
		job = manager.startDownloadJob(progress, progressArea);
		job.join(10000);
		assertFalse(manager.checkVoiceIsDownloaded());
		assertEquals(0, new File(manager.getTempPath()).list().length);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, progressArea.getVisibility());
		// A new server is started so the @After stop has a running server to stop.
		server = Host.server();
	}

	private static int version(int id) {
		// Opens the database file by DBManager's path and name, apart from any DBManager instance.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/" + DBManager.DB_NAME, null);
		Cursor cursor = database.rawQuery("select version from version where id = ?", new String[] { String.valueOf(id) });
		cursor.moveToFirst();
		int version = cursor.getInt(0);
		database.close();
		return version;
	}
}
