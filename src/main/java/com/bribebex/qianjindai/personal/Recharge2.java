/*
 * Loads the server's recharge action in a WebView, passing the logged-in member and the "money"
 * extra. Whenever a page on the server's own URL finishes, an injected javascript: URL sends the
 * body's innerHTML to JsObject.showSource. showSource reacts only to a success or failure text: it
 * hides the WebView and shows the message through MyTool.createError_1. currentUrl is written on
 * the UI thread and read on the JavaScript bridge thread, which is why it is volatile.
 */
package com.bribebex.qianjindai.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.MyWebChromeClient;

/**
 * 充值：在WebView中提交到第三方，页面内容通过JS接口读回结果
 */
public class Recharge2 extends Activity {
	private WebView web;
	private volatile String currentUrl;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		String money = getIntent().getStringExtra("money");
		// getMerberinfo() is null when logged out, so this screen must only be started after a
		// login; otherwise this line throws NullPointerException.
		int memberid = ((AppContext) getApplication()).getMerberinfo().getMemberid();
		((TextView) findViewById(R.id.common_titlestr)).setText("提交到第三方");
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		web = (WebView) findViewById(R.id.webview);
		web.getSettings().setJavaScriptEnabled(true);
		// The name local_obj must match the object that the script injected in onPageFinished
		// calls.
		web.addJavascriptInterface(new JsObject(), "local_obj");
		web.setWebChromeClient(new MyWebChromeClient());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				currentUrl = url;
				// Only the server's own result pages are read back; pages from other hosts along
				// the way are left alone.
				if (url.startsWith(AppsUrl.getServerUrl())) {
					view.loadUrl("javascript:window.local_obj.showSource(''+document.getElementsByTagName('body')[0].innerHTML+'');");
				}
			}
		});
		web.loadUrl(AppsUrl.getServerUrl() + getString(R.string.url) + "frontreRechargeApp.action?memberId="
				+ memberid + "&money=" + money);
	}

	private class JsObject {
		@JavascriptInterface
		public void showSource(final String html) {
			// Checked again on the bridge thread, because the page may have changed between the
			// injection and this call. A null currentUrl, a foreign page, or any other text is
			// ignored.
			if (currentUrl == null || !currentUrl.startsWith(AppsUrl.getServerUrl())
					|| !(html.equals("充值成功") || html.startsWith("充值失败"))) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					web.setVisibility(View.INVISIBLE);
					// Splits once at the first ASCII or full-width comma and shows only what
					// follows. For example, "A，B" shows "B", while a text with no comma, such as
					// the exact success text, is shown whole.
					String[] parts = html.split("[,，]", 2);
					MyTool.createError_1(Recharge2.this, parts.length > 1 ? parts[1] : html);
				}
			});
		}
	}
}
