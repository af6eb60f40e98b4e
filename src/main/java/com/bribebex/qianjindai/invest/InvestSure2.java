/*
 * Loads the server's account-submission page in a WebView, passing member, project, amount, type
 * and gift ids as query parameters, and reports the outcome from the page's body text. After each
 * page finishes, an injected script hands the body innerHTML to JsObject.showSource, registered as
 * local_obj. That method runs on the WebView's bridge thread, so it posts codes to the handler,
 * which acts on the main thread. Exact text "投资成功" leads to a success dialog whose button closes
 * the activity. Text starting with "投资失败" leads to an error dialog showing the part after the
 * first comma.
 */
package com.bribebex.qianjindai.invest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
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

public class InvestSure2 extends Activity{

	private TextView tv_title;
	private ImageView iv_back;
	private WebView web;
	
	private SeekBar sb;
	
	private int memberid=0;
	private int projectId=0;
	private int type=0;
	private String investMoney="";
	private String redemlopeIds="";
	private int creditorId=0;
	
	/**
	 * Written by showSource on the bridge thread and read by the handler when message 1 arrives.
	 */
	private String errorMessage="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		AppContext app=(AppContext)getApplication();
		// The member info is dereferenced without a null check.
		memberid=app.getMerberinfo().getMemberid();
		
		projectId=this.getIntent().getIntExtra("projectId", 0);
		type=this.getIntent().getIntExtra("type", 0);
		investMoney=this.getIntent().getStringExtra("investMoney");
		redemlopeIds=this.getIntent().getStringExtra("redemlopeIds");
		creditorId=this.getIntent().getIntExtra("creditorId", 0);
		// For type 0 the project id from the Intent is kept. Otherwise creditorId replaces it,
		// matching the id InvestSure sent in its own request.
		if(type==0){
			projectId=projectId;	
		}else{
			projectId=creditorId;
		}
		
		initView();
	}
	
	@SuppressLint("JavascriptInterface")
	private void initView() {
		sb=(SeekBar)findViewById(R.id.download_prg_title);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_title=(TextView)findViewById(R.id.common_titlestr);
		tv_title.setText("提交到第三方");
		sb.setVisibility(View.VISIBLE);
		web=(WebView)findViewById(R.id.webview);
		initWebview();
	}
	

	private void initWebview() {
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = web.getSettings();
		webSettings.setAllowFileAccess(true);

		web.getSettings().setJavaScriptEnabled(true);
		// Registered under local_obj, the name the script in onPageFinished calls.
		web.addJavascriptInterface(new JsObject(), "local_obj");
		web.getSettings().setDomStorageEnabled(true); 
		web.requestFocus();

		// 扩大比例的缩放
		web.getSettings().setUseWideViewPort(true);
		web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress != 100) {
					sb.setProgress(newProgress);
				} else {
					sb.setVisibility(View.GONE);
				}

			}
		});
		
		web.setWebChromeClient(new MyWebChromeClient());
		// Values are joined into the query exactly as they are; for example, redemlopeIds "@5@9"
		// goes in unchanged. isApp is always 1.
		web.loadUrl(AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreAccountsApp.action?memberId="+memberid+"&projectId="+projectId+"&investMoney="+investMoney+"&type="+type+"&redemlopeIds="+redemlopeIds+"&isApp="+1);
		Log.e("投资",AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreAccountsApp.action?memberId="+memberid+"&projectId="+projectId+"&investMoney="+investMoney+"&type="+type+"&redemlopeIds="+redemlopeIds+"&isApp="+1);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every followed link loads inside this same WebView instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// This runs after every finished page, so each page in the flow, redirects
				// included, reports its body text to showSource.
				view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementsByTagName('body')[0].innerHTML+'');");
				
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	public void createSure(Activity activity,String error) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog_1);
		ImageView iv=(ImageView)dialog.findViewById(R.id.iv);
		iv.setImageResource(R.drawable.ic_login_registersuccess);
		TextView tv_error = (TextView) dialog.findViewById(R.id.tv_error);
		tv_error.setText(error);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Message codes: 0 finishes the activity; 1 hides the page and shows errorMessage; 2 hides the
	 * page and shows the success dialog. The handler is created with the activity on the main
	 * thread, so these view changes run there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				finish();
			}else if(msg.what==1){
				web.setVisibility(View.INVISIBLE);
				MyTool.createError_1(InvestSure2.this, errorMessage);
			}else if(msg.what==2){//投资成功
				web.setVisibility(View.INVISIBLE);
				createSure(InvestSure2.this,"投资成功");
			}
		}
	};
	
	
	private class JsObject {
		@JavascriptInterface
		public void showSource(String html) {
			Log.e("返回html", html);
			// Empty bodies and text matching neither pattern are ignored, and the page stays
			// visible.
			if(html.length()>0){
				if(html.equals("投资成功")){
					Message msg=new Message();
					msg.what=2;
					handler.sendMessage(msg);
				}else{
					if(html.startsWith("投资失败")){
						try{
							// The full-width comma is checked first; "投资失败，X，Y" yields "X". If
							// nothing follows the comma, the exception is swallowed and the dialog
							// shows the previous errorMessage.
							if(html.contains("，")){
								errorMessage=html.split("，")[1];
							}else{
								errorMessage=html.split(",")[1];
							}
						}catch(Exception e){
						}
						Message msg=new Message();
						msg.what=1;
						handler.sendMessage(msg);
					}

				}
			}
		}
	}

}
