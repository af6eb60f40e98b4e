/*
 * Contact screen offering a phone call and a saved image. The phone row starts a call intent to a
 * fixed number, and the WeChat row opens a dialog whose confirm button saves a bundled drawable as
 * a PNG on external storage and adds it to the media store. Compression and insertion run on a
 * worker thread, which reports through a main-thread Handler with what 1 for success or 2 for
 * failure. On success the handler also broadcasts a media scan of the saved file.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//联系我们
public class Connect extends Activity implements View.OnClickListener{
	
	private TextView tv_title;
	private ImageView iv_back;
	private RelativeLayout rl_phone,rl_wechat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_connect);
		initView();
	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.connect));
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		rl_phone.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.rl_phone:
			Uri uri = Uri.parse("tel:4001234567");    
			// ACTION_CALL dials at once without showing the dialer, and the platform requires the
			// CALL_PHONE permission for it.
			Intent call = new Intent(Intent.ACTION_CALL,uri);    
			startActivity(call);    
			UtilToos.back(this);
			break;
		case R.id.rl_wechat:
			createError();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UtilToos.back(this);
	};
	
	/**
	 * Tapping sure starts the save but leaves the dialog open; only cancle dismisses it, so
	 * repeated taps start repeated saves.
	 */
	public void createError(){
		final Dialog dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog_2);
		TextView cancle = (TextView)dialog.findViewById(R.id.cancle);
		TextView sure = (TextView)dialog.findViewById(R.id.sure);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				saveBitmap();
			}
		});
		dialog.show();
	}
	
	private void saveBitmap() {
		// Decoding happens on the calling thread; only the file write and the media insertion move
		// to the worker thread.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.twoweima);
		File dir = new File(Environment.getExternalStorageDirectory()+ "/qianjindai/");
		// The mkdirs result is not checked; if the directory cannot be made, opening the stream
		// throws and the handler gets what 2.
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		// The same path is rebuilt in the handler's scan broadcast, so both must change together.
		String photoUrl = Environment.getExternalStorageDirectory()+ "/qianjindai/" + "wechat.png";
		final File file = new File(photoUrl);
		new Thread(){
			@Override
			public void run() {
				try {
					FileOutputStream out = new FileOutputStream(file);
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					boolean bitMapOk = bmp.compress(Bitmap.CompressFormat.PNG,100, out);
					out.close();
					if (bitMapOk) {
						try {
							// Copies the saved file into the media store under the path string as
							// its title; a FileNotFoundException there reports failure.
							MediaStore.Images.Media.insertImage(getContentResolver(),file.getAbsolutePath(), photoUrl, null);
							handler.sendEmptyMessage(1);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						} 
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			
			}
			
		}.start();
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * show toasts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				MyTool.makeToast(Connect.this, "保存成功！");
				//扫描文件
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(Environment.getExternalStorageDirectory()+ "/qianjindai/" + "wechat.png"))));
			}else if(msg.what == 2){
				MyTool.makeToast(Connect.this, "保存失败！");
			}
		}
	};
	
}
