/*
 * Sets up the app's folders on external storage and downloads one zip of voice data into them,
 * with a progress bar updated on the thread that built the handler. createSysFileSystem fills the
 * static root, temp and zip paths that the other methods read, so it has to run first.
 * startDownloadJob starts a DownLoadJob thread that streams the zip to a timestamped temp file,
 * posts numbered messages to a myHandle bound to the caller's views, renames the finished file to
 * the fixed zip path and extracts it under the root folder. The static isCurWorkon flag makes
 * startDownloadJob refuse new jobs until run or stopJob clears it. The remaining methods measure,
 * count, delete and format files.
 */
package com.norlador.util;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class TempFileManager_4 {
	/**
	 * Static, so every instance and both inner classes share these paths; they stay empty until
	 * createSysFileSystem runs with storage mounted.
	 */
	public static String TEMP_DATA_PATH = "";
	public static String LOCAL_DATA_PATH = "";
	private static boolean StorageIsOk = false;

	private static String voiceFileDownloadUrl = "http://www.voice-host.example/ChangZhouYuanLin/zipFiled/DongPoGongYuan.zip";

	public void createSysFileSystem() {
		// When storage is not mounted the three paths keep their earlier values, yet
		// createFilePath below is still called with them.
		StorageIsOk = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (StorageIsOk) {
			File sdDir = Environment.getExternalStorageDirectory();
			LOCAL_DATA_PATH = sdDir.getPath() + "/ChangZhouZhiWuYuanDongPoGongYuan";
			TEMP_DATA_PATH = sdDir.getPath()
					+ "/ChangZhouZhiWuYuanDongPoGongYuan/temp";
			// The fixed name each finished download is renamed to, and the file
			// checkVoiceIsDownloaded tests for.
			TEMP_VOICE_ZIP_FILE = TEMP_DATA_PATH + "/ChangZhouZhiWuYuan_Info.zip";
		}
		createFilePath(LOCAL_DATA_PATH);
		createFilePath(TEMP_DATA_PATH);
	}

	public String getTempPath() {
		return TempFileManager_4.TEMP_DATA_PATH;
	}

	public String getLocalRootPath() {
		return TempFileManager_4.LOCAL_DATA_PATH;
	}

	public static String cur_Job_id;
	private static String TEMP_VOICE_ZIP_FILE = "";

	private static boolean isCurWorkon = false;
	private static Object synchronizedObject = new Object();

	/**
	 * Deletes the whole root folder, so the temp folder and all extracted data go with it.
	 */
	public void removeSysFileSystem() {
		File f = new File(LOCAL_DATA_PATH);
		if (f.exists()) {
			if (f.isDirectory()) {
				delFolder(LOCAL_DATA_PATH);
			}
		}
	}

	/**
	 * Returns 0 when the temp folder is missing or is not a directory.
	 */
	public long getTempFilePathSize() {
		long cur_size = 0;
		File f = new File(TEMP_DATA_PATH);
		if (f.exists() && f.isDirectory()) {
			cur_size = getPathSize(f);
		}
		return cur_size;

	}

	public void clearTempFiles() {
		File f = new File(TEMP_DATA_PATH);
		if (f.exists()) {
			if (f.isDirectory()) {
				delAllFile(TEMP_DATA_PATH);
			}
		}
		return;
	}

	/**
	 * Returns null and starts nothing while a job is flagged as running; otherwise returns the
	 * started thread so the caller can call stopJob on it.
	 */
	public DownLoadJob startDownloadJob(ProgressBar m_progressBar,
			LinearLayout m_progressArea) {
		DownLoadJob job = null;
		if (isCurWorkon) {
			return null;
		}
		synchronized (synchronizedObject) {
			// A Handler built with no Looper argument binds to the calling thread's Looper, so
			// this has to be called from a Looper thread such as the UI thread, where the progress
			// views are then updated.
			myHandle handler = new myHandle(m_progressBar,m_progressArea);
			job = new DownLoadJob(handler);
			job.start();
			if (job != null) {
				isCurWorkon = true;
			}
		}
		return job;
	}

	public class DownLoadJob extends Thread {
		private Handler handler;
		private String Job_Id = "";
		private volatile boolean stoped;
		private String job_temp_file_name = "";

		public DownLoadJob(Handler h_handler) {
			handler = h_handler;
			// The id is a 14-digit timestamp with one-second resolution, and it also names this
			// job's temp file.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			Date now = Calendar.getInstance().getTime();
			Job_Id = df.format(now);
			// Stays true until run starts and clears it.
			stoped = true;

			job_temp_file_name = TEMP_DATA_PATH + "/" + Job_Id + ".zip";

		}

		/**
		 * The read loop checks the flag after each write; code 14 hides the progress area, and the
		 * busy flag is cleared at once, while the thread may still be finishing.
		 */
		public void stopJob() {
			stoped = true;
			handler.sendEmptyMessage(14);
			isCurWorkon = false;
			return;
		}

		public void run() {
			// The static cur_Job_id records the most recently started job; the completion branch
			// below runs only while it still equals this job's id.
			cur_Job_id = Job_Id;
			stoped = false;

			// -- 下载
			boolean downloadOver = false;
			InputStream is = null;
			OutputStream os = null;
			// Every pass ends with stoped set to true, so the body runs at most once; it is
			// skipped only if stopJob ran before this check.
			while (!stoped) {
				try {
					// Code 9 shows the progress area and resets the bar to 0.
					handler.sendEmptyMessage(9);
					URL url = new URL(voiceFileDownloadUrl);
					URLConnection con = url.openConnection();
					is = con.getInputStream();
					// URLConnection reports -1 here when the server sends no length.
					int contentLength = con.getContentLength();
					Log.i("download", "url->" + voiceFileDownloadUrl);

					// -- 通知程序 文件总长度
					Message message = handler.obtainMessage();
					message.what = 10;
					Bundle data = new Bundle();
					data.putLong("total_size", contentLength);
					message.setData(data);
					handler.sendMessage(message);

					byte[] bs = new byte[8192];
					int len = 0, total_len = 0, old_len = 0;
					// One step is 1% of the total; for 1,000,000 bytes, step is 10,000. Lengths
					// under 100 or unknown give a step of 0 or less, which turns off progress
					// messages.
					int step = contentLength / 100;
					os = new FileOutputStream(job_temp_file_name);

					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
						// The check comes after the write, so the chunk just read is already on
						// disk when a stop breaks the loop.
						if (stoped)
							break;
						total_len += len;
						// 长度未知或太小时不报告进度
						if (step > 0 && (total_len / step) > old_len) {
							message = handler.obtainMessage();
							message.what = 11;
							data = new Bundle();
							data.putLong("deal_size", total_len);
							message.setData(data);
							handler.sendMessage(message);
							old_len = total_len / step;
						}
					}
					os.close();
					is.close();

					// Also set when a stop broke the loop early; the stoped test below tells the
					// two cases apart.
					downloadOver = true;
				} catch (Exception e) {
					try {
						if (os != null) {
							os.close();
						}
					} catch (Exception ex) {

					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception ex) {
					}
					handler.sendEmptyMessage(14);
					stoped = true;

				}
				// Finishing needs a complete download, no stop request, and no newer job having
				// replaced cur_Job_id.
				if (downloadOver && (!stoped) && cur_Job_id.equals(Job_Id)) {
					// -- 发消息通知下载已完成
					Message message = handler.obtainMessage();
					// Code 12 puts the bar at 100 before extraction starts.
					message.what = 12;
					handler.sendMessage(message);

					File file=new File(TEMP_VOICE_ZIP_FILE);
					// deleteOnExit only schedules removal at VM exit; it does not clear the path
					// before the rename.
					file.deleteOnExit();
					File file2=new File(job_temp_file_name);
					if (file2.exists() && file2.isFile()) {
						file2.renameTo(file);
					}
					//--解压
					File filedir=new File(LOCAL_DATA_PATH);
					// unzip returns -1 on a zip or I/O error, which hides the area; otherwise code
					// 13 fills the bar to 110 and hides the area 3 seconds later.
					if (unzip(file,filedir) < 0) {
						handler.sendEmptyMessage(14);
					} else {
						//--提示下载完成
						message = handler.obtainMessage();
						message.what = 13;
						handler.sendMessage(message);
					}
					
					stoped = true;
				} else {
					// A stopped, failed or superseded job removes only its own temp file.
					File n_file = new File(job_temp_file_name);
					if (n_file.exists() && n_file.isFile()) {
						n_file.delete();
					}
					stoped = true;
				}
			}
			stoped = true;
			// The job is over, so the next park's download may start.
			isCurWorkon = false;
		}

		/**
		 * Returns the total bytes written for all file entries, or -1 on error; directory entries
		 * are skipped and their folders come from the parent mkdirs below.
		 */
		public long unzip(File mInput, File mOutput) {


			long extractedSize = 0;

			ZipFile zip = null;
			try {
				zip = new ZipFile(mInput);
				// The result is discarded; this call only walks the entries.
				getOriginalSize(zip);
				Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (entry.isDirectory()) {
						continue;
					}
					// The entry name is resolved against the output folder; the canonical-path
					// test that follows skips names such as "../x" that would land outside it.
					File destination = new File(mOutput, entry.getName());
					// 跳过解压到目标目录之外的条目
					if (!destination.getCanonicalPath().startsWith(
							mOutput.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (!destination.getParentFile().exists()) {
						destination.getParentFile().mkdirs();
					}
					// This does not remove the file now; opening a FileOutputStream on it
					// truncates the existing contents.
					if (destination.exists()) {
						destination.deleteOnExit();
					}
					FileOutputStream mFileOutputStream = new FileOutputStream(
							destination);
					// copy closes both streams itself, the output through its buffer wrapper, so
					// the close on the next line repeats it.
					extractedSize += copy(zip.getInputStream(entry),
							mFileOutputStream);
					mFileOutputStream.close();
				}
			} catch (ZipException ex) {
				ex.printStackTrace();
				extractedSize = -1;
			} catch (IOException ex) {
				ex.printStackTrace();
				extractedSize = -1;
			} finally {
				try {
					if (zip != null) {
						zip.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}

			return extractedSize;
		}

		/**
		 * Sums the uncompressed sizes; entries whose size is unknown (-1) are left out.
		 */
		private long getOriginalSize(ZipFile file) {

			Enumeration<? extends ZipEntry> entries = file.entries();
			long originalSize = 0;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getSize() >= 0) {
					originalSize += entry.getSize();
				}
			}

			return originalSize;
		}

		/**
		 * Returns the bytes copied; an I/O error partway is printed and swallowed, so the count so
		 * far is returned and unzip's catch never sees that error.
		 */
		private int copy(InputStream input, OutputStream output) {
			int count = 0;
			byte[] data = new byte[8192];
			BufferedInputStream inputBuffer = new BufferedInputStream(input,
					8192);
			BufferedOutputStream outputBuffer = new BufferedOutputStream(output,
					8192);
			int n;
			try {
				while ((n = inputBuffer.read(data, 0, 8192)) != -1) {
					outputBuffer.write(data, 0, n);
					count += n;
			}
			outputBuffer.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				outputBuffer.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			try {
				inputBuffer.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
			return count;
		}
	}

	/**
	 * True only for an existing regular file, not a folder.
	 */
	public boolean checkVoiceIsOk(String pathfile) {
		File f = new File(pathfile);
		if(f.exists() && f.isFile()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean checkVoiceIsDownloaded() {
		File f = new File(TEMP_VOICE_ZIP_FILE);
		if(f.exists() && f.isFile()){
			return true;
		}else{
			return false;
		}
	}
	public boolean isCurDownloading() {
		return isCurWorkon;
	}

	public boolean isStorageFileSystemCreated() {
		return StorageIsOk;
	}

	/**
	 * Runs on the Looper thread it was created on. The bar's maximum of 110 keeps 0 to 100 for
	 * download progress and the last 10 for extraction.
	 */
	public class myHandle extends Handler {
		private Long totalsize = 0L;
		private ProgressBar m_progressBar = null;
		private LinearLayout m_progressArea=null;
		public myHandle(ProgressBar progressbar,LinearLayout progressarea) {
			m_progressBar = progressbar;
			m_progressArea=progressarea;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (9 == msg.what) {
				if(m_progressArea!=null){
					m_progressArea.setVisibility(View.VISIBLE);
					m_progressBar.setProgress(0);
				}
				return;
			}
			if (10 == msg.what) {
				// Kept for the code 11 messages that follow.
				totalsize = msg.getData().getLong("total_size");
				if (m_progressBar != null) {
					m_progressBar.setMax(110);
				}
				return;
			}
			if (11 == msg.what) {
				long cur_size = msg.getData().getLong("deal_size");
				if (m_progressBar != null) {
					// For 250,000 of 1,000,000 bytes this gives 25; code 11 is only sent when the
					// length is at least 100, so totalsize is at least 100 here.
					m_progressBar.setProgress((int) (100 * cur_size
							/ (totalsize)));
				}
				return;
			}
			if (12 == msg.what) {
				if (m_progressBar != null) {
					m_progressBar.setProgress(100);
				}
				return;
			}
			if (13 == msg.what) {
				if (m_progressBar != null) {
					m_progressBar.setProgress(110);
				}
				// Posts code 14 back to this handler, hiding the area after 3000 ms.
				sendEmptyMessageDelayed(14, 3000);

				return;
			}
			if (14 == msg.what) {
				if(m_progressArea!=null){
					m_progressArea.setVisibility(View.GONE);
				}
				return;
			}
		}
	}

	// 检测SD卡是否存在
	public boolean checkSDCard() {
		// Any state other than these four, for example a shared or checking state, counts as
		// present.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_REMOVED)
				|| android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED_READ_ONLY)
				|| android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_NOFS)
				|| android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_UNMOUNTED)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 删除目录下的所有文件及子目录（目录本身保留）
	 * 
	 * @param path
	 *            目录的文件路径
	 */
	public void delAllFile(String path) {

		// Empties the folder but keeps it; for each subfolder it recurses to clear it and then
		// calls delFolder to remove it.
		File file = new File(path);

		if (file.exists() && file.isDirectory()) {

			String[] tempList = file.list();
			File temp = null;
			for (int i = 0; i < tempList.length; i++) {
				if (path.endsWith(File.separator)) {
					temp = new File(path + tempList[i]);
				} else {
					temp = new File(path + File.separator + tempList[i]);
				}
				if (temp.isFile()) {
					temp.delete();
				}
				if (temp.isDirectory()) {
					delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
					delFolder(path + "/" + tempList[i]);// 再删除空文件夹
				}
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public void delFolder(String folderPath) {
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			File myFilePath = new File(filePath);
			// File.delete removes only an empty folder, which is why delAllFile clears the
			// contents first.
			myFilePath.delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得文件夹大小
	 */
	public long getPathSize(File f) {
		// Adds up file lengths recursively; if listFiles returns null the exception is caught and
		// the sum so far is returned.
		long size = 0;
		try {
			File flist[] = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getPathSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 取得文件(夹)个数
	 */
	public long getFilsCountsOfPath(File f) {
		// A folder counts as its contents, not as itself: a folder holding files a and b plus a
		// subfolder with c and d gives 3 + 2 - 1 = 4.
		long size = 0;
		File flist[] = f.listFiles();
		size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFilsCountsOfPath(flist[i]);
				size--;
			}
		}
		return size;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public void DeleteFile(File file) {
		// Deletes depth first, since a folder can only be removed once it is empty.
		if (file.exists()) {// 判断文件是否存在
			if (file.isFile()) {// 判断是否是文件
				file.delete();// 删除文件
			} else if (file.isDirectory()) {// 否则如果它是一个目录
				File[] files = file.listFiles();// 声明目录下所有的文件 files[];
				if (files == null || files.length == 0) {
					file.delete();
					return;
				}
				for (File f : files) {
					DeleteFile(f);// 把每个文件用这个方法进行迭代
				}
				file.delete();// 删除文件夹
			}
		}
	}

	/**
	 * 转换文件大小
	 * 
	 * @param fileS
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		// Units step by powers of 1024 with two decimals; 1536 bytes gives "1.50K".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Creates any missing folders along the path, parents included.
	 */
	private void createFilePath(String filepath) {
		File f = new File(filepath);
		if (!f.exists()) {
			f.mkdirs();
		} else {
			if (!f.isDirectory()) {
				f.mkdirs();
			}
		}
		return;
	}
}
