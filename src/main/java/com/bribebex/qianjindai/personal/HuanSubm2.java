/*
 * Loads the server's repayment transfer page for one installment id in a WebView and reads the
 * outcome from the page text. Each time a page on the same host as AppsUrl.getServerUrl() finishes
 * loading, injected JavaScript passes the body's inner HTML to JsObject.showSource. showSource
 * matches that text against the success and failure strings, stores any failure reason in
 * errorMessage and posts a message code. The JavaScript bridge is called on a WebView thread, not
 * the UI thread, so handler does the UI work: it hides the page and shows a dialog. pageUrl is
 * volatile because the WebView callbacks write it and the bridge thread reads it.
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

public class HuanSubm2  extends Activity{
	 private ImageView iv_back;
	 private TextView tv_title;
	 private WebView web; 
	 private SeekBar sb;
	 /**
	  * 0 when the intent carries no "id"; it is then still sent as repayid=0.
	  */
	 private int id;
	 private String errorMessage = "";
	 /**
	  * Last URL seen at page start or page finish; showSource uses it to ignore bodies from other
	  * hosts.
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
        // Exposed as window.local_obj to every page loaded here; showSource itself rejects calls
        // unless pageUrl is on the server host.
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
				// Progress below 100 moves the bar; reaching 100 hides it, and nothing here shows
				// it again for later pages.
				if(newProgress != 100){
					sb.setProgress(newProgress);
				}else{
					sb.setVisibility(View.GONE);
				}
			}
		});
        // The URL is built from the server root, the R.string.url path and the action name, with
        // the installment id as repayid.
        web.loadUrl(AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreTransferAccountsHKApp.action?repayid="+id);//传值过去填充到提交页面                      
        Log.e("充值", AppsUrl.getServerUrl()+getResources().getString(R.string.url)+"frontreTransferAccountsHKApp.action?repayid="+id);
        web.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pageUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView rather than an outside browser, and
				// returning true tells the WebView the load is already handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pageUrl = url;
				if (isServerPage(url)) {
					// The script calls the bridge with the body's inner HTML; on a page with no
					// body element the script throws and showSource is never called.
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
		return host != null && serverHost != null && host.equalsIgnoreCase(serverHost);
	}
	 
    private class JsObject {
		@JavascriptInterface
		public void showSource(String html) {
			// Checks the latest pageUrl rather than the page that produced this HTML.
			if (html == null || !isServerPage(pageUrl)) {
				return;
			}
			String serviceResult = html;
			Log.e("返回html", serviceResult);
			if (serviceResult.length() > 0) {
				// Success needs the whole body to equal the text exactly, with no markup or
				// whitespace around it.
				if (serviceResult.equals("还款成功")) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else if (serviceResult.startsWith("还款失败")) {
					try {
						// Keeps the part after the first full-width comma, or else after the first
						// ASCII comma; "还款失败，余额不足" gives "余额不足". With no comma, str[1] throws, the
						// catch swallows it, and the earlier errorMessage (empty at first) is
						// shown.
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
	 * Built during construction on the UI thread, so its messages run there and may touch views.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		 // Code 0 is not sent anywhere in this class.
    		 if (msg.what == 0) {
    			 finish();
    		 }else if (msg.what == 1) {//失败
    			 web.setVisibility(View.INVISIBLE);
    			 MyTool.createError_1(HuanSubm2.this,errorMessage);
    		 }else if (msg.what == 2) {//成功
    			 web.setVisibility(View.INVISIBLE);
    			 createSure(HuanSubm2.this, "还款成功");
    		 }
    	}
    };
    /**
     * The button finishes the whole activity rather than only dismissing the dialog; the error
     * argument becomes the dialog's message text.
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
