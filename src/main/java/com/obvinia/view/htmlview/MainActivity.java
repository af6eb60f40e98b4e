/*
 * Loads one media report (id 1) from the server and shows its HTML in an HtmlView. selectData
 * posts the form on a worker thread and hands the response text, or an error string, to the
 * Handler ha. ha parses it as JSON, takes entity.content, rewrites its markup for the screen and
 * loads it. getResponseStr performs the same POST synchronously and returns the text.
 */
package com.obvinia.view.htmlview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AppsUrl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends Activity {

  private HtmlView htmlView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.htmlview_main);
    htmlView = (HtmlView) findViewById(R.id.myhtmlview);
    selectData();
  }

  private void selectData() {
    // The request runs off the main thread, and only ha touches htmlView.
    new Thread(new Runnable() {

      @Override
      public void run() {
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new BasicNameValuePair("id", "1"));
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpRequest = new HttpPost(AppsUrl.getServerUrl() + getString(R.string.url) + "GetMediaReportssByIdApp.action");
        // Only the connect timeout is set, at 6000 ms.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 6000);
        // Stays as this encoding message if UnsupportedEncodingException is thrown, because that
        // catch assigns nothing.
        String strResult = "编码异常";
        try {
          if (pair != null) {
            httpRequest.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
          }
          HttpResponse httpResponse = httpClient.execute(httpRequest);
          if (httpResponse.getStatusLine().getStatusCode() == 200) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
          } else {
            // A non-200 reply or a failure becomes plain text, which fails JSON parsing in ha, so
            // nothing is loaded.
            strResult = "ErrorResult: " + httpResponse.getStatusLine().toString();
          }
        } catch (UnsupportedEncodingException e) {
        } catch (ClientProtocolException e) {
          strResult = "客户端协议异常";
        } catch (IOException e) {
          strResult = "接口异常";
        }
        Message msg = new Message();
        msg.obj = strResult;
        ha.sendMessage(msg);
      }
    }).start();
  }

  /**
   * Created during field initialization on the main thread, so handleMessage runs there and can
   * update the view.
   */
  Handler ha = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Log.e("数据", (String) msg.obj);
      String result = (String) msg.obj;
      JSONObject json = null;
      JSONObject data = null;
      // Each stage swallows its exception and leaves its object null, so a bad reply or a missing
      // "entity" or "content" loads nothing.
      try {
        json = new JSONObject(result);
      } catch (Exception e) {
      }
      if (json != null) {
        try {
          data = json.getJSONObject("entity");
        } catch (Exception e) {
        }
      }
      if (data != null) {
        try {
          // Unescapes entities, removes sizes from 15px to 30px, then adds 13px after every
          // "font-size:". Example: "font-size:18px;" becomes "font-size:;" and then
          // "font-size:13px;". Images are set to the full view width.
          String content =
              data.getString("content").replace("&lt;", "<").replace("&gt;", ">")
                  .replace("&amp;nbsp;", "　").replace("&amp;amp;", "&").replace("15px", "")
                  .replace("16px", "")
                  .replace("17px", "").replace("18px", "").replace("19px", "")
                  .replace("20px", "").replace("21px", "").replace("22px", "")
                  .replace("23px", "").replace("24px", "").replace("25px", "")
                  .replace("26px", "").replace("27px", "").replace("28px", "")
                  .replace("29px", "").replace("30px", "").replace("font-size:", "font-size:13px")
                  .replace("<img", "<img style='width:100%'").replace("&quot;", "'");
          htmlView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        } catch (Exception e) {
        }
      }
    }
  };

  /**
   * Blocks the caller for the whole request, so it is not for the main thread; pair may be null to
   * send no form body. Returns the body on 200, otherwise one of the same error strings.
   */
  public String getResponseStr(String url, List<NameValuePair> pair) {
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost httpRequest = new HttpPost(url);
    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 6000);
    String strResult = "编码异常";
    try {
      if (pair != null) {
        httpRequest.setEntity(new UrlEncodedFormEntity(pair, "UTF-8"));
      }
      HttpResponse httpResponse = httpClient.execute(httpRequest);
      if (httpResponse.getStatusLine().getStatusCode() == 200) {
        strResult = EntityUtils.toString(httpResponse.getEntity());
      } else {
        strResult = "ErrorResult: " + httpResponse.getStatusLine().toString();
      }
    } catch (UnsupportedEncodingException e) {
    } catch (ClientProtocolException e) {
      strResult = "客户端协议异常";
    } catch (IOException e) {
      strResult = "接口异常";
    }
    return strResult;
  }

}
