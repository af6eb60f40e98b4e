/*
 * Shows the member's loans under four tabs (under review, repaying, financing and finished), each
 * a paged XListView on a ViewPager page. The RadioGroup, the ViewPager and the field type stay in
 * step: swiping checks the matching radio button. onCheckedChanged then moves the pager, sets
 * type, clears that tab's list and calls getData. getData picks the page number and status code
 * from type, and its callback uses the tab captured at request time to choose which list, adapter
 * and counters to update. One XListView listener serves all four lists and dispatches on type, so
 * refresh and load-more act on the selected tab.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Person_myloan_hkAdapter;
import com.bribebex.qianjindai.adapter.Person_myloan_rzAdapter;
import com.bribebex.qianjindai.adapter.Person_myloan_shAdapter;
import com.bribebex.qianjindai.adapter.Person_myloan_ywAdapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.Personal_Myloan_Bean;
import com.bribebex.qianjindai.bean.Personal_Myloan_shBean;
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
 *我的借款
 * */

public class MyLoan extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tv_title;
    private ImageView iv_back;
    private ViewPager vpg;
    /**
     * The index order here matches views, pager positions 0 to 3, the values of type and radio
     * buttons r1 to r4.
     */
    private XListView shList, hkList, rzList, ywList;//审核中，还款中，融资中，已完成
    /**
     * The review tab has its own bean type because its rows are read from a different reply array.
     * The other three tabs share Personal_Myloan_Bean.
     */
    private List<Personal_Myloan_shBean> shlists = new ArrayList<Personal_Myloan_shBean>();
    private List<Personal_Myloan_Bean> hklists = new ArrayList<Personal_Myloan_Bean>();
    private List<Personal_Myloan_Bean> rzlists = new ArrayList<Personal_Myloan_Bean>();
    private List<Personal_Myloan_Bean> ywlists = new ArrayList<Personal_Myloan_Bean>();
    private AppContext app;
    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3, rb4;
    private Person_myloan_shAdapter shAd;
    private Person_myloan_hkAdapter hkAd;
    private Person_myloan_rzAdapter rzAd;
    private Person_myloan_ywAdapter ywAd;
    /**
     * Tab indicator views. setViewvisi shows the one for the selected tab.
     */
    private View view1, view2, view3, view4;
    private ViewPager_Adapter viewadapter;
    /**
     * Pager pages in the order initViewpager adds them, so position 0 is the review list.
     */
    private List<View> views = new ArrayList<View>();

    /**
     * Set only in onCheckedChanged, to 0 through 3. getData and both listener methods read it to
     * choose which tab's list and counters to use.
     */
    private int type = 0;// 0审核中，1还款中，2融资中，3已完成

    /**
     * Each tab keeps its own current page and total, so paging one tab leaves the others
     * untouched. Totals start at 1 and are overwritten by each reply's pageCount.
     */
    private int shNowPage = 1;
    private int shAllPage = 1;// 审核中 总页数
    private int hkNowPage = 1;
    private int hkAllPage = 1;// 还款中 总页数
    private int rzNowPage = 1;
    private int rzAllPage = 1;// 融资中 总页数
    private int ywNowPage = 1;
    private int ywAllPage = 1;// 已完成 总页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_myloan);
        app = (AppContext) getApplication();
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        tv_title.setText(getResources().getString(R.string.myloan));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);

        rg = (RadioGroup) findViewById(R.id.rg);
        vpg = (ViewPager) findViewById(R.id.vpg);
        // Runs before the radio listener is attached, because onCheckedChanged uses the pager,
        // lists and adapters created here.
        initViewpager();
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);

        rb1 = (RadioButton) findViewById(R.id.r1);
        rb2 = (RadioButton) findViewById(R.id.r2);
        rb3 = (RadioButton) findViewById(R.id.r3);
        rb4 = (RadioButton) findViewById(R.id.r4);

        // The listener is attached before check. If r1 was not already checked, check fires
        // onCheckedChanged, which clears the review list and calls getData itself.
        rg.setOnCheckedChangeListener(this);
        rg.check(R.id.r1);// 默认第一个
        // These two calls set the indicator and request page 1 of tab 0 directly, whether or not
        // check above fired the listener.
        setViewvisi(0);
        getData();
    }

    private void initViewpager() {
        // All four pages inflate the same layout, so each gives its own XListView under the id
        // list. views keeps them in tab order for ViewPager_Adapter.
        View shList_view = LayoutInflater.from(this).inflate(R.layout.personal_myloan_list, null);
        shList = (XListView) shList_view.findViewById(R.id.list);
        views.add(shList_view);

        View hkList_view = LayoutInflater.from(this).inflate(R.layout.personal_myloan_list, null);
        hkList = (XListView) hkList_view.findViewById(R.id.list);
        views.add(hkList_view);

        View rzList_view = LayoutInflater.from(this).inflate(R.layout.personal_myloan_list, null);
        rzList = (XListView) rzList_view.findViewById(R.id.list);
        views.add(rzList_view);

        View ywList_view = LayoutInflater.from(this).inflate(R.layout.personal_myloan_list, null);
        ywList = (XListView) ywList_view.findViewById(R.id.list);
        views.add(ywList_view);

        viewadapter = new ViewPager_Adapter(views);
        vpg.setAdapter(viewadapter);
        // Swipes reach viewListener, which checks the matching radio button.
        vpg.setOnPageChangeListener(new viewListener());

        shAd = new Person_myloan_shAdapter(this, shlists);
        hkAd = new Person_myloan_hkAdapter(this, hklists);
        rzAd = new Person_myloan_rzAdapter(this, rzlists);
        ywAd = new Person_myloan_ywAdapter(this, ywlists);

        shList.setAdapter(shAd);
        hkList.setAdapter(hkAd);
        rzList.setAdapter(rzAd);
        ywList.setAdapter(ywAd);

        // Every list gets the same listener. It ignores which list fired and acts on the tab in
        // type, which follows the visible page because swiping and tapping both update type.
        shList.setXListViewListener(listener);
        hkList.setXListViewListener(listener);
        rzList.setXListViewListener(listener);
        ywList.setXListViewListener(listener);

    }

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Example for type 1: the repaying list is emptied and redrawn, hkNowPage goes back to
            // 1, and getData asks for page 1 with status 7.
            switch (type) {
                case 0:
                    if (shlists != null && shlists.size() > 0) {
                        shlists.clear();
                        shAd.notifyDataSetChanged();
                    }
                    shNowPage = 1;
                    getData();
                    break;
                case 1:
                    if (hklists != null && hklists.size() > 0) {
                        hklists.clear();
                        hkAd.notifyDataSetChanged();
                    }
                    hkNowPage = 1;
                    getData();
                    break;
                case 2:
                    if (rzlists != null && rzlists.size() > 0) {
                        rzlists.clear();
                        rzAd.notifyDataSetChanged();
                    }
                    rzNowPage = 1;
                    getData();
                    break;
                case 3:
                    if (ywlists != null && ywlists.size() > 0) {
                        ywlists.clear();
                        ywAd.notifyDataSetChanged();
                    }
                    ywNowPage = 1;
                    getData();
                    break;


            }

        }

        @Override
        public void onLoadMore() {
            switch (type) {
                case 0:
                    // Example: shAllPage 2 with shNowPage 2 ends in the toast. A server pageCount
                    // of 0 also stops here, since 1 >= 0. This branch stops only the load-more
                    // spinner.
                    if (shNowPage >= shAllPage) {
                        MyTool.makeToast(MyLoan.this, getString(R.string.nomoredata));
                        shList.stopLoadMore();
                    } else {
                        shNowPage++;
                        getData();
                    }
                    break;
                case 1:
                    if (hkNowPage >= hkAllPage) {
                        MyTool.makeToast(MyLoan.this, getString(R.string.nomoredata));
                        hkList.stopLoadMore();
                    } else {
                        hkNowPage++;
                        getData();
                    }
                    break;
                case 2:
                    if (rzNowPage >= rzAllPage) {
                        MyTool.makeToast(MyLoan.this, getString(R.string.nomoredata));
                        rzList.stopLoadMore();
                    } else {
                        rzNowPage++;
                        getData();
                    }
                    break;
                case 3:
                    if (ywNowPage >= ywAllPage) {
                        MyTool.makeToast(MyLoan.this, getString(R.string.nomoredata));
                        ywList.stopLoadMore();
                    } else {
                        ywNowPage++;
                        getData();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                UtilToos.back(MyLoan.this);
                break;


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        UtilToos.back(MyLoan.this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab switch clears that tab's list and reloads it from page 1.
        switch (checkedId) {
            // 审核中
            case R.id.r1:
                // The indicator and the pager follow the tap first. When a swipe caused this call,
                // the pager already shows this page, so setCurrentItem leaves it there.
                setViewvisi(0);
                vpg.setCurrentItem(0);
                shlists.clear();
                shAd.notifyDataSetChanged();
                shNowPage = 1;
                // type is set before getData, so the request carries the review tab's page and
                // status.
                type = 0;
                getData();
                break;

            // 还款中
            case R.id.r2:
                setViewvisi(1);
                vpg.setCurrentItem(1);
                type = 1;
                hklists.clear();
                hkAd.notifyDataSetChanged();
                hkNowPage = 1;
                getData();
                break;

            // 融资中
            case R.id.r3:
                setViewvisi(2);
                vpg.setCurrentItem(2);
                type = 2;
                rzlists.clear();
                rzAd.notifyDataSetChanged();
                rzNowPage = 1;
                getData();
                break;

            // 已完成
            case R.id.r4:
                setViewvisi(3);
                vpg.setCurrentItem(3);
                type = 3;
                ywlists.clear();
                ywAd.notifyDataSetChanged();
                ywNowPage = 1;
                getData();
                break;

        }

    }

    private void getData() {
        List<NameValuePair> pair = new ArrayList<NameValuePair>();
        // The id comes from the application object, so member info must be present before this
        // screen opens.
        int id = app.getMerberinfo().getMemberid();
        pair.add(new BasicNameValuePair("memberId", String.valueOf(id)));// 用户id

        // Page size is fixed at 12 for every tab.
        pair.add(new BasicNameValuePair("pageCount", "12"));// 每页条数

        // 审核
        if (type == 0) {
            pair.add(new BasicNameValuePair("currcntPage", String.valueOf(shNowPage)));// 分页 第几页
            pair.add(new BasicNameValuePair("statu", "1"));// 1正在审核

            // 还款
        } else if (type == 1) {
            pair.add(new BasicNameValuePair("currcntPage", String.valueOf(hkNowPage)));// 分页 第几页
            pair.add(new BasicNameValuePair("statu", "7"));// 7还款中
            // 融资
        } else if (type == 2) {
            // Example: tab 2 on its second page sends currcntPage=2 and statu=2, along with
            // memberId and pageCount=12.
            pair.add(new BasicNameValuePair("currcntPage", String.valueOf(rzNowPage)));// 分页 第几页
            pair.add(new BasicNameValuePair("statu", "2"));// 2融资中
            // 已完成
        } else if (type == 3) {
            pair.add(new BasicNameValuePair("currcntPage", String.valueOf(ywNowPage)));// 分页 第几页
            pair.add(new BasicNameValuePair("statu", "4"));// 4已完成
        }
        // The reply belongs to the tab that asked, even if another tab is chosen meanwhile.
        final int tab = type;

        // One endpoint serves all tabs, and statu tells them apart. The URL is the shared base
        // string resource plus the action name.
        HttpRequest.create(new AsyncTask(MyLoan.this, getResources().getString(R.string.url)+"getAppMyLoanList.action", pair, new HttpRequest.onServiceResult() {

            @Override
            public void fild(String errorMessage) {
                // As in MyInvest, the list stops loading, and a failed load-more gives its page back.
                MyTool.makeToast(MyLoan.this, errorMessage);
                // tab, not type, picks the counter to roll back and the list whose spinners stop.
                // Example: a failed page-3 load on tab 1 puts hkNowPage back to 2, and a failed
                // page-1 refresh stays at 1.
                switch (tab) {
                    case 0:
                        shNowPage = Math.max(1, shNowPage - 1);
                        shList.stopLoadMore();
                        shList.stopRefresh();
                        break;
                    case 1:
                        hkNowPage = Math.max(1, hkNowPage - 1);
                        hkList.stopLoadMore();
                        hkList.stopRefresh();
                        break;
                    case 2:
                        rzNowPage = Math.max(1, rzNowPage - 1);
                        rzList.stopLoadMore();
                        rzList.stopRefresh();
                        break;
                    case 3:
                        ywNowPage = Math.max(1, ywNowPage - 1);
                        ywList.stopLoadMore();
                        ywList.stopRefresh();
                        break;
                }

            }

            @Override
            public void Success(String result) {
                // Each JSON step is caught on its own, so one missing piece does not stop the
                // rest. If the reply is not a JSON object, obj stays null and nothing below runs.
                JSONObject obj = null;
                JSONArray projectAppRecordList = null;
                JSONArray projectInfoList = null;
                try {
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null) {
                    // 审核
                    switch (tab) {
                        case 0:
                            try {
                                // Only the review tab reads projectAppRecordList. The other three
                                // read projectInfoList.
                                projectAppRecordList = obj.getJSONArray("projectAppRecordList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                // If pageCount is missing, shAllPage keeps its previous value, and
                                // that value governs the next load-more check.
                                shAllPage = obj.getInt("pageCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (shAllPage == 0) {
                                MyTool.makeToast(MyLoan.this, "没有审核中的借款");
                            }
                            // The null test in the loop condition covers a missing array, which
                            // adds no rows. Each element is taken as a JSON string and mapped onto
                            // the bean by Gson. An element that fails getString is skipped and the
                            // rest are kept.
                            for (int i = 0; projectAppRecordList != null && i < projectAppRecordList.length(); i++) {
                                try {
                                    String re = projectAppRecordList.getString(i);
                                    Personal_Myloan_shBean bean = new Gson().fromJson(re, Personal_Myloan_shBean.class);
                                    shlists.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Redraws and stops both spinners after all rows are appended. This
                            // also runs when the array or the total was missing.
                            shAd.notifyDataSetChanged();

                            shList.stopLoadMore();
                            shList.stopRefresh();

                            break;
                        // 还款
                        case 1:

                            try {
                                // Same steps as the review tab, but with projectInfoList and
                                // Personal_Myloan_Bean, filling hklists and hkAllPage.
                                projectInfoList = obj.getJSONArray("projectInfoList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                hkAllPage = obj.getInt("pageCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (hkAllPage == 0) {
                                MyTool.makeToast(MyLoan.this, "没有还款中的借款");
                            }
                            for (int i = 0; projectInfoList != null && i < projectInfoList.length(); i++) {
                                try {
                                    String re = projectInfoList.getString(i);
                                    Personal_Myloan_Bean bean = new Gson().fromJson(re, Personal_Myloan_Bean.class);
                                    hklists.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            hkAd.notifyDataSetChanged();

                            hkList.stopLoadMore();
                            hkList.stopRefresh();

                            break;
                        // 融资
                        case 2:

                            // Financing tab: same steps, filling rzlists and rzAllPage.
                            try {
                                projectInfoList = obj.getJSONArray("projectInfoList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                rzAllPage = obj.getInt("pageCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (rzAllPage == 0) {
                                MyTool.makeToast(MyLoan.this, "没有融资中的借款");
                            }
                            for (int i = 0; projectInfoList != null && i < projectInfoList.length(); i++) {
                                try {
                                    String re = projectInfoList.getString(i);
                                    Personal_Myloan_Bean bean = new Gson().fromJson(re, Personal_Myloan_Bean.class);
                                    rzlists.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            rzAd.notifyDataSetChanged();

                            rzList.stopLoadMore();
                            rzList.stopRefresh();
                            break;
                        // 已完成
                        case 3:
                            // Finished tab: same steps, filling ywlists and ywAllPage.
                            try {
                                projectInfoList = obj.getJSONArray("projectInfoList");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                            try {
                                ywAllPage = obj.getInt("pageCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (ywAllPage == 0) {
                                MyTool.makeToast(MyLoan.this, "没有已完成的借款");
                            }
                            for (int i = 0; projectInfoList != null && i < projectInfoList.length(); i++) {
                                try {
                                    String re = projectInfoList.getString(i);
                                    Personal_Myloan_Bean bean = new Gson().fromJson(re, Personal_Myloan_Bean.class);
                                    ywlists.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ywAd.notifyDataSetChanged();

                            ywList.stopLoadMore();
                            ywList.stopRefresh();
                            break;
                    }
                }
            }
        }));
    }

    /**
     * Keeps the radio group in step with swipes, and only onPageSelected acts. A tap that moves
     * the pager comes back here and checks a button that is already checked, which fires no
     * further change and so no second reload.
     */
    private class viewListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Positions 0 to 3 map to r1 to r4. Checking a different button makes the group call
            // onCheckedChanged, which does the reload.
            switch (arg0) {
                case 0:
                    rb1.setChecked(true);
                    break;
                case 1:
                    rb2.setChecked(true);
                    break;
                case 2:
                    rb3.setChecked(true);
                    break;
                case 3:
                    rb4.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Shows the indicator at index and hides the rest with INVISIBLE, which keeps their layout
     * space. Example: index 2 shows view3 and hides view1, view2 and view4.
     */
    private void setViewvisi(int index) {
        View[] vi = {view1, view2, view3, view4};
        for (int i = 0; i < vi.length; i++) {
            if (index == i) {
                vi[i].setVisibility(View.VISIBLE);
            } else {
                vi[i].setVisibility(View.INVISIBLE);
            }
        }

    }
}
