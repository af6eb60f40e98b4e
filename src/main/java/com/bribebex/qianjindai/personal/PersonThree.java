/*
 * Hosts the server's third-party account-opening page in a WebView and reacts to the outcome text
 * that page shows. After each page load, injected JavaScript passes the body HTML to
 * JsObject.showSource. That call arrives on a WebView background thread, so it posts a Handler
 * message to make UI changes on the main thread. A body of exactly "开户成功" (message 2) hides the
 * page and opens a dialog that leads to PersonTwofengpei, or straight to Recharge or Wd. A body
 * starting with "开户失败" (message 1) shows the text after the full-width comma as an error. The type
 * extra from the caller decides where the dialog buttons lead.
 */
package com.bribebex.qianjindai.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.MyWebChromeClient;

public class PersonThree extends Activity {
	private ImageView iv_back;
	private TextView tv_title;
	private SeekBar sb;
	private WebView web;
	private int memberid;
	private int type = 0;
	/**
	 * Written by showSource on the bridge thread and read by the handler on the main thread; if it
	 * is never set, the error dialog shows empty text.
	 */
	private String errorMessage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		type = getIntent().getIntExtra("type", 0);
		AppContext app = (AppContext) getApplication();
		memberid = app.getMerberinfo().getMemberid();
		initView();
	}
	@SuppressLint("JavascriptInterface")
	private void initView() {
		sb = (SeekBar) findViewById(R.id.download_prg_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("开通第三方");
		sb.setVisibility(View.VISIBLE);
		web = (WebView) findViewById(R.id.webview);
		initWebview();
	}
	private void initWebview() {
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web.getSettings().setJavaScriptEnabled(true);
        // Exposes JsObject as window.local_obj, the name the script injected in onPageFinished
        // calls.
        web.addJavascriptInterface(new JsObject(), "local_obj");
        web.setWebChromeClient(new MyWebChromeClient());
        // The page address is the server base, then the url resource, then the action, with
        // memberId as the only query parameter.
        web.loadUrl(AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"OpenThirdAccountApp.action?memberId="+memberid);
        Log.e("路径", AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"OpenThirdAccountApp.action?memberId="+memberid);
        web.setWebViewClient(new WebViewClient() {  
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {  
                super.onPageStarted(view, url, favicon);  
            }  
            // Loading the url here and returning true keeps every link and redirect inside this
            // WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;  
            }  
            public void onPageFinished(WebView view, String url) {  
                super.onPageFinished(view, url);  
                // Runs after every finished page, including intermediate ones. Only a page whose
                // body text matches an outcome string triggers anything in showSource.
                view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementsByTagName('body')[0].innerHTML+'');");  
            }  
            public void onReceivedError(WebView view, int errorCode,
    				String description, String failingUrl) {
    			super.onReceivedError(view, errorCode, description, failingUrl);
    		}			
		});
	}
	private class JsObject {  
        public JsObject() {  
        }  
        @JavascriptInterface
        public void showSource(String html) {  
        	Log.e("返回html", html);
            // An empty body is ignored, and so is any body that is neither outcome.
            if (html.length() >0) {
        	if (html.equals("开户成功")) {
        		Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}else if (html.startsWith("开户失败")) {
				try {
					// For "开户失败，X" this yields "X". Without a full-width comma, index 1 throws,
					// the exception is swallowed and errorMessage keeps its earlier value.
					errorMessage = html.split("，")[1];
				} catch (Exception e) {
				}
        		Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
        }
        }  
    }  
	/**
	 * Declared as an anonymous Handler, so it binds to the looper of the thread creating the
	 * activity, the main thread, where showSource's messages are handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				finish();
			}else if (msg.what == 1) {
				// The page is hidden so that only the dialog remains visible over the screen.
				web.setVisibility(View.INVISIBLE); 
				MyTool.createError_1(PersonThree.this, errorMessage);
			} else if (msg.what == 2) {
				web.setVisibility(View.INVISIBLE); 
				createSure(PersonThree.this, "您尚未授权二次分配，立即授权？");
			}
		};
	};


	//开户成功提示框：立即授权--》授权二次分配，以后再说--》直接跳转充值/提现
	public void createSure(final Activity activity, String error) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
		textView.setText(error);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
		cancle.setText("以后再说");
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		sure.setText("立即授权");
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override					
			public void onClick(View v) {
				// "以后再说" skips authorization: type 0 opens Recharge, type 1 opens Wd, and any
				// other type only closes this screen.
				if (type == 0) {
					activity.startActivity(new Intent(PersonThree.this,Recharge.class));
				}else if (type == 1) {
					activity.startActivity(new Intent(PersonThree.this,Wd.class));
				}
				finish();
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override					
			public void onClick(View v) {
				// "立即授权" forwards the same type to PersonTwofengpei, which uses it to pick
				// Recharge or Wd after authorization.
				if (type == 0) {
					activity.startActivity(new Intent(activity,PersonTwofengpei.class).putExtra("type", 0));
				}else if (type == 1) {
					activity.startActivity(new Intent(activity,PersonTwofengpei.class).putExtra("type", 1));
				}else if (type == 2) {
					activity.startActivity(new Intent(activity,PersonTwofengpei.class).putExtra("type", 2));
				}
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Passing true clears the WebView's disk cache as well as its memory cache.
		web.clearCache(true);
	};

}
