/*
 * Lists news items page by page in an XListView and opens a detail screen when one is tapped.
 * SelectData posts the page in NowPage with a page size of 12, reads AllPage from the response's
 * pageCount, and appends each newsList entry, parsed with Gson into NewsBean, to list_data, which
 * the adapter displays. Pull-to-refresh clears the list and loads page 1 again; load-more raises
 * NowPage until it reaches AllPage, and a failed request lowers it again. Both the success and the
 * failure path stop the list's refresh and load-more indicators.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.AcNews_Adapter;
import com.bribebex.qianjindai.bean.NewsBean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻动态列表
 */
public class AcNews extends Activity implements View.OnClickListener {
    //标题
    private TextView tv_title;
    //返回键
    private ImageView iv_back;
    //listview
    private XListView list;
    //页数
    private int NowPage = 1;
    /**
     * Starts at 1, so a load-more before any response arrives is refused, because NowPage 1 is
     * already >= 1; each successful response overwrites it.
     */
    private int AllPage = 1;

    /**
     * Shared with the adapter: Success appends to it, onRefresh clears it, and
     * notifyDataSetChanged makes those changes visible.
     */
    private List<NewsBean> list_data = new ArrayList<NewsBean>();
    private AcNews_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acnews);
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list = (XListView) findViewById(R.id.list_newslist);

        tv_title.setText(getString(R.string.news));
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        list.setOnItemClickListener(clickListener);
        list.setXListViewListener(listener);

        adapter = new AcNews_Adapter(this, list_data);

        list.setAdapter(adapter);

        // Loads the first page as soon as the views are ready.
        SelectData();

    }

    private void SelectData() {
        // 封装请求参数
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The page number is sent as decimal text and the page size is fixed at 12.
        params.add(new BasicNameValuePair("currcntPage", NowPage + ""));
        params.add(new BasicNameValuePair("pageCount", "12"));
        // 封装参数，发送异步请求
        HttpRequest.create(new AsyncTask(AcNews.this,
                getResources().getString(R.string.url) + "getAppNews.action", params,
                new HttpRequest.onServiceResult() {

                    @Override
                    public void fild(String errorMessage) {
                        // If the very first request fails, the decrement below leaves NowPage at
                        // 0, so a later load-more (0 < AllPage of 1) asks for page 1.
                        MyTool.makeToast(AcNews.this, errorMessage);
                        // The failed page is not loaded, so the next load-more asks for it again.
                        NowPage--;
                        list.stopLoadMore();
                        list.stopRefresh();
                    }

                    @Override
                    public void Success(String result) {
                        JSONObject obj = null;
                        JSONArray arr = null;
                        try {
                            obj = new JSONObject(result);
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // 如果请求成功,解析服务端的数据
                        if (obj != null) {
                            try {
                                // pageCount and newsList are read in the same try block, so a
                                // missing pageCount throws before newsList is read and that
                                // response adds no items.
                                AllPage = obj.getInt("pageCount");
                                // A total of zero pages only shows a message; the empty list is
                                // still refreshed below.
                                if (AllPage == 0)
                                    MyTool.makeToast(AcNews.this, "目前没有新闻动态");
                                arr = obj.getJSONArray("newsList");
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        for (int i = 0; arr != null && i < arr.length(); i++) {
                            try {
                                String re = arr.getString(i);
                                // Each array entry is read back as JSON text and mapped to
                                // NewsBean by Gson; a bad entry is skipped and the loop goes on.
                                NewsBean bean = new Gson().fromJson(re, NewsBean.class);
                                list_data.add(bean);

                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even when nothing was added, so the indicators are always stopped
                        // once a response arrives.
                        adapter.notifyDataSetChanged();
                        list.stopLoadMore();
                        list.stopRefresh();

                    }
                }));

    }

    /**
     * 列表项点击，进入新闻详情
     */
    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions are taken as one ahead of list_data indices, so position - 1 picks the
            // bean; its name and context1 go to AcNewsDetail as the title and content extras.
            startActivity(new Intent(AcNews.this, AcNewsDetail.class).putExtra("title", list_data.get(position - 1).getName())
                    .putExtra("content", list_data.get(position - 1).getContext1()));
            UtilToos.forward(AcNews.this);

        }
    };

    /**
     * 当前listView添加监听，上拉操作和下拉操作
     */
    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            //刷新 加载第一页而已
            if (list_data != null && list_data.size() > 0)
                list_data.clear();
            // The clear above happens before this request, so page 1 refills an empty list instead
            // of being appended after old rows.
            NowPage = 1;
            SelectData();

        }

        @Override
        public void onLoadMore() {
            //已到最后一页时不再加载
            if (NowPage >= AllPage) {
                // Reached on the last page; for example, NowPage 3 with AllPage 3 shows the
                // no-more message and only stops the indicator.
                MyTool.makeToast(AcNews.this, getString(R.string.nomoredata));
                list.stopLoadMore();
            }
            else {
                // The page is raised before the request; fild lowers it again if the request
                // fails.
                NowPage++;
                SelectData();
            }
        }
    };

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

}
