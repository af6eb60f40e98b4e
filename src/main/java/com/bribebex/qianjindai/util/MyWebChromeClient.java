/*
 * Replaces the WebView's JavaScript alert and confirm boxes with native AlertDialogs. Both go
 * through show, which returns true so the page waits for the JsResult instead of getting the
 * default box. The dialog cannot be cancelled, so the result is always answered by one of its
 * buttons.
 */
package com.bribebex.qianjindai.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 第三方支付页面的 alert、confirm 提示框
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		return show(view, message, result, false);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		return show(view, message, result, true);
	}

	private boolean show(WebView view, String message, final JsResult result, boolean cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()).setTitle("网页提示")
				.setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				});
		// Only confirm gets a cancel button, and it answers false to the page's confirm() call.
		if (cancel) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			});
		}
		builder.create().show();
		return true;
	}
}
