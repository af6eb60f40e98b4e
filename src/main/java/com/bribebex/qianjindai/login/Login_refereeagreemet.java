/*
 * Shows a titled web page; the title and relative path come from the "title" and "url" extras, and
 * the page loads from the server base plus the app's url resource.
 */
package com.bribebex.qianjindai.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.util.UtilToos;

public class Login_refereeagreemet extends Activity implements View.OnClickListener {
	private WebView web;
	private TextView tv_title;
	private ImageView iv_back;
	private String str_title,str_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		str_title = getIntent().getStringExtra("title");
		str_url = getIntent().getStringExtra("url");
		initview();
	}

	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		web = (WebView) findViewById(R.id.webview);
		// The two loan-agreement titles get a fixed initial scale of 100, while other pages keep
		// the WebView default; the "title" extra must be present because equals is called on it.
		if (str_title.equals("借款协议范本") || str_title.equals("借款协议")) {
			web.setInitialScale(100);
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				UtilToos.back(Login_refereeagreemet.this);
			}
		});
		tv_title.setText(str_title);
		// The address joins AppsUrl.getServerUrl(), the url resource and the relative path
		// directly, with no separator added.
		web.loadUrl(AppsUrl.getServerUrl() + getString(R.string.url) + str_url);
		Log.e("地址", AppsUrl.getServerUrl() + getString(R.string.url) + str_url);
	}

	@Override
	public void onClick(View v) {

	}
}
