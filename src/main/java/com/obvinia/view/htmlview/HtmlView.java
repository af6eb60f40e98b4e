/*
 * WebView subclass with only the two standard constructors; the AttributeSet one is the one layout
 * inflation calls. UtilToos.forHtmlView loads server HTML into it.
 */
package com.obvinia.view.htmlview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示服务器返回的HTML内容
 */
public class HtmlView extends WebView {

	public HtmlView(Context context) {
		super(context);
	}

	public HtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
