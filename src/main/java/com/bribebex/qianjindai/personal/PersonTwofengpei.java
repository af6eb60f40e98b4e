/*
 * Hosts the server's secondary-allocation authorization page in a WebView. The page address needs
 * the thirds mark from the member's home info, so that info is fetched first. onCreate only starts
 * getData; a parsed reply triggers initView, which wires the views and calls initWebview to load
 * the page. As in the account-opening screen, each finished page's body HTML reaches
 * JsObject.showSource, which posts a message to the handler. "授权成功！" opens a success dialog, and a
 * body starting with "授权失败" shows the text after the full-width comma as an error. The success
 * dialog leads to Recharge or Wd according to the type extra.
 */
package com.bribebex.qianjindai.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.PersonalBean;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonTwofengpei extends Activity{
	private ImageView iv_back;
	private TextView tv_title;
	private SeekBar sb;
	private WebView web;
	private int memberid;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				finish();
			}else if (msg.what == 1) {
				web.setVisibility(View.INVISIBLE); 
				MyTool.createError_1(PersonTwofengpei.this, errorMessage);
			} else if (msg.what == 2) {
				web.setVisibility(View.INVISIBLE); 
				createSure(PersonTwofengpei.this, "授权成功");
			}
		};
	};
	/**
	 * Null until getData succeeds. initWebview reads its thirds mark, so initView is called only
	 * from the success callback.
	 */
	private PersonalBean bean;
	private int type = 0;
	private String errorMessage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		type = getIntent().getIntExtra("type", 0);
		AppContext app = (AppContext) getApplication();
		memberid = app.getMerberinfo().getMemberid();
		// The views are not looked up until the server replies, so the title and back button are
		// wired only after a successful fetch.
		getData();
	}	
	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
		HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"GetHomeInfo.action", pair, new HttpRequest.onServiceResult() {
			@Override
			public void Success(String result) {
				try {
					// A parse exception shows a toast and closes the screen; initView runs only
					// for a non-null bean.
					bean = new Gson().fromJson(result, PersonalBean.class);	
					if (null != bean) {
						initView();
					}
				} catch (Exception e) {
					MyTool.makeToast(PersonTwofengpei.this, "数据加载失败");
					finish();
				}
			}
			@Override
			public void fild(String errorMessage) {
				// On request failure only a toast is shown and the screen stays open without a
				// page.
				MyTool.makeToast(PersonTwofengpei.this, errorMessage);
				}}));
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
		tv_title.setText("授权二次分配");
		sb.setVisibility(View.VISIBLE);
		web = (WebView) findViewById(R.id.webview);
		initWebview();
	}
	 private void initWebview() {
	        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        web.getSettings().setJavaScriptEnabled(true);
	        web.addJavascriptInterface(new JsObject(), "local_obj");
	        web.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// The bar tracks progress below 100 and is hidden once a load reaches 100;
					// nothing here shows it again for later loads.
					if (newProgress != 100) {
						sb.setProgress(newProgress);  
					}else {
						sb.setVisibility(View.GONE);
					}
				}
					@Override  
					public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {  
					    new AlertDialog.Builder(PersonTwofengpei.this)  
					    .setTitle("网页提示")
					    .setMessage(message)  
					    .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener()  
					    {  
					       public void onClick(DialogInterface dialog, int which)  
					       {  
					           result.confirm();  
					       }  
					    })  
					    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()  
					    {  
					       public void onClick(DialogInterface dialog, int which)  
					       {  
					           result.cancel();  
					       }  
					    }).create().show();  
					    return true;  
					 }
			});
	        // For memberid 12 and mark "m", the query is
	        // "frontreAuthorizeApp.action?memberId=12&AuthorizeTypeOpen=3&mark=m"; the value 3 is
	        // fixed.
	        web.loadUrl(AppsUrl.getServerUrl()+getResources().getString(R.string.url)+ "frontreAuthorizeApp.action?memberId="+memberid+"&AuthorizeTypeOpen="+3+"&mark="+bean.getThirdsMark());
		   Log.e("路径", AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreAuthorizeApp.action?memberId="+memberid+"&AuthorizeTypeOpen="+3+"&mark="+bean.getThirdsMark());
		   web.setWebViewClient(new WebViewClient() {  
	            public void onPageStarted(WebView view, String url, Bitmap favicon) {  
	            	super.onPageStarted(view, url, favicon);  
	              }  
	            // Loading the url itself and returning true keeps the whole authorization flow
	            // inside this WebView.
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	                view.loadUrl(url);  
	                return true;  
	            }  
	            public void onPageFinished(WebView view, String url) {  
	                super.onPageFinished(view, url);  
	                // Sends the whole body innerHTML to showSource after every finished page, so
	                // the server's outcome page must contain only the outcome text.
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
              if (html.length()>0) {
            	  // This must be an exact match, including the full-width exclamation mark.
            	  if (html.equals("授权成功！")) {
            		 Message msg = new Message();
          			 msg.what = 2;
          			 handler.sendMessage(msg);
            	  }else if (html.startsWith("授权失败")) {
            		  try {
						// The split uses the full-width comma "，", not the ASCII one. For "授权失败，X"
						// the error becomes "X"; without that comma the exception is swallowed and
						// the earlier message stays.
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
	 //授权成功提示框，确定后跳转充值/提现
		public void createSure(final Activity activity, String error) {
			final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
			// Same layout as the identity screen's success dialog, but with a success icon set on
			// its image view.
			dialog.setContentView(R.layout.error_dialog_1);
			ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
			iv.setImageResource(R.drawable.ic_login_registersuccess);
			TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
			textView.setText(error);
			TextView sure = (TextView) dialog.findViewById(R.id.sure);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override					
				public void onClick(View v) {
					// Type 0 opens Recharge and type 1 opens Wd; any other type, such as 2, only
					// closes this screen.
					if (type == 0) {
						startActivity(new Intent(PersonTwofengpei.this,Recharge.class));
					}else if (type == 1) {
						startActivity(new Intent(PersonTwofengpei.this,Wd.class));
					}
					finish();
				}
			});
			dialog.show();
		}
		@Override
	    protected void onDestroy() {
			super.onDestroy();
			// web is still null when the home-info request failed or has not answered yet, because
			// initView never ran.
			if (web != null) {
				web.clearCache(true);
			}
		};
}
