/*
 * Shows a lucky-draw screen that first tells the user in a dialog that the wheel draw is not
 * available in the app, then fetches a winners list and scrolls it. onCreate builds the views,
 * opens the dialog and starts the request in getData. On success each prizeList entry becomes an
 * Ac_endBean appended to the shared list, and a message to the handler ha starts a Timer that runs
 * TimeTaskScroll over lst and that list. onDestroy cancels the timer held in time, and both the
 * back icon and the back key finish the screen and call UtilToos.back.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Ac_endBean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.adapter.TimeTaskScroll;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcLuckDraw extends Activity implements View.OnClickListener {

    // 标题
    private TextView tv_title;
    // 返回键
    private ImageView iv_back;
    // 滚动名单listview
    private ListView lst;
    //数据源
    private List<Ac_endBean> list = new ArrayList<Ac_endBean>();
    // 滚动名单的定时器，退出时取消
    private Timer time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acluckdraw);
        // initView must run after setContentView, because every findViewById in it looks inside
        // the acluckdraw layout.
        initView();
    }

    // 初始化控件
    private void initView() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        tv_title.setText(getResources().getString(R.string.luckdraw));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        lst = (ListView) findViewById(R.id.listView1);

        //提示用户APP端不支持轮盘抽奖
        showDialogs();

        // 获取滚动名单
        getData();
    }

    /**
     * 弹窗提示APP端不支持轮盘抽奖
     */
    private void showDialogs() {
        // The dialog is final so the inner click listener can dismiss it; its text and button come
        // from the error_dialog_1 layout.
        final Dialog dialog = new Dialog(AcLuckDraw.this,
                R.style.CustomDialogStyle);
        dialog.setContentView(R.layout.error_dialog_1);

        TextView tv_Error = (TextView) dialog.findViewById(R.id.tv_error);
        TextView cancle = (TextView) dialog.findViewById(R.id.sure);

        tv_Error.setText("APP端不支持轮盘抽奖，请在平台网页参与抽奖活动。");


        // The button only closes the dialog; the activity stays open behind it, so the winners
        // list still loads.
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // 数据加载完成后开始定时滚动名单
    private Handler ha = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new Timer is created per message, each running a scroll task every 100 ms after a
            // 20 ms delay; onDestroy cancels it.
            time = new Timer();
            // TimeTaskScroll is handed the same list reference that Success fills, so it works on
            // the entries parsed before this message was sent.
            time.schedule(new TimeTaskScroll(AcLuckDraw.this, lst, list), 20,
                    100);

        }
    };

    /**
     * 请求滚动名单数据
     */
    private void getData() {
        // 封装请求参数
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The request always sends memberId as the fixed text "0".
        params.add(new BasicNameValuePair("memberId", "0"));
        // 封装参数，发送异步请求
        HttpRequest.create(new AsyncTask(AcLuckDraw.this, getResources().getString(R.string.url)
                + "getPrizeList.action", params, new HttpRequest.onServiceResult() {

            @Override
            public void fild(String errorMessage) {
                // On failure only a message is shown and ha gets no message, so no timer is
                // created and time stays null.
                MyTool.makeToast(AcLuckDraw.this, errorMessage);
            }

            @Override
            public void Success(String result) {
                // Parse errors are only printed: a bad body leaves obj null and a missing
                // prizeList leaves prizeList null, both skip the loop, and the code still reaches
                // sendEmptyMessage, so scrolling starts with whatever the list holds.
                JSONObject obj = null;
                JSONArray prizeList = null;
                try {
                    obj = new JSONObject(result);
                }
                catch (JSONException e1) {
                    e1.printStackTrace();
                }
                //如果请求成功,解析服务端的数据
                if (obj != null) {
                    try {
                        prizeList = obj.getJSONArray("prizeList");
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                for (int i = 0; prizeList != null && i < prizeList.length(); i++) {
                    try {
                        // Each entry has its own catch, so one malformed entry is skipped and the
                        // rest are kept; if entry 2 of 5 lacks memberLog, 4 beans are added.
                        JSONObject obj_re = prizeList.getJSONObject(i);
                        Ac_endBean bean = new Ac_endBean();
                        // The row name is "用户" + daManame(memberLog) + "抽中", much is left blank,
                        // and the context is prizeName2.
                        bean.setName("用户" + UtilToos.daManame(obj_re.getString("memberLog")) + "抽中");
                        bean.setMuch("");
                        bean.setContext(obj_re.getString("prizeName2") + "");

                        list.add(bean);

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // ha was created with the activity on the main thread, so handleMessage and the
                // Timer setup run there after parsing ends.
                ha.sendEmptyMessage(0);
            }

        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                UtilToos.back(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UtilToos.back(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // time is still null if the request failed or the activity closes before the data arrives.
        if (time != null) {
            time.cancel();
        }
    }

}
