/*
 * Runs an early-repayment transfer page for a project id in a WebView and turns the page's reply
 * text into a success or failure dialog. The frontreTransferAccountsHKTQApp action is loaded with
 * the id as proid. Whenever a page on the AppsUrl.getServerUrl() host finishes loading, its body
 * HTML is handed to JsObject.showSource through the local_obj bridge. showSource runs off the UI
 * thread, so it only records errorMessage and sends a code to handler. handler hides the page and
 * shows either MyTool's error dialog or createSure. pageUrl is shared between the WebView
 * callbacks and the bridge thread, which is why it is volatile.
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

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.MyWebChromeClient;

public class HuanSubmtiqian  extends Activity{
	 private ImageView iv_back;
	 private TextView tv_title;
	 private WebView web; 
	 private SeekBar sb;
	 /**
	  * Defaults to 0 when the intent has no "id", and is then still sent as proid=0.
	  */
	 private int id;
	 private String errorMessage = "";
	 /**
	  * Updated at both page start and page finish so that showSource can check which host is
	  * currently shown.
	  */
	 private volatile String pageUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		id = getIntent().getIntExtra("id", 0);
		initView();
	}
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
	 
	private void initWebview() {
		web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = web.getSettings();
		webSettings.setAllowFileAccess(false);
		web.getSettings().setJavaScriptEnabled(true);
        // Every page loaded in this WebView can reach window.local_obj; the host check inside
        // showSource is what limits which pages are acted on.
        web.addJavascriptInterface(new JsObject(), "local_obj");
        web.getSettings().setDomStorageEnabled(true);
        web.requestFocus();
        web.getSettings().setUseWideViewPort(true);
        web.getSettings().setLoadWithOverviewMode(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setBuiltInZoomControls(true);// 启用支持缩放
		web.setWebChromeClient(new MyWebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar tracks progress until it reaches 100, then it is hidden and stays hidden
				// for any further pages.
				if(newProgress != 100){
					sb.setProgress(newProgress);
				}else{
					sb.setVisibility(View.GONE);
				}
			}
		});
        // The early-repayment action takes the project id as proid, unlike the per-installment
        // page, which uses repayid.
        web.loadUrl(AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreTransferAccountsHKTQApp.action?proid="+id);//传值过去填充到提交页面                      
        Log.e("充值", AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreTransferAccountsHKTQApp.action?proid="+id);
        web.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps all navigation, including the third-party steps, inside this WebView; true
				// marks the URL as handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageUrl = url;
				if (isServerPage(url)) {
					// The body text is pulled only from server-host pages, because the result
					// strings are expected there; other hosts' pages never reach the bridge.
					view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementsByTagName('body')[0].innerHTML+'');");
				}
			}
			@Override
	          public void onReceivedError(WebView view, int errorCode,
	                  String description, String failingUrl) {
	             super.onReceivedError(view, errorCode, description, failingUrl);
	          }
		});	
	}

	private boolean isServerPage(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String serverHost = Uri.parse(AppsUrl.getServerUrl()).getHost();
		// Only the host parts are compared, ignoring case, so any path, scheme or port on the
		// server host counts as a server page; a URL that parses without a host gives false.
		return host != null && serverHost != null && host.equalsIgnoreCase(serverHost);
	}
	 
    private class JsObject {
		@JavascriptInterface
		public void showSource(String html) {
			// Uses the shared pageUrl, not the HTML's own origin, to decide whether to act.
			if (html == null || !isServerPage(pageUrl)) {
				return;
			}
			String serviceResult = html;
			Log.e("返回html", serviceResult);
			if (serviceResult.length() > 0) {
				// Only an exact, whole-body match counts as success; surrounding tags or spaces
				// make it fall through with no message.
				if (serviceResult.equals("提前还款成功")) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else if (serviceResult.startsWith("提前还款失败")) {
					try {
						// The reason is the piece after the first full-width comma, or else after
						// the first ASCII comma; "提前还款失败，账户异常" yields "账户异常". Without a comma the
						// ArrayIndexOutOfBoundsException is swallowed and the older errorMessage
						// is reused.
						if (serviceResult.contains("，")) {
							String[] str = serviceResult.split("，");
							errorMessage = str[1];
						}else{
							String[] str = serviceResult.split(",");
							errorMessage = str[1];
						}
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
	 * Created on the UI thread with the activity, so handleMessage runs there and may change views
	 * and show dialogs.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		 // Nothing in this class sends code 0.
    		 if (msg.what == 0) {
    			 finish();
    		 }else if (msg.what == 1) {//失败
    			 web.setVisibility(View.INVISIBLE);
    			 MyTool.createError_1(HuanSubmtiqian.this,errorMessage);
    		 }else if (msg.what == 2) {//成功
    			 web.setVisibility(View.INVISIBLE);
    			 createSure(HuanSubmtiqian.this, "提前还款成功");
    		 }
    	}
    };
    /**
     * Tapping the button closes the activity with finish instead of dismissing the dialog;
     * activity only hosts the dialog.
     */
    public void createSure(Activity activity,String error) {
    	final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
    	dialog.setContentView(R.layout.error_dialog_1);
    	ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
    	iv.setImageResource(R.drawable.ic_login_registersuccess);
    	TextView tv_error = (TextView) dialog.findViewById(R.id.tv_error);
    	tv_error.setText(error);

    	TextView sure = (TextView) dialog.findViewById(R.id.sure);
    	sure.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	dialog.show();
    }
}
