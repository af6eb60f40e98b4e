/*
 * Runs a withdrawal submission in a WebView, loading the server's frontreWithdrawalsApp.action
 * with the member id and the money and bankid extras as query parameters. When a page on the
 * server's scheme and host finishes, its body HTML goes through the local_obj bridge to JsObject.
 * JsObject runs on a WebView background thread, so it only posts to the UI-thread handler, which
 * hides the WebView and shows either an error dialog or a success dialog whose button finishes the
 * activity. currentUrl is volatile because WebView callbacks write it and the bridge thread reads
 * it.
 */
package com.bribebex.qianjindai.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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

public class Wd2 extends Activity{
	private WebView web;
	private SeekBar sb;
	private ImageView iv_back;
	private TextView tv_title;
	private int memberid;
	//接收参数
	private String money,bankid;
	//当前页面地址
	private volatile String currentUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		money = getIntent().getStringExtra("money");
		bankid = getIntent().getStringExtra("bankid");
		AppContext appContext = (AppContext) getApplication();
		memberid = appContext.getMerberinfo().getMemberid();
		initView();
	}
	 	
	/**
	 * Wires the back arrow to finish, sets the title and shows the progress bar before configuring
	 * the WebView, whose chrome client updates that bar.
	 */
	@SuppressLint("JavascriptInterface")
	private void initView() {
		sb = (SeekBar) findViewById(R.id.download_prg_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("提交到第三方");
		sb.setVisibility(View.VISIBLE);
		web = (WebView) findViewById(R.id.webview);
		initWebview();
	}

	//提交第三方
	private void initWebview() {
			web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings ws = web.getSettings();//WebView设置
			ws.setAllowFileAccess(true); // 允许访问文件
			web.getSettings().setJavaScriptEnabled(true);	//加上这个才能js交互
			// The name local_obj must match the script injected in onPageFinished, which calls
			// window.local_obj.showSource.
			web.addJavascriptInterface(new JsObject(), "local_obj");	// 与js交互
			web.getSettings().setDomStorageEnabled(true);
			web.requestFocus();
			
			web.getSettings().setUseWideViewPort(true);
			web.getSettings().setLoadWithOverviewMode(true);
			web.getSettings().setSupportZoom(true);
			web.getSettings().setBuiltInZoomControls(true);
			web.setWebChromeClient(new MyWebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Each update below 100 moves the bar, e.g. 45 sets it to 45; 100 hides it,
					// and nothing shows it again for later pages.
					if(newProgress != 100){
						sb.setProgress(newProgress);
					}else{
						sb.setVisibility(View.GONE);
					}
				}
			});
			
			// money and bankid come straight from the intent extras; if either is missing, the literal
			// text "null" is sent in the query string.
			web.loadUrl(AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreWithdrawalsApp.action?memberId="+memberid+"&tixianPrice="+money+"&checkid="+bankid);
			Log.e("充值", AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreWithdrawalsApp.action?memberId="+memberid+"&tixianPrice="+money+"&checkid="+bankid);
			web.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					currentUrl = url;
					super.onPageStarted(view, url, favicon);
				}
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Every navigation loads into this same WebView, and returning true stops the
					// system from also handling it.
					view.loadUrl(url);
					return true;
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					currentUrl = url;
					if(isServerPage(url)){
						// The empty-string concatenation turns the body's innerHTML into a
						// JavaScript string before it reaches showSource.
						view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementsByTagName('body')[0].innerHTML+'');");
					}
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
			});
		
	}
	
	/**
	 * True only when scheme and host both match the server's, ignoring letter case, port and path;
	 * a null URL, a null server URL or a URL with no host gives false.
	 */
	private boolean isServerPage(String url) {
		String serverUrl = AppsUrl.getServerUrl();
		if (url == null || serverUrl == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri server = Uri.parse(serverUrl);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme());
	}
	
	/**
	 * Set on the bridge thread just before message 1 is sent and read when the handler shows the
	 * error dialog; it keeps its last value when a failure body has no comma.
	 */
	private String errorMessage = "";
	/**
	 * Built while the activity is constructed on the UI thread, so handleMessage runs there: 0
	 * finishes, 1 shows the failure text, 2 shows the success dialog.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0){
				finish();
			}else if(msg.what == 1){
				web.setVisibility(View.INVISIBLE);
				MyTool.createError_1(Wd2.this,errorMessage);
			}else if(msg.what == 2){
				web.setVisibility(View.INVISIBLE);
				createSure(Wd2.this,"提现成功");
			}
		}
	};
	
	
	public void createSure(Activity activity,String error) {
		final Dialog dia = new Dialog(activity,R.style.CustomDialogStyle);
		dia.setContentView(R.layout.error_dialog_1);
		ImageView iv =(ImageView) dia.findViewById(R.id.iv);
		iv.setImageResource(R.drawable.ic_login_registersuccess);
		TextView tv_error = (TextView) dia.findViewById(R.id.tv_error);
		tv_error.setText(error);
		TextView sure = (TextView) dia.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		dia.show();
	}
	
	private class JsObject{
		@JavascriptInterface
		public void showSource(String html){
			Log.e("返回html", html);
			// currentUrl is checked again because the page may have left the server between the
			// injection and this call.
			if(!isServerPage(currentUrl)){
				return;
			}
			// Only two body forms act: a body exactly equal to 提现成功 sends 2, and a body starting
			// with 提现失败 sends 1 with its second comma-separated field, e.g. 提现失败,余额不足 gives 余额不足;
			// any other body is ignored.
			if(html.length()>0){
				if(html.equals("提现成功")){
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}else if(html.startsWith("提现失败")){
					try {
						errorMessage = html.split(",")[1];
					} catch (Exception e) {
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
