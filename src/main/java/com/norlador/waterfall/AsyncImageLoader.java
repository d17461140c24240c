/*
 * Downloads images from URLs into a cache directory under /sdcard and reports each finished file
 * back on the thread that built the loader. LoadImageFromServer returns the cached path at once if
 * the file exists. Otherwise it queues a request and starts a worker thread while fewer than three
 * are running. Workers take requests, write the file, and post the request to a Handler, which
 * calls the callback unless Release has been called.
 */
package com.norlador.waterfall;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncImageLoader {
	public interface ImageLoaderCallBackInterface {

		public void FileHaveLoaded( String fileName,Object view );
	}
	/**
	 * Created in the constructor without a looper argument, so it is bound to the constructing
	 * thread's looper and callbacks run there.
	 */
	private Handler handler;
	/**
	 * One pending download; the same object travels through the Handler message back to the
	 * callback.
	 */
	private class WaitLoadFileInfo {
		public String fileName;
		public String url;
		public ImageLoaderCallBackInterface callback;
		public Object view;
		public WaitLoadFileInfo( String fileName,String url,Object view,ImageLoaderCallBackInterface callback ) {
			super();
			this.url = url;
			this.callback = callback;
			this.fileName = fileName;
			this.view = view;
			
		}

	}
	private String TEMP_PATH;
	/**
	 * Upper bound on worker threads downloading at the same time.
	 */
	private final int Max_Threads = 3;
	/**
	 * Requests are added at the head and taken from the tail, so they are served first-in
	 * first-out.
	 */
	private LinkedBlockingDeque<WaitLoadFileInfo> wait_to_load_list;
	/**
	 * Running workers: raised before a thread starts, lowered when its loop ends.
	 */
	private AtomicInteger cur_thread_num;
	/**
	 * Once set, workers stop after their current item and pending callbacks are dropped; nothing
	 * sets it back.
	 */
	private boolean releaseFlag ;
	
	/**
	 * Only sets the flag; requests still in the deque are left there.
	 */
	public void Release(){
		releaseFlag = true;
	}
	/**
	 * 
	 * @param TempPath 缓存目录名。不要写绝对地址。是将保存在根目录下，否则将无法写入
	 */
	public AsyncImageLoader( String TempPath ){
		// For example "pics" gives "/sdcard/pics".
		TEMP_PATH = "/sdcard/"+ TempPath; 
		
		boolean  haveSDcard =checkSDCard();
		if( haveSDcard == true ){
			File file = new File( TEMP_PATH);
			if( file.exists() == false ){
				file.mkdirs();
			}else if( file.isDirectory() == false ){
				file.mkdirs();
			}
				
		}
		wait_to_load_list =new LinkedBlockingDeque<WaitLoadFileInfo>();
		cur_thread_num = new AtomicInteger(0);
		releaseFlag = false;
		handler= new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if( msg.obj != null ){
					WaitLoadFileInfo my_obj = (WaitLoadFileInfo)msg.obj ;
					// Skipped after Release, so views of a released screen are not touched.
					if( my_obj.callback != null && releaseFlag == false){
						my_obj.callback.FileHaveLoaded(my_obj.fileName, my_obj.view);
					}
				}
			}
		};
	}
	/**
	 * 尝试加载图片，如果加载成功则返回保持到本地的文件名称。
	 * 加载失败则将该url从一个线程从服务器拉下来，然后再通过回调通知
	 * @param url
	 * @param callback
	 * @return  如果本地文件存在，则返回本地保持的文件名。否则返回null
	 * 返回null 时，相关view应空着。不要显示默认数据，并设置好onClick 关联事件。
	 */
	public String LoadImageFromServer( String url,ImageLoaderCallBackInterface callback ,Object view) {
		String fileName = TEMP_PATH+"/"+url.substring(url.lastIndexOf("/"));
		// Also false when storage is unavailable, so the request is queued.
		if( checkLocalFile( fileName ) == false ){
			
			wait_to_load_list.addFirst(new WaitLoadFileInfo( fileName,url,view,callback ));
			if( cur_thread_num.get() < Max_Threads ){
				// The count is raised before the thread starts, so calls in quick succession see
				// the threads already started.
				cur_thread_num.incrementAndGet();
				new Thread(){
					public void run(){
						// Another worker may empty the deque between the size check and pollLast,
						// which is why a null poll is tolerated.
						while( releaseFlag == false && wait_to_load_list.size() > 0 ){
							WaitLoadFileInfo cur_one = wait_to_load_list.pollLast();
							if( cur_one != null ){
								// Only a result of 1 counts as success.
								if( 1 == loadImageFromUrl( cur_one.fileName,cur_one.url) ){
									Message message = handler.obtainMessage(0, cur_one);
									handler.sendMessage(message);
								}else{
									// The failed request goes to the head, behind every queued
									// request, and is retried until it succeeds or Release is
									// called.
									wait_to_load_list.addFirst(cur_one);
								}
							}
							try {
								// The pause spaces out requests, including repeated retries of a
								// failing URL.
								Thread.sleep( 100 );
							} catch (InterruptedException e) {
							}
						}
						cur_thread_num.decrementAndGet();
					}
				}.start();
			}
			// Null means the callback will later deliver the file name.
			return null;
		}else {
			return fileName;
		}
		
	}


	/**
	 * True only when storage is usable and the file exists; its contents are not checked.
	 */
	private boolean checkLocalFile( String fileName ) {
		boolean result  = false;
		boolean  haveSDcard =checkSDCard();
		if( haveSDcard == true ){
			File file = new File( fileName );
			if( file.exists() == true ){
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns 1 on success, -1 when the connection gives no stream, and -2 on any exception.
	 */
	private int loadImageFromUrl(String fileName,String url) {
		FileOutputStream output = null;
		int result = -2;
		try {
			URL picUrl = new URL(url);
			URLConnection conn =  picUrl.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			if( is == null ){
				result = -1;
			}else{
				int readnum;
				byte[] buf;
				int bufsize = 128;
				buf = new byte[bufsize];
				File s = new File( fileName);
				// If the file already exists nothing is written, yet the result is still 1 and the
				// callback fires.
				if( s.createNewFile() == true ){
					output = new FileOutputStream(s);
					while( (readnum = is.read(buf)) > 0){
						output.write(buf, 0, readnum);
					}
					output.flush();
					output.close();
				}
				is.close();
				result = 1;
			}
		} catch (Exception e) {
			result = -2;
			// A download cut off midway leaves no partial file to be taken as cached.
			if( output != null ){
				try {
					output.close();
				} catch (Exception e2) {
				}
				new File( fileName ).delete();
			}
		}
		return result;
	}

	/**
	 * Only the four listed states count as unusable; any other state counts as available.
	 */
	private boolean checkSDCard() {
		boolean rlt = true;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED) 
				||Environment.getExternalStorageState().equals("mounted_ro")
				||Environment.getExternalStorageState().equals("nofs")
				||Environment.getExternalStorageState().equals("unmounted")){
			rlt = false;
		}
		return rlt;
	}
}
