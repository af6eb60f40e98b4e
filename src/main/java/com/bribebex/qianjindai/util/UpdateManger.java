/*
 * Checks a server endpoint for a newer app version, offers it in a dialog, downloads the APK to
 * external storage on a background thread, and launches the installer. selectVa must be called
 * first: it fills the installed version, the new version, the download path and the notes that the
 * other methods read. The dialog buttons and the download thread share isUpdate (0 means keep
 * going). Download failures reach the UI thread through the handler.
 */
package com.bribebex.qianjindai.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribebex.qianjindai.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UpdateManger {
	private Activity mContext;
	/**
	 * oldbbs is the installed versionName, newbbs and nrs are the server's version number and
	 * release notes, and apkUrl is the download path relative to the server URL.
	 */
	private String oldbbs="",newbbs="",apkUrl,nrs="";
	private int isUpdate =0;
	private Dialog dialogs;
	private ProgressBar mProgress;
	/**
	 * Static, so the value is shared by every UpdateManger instance; the download loop stops
	 * writing once it is false.
	 */
	static boolean isDownloading = true;
	private String geturl;

	public UpdateManger(Activity context,String geturl) {
		this.mContext = context;
		this.geturl = geturl;
	}
	
	/**
	 * This single Thread object runs the download. A Java Thread can be started only once, so each
	 * instance can start one download.
	 */
	Thread thread = new Thread(new Runnable() {
		
		@Override
		public void run() {
			if (isUpdate==0) {
				try {
					fileDownloaded = getFileFromServer(mProgress);
				} catch (Exception e) {
					e.printStackTrace();
					// Setting isUpdate to 1 makes later runs of this Runnable skip the download.
					// The what=1 message shows a failure toast on the UI thread.
					isUpdate=1;
					dialogs.dismiss();
					Message message = new Message();
					message.what=1;
					handler.sendMessage(message);
				}
				
			}
		}
	});
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only what == 1 has an effect. The progress messages with what == 2 fall into a switch
		// that does nothing with them.
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				MyTool.makeToast(mContext, "下载失败");
			}else {
				switch (msg.what) {
				case 1:
					
					
					break;

				default:
					break;
				}
			}
	    };
	};
	
	File fileDownloaded;
	/**
	 * 查询服务器上的最新版本，有更新时弹出提示
	 * @param ac 
	 */
	public void selectVa(final Activity ac) {
		// Reads the installed version before the request, so compareVersion has oldbbs when the
		// reply arrives.
		SelectOldbb(ac);
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		HttpRequest.create(new AsyncTask(ac, ac.getString(R.string.url)+geturl,pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(ac, errorMessage);
			}
			
			@Override
			public void Success(String result) {
				try {
					JSONObject json = new JSONObject(result);
					newbbs = json.getString("versionNum");
					apkUrl = json.getString("appPath");
					nrs = json.getString("sDetail");
				} catch (Exception e) {
				}
				// If parsing fails before versionNum is read, newbbs stays empty and no comparison
				// or dialog happens.
				if (!TextUtils.isEmpty(newbbs)) {
					compareVersion(ac, newbbs);
				}
				
			}
		}));
	}

	private void SelectOldbb(Activity ac) {
		PackageInfo info = null;
		PackageManager manager = ac.getPackageManager();
		try {
			info = manager.getPackageInfo(ac.getPackageName(), 0);
		} catch (Exception e) {
		}
		oldbbs=info.versionName+"";
	}

	private void compareVersion(Activity ac, String newapnum) {
		// Both versions must have at least three dot-separated integer parts, or split indexing or
		// parseInt throws.
		int o1=Integer.parseInt(oldbbs.split("\\.")[0]);
		int o2=Integer.parseInt(oldbbs.split("\\.")[1]);
		int o3=Integer.parseInt(oldbbs.split("\\.")[2]);
		
		int n1 = Integer.parseInt(newapnum.split("\\.")[0]);
		int n2 = Integer.parseInt(newapnum.split("\\.")[1]);
		int n3 = Integer.parseInt(newapnum.split("\\.")[2]);
		
		// Compares the parts in order from major to patch. Old 1.2.9 and new 1.3.0 pass the minor
		// check and show the dialog. Old 1.3.5 and new 1.3.2 show nothing.
		if (n1>o1) {
			showNoticeDialog();
		} else {
			if (n2>o2&&n1>=o1) {
				showNoticeDialog();
			}else {
				if (n3>o3&&n2>=o2&&n1>=o1) {
					showNoticeDialog();
				}
			}
		}
	}
	
	private void showNoticeDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.havenewapp_dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
		textView.setText(nrs);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
		TextView sure = (TextView)dialog.findViewById(R.id.sure);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDownloadDialog();
				// The download dialog is created first because the thread uses its progress bar
				// and dismisses it at the end.
				thread.start();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	protected void showDownloadDialog() {
		dialogs = new Dialog(mContext, R.style.CustomDialogStyle);
		dialogs.setContentView(R.layout.getnewapp_dialog);
		
		mProgress = (ProgressBar) dialogs.findViewById(R.id.progress);
		Button but_cancle = (Button) dialogs.findViewById(R.id.btn_cancle_exit);
		but_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialogs.dismiss();
				// The download loop reads isUpdate and stops writing when it becomes 1, and later
				// checks see it as well, so cancelling also prevents installation.
				isUpdate = 1;
				thread.interrupt();
			}
		});
		
		dialogs.show();
	}


	/**
	 * Returns null without downloading when external storage is not mounted. The URL joins
	 * AppsUrl's server URL, the url string resource, and apkUrl.
	 */
	private File getFileFromServer(ProgressBar bar) throws Exception {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL urls = new URL((AppsUrl.getServerUrl()+mContext.getString(R.string.url)+apkUrl));
			HttpURLConnection connection = (HttpURLConnection) urls
					.openConnection();
			connection.setConnectTimeout(5 * 1000);
			int lenth = connection.getContentLength();
			// One percent of the size is used as the step per progress unit. An unknown length
			// (-1) or a file under 100 bytes gives 0, which max raises to 1 so the division below
			// cannot be by zero. For example, 250000 bytes gives 2500 bytes per percent.
			int onelenth = Math.max(lenth / 100, 1);// 1%的长度（字节）
			InputStream is = connection.getInputStream();
			// 文件存储路径
			String wenjj = Environment.getExternalStorageDirectory()
					+ "/sampleapp/apkpage";
			File wjj = new File(wenjj);
			if (!wjj.exists()) {
				try {
					wjj.mkdirs();
				} catch (Exception e) {
				}
			}
			// The file name includes the new version. An existing copy is deleted first so the
			// download starts from an empty file.
			File file = new File(wenjj, "示例应用[" + newbbs + "].apk");
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				// A cancel or a cleared isDownloading flag stops the loop at the next chunk,
				// leaving a partial file on disk.
				if (isDownloading && isUpdate == 0) {

					fos.write(buffer, 0, len);
					total += len;
					Message msg = new Message();
					msg.arg1 = total / onelenth;
					msg.what = 2;
					handler.sendMessage(msg);

					// 更新当前下载进度
					bar.setProgress(total / onelenth);
				} else {
					break;
				}
			}
			fos.close();
			bis.close();
			is.close();
			// Installation happens only when the bar reached exactly 100 and the user has not
			// cancelled. With 250000 bytes and a 2500-byte step, total / onelenth reaches 100 at
			// the last chunk.
			if (bar.getProgress() == 100) {
				if (file != null) {
					if (isUpdate==0) {
						installApk(file);
					}
				} else{
					isDownloading = false;
				}
			}
			dialogs.dismiss();
			return file;
		} else {
			return null;
		}
	}
		// 下载到本地后执行安装
	protected void installApk(File file) {
		 // Opens the downloaded file with the package-archive MIME type, so the system installer
		 // handles it. FLAG_ACTIVITY_NEW_TASK starts it as a new task.
		 Intent intent = new Intent();   
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
	     intent.setAction(Intent.ACTION_VIEW);   
	     intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");   
	     mContext.startActivity(intent);

	}
	
	

}
