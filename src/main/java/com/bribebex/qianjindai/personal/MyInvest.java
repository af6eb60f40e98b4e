/*
 * Shows the signed-in member's investment records in a paged pull-to-refresh list. initView binds
 * the adapter to the lists collection and requests page 1. getData posts the member id, page
 * number and page size to GetInvestRecordListApp.action, and its Success callback appends parsed
 * beans to lists and redraws. Refresh clears lists and resets PageIndex to 1 before asking again,
 * while load-more advances PageIndex until it reaches AllPage, which each reply overwrites. The
 * listener and the callbacks share PageIndex, AllPage and lists, so the page counter must be set
 * before getData reads it.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Person_myinvest_Adapter;
import com.bribebex.qianjindai.bean.Personal_Myinvest_Bean;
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
 *
 *
 *我的投资
 * */
public class MyInvest extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private XListView listview;
    /**
     * Handed to the adapter in initView and owned by this activity. Replies append to it and
     * refresh clears it, and the adapter only sees either change after notifyDataSetChanged.
     */
    private List<Personal_Myinvest_Bean> lists = new ArrayList<Personal_Myinvest_Bean>();
    private Person_myinvest_Adapter ada;
    private Personal_Myinvest_Bean bean;
    /**
     * 1-based page sent as currcntPage. getData reads it at call time, so callers set it first.
     */
    private int PageIndex = 1;// 第几页
    /**
     * Starts at 1, so load-more is refused until a reply raises it. A reply of 0 also refuses it,
     * because 1 >= 0.
     */
    private int AllPage = 1;// 总页数
    private int PageCount = 12;// 每页条数
    private AppContext appcontext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_myinvest);
        appcontext = (AppContext) getApplication();
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        tv_title.setText(getResources().getString(R.string.myinvest));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        listview = (XListView) findViewById(R.id.list);
        ada = new Person_myinvest_Adapter(this, lists);
        listview.setAdapter(ada);
        listview.setXListViewListener(listener);
        getData();
    }

    private void getData() {
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        pair.add(new BasicNameValuePair("currcntPage", String.valueOf(PageIndex)));
        pair.add(new BasicNameValuePair("pageCount", String.valueOf(PageCount)));
        // The id comes from the application object, so member info must be set there before this
        // screen opens.
        int id = appcontext.getMerberinfo().getMemberid();
        pair.add(new BasicNameValuePair("memberId", String.valueOf(id)));// 用户id

        HttpRequest.create(new AsyncTask(MyInvest.this, getResources().getString(R.string.url)+"GetInvestRecordListApp.action", pair, new HttpRequest.onServiceResult() {

            @Override
            public void fild(String errorMessage) {
                MyTool.makeToast(MyInvest.this, errorMessage);
                // A failed load-more gives its page back, so the next one asks for it again.
                PageIndex = Math.max(1, PageIndex - 1);
                listview.stopLoadMore();
                listview.stopRefresh();
            }

            @Override
            public void Success(String result) {
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    // Read before the array is parsed, so the total updates even if an item below
                    // fails. The key is all lowercase here.
                    AllPage = jsonobj.getInt("pagecount");// 总页数
                    if (AllPage == 0) {
                        MyTool.makeToast(MyInvest.this, "您还没有投资");
                    }
                    JSONArray array = jsonobj.getJSONArray("list");
                    int count = array.length();// json数组长度
                    if (count > 0) {
                        // Each element becomes one bean. The first JSONException ends the loop,
                        // and beans already added stay in lists.
                        for (int i = 0; i < count; i++) {
                            bean = new Personal_Myinvest_Bean();
                            JSONObject objs = array.getJSONObject(i);

                            int projectId = objs.getInt("projectId");// 项目id
                            bean.setProjectId(projectId);

                            String sinvestamout = objs.getString("sValidAmount");// 投资金额
                            bean.setsInvestAmount(sinvestamout);

                            String sinvestdate = objs.getString("sInvestDate");// 投资日期
                            bean.setsInvestDate(sinvestdate);

                            // Loan details sit in the nested projectInfoEntity object. If it is
                            // missing, this item and all later ones are dropped.
                            JSONObject obj = objs.getJSONObject("projectInfoEntity");
                            String deadline = obj.getString("deadline");// 借款期限
                            bean.setDeadLine(deadline);

                            String projecttitle = obj.getString("projectTitle");// 借款标题
                            bean.setProjectTitle(projecttitle);

                            String yearrate = obj.getString("yearrate");// 年化收益率
                            bean.setYearrate(yearrate);

                            String amountstr = obj.getString("amountStr");// 借款金额
                            bean.setAmountStr(amountstr);

                            int deadlineType = obj.getInt("deadlineType");// 借款期限类型
                            bean.setDeadlineType(deadlineType);

                            lists.add(bean);
                        }

                    }

                } catch (JSONException e) {
                    MyTool.makeToast(MyInvest.this, "数据加载失败");
                }
                // Runs whether or not parsing threw, so any items already added are shown and both
                // spinners stop.
                ada.notifyDataSetChanged();
                listview.stopLoadMore();
                listview.stopRefresh();
            }
        }));
    }

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Emptied before the request so that page 1 is appended to an empty list rather than
            // after stale rows.
            if (lists != null && lists.size() > 0) {
                lists.clear();
                ada.notifyDataSetChanged();
            }
            PageIndex = 1;
            getData();
        }

        @Override
        public void onLoadMore() {
            // Example: with AllPage 3, PageIndex 3 gives the no-more-data toast, while PageIndex 2
            // moves to 3 and loads.
            if (PageIndex >= AllPage) {
                MyTool.makeToast(MyInvest.this, getString(R.string.nomoredata));
                listview.stopLoadMore();
                listview.stopRefresh();
            } else {
                // Incremented before the request; a failed request takes it back in fild.
                PageIndex++;
                getData();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Both the back icon and the system back key finish first and then call UtilToos.back with
        // this activity.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                UtilToos.back(MyInvest.this);
                break;
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        UtilToos.back(MyInvest.this);
    }
}
