/*
 * Fetches one APK through the system DownloadManager into the dianjia/app folder of external
 * storage. init() must run before anything else: it gets the manager and the "Download"
 * preferences, then deletes any earlier copy of the file. download() enqueues a request and stores
 * its id under preferenceStr. Later calls find that id and query its status instead, fetching
 * again after success and wiping the preferences after failure.
 */
package com.draderel.commonmodule.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.draderel.busines.login.WelcomeAct;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
@TargetApi(9)
public class DownloadUtil {
	private Context context;
	private String apkname;
	private DownloadManager downloadManager;
	private static final String sdcardPath = Environment.getExternalStorageDirectory().toString();
	private String urls;
	private String preferenceStr;
	private SharedPreferences prefs;
	public DownloadUtil(Context context, String preferenceStr, String apkname,
			String urls) {
		this.context = context;
		this.preferenceStr = preferenceStr;
		this.apkname = apkname;
		this.urls = urls;
	}

	public void init() {
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
		delete();
	}

	/**
	 * 清除保存的下载记录
	 */
	public void stopDolod(String DownId) {
		Long downid = prefs.getLong(DownId, -1);
		try {
			// Only the stored id is dropped; the DownloadManager entry is left as it is.
			prefs.edit().remove(DownId).commit();
		} catch (Exception e) {

		}
	}

	/**
	 * 下载
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	public void download() {
		// A stored id under preferenceStr means a download was already enqueued, so its status
		// is checked instead; only a finished one is fetched again.
		if (!prefs.contains(preferenceStr)) {
			Uri uri = Uri.parse(encodeGB(urls));//下载连接
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// The download may run on mobile data or Wi-Fi, but not while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);
			//下载文件类型
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The extension comes from the raw URL, for example "apk" from ".../app.apk"; an
			// unknown extension leaves the MIME type null.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urls));
			request.setMimeType(mimeString);
			//在通知栏中显示
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			// The folder is created ahead of time so that the destination set below sits in an
			// existing directory.
			File file = new File(new StringBuilder(sdcardPath).append("/dianjia/app/").toString());
			if(!file.exists()){
				WelcomeAct.myLog(" file not exists------------------------>>");
				file.mkdirs();
			}
			// The file lands at sdcardPath/dianjia/app/apkname, the same path that delete()
			// removes.
			request.setDestinationInExternalPublicDir("/dianjia/app/", apkname);
			request.setTitle("钱客多下载 ：");
		
			//启动下载
			long id = downloadManager.enqueue(request);
			Log.d(" devuser "," download Id = " + id + " preferenceStr == " + preferenceStr);
			//保存id
			prefs.edit().putLong(preferenceStr, id).commit();
		} else {
			queryDownloadStatus();
		}
	}

	/**
	 * 将URL路径各段按GB2312编码
	 */
	public String encodeGB(String str) {
		String[] strs = str.split("/");
		for (int i = 1; i < strs.length; i++) {
			try {
				strs[i] = URLEncoder.encode(strs[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			strs[0] += "/" + strs[i];
		}
		strs[0] = strs[0].replaceAll("\\+", "%20");
		return strs[0];
	}

	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query();
		// The 0 default is never used here, because download() calls this only when the key
		// exists.
		query.setFilterById(prefs.getLong(preferenceStr, 0));
		Cursor c = downloadManager.query(query);
		if (c.moveToFirst()) {
			//判断下载状态
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			switch (status) {
				// PAUSED and PENDING fall through to RUNNING, so each logs its own label plus the
				// later ones and then leaves the download alone.
				case DownloadManager.STATUS_PAUSED:
					Log.v("down", "STATUS_PAUSED");
				case DownloadManager.STATUS_PENDING:
					Log.v("down", "STATUS_PENDING");
				case DownloadManager.STATUS_RUNNING:
					//正在下载，不做任何事情
					Log.v("down", "STATUS_RUNNING");
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					//完成
					Log.v("down", "下载完成");
					// init() deleted that apk, so the stored id is dropped and the file fetched again.
					prefs.edit().remove(preferenceStr).commit();
					download();
					break;
				case DownloadManager.STATUS_FAILED:
					//清除已下载的内容
					Log.v("down", "STATUS_FAILED");
					if (preferenceStr != null) {
						downloadManager.remove(prefs.getLong(preferenceStr, 0));
					}
					// clear() removes every key in the "Download" preferences, not just this id,
					// so the next download() enqueues a new request.
					prefs.edit().clear().commit();
					break;
			}
		}
		// The cursor is closed whether or not a row matched the id.
		c.close();
	}

	public void delete(){
		File files = new File(new StringBuilder(sdcardPath).append("/dianjia/app/").append(apkname).toString());
		WelcomeAct.myLog("deleate down file ---->>> " + files);
		deleteFile(files);
	}
	/**
	 * Works recursively. A file is deleted, a directory has its contents deleted but is itself
	 * kept, and a missing path does nothing.
	 */
	public void deleteFile(File file) {
		Log.d("devuser test --- >> ",file.getPath());
		if (file.exists()) {
			Log.d("devuser test --- >> ","file  exist ");
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				Log.d("devuser test --- >> ","file  exist ");
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
	}
}
