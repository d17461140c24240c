/*
 * Sets up a folder tree on external storage for seven parks, downloads one park's zip archive on a
 * background thread, unpacks it into that park's folder and drives a progress bar from the
 * thread's messages. createSysFileSystem must run first, because every other lookup reads the
 * static path fields it fills in. startDownloadJob pairs a DownLoadJob thread with a myHandle, and
 * the thread posts numbered messages: 9 start, 10 total size, 11 progress, 12 downloaded, 13
 * unpacked, 14 hide. A static busy flag shared by all instances allows one job at a time. The
 * remaining methods measure, count, format and delete files under these folders.
 */
package com.norlador.util;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norlador.databasemanager.DBManager;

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
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class TempFileManager
{
	/**
	 * Id of the job whose run began most recently; a finishing job installs its archive only while
	 * this still equals its own id, so an older job that ends late throws its download away.
	 */
	public static String cur_Job_id;
	/**
	 * Per-park temp folders, numbered 1 to 7 in the same park order as the URLs and zip names
	 * below; they stay empty until createSysFileSystem finds mounted storage.
	 */
	public static String TEMP_DATA_PATH_1 = "";
	public static String TEMP_DATA_PATH_2 = "";
	public static String TEMP_DATA_PATH_3 = "";
	public static String TEMP_DATA_PATH_4 = "";
	public static String TEMP_DATA_PATH_5 = "";
	public static String TEMP_DATA_PATH_6 = "";
	public static String TEMP_DATA_PATH_7 = "";
	/**
	 * Root folder of the tree; removeSysFileSystem deletes it with everything inside.
	 */
	public static String LOCAL_DATA_PATH = "";
	/**
	 * Per-park folders that archives are unpacked into and that clearTempFiles empties.
	 */
	public static String LOCAL_PARK_DATA_PATH_1 = "";
	public static String LOCAL_PARK_DATA_PATH_2 = "";
	public static String LOCAL_PARK_DATA_PATH_3 = "";
	public static String LOCAL_PARK_DATA_PATH_4 = "";
	public static String LOCAL_PARK_DATA_PATH_5 = "";
	public static String LOCAL_PARK_DATA_PATH_6 = "";
	public static String LOCAL_PARK_DATA_PATH_7 = "";
	/**
	 * Set only by createSysFileSystem and reported by isStorageFileSystemCreated.
	 */
	private static boolean StorageIsOk = false;
	private static String Url_HongMei = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/HongMeiGongYuan.zip";
	private static String Url_QingFeng = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/QingFengGongYuan.zip";
	private static String Url_WeiDun = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/WeiDunYiZhiGongYuan.zip";
	private static String Url_DongPo = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/DongPoGongYuan.zip";
	private static String Url_ZiJing = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/ZiJingGongYuan.zip";
	private static String Url_RenMin = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/RenMinGongYuan.zip";
	private static String Url_JingChuan = "http://www.parkdata.example/ChangZhouYuanLin/zipFiled/JingChuanGongYuan.zip";
	/**
	 * Fixed name each park's archive gets after a successful download; checkVoiceIsDownloaded
	 * tests for this file.
	 */
	private static String TEMP_PARK_ZIP_FILE_1 = "";
	private static String TEMP_PARK_ZIP_FILE_2 = "";
	private static String TEMP_PARK_ZIP_FILE_3 = "";
	private static String TEMP_PARK_ZIP_FILE_4 = "";
	private static String TEMP_PARK_ZIP_FILE_5 = "";
	private static String TEMP_PARK_ZIP_FILE_6 = "";
	private static String TEMP_PARK_ZIP_FILE_7 = "";
	/**
	 * Static, so it blocks a second job across every instance; set by startDownloadJob, cleared at
	 * the end of run or by stopJob.
	 */
	private static boolean isCurWorkon = false;
	private static Object synchronizedObject = new Object();
	
	//创建本地文件系统
	public void createSysFileSystem()
	{
		// Only MEDIA_MOUNTED counts as usable here; a read-only card leaves every path field
		// unset.
		StorageIsOk = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		//假如sdcard存在，设置各目录路径
		if(StorageIsOk) {
			File sdDir = Environment.getExternalStorageDirectory();
			LOCAL_DATA_PATH = sdDir.getPath() + "/ChangZhouZhiWuYuan"; 
			LOCAL_PARK_DATA_PATH_1 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/HongMei";
			LOCAL_PARK_DATA_PATH_2 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/QingFeng";
			LOCAL_PARK_DATA_PATH_3 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/WeiDun";
			LOCAL_PARK_DATA_PATH_4 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/DongPo";
			LOCAL_PARK_DATA_PATH_5 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/ZiJing";
			LOCAL_PARK_DATA_PATH_6 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/RenMin";
			LOCAL_PARK_DATA_PATH_7 = sdDir.getPath() + "/ChangZhouZhiWuYuan" + "/JingChuan";
			
			TEMP_DATA_PATH_1 = sdDir.getPath() + "/ChangZhouZhiWuYuan/HongMei/temp"; 
			TEMP_DATA_PATH_2 = sdDir.getPath() + "/ChangZhouZhiWuYuan/QingFeng/temp"; 
			TEMP_DATA_PATH_3 = sdDir.getPath() + "/ChangZhouZhiWuYuan/WeiDun/temp"; 
			TEMP_DATA_PATH_4 = sdDir.getPath() + "/ChangZhouZhiWuYuan/DongPo/temp"; 
			TEMP_DATA_PATH_5 = sdDir.getPath() + "/ChangZhouZhiWuYuan/ZiJing/temp"; 
			TEMP_DATA_PATH_6 = sdDir.getPath() + "/ChangZhouZhiWuYuan/RenMin/temp"; 
			TEMP_DATA_PATH_7 = sdDir.getPath() + "/ChangZhouZhiWuYuan/JingChuan/temp"; 
			
			TEMP_PARK_ZIP_FILE_1 = TEMP_DATA_PATH_1 + "/HongMei_Info.zip";
			TEMP_PARK_ZIP_FILE_2 = TEMP_DATA_PATH_2 + "/QingFeng_Info.zip";
			TEMP_PARK_ZIP_FILE_3 = TEMP_DATA_PATH_3 + "/WeiDun_Info.zip";
			TEMP_PARK_ZIP_FILE_4 = TEMP_DATA_PATH_4 + "/DongPo_Info.zip";
			TEMP_PARK_ZIP_FILE_5 = TEMP_DATA_PATH_5 + "/ZiJing_Info.zip";
			TEMP_PARK_ZIP_FILE_6 = TEMP_DATA_PATH_6 + "/RenMin_Info.zip";
			TEMP_PARK_ZIP_FILE_7 = TEMP_DATA_PATH_7 + "/JingChuan_Info.zip";
			
		}
		// Folders are created after the paths are set; mkdirs in createFilePath also builds
		// missing parents, so the order of these calls does not matter.
		createFilePath(LOCAL_DATA_PATH);
		createFilePath(LOCAL_PARK_DATA_PATH_1);
		createFilePath(LOCAL_PARK_DATA_PATH_2);
		createFilePath(LOCAL_PARK_DATA_PATH_3);
		createFilePath(LOCAL_PARK_DATA_PATH_4);
		createFilePath(LOCAL_PARK_DATA_PATH_5);
		createFilePath(LOCAL_PARK_DATA_PATH_6);
		createFilePath(LOCAL_PARK_DATA_PATH_7);
		
		createFilePath(TEMP_DATA_PATH_1);
		createFilePath(TEMP_DATA_PATH_2);
		createFilePath(TEMP_DATA_PATH_3);
		createFilePath(TEMP_DATA_PATH_4);
		createFilePath(TEMP_DATA_PATH_5);
		createFilePath(TEMP_DATA_PATH_6);
		createFilePath(TEMP_DATA_PATH_7);
	}
	
	//创建文件路径，可以创建多级路径
	private void createFilePath(String strPath)
	{
		// mkdirs creates every missing parent, so a path several levels deep is made in one call.
		File f = new File(strPath);  
		if (!f.exists()){ // 判断路径是否存在
			f.mkdirs(); // 创建路径
		} else {
			if (!f.isDirectory()){
				f.mkdirs(); // 创建路径
			}
		}
	}
	
	//检查公园语音文件是否已下载
	public boolean checkVoiceIsDownloaded(String parkName)
	{
		// The park key is matched exactly and case-sensitively against seven lower-case names.
		String CHECT_ZIP_FILE = "";
		if (parkName.equals("hongmei")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_1;
		}
		if (parkName.equals("qingfeng")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_2;
		}
		if (parkName.equals("weidun")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_3;
		}
		if (parkName.equals("dongpo")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_4;
		}
		if (parkName.equals("zijing")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_5;
		}
		if (parkName.equals("renmin")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_6;
		}
		if (parkName.equals("jingchuan")) {
			CHECT_ZIP_FILE = TEMP_PARK_ZIP_FILE_7;
		}
		// This file appears only after a job has renamed its finished download to the park's fixed
		// zip name.
		File temp_file = new File(CHECT_ZIP_FILE);
		if (temp_file.exists()  && temp_file.isFile()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns null and starts nothing while a job is running; otherwise it builds a handler for
	 * this park and version, starts the thread and marks the manager busy. The handler binds to
	 * the calling thread's Looper, so call this from the UI thread for handleMessage to update the
	 * views.
	 */
	public DownLoadJob startDownloadJob(ProgressBar progressBar, LinearLayout progressArea, String parkName,int version)
	{
		DownLoadJob ret_job = null;
		
		if (isCurWorkon) {
			return null;
		} else {
			synchronized (synchronizedObject) {
				Handler handler = new myHandle(progressBar,progressArea,parkName,version);
				ret_job = new DownLoadJob(handler,parkName);
				ret_job.start();
				if (ret_job != null) {
					isCurWorkon = true;
				}
			}
		}
		return ret_job;
	}
	
	public boolean isCurDownloading()
	{
		return isCurWorkon;
	}
	
	public boolean isStorageFileSystemCreated()
	{
		return StorageIsOk;
	}
	
	/**
	 * Empties the park's temp folder and data folder without removing the folders themselves, then
	 * makes sure the temp folder exists for the next download.
	 */
	public void clearTempFiles(String parkName)
	{
		String TEMP_DATA_PATH = "";
		String LOCAL_PARK_DATA_PATH = "";
		if (parkName.equals("hongmei")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_1;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_1;
		}
		if (parkName.equals("qingfeng")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_2;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_2;
		}
		if (parkName.equals("weidun")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_3;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_3;
		}
		if (parkName.equals("dongpo")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_4;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_4;
		}
		if (parkName.equals("zijing")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_5;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_5;
		}
		if (parkName.equals("renmin")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_6;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_6;
		}
		if (parkName.equals("jingchuan")) {
			TEMP_DATA_PATH = TEMP_DATA_PATH_7;
			LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_7;
		}
		File temp_path = new File(TEMP_DATA_PATH);
		if (temp_path.exists() && temp_path.isDirectory()) {
			delAllFile(TEMP_DATA_PATH);
		}
		File temp_path2 = new File(LOCAL_PARK_DATA_PATH);
		if (temp_path2.exists() && temp_path2.isDirectory()) {
			delAllFile(LOCAL_PARK_DATA_PATH);
		}
		createFilePath(TEMP_DATA_PATH);
	}
	
	/**
	 * One download of one park's archive, run on its own thread and reporting to the handler it
	 * was given.
	 */
	public class DownLoadJob extends Thread
	{
		private Handler handler;
		/**
		 * Volatile because stopJob writes it from another thread while run polls it inside the
		 * copy loop.
		 */
		private volatile boolean stoped;
		private String Job_Id;
		private String job_temp_file_name;
		private String FileDownloadUrl;
		private String TEMP_PARK_ZIP_FILE;
		private String LOCAL_PARK_DATA_PATH;
		
		/**
		 * Resolves the park name to its URL, temp folder, final zip name and unpack folder. An
		 * unknown name leaves the URL null, so run fails at new URL and posts message 14.
		 */
		public DownLoadJob(Handler handler, String parkName) 
		{
			String REAL_TEMP_DATA_PATH = "";
			if (parkName.equals("hongmei")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_1;
				FileDownloadUrl = Url_HongMei;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_1;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_1;
			}
			if (parkName.equals("qingfeng")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_2;
				FileDownloadUrl = Url_QingFeng;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_2;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_2;
			}
			if (parkName.equals("weidun")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_3;
				FileDownloadUrl = Url_WeiDun;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_3;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_3;
			}
			if (parkName.equals("dongpo")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_4;
				FileDownloadUrl = Url_DongPo;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_4;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_4;
			}
			if (parkName.equals("zijing")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_5;
				FileDownloadUrl = Url_ZiJing;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_5;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_5;
			}
			if (parkName.equals("renmin")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_6;
				FileDownloadUrl = Url_RenMin;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_6;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_6;
			}
			if (parkName.equals("jingchuan")) {
				REAL_TEMP_DATA_PATH = TEMP_DATA_PATH_7;
				FileDownloadUrl = Url_JingChuan;
				TEMP_PARK_ZIP_FILE = TEMP_PARK_ZIP_FILE_7;
				LOCAL_PARK_DATA_PATH = LOCAL_PARK_DATA_PATH_7;
			}
			
			this.handler = handler;
			
			SimpleDateFormat dateformat   =   new   SimpleDateFormat("yyyyMMddHHmmss"); 
			// Fourteen digits, to the second, so two jobs created within the same second share an
			// id and a temp file name.
			Job_Id = dateformat.format(Calendar.getInstance().getTime());
			// Stays true until run starts and resets it.
			stoped = true;
			job_temp_file_name = REAL_TEMP_DATA_PATH + "/" + Job_Id + ".zip";
		}
		
		/**
		 * Raises the stop flag for the copy loop, hides the progress area and frees the manager
		 * for a new job at once.
		 */
		public void stopJob()
		{
			this.stoped = true;
			handler.sendEmptyMessage(14);
			isCurWorkon = false;
		}
		
		@Override
		public void run() 
		{
			// Claims the current-job id first, so any older job still running will see it replaced
			// and skip installing its file.
			cur_Job_id = Job_Id;
			stoped = false;
			boolean download_over = false;
			OutputStream output = null;
			InputStream input = null;
			
			// Every path through this body sets stoped to true, so the body runs at most once.
			while (!stoped) {
				try {
					handler.sendEmptyMessage(9);
					URL url = new URL(FileDownloadUrl);
					URLConnection conn = url.openConnection();
					input = conn.getInputStream();
					/* 以流的方式下载文件  */
					/* 取得要下载的文件的大小 */
					int file_size = conn.getContentLength();
					// Message 10 carries the length the server reports; getContentLength gives -1
					// when none is known.
					Message msg = handler.obtainMessage();
					msg.what = 10;
					Bundle bData = new Bundle();
					bData.putLong("total_size", file_size);
					msg.setData(bData);
					handler.sendMessage(msg);
					
					byte[] data = new byte[8192];
					int total_len =0;
					int old_len = 0;
					int len = 0;
					// One percent of the file. For 1,000,000 bytes this is 10,000, so after 25,000
					// bytes total_len / increase_size is 2, which is above old_len 1, and one
					// progress message goes out.
					int increase_size = file_size / 100;
					output = new FileOutputStream(job_temp_file_name);
					
					while (true) {
						len = input.read(data);
						if (len != -1) {
							output.write(data, 0, len);
							// The stop flag is checked after each chunk is written; breaking out
							// still sets download_over, but the check below sees stoped and
							// deletes the partial file.
							if (stoped) {
								break;
							}
							total_len += len;
							// 长度未知或太小时不报告进度
							if (increase_size > 0 && (total_len / increase_size) > old_len) {
								msg = handler.obtainMessage();
								msg.what = 11;
								Bundle bData2 = new Bundle();
								bData2.putLong("deal_size", total_len);
								msg.setData(bData2);
								handler.sendMessage(msg);
								old_len = (total_len / increase_size);
							}
						} else {
							break;
						}
					}
					output.close();
					input.close();
					download_over = true;
				} catch (Exception e) {
					// Streams are closed quietly, then message 14 hides the progress area and the
					// stop flag ends the job.
					try {
						if (output != null) {
							output.close();
						}
					} catch (Exception e2) {
					}
					try {
						if (input != null) {
							input.close();
						}
					} catch (Exception e2) {
					}
					handler.sendEmptyMessage(14);
					stoped = true;
				}
				
				// Installs the download only if it completed, was not stopped and no newer job has
				// taken over cur_Job_id.
				if (download_over && (!stoped) && cur_Job_id.equals(Job_Id)) {
					Message msg;
					msg = handler.obtainMessage();
					msg.what = 12;
					handler.sendMessage(msg);
					File temp_file = new File(TEMP_PARK_ZIP_FILE);
					temp_file.deleteOnExit();
					// The job's own temp file is renamed to the park's fixed zip name, which
					// checkVoiceIsDownloaded later looks for.
					File temp_file2 = new File(job_temp_file_name);
					if (temp_file2.exists()  && temp_file2.isFile()) {
						temp_file2.renameTo(temp_file);
					}
					File filedir = new File(LOCAL_PARK_DATA_PATH);
					// unzip returns -1 on any zip or I/O error, and that case posts 14 instead of
					// 13.
					if (unzip(temp_file,filedir) < 0) {
						handler.sendEmptyMessage(14);
					} else {
						msg = handler.obtainMessage();
						msg.what = 13;
						handler.sendMessage(msg);
					}
					stoped = true;
				} else {
					// Stopped, failed or superseded jobs remove their own partial file.
					File temp_file2 = new File(job_temp_file_name);
					if (temp_file2.exists()  && temp_file2.isFile()) {
						temp_file2.delete();
					}
					stoped = true;
				}
			}
			stoped = true;
			// The job is over, so the next park's download may start.
			isCurWorkon = false;
		}
		
		/**
		 * Unpacks every file entry of mInput below mOutput and returns the total bytes written, or
		 * -1 if opening or reading the archive throws.
		 */
		public long unzip(File mInput, File mOutput)
		{
			/**
			 * 解压后文件大小。
			 * 若想验证结果准确，可用WinRAR查看解压后大小，并与此值比较
			 */
			long extractedSize = 0L;
			Enumeration<ZipEntry> entries;
			ZipFile zip = null;

			try {
				// getOriginalSize walks the entries once before extraction; its sum is not used
				// here.
				zip = new ZipFile(mInput);
				getOriginalSize(zip);
				entries = (Enumeration<ZipEntry>) zip.entries();

				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Folder entries are skipped; the folders a file needs are created from its
					// own path below.
					if (entry.isDirectory()) {
						continue;
					}
					File destination = new File(mOutput, entry.getName());
					// 跳过解压目标目录之外的条目
					if (!destination.getCanonicalPath().startsWith(mOutput.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (!destination.getParentFile().exists()) {
						destination.getParentFile().mkdirs();
					}
					
					if(destination.exists()){
						destination.deleteOnExit();
					}
					FileOutputStream outFile = new FileOutputStream(destination);
					// copy closes both the entry stream and outFile itself before returning.
					long _extractedSize = copy(zip.getInputStream(entry), outFile);
					extractedSize += _extractedSize;
					outFile.close();
				}
			} catch (ZipException e) {
				e.printStackTrace();
				extractedSize = -1L;
			} catch (IOException ie) {
				ie.printStackTrace();
				extractedSize = -1L;
			} finally {
				try {
					if (zip != null) {
						zip.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return extractedSize;
		}
		
		/**
		 * Adds up the declared uncompressed sizes, leaving out entries whose size is unknown (-1).
		 */
		private long getOriginalSize(ZipFile file) {
			Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) file.entries();
			long originalSize = 0l;
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.getSize() >= 0) {
					originalSize += entry.getSize();
				}
			}
			return originalSize;
		}
		
		/**
		 * Copies through 8 KB buffers and returns the byte count as an int; both streams are
		 * closed on every path, and after an IOException the count so far is returned.
		 */
		private int copy(InputStream input, OutputStream output) {
			byte[] buffer = new byte[1024 * 8];
			BufferedInputStream in = new BufferedInputStream(input, 1024 * 8);
			BufferedOutputStream out = new BufferedOutputStream(output, 1024 * 8);
			int count = 0, n = 0;
			try {
				while ((n = in.read(buffer, 0, 1024 * 8)) != -1) {
					out.write(buffer, 0, n);
					count += n;
				}
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return count;
		}
	}

	
	
    //=====================================================================
    //处理下载结果的handle
    public class myHandle extends Handler 
    {
    	/**
    	 * Total size from message 10, used as the divisor for message 11.
    	 */
    	private Long totalsize = 0L;
    	private ProgressBar m_progressBar = null;
    	private LinearLayout m_progressArea = null;
    	/**
    	 * Row id written in the version table once this park's archive is unpacked.
    	 */
    	private int parkDatabaseVersionId = 0;
    	private int WebVersion = 0;
    	/**
    	 * Maps each park to its version row id, 11 to 17; an unknown name keeps 0 and version 0.
    	 */
    	public myHandle(ProgressBar progressBar, LinearLayout progressArea,String parkName,int version) {
			m_progressBar = progressBar;
			m_progressArea = progressArea;
			if (parkName.equals("hongmei")) {
				parkDatabaseVersionId = 11;
				WebVersion = version;
			}
			if (parkName.equals("qingfeng")) {
				parkDatabaseVersionId = 12;
				WebVersion = version;
			}
			if (parkName.equals("weidun")) {
				parkDatabaseVersionId = 13;
				WebVersion = version;
			}
			if (parkName.equals("dongpo")) {
				parkDatabaseVersionId = 14;
				WebVersion = version;
			}
			if (parkName.equals("zijing")) {
				parkDatabaseVersionId = 15;
				WebVersion = version;
			}
			if (parkName.equals("renmin")) {
				parkDatabaseVersionId = 16;
				WebVersion = version;
			}
			if (parkName.equals("jingchuan")) {
				parkDatabaseVersionId = 17;
				WebVersion = version;
			}
		}
    	
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            Bundle b;
            long cur_size;
            if (9 == msg.what) {
            	if (m_progressArea != null) {
                    m_progressArea.setVisibility(View.VISIBLE);
                    m_progressBar.setProgress(0);
            	} 
            } else if (10 == msg.what) {
                b = msg.getData();
                totalsize = b.getLong("total_size");
                if (m_progressBar != null) {
                    // The range 0 to 100 covers the download, and the last 10 steps are set in one
                    // go when unpacking finishes.
                    m_progressBar.setMax(100 + 10);
                } 
            } else if (11 == msg.what) {
                b = msg.getData();
                cur_size = b.getLong("deal_size");
                if (m_progressBar != null) {
                	// For totalsize 2,000,000 and deal_size 500,000 this sets 25. Message 11 is
                	// only sent when increase_size is positive, which needs a reported size of at
                	// least 100 bytes, so totalsize is positive here.
                	m_progressBar.setProgress((int)(cur_size*100/totalsize));
                } 
            } else if (12 == msg.what) {
            	if (m_progressBar != null) {
                    m_progressBar.setProgress(100);
            	} 
            } else if (13 == msg.what) {
            	if (m_progressBar != null) {
                    m_progressBar.setProgress(110);
            	} 
                // Unpacking succeeded: the park's row in the app database at DBManager.DB_PATH
                // gets the version passed to startDownloadJob.
                SQLiteDatabase m_db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH + "/"+ "qinhuangdao.db", null);
    			String sql = "update version set version = ? where id = '" + parkDatabaseVersionId + "'";
    			Integer[] arg = { WebVersion};
    			m_db.execSQL(sql, arg);
    			// Leaves the full bar visible for three seconds before message 14 hides it.
    			this.sendEmptyMessageDelayed(14, 3000);
    			
            } else if (14 == msg.what) {
            	// Message 14 arrives on stop, download failure, unzip failure or three seconds
            	// after success.
            	if (m_progressArea != null) {
            		m_progressArea.setVisibility(View.GONE);
            	} 
            } 
        };    
    } 
    
	// 获取文件大小
	public long getPathSize(File f) 
	{
		// Recursive sum of file lengths. For a folder with a 100-byte file and a subfolder holding
		// a 50-byte file this returns 150; if listing throws, the exception is caught and the sum
		// so far is returned.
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
			return size;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
    // 取得目录文件个数
	public long getFilsCountsOfPath(File f) 
	{
		// Counts files only: each subfolder adds its own count and subtracts one for itself. A
		// folder with 2 files and one subfolder of 3 files gives 3 + 3 - 1 = 5. f must be a
		// readable folder so listFiles returns an array.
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
	
	// 删除指定文件夹下所有文件
	// param path 文件夹完整绝对路径
	// 不删除文件夹
	public void delAllFile(String path) 
	{
		// Deletes everything inside path but keeps path itself; a missing path or a plain file is
		// left alone.
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		if (!file.isDirectory()) {
			return;
		}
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
				// Subfolders are emptied first, since File.delete removes only empty folders;
				// delFolder then empties the folder once more and removes it.
				delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);// 再删除空文件夹
			}
		}
	}
	
	// 删除文件夹
	// param folderPath 文件夹完整绝对路径
	public void delFolder(String folderPath) 
	{
		// Empties the folder through delAllFile, then deletes the now-empty folder itself.
		try {
			delAllFile(folderPath); // 删除完里面所有内容
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete(); // 删除空文件夹

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void DeleteFile(File file) 
	{
		// Deletes a file, or a folder after recursively deleting its contents, because a folder
		// must be empty before it can be deleted.
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				if (files == null || files.length == 0) {
					file.delete(); // 删除文件
				} else {

					for (File f : files) { // 遍历目录下所有的文件
						DeleteFile(f); // 把每个文件用这个方法进行迭代
					}
					file.delete(); // 删除文件夹
				}
			}
		} 
	}
	
	public long getTempFilePathSize()
	{
		// Measures only the first park's temp folder and returns 0 when it is missing.
		File temp_path = new File(TEMP_DATA_PATH_1);
		if (temp_path.exists()  && temp_path.isDirectory()) {
			long cur_size = getPathSize(temp_path);
			
			return cur_size;
		} else {
			return 0;
		}	
	}
	
	public void removeSysFileSystem()
	{
		// Removes the whole tree under the root; createSysFileSystem must run again before new
		// downloads can write there.
		File temp_path = new File(LOCAL_DATA_PATH);
		if (temp_path.exists()  && temp_path.isDirectory()) {
			delFolder(LOCAL_DATA_PATH);
		}
	}
	
	public String FormetFileSize(long fileS) {
		// 传入的fileS 参数为字节。除以1024 单位为K , 除以1048576 单位为M
		// 除以1073741824 单位为G
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";

		// Each unit is a power of 1024 and keeps two decimals: 1536 gives "1.50K" and 500 gives
		// "500.00B".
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
	
	
    // 检查存储卡是否可读写的
	public boolean checkSDCard() 
	{
		// Only these four states return false; any other state, including mounted, returns true.
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_REMOVED)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED_READ_ONLY)
				|| Environment.getExternalStorageState()
						.equals(Environment.MEDIA_NOFS)
				|| Environment.getExternalStorageState().equals(
						Environment.MEDIA_UNMOUNTED)) {
			return false;
		} else
			return true;
	}
	
}
