/*
 * Performs one form POST to the server URL plus path on a background thread, showing a spinner or
 * a prompt dialog meanwhile, then passes the reply text to Success when type is 1 or to fild
 * otherwise. With setJSESSIONID the session id stored in shared preferences is sent as a cookie;
 * with getJSESSIONID a JSESSIONID cookie from a 200 reply is saved there. Tasks are started
 * through HttpRequest.create.
 */
package com.bribebex.qianjindai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class AsyncTask extends android.os.AsyncTask<Void, Integer, String> {
	private HttpRequest.onServiceResult onResult;
	private String path;
	private Activity activity;
	private List<NameValuePair> pair;
	/**
	 * This task's flag: 1 once the server answered 200, otherwise 0, which sends the text to fild.
	 */
	private int type = 0;
	/**
	 * Empty selects the UtilToos spinner, any other text a loading dialog showing it;
	 * onPostExecute makes the same choice to close the matching indicator.
	 */
	private String promat = "";
	private boolean setJSESSIONID = false;
	private boolean getJSESSIONID = false;
	private Dialog dia;

	/**
	 * Constructors without promat leave it empty, so they use the spinner; those without the two
	 * flags leave both false.
	 */
	public AsyncTask(Activity activity, String path, String promat,
			List<NameValuePair> pair, HttpRequest.onServiceResult onServiceResult) {
		super();
		this.activity = activity;
		this.path = path;
		this.promat = promat;
		this.pair = pair;
		this.onResult = onServiceResult;
	}

	public AsyncTask(Activity activity, String path, String promat,
			List<NameValuePair> pair, HttpRequest.onServiceResult onServiceResult,
			boolean setJSESSIONID, boolean getJSESSIONID) {
		super();
		this.activity = activity;
		this.path = path;
		this.pair = pair;
		this.promat = promat;
		this.setJSESSIONID = setJSESSIONID;
		this.getJSESSIONID = getJSESSIONID;
		this.onResult = onServiceResult;
	}

	public AsyncTask(Activity activity, String path, List<NameValuePair> pair,
			HttpRequest.onServiceResult onServiceResult) {
		super();
		this.activity = activity;
		this.path = path;
		this.pair = pair;
		this.onResult = onServiceResult;
	}

	public AsyncTask(Activity activity, String path, List<NameValuePair> pair,
			HttpRequest.onServiceResult onServiceResult, boolean setJSESSIONID, boolean getJSESSIONID) {
		super();
		this.activity = activity;
		this.path = path;
		this.pair = pair;
		this.setJSESSIONID = setJSESSIONID;
		this.getJSESSIONID = getJSESSIONID;
		this.onResult = onServiceResult;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (TextUtils.isEmpty(promat)) {
			UtilToos.startProgress(activity);
		} else {
			dia = MyTool.createLoadingDialog(activity, promat);
			dia.show();
		}

	}

	@Override
	protected String doInBackground(Void... arg0) {
		String responseStr;

		try {
			if (UtilToos.isHasNetWork(activity)) {
				responseStr = getResponseStr(AppsUrl.getServerUrl()+path, pair);
			} else {
				type = 0;
				responseStr = "未检测到网络链接";
			}
		} catch (Exception e) {
			// Any exception, including one from reading the server URL, gives the same no-network
			// text to fild.
			type = 0;
			responseStr = "未检测到网络链接";
		}
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {
		if (TextUtils.isEmpty(promat)) {
			UtilToos.stopProgress(activity);
		} else {
			if (dia != null) {
				dia.dismiss();
			}
		}
		// If the activity is finishing, the indicator is still closed but neither callback runs.
		if (activity.isFinishing()) {
			return;
		} else {
			if (type == 1) {
				if (onResult != null) {
					onResult.Success(result);
					Log.e("成功返回", result);
				}
			} else if (type == 0) {
				if (onResult != null) {
					onResult.fild(result);
					Log.e("错误返回", result);
				}
			}
		}

	}

	/**
	 * Only the connect timeout is set (6 s); reading the response has no timeout. On an exception
	 * the error text is returned with type still 0, so it goes to fild.
	 */
	public String getResponseStr(String url, List<NameValuePair> pair) {
		String strResult;

		// A new client per call keeps no cookies between calls; the session carries over only
		// through the shared-preferences copy.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(url);
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				6 * 1000);
		// The cookie header is added only inside this block, so with a null pair the POST has no
		// body and no cookie even when setJSESSIONID is true.
		if (pair != null) {
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
				if (setJSESSIONID) {
					// 判断将cookie加入请求头
					String JSESSIONID = getJs();
					// 将cookie放入请求头部
					httpRequest.setHeader("Cookie", "JSESSIONID=" + JSESSIONID);
				}
			} catch (UnsupportedEncodingException e) {
				return "编码异常";
			}
		}
		try {

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Only exactly 200 counts; any other status gives text such as ErrorResult: HTTP/1.1
			// 500 Internal Server Error with type 0.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				strResult = EntityUtils.toString(httpResponse.getEntity());
				// type becomes 1 only after the body is read, so a failure while reading still
				// reports through fild.
				type = 1;
				// Only the first cookie named JSESSIONID is saved; if none is present the stored
				// value is kept.
				if (getJSESSIONID) {
					CookieStore cookieStore = ((AbstractHttpClient) httpClient)
							.getCookieStore(); // 存放cookie
					List<Cookie> cookies = cookieStore.getCookies();
					for (int i = 0; i < cookies.size(); i++) {
						if ("JSESSIONID".equals(cookies.get(i).getName())) {
							setJs(cookies.get(i).getValue());
							break;
						}
					}
				}

			} else {
				strResult = "ErrorResult: "
						+ httpResponse.getStatusLine().toString();
				type = 0;
			}
		} catch (UnsupportedEncodingException e) {
			// Each caught case returns a fixed message with type left at 0, so fild receives it.
			return "编码异常";
		} catch (ClientProtocolException e) {
			return "客户端协议异常";
		} catch (IOException e) {
			return "当前网络不稳定";
		}
		return strResult;
	}

	private void setJs(String js) {
		SharedPreferences share = activity.getSharedPreferences(
				"JSESSIONID_str", Context.MODE_PRIVATE);
		// commit writes synchronously; here it runs on the background thread that called
		// getResponseStr.
		share.edit().putString("JSESSIONID", js).commit();
	}

	private String getJs() {
		SharedPreferences share = activity.getSharedPreferences(
				"JSESSIONID_str", Context.MODE_PRIVATE);
		return share.getString("JSESSIONID", "");
	}
}
