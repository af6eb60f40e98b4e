/*
 * Shows a member's points records in two tabs, earned and exchanged, each a paged XListView inside
 * a ViewPager that is kept in step with a RadioGroup. Both tabs share one request method, getData,
 * which posts the member id, a page size of 12, an optional month filter or date range, and the
 * current tab's page number and statu value, then parses the JSON reply into that tab's bean list.
 * The per-tab page counters, type, timetype and starttime/endtime are shared state. A tab switch,
 * refresh, period choice or date query sets the page to 1 before calling getData, while load-more
 * advances it. A title-bar button opens a filter popup, and another view opens the points mall.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.ac.AcIntegralmallList;
import com.bribebex.qianjindai.adapter.Person_myintegeal_dhAdapter;
import com.bribebex.qianjindai.adapter.Person_myintegeal_hdAdapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.Personal_Myintegeal_dhBean;
import com.bribebex.qianjindai.bean.Personal_Myintegeal_hdBean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class MyIntegeal extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_right;
    private RadioButton r1;
    private RadioButton r2;
    private RadioGroup rg;
    private ViewPager vpg;
    private ViewPager_Adapter viewadapter;
    /**
     * Two page views: index 0 is the earned list and index 1 is the exchange list. This order
     * matches r1/r2 and the cases in onPageSelected.
     */
    private List<View> views = new ArrayList<View>();

    private XListView hdList;// 获得积分列表
    private XListView dhList;// 兑换列表

    private Person_myintegeal_hdAdapter hdAd;
    private Person_myintegeal_dhAdapter dhAd;

    /**
     * Indicator views under the two radio buttons; setViewvisi shows only the one for the current
     * tab.
     */
    private View view1;
    private View view2;

    /**
     * 获得积分记录集合
     */
    private List<Personal_Myintegeal_hdBean> hdlists = new ArrayList<Personal_Myintegeal_hdBean>();

    /**
     * 兑换记录集合
     */
    private List<Personal_Myintegeal_dhBean> dhlists = new ArrayList<Personal_Myintegeal_dhBean>();

    private AppContext app;

    private RelativeLayout rl_integeal;// 积分商城

    private int type = 0;// 0为获得记录，1为兑换记录

    /**
     * NowPage is the page number getData sends for that tab. AllPage is the reply's pageCount,
     * which onLoadMore compares it against. Starting AllPage at 1 makes a load-more before any
     * reply report no more data.
     */
    private int hdNowPage = 1;
    private int hdAllPage = 1;
    private int dhNowPage = 1;
    private int dhAllPage = 1;
    /**
     * When not -1, the value is sent as the "month" parameter.
     */
    private int timetype = -1;// 默认全部数据

    private TextView tv_start;
    private TextView tv_end;

    /**
     * While starttime is empty, no sTime/eTime is sent. Once the popup's confirm button sets them,
     * they stay for every later request, including tab switches and refreshes.
     */
    private String starttime = "";
    private String endtime = "";

    /**
     * Refreshed to today each time the popup opens, and used as the starting date of both pickers.
     */
    private int m_year;// 当前年
    private int m_month;// 当前月
    private int m_day;// 当前天

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_myintegeal);
        // Kept for getData, which reads the member id from it.
        app = (AppContext) getApplication();
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        tv_title.setText(getResources().getString(R.string.myintegeal));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        r1 = (RadioButton) findViewById(R.id.r1);
        r2 = (RadioButton) findViewById(R.id.r2);
        // tv_right doubles as the popup toggle; onClick checks its text, "查询" or "取消", to decide
        // whether to open the popup.
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        tv_right.setText("查询");
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        rg = (RadioGroup) findViewById(R.id.rg);
        vpg = (ViewPager) findViewById(R.id.vpg);
        // The pages, lists and adapters must exist before the radio listener is attached below,
        // since a check can lead to getData, which notifies hdAd and dhAd.
        initViewpager();
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        // The listener is attached before check(r1), so if that call changes the selection,
        // onCheckedChanged also resets the earned tab and asks for data.
        rg.setOnCheckedChangeListener(this);
        rg.check(R.id.r1);
        setViewvisi(0);
        getData();
    }

    /**
     * 初始化viewpager
     */
    private void initViewpager() {
        // 积分获得
        View v = LayoutInflater.from(this).inflate(R.layout.personal_myintegeal_list, null);
        // Both pages inflate the same layout, so R.id.list is looked up inside each inflated view,
        // not in the activity.
        hdList = (XListView) v.findViewById(R.id.list);
        views.add(v);

        // This view comes from the activity layout, not from the inflated page.
        rl_integeal = (RelativeLayout) findViewById(R.id.rl_integeal);
        rl_integeal.setOnClickListener(this);

        // 积分兑换
        View v2 = LayoutInflater.from(this).inflate(R.layout.personal_myintegeal_list, null);
        dhList = (XListView) v2.findViewById(R.id.list);
        views.add(v2);
        viewadapter = new ViewPager_Adapter(views);
        vpg.setAdapter(viewadapter);
        // Swiping pages checks the matching radio button, whose listener then reloads that tab.
        vpg.setOnPageChangeListener(new viewListener());
        // The adapters are given hdlists and dhlists; all later code only clears and adds to these
        // same list objects and never reassigns them.
        hdAd = new Person_myintegeal_hdAdapter(MyIntegeal.this, hdlists);
        dhAd = new Person_myintegeal_dhAdapter(MyIntegeal.this, dhlists);
        hdList.setAdapter(hdAd);
        dhList.setAdapter(dhAd);
        // One shared listener serves both lists; it uses type to decide which tab to refresh or
        // page.
        hdList.setXListViewListener(listener);
        dhList.setXListViewListener(listener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                UtilToos.back(this);
                break;
            case R.id.tv_right:
                // The popup opens only while the label reads "查询". The label then becomes "取消"
                // until the popup's dismiss listener sets it back.
                if (tv_right.getText().toString().trim().equals("查询")) {
                    showPop();
                    tv_right.setText("取消");
                }
                break;
            case R.id.rl_integeal:
                // Opens the points mall list screen.
                startActivity(new Intent(MyIntegeal.this, AcIntegralmallList.class));
                UtilToos.forward(this);
                break;

            default:
                break;
        }

    }

    private void showPop() {

        final List<String> strings = new ArrayList<String>();
        // Index 0 is a placeholder. onItemSelected ignores position 0, so showing the spinner with
        // its first item selected does not trigger a load.
        strings.add("请选择");
        strings.add("全部");
        strings.add("近一个月");
        strings.add("近三个月");
        strings.add("近一年");
        View layout = LayoutInflater.from(this).inflate(R.layout.pop_select, null);
        // A full-screen, focusable popup holding the period spinner and the start/end date fields.
        final PopupWindow popupWindow = new PopupWindow(layout,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        Spinner sp_timetype = (Spinner) layout.findViewById(R.id.sp_timetype);
        final ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.comnon_spinner, strings);
        ad.setDropDownViewResource(R.layout.comnon_spinner_item);
        sp_timetype.setAdapter(ad);
        sp_timetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                arg0.setVisibility(View.VISIBLE);
                // Any real choice is kept in timetype as the months to look back (-1 for all),
                // closes the popup and reloads from page 1.
                if (arg2 != 0) {
                    // For example, index 3 ("近三个月") gives timetype 3, sent as month=3, while index
                    // 1 ("全部") gives -1, so the month parameter is left out. starttime and endtime
                    // are not touched here, so a range set earlier is still sent along.
                    timetype = new int[]{-1, -1, 1, 3, 12}[arg2];
                    hdNowPage = 1;
                    dhNowPage = 1;
                    popupWindow.dismiss();
                    getData();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        tv_start = (TextView) layout.findViewById(R.id.tv_start);
        tv_end = (TextView) layout.findViewById(R.id.tv_endtime);

        final Button sure = (Button) layout.findViewById(R.id.sure);

        // Read each time the popup opens, so both pickers start at the current day.
        java.util.Calendar c = java.util.Calendar.getInstance();
        m_year = c.get(java.util.Calendar.YEAR);
        m_month = c.get(java.util.Calendar.MONTH);
        m_day = c.get(java.util.Calendar.DAY_OF_MONTH);
        tv_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen date is written into tv_start by a_start; tv_end works the same way
                // through a_end.
                new DatePickerDialog(MyIntegeal.this, a_start, m_year, m_month, m_day).show();
            }
        });

        tv_end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(MyIntegeal.this, a_end, m_year, m_month, m_day).show();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are read back from the text views, so only what a picker wrote, or an
                // empty string, reaches these checks.
                starttime = tv_start.getText().toString().trim();
                endtime = tv_end.getText().toString().trim();
                Log.e("starttime", starttime);
                Log.e("endtime", endtime);
                if (TextUtils.isEmpty(starttime)) {
                    MyTool.makeToast(MyIntegeal.this, "请输入开始时间");
                    return;
                }
                if (TextUtils.isEmpty(endtime)) {
                    MyTool.makeToast(MyIntegeal.this, "请输入结束时间");
                    return;
                }
                // If MyTool.compareTime rejects the pair, the popup stays open and no request is
                // sent.
                if (!MyTool.compareTime(starttime, endtime)) {
                    MyTool.makeToast(MyIntegeal.this, "开始时间必须小于结束时间");
                    return;
                }
                // starttime and endtime were set above, so this request carries the new
                // sTime/eTime range, from page 1.
                hdNowPage = 1;
                dhNowPage = 1;
                getData();
                // Dismissing here also runs the dismiss listener, which resets the title button to
                // "查询".
                popupWindow.dismiss();
            }
        });

        // 设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false passes every touch on to the popup's normal handling.
                return false;
            }
        });

        ColorDrawable dw = new ColorDrawable(0xc1111111);
        // 设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        // This listener is the only place the title label goes back to "查询", however the popup
        // closes: a period choice, the confirm button or another dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                tv_right.setText("查询");
            }
        });
        // The popup is anchored below the title button that opened it.
        popupWindow.showAsDropDown(tv_right);
    }

    /**
     * Kept as fields so each picker opened from the popup reuses the same callback.
     */
    DatePickerDialog.OnDateSetListener a_start = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is 0-based, so choosing the third month on day 5 writes year-3-5, with
            // no zero padding.
            int month = monthOfYear + 1;
            tv_start.setText(year + "-" + month + "-" + dayOfMonth);
        }
    };

    DatePickerDialog.OnDateSetListener a_end = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            int month = monthOfYear + 1;
            tv_end.setText(year + "-" + month + "-" + dayOfMonth);
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UtilToos.back(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio button decides type. Switching tabs clears that tab's list, resets its
        // page to 1 and reloads. getData also clears the other list if that tab's page is 1:
        // switching to r2 while hdNowPage is 3 keeps the earned rows, but while hdNowPage is 1
        // they are emptied.
        switch (checkedId) {
            case R.id.r1:
                setViewvisi(0);
                // Moves the pager to match when the tab is chosen by tapping instead of swiping.
                vpg.setCurrentItem(0);
                hdlists.clear();
                hdNowPage = 1;
                this.type = 0;
                getData();
                break;
            case R.id.r2:
                setViewvisi(1);
                vpg.setCurrentItem(1);
                this.type = 1;
                dhlists.clear();
                dhNowPage = 1;
                getData();
                break;
            default:
                break;
        }

    }

    /**
     * A list whose page number is 1 is cleared before the request; later pages are added below
     * the rows already shown.
     */
    private void getData() {
        if (hdNowPage == 1) {
            hdlists.clear();
            hdAd.notifyDataSetChanged();
        }
        if (dhNowPage == 1) {
            dhlists.clear();
            dhAd.notifyDataSetChanged();
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The member id comes from the application object's member info, so that info must be set
        // before this screen loads.
        int memberid = app.getMerberinfo().getMemberid();
        params.add(new BasicNameValuePair("memberId", memberid + ""));
        // The page size is fixed at 12 records per request.
        params.add(new BasicNameValuePair("pageCount", 12 + ""));

        if (this.timetype != -1) {
            params.add(new BasicNameValuePair("month", this.timetype + ""));
        }

        // type picks the page counter to send and the statu value: "1" for earned records and "0"
        // for exchange records.
        if (this.type == 0) {
            params.add(new BasicNameValuePair("currcntPage", this.hdNowPage + ""));
            params.add(new BasicNameValuePair("statu", "1"));
        } else {
            params.add(new BasicNameValuePair("currcntPage", this.dhNowPage + ""));
            params.add(new BasicNameValuePair("statu", "0"));
        }

        // sTime and eTime are sent together and only when a start time is set; the confirm button
        // only stores them after both are filled in.
        if (!TextUtils.isEmpty(starttime)) {
            params.add(new BasicNameValuePair("sTime", starttime + ""));
            params.add(new BasicNameValuePair("eTime", endtime + ""));
        }
        // The reply belongs to the tab that asked, even if another tab is chosen meanwhile.
        final int tab = this.type;

        // The request goes to the base URL from the string resources plus this action; the
        // callbacks below run with its outcome.
        HttpRequest.create(new AsyncTask(MyIntegeal.this, getResources().getString(R.string.url) + "getAppIntegeral.action", params, new HttpRequest.onServiceResult() {

            @Override
            public void fild(String errorMessage) {
                MyTool.makeToast(MyIntegeal.this, errorMessage);
                // A failed load-more gives its page back, and the lists stop loading.
                if (tab == 0) {
                    // For example, if loading page 2 fails, hdNowPage goes back to 1, so the next
                    // load-more asks for page 2 again. Math.max keeps a failed first page at 1.
                    hdNowPage = Math.max(1, hdNowPage - 1);
                } else {
                    dhNowPage = Math.max(1, dhNowPage - 1);
                }
                // Both lists are stopped because either one may be showing a refresh or load-more
                // indicator.
                hdList.stopLoadMore();
                hdList.stopRefresh();
                dhList.stopLoadMore();
                dhList.stopRefresh();
            }

            @Override
            public void Success(String result) {
                JSONObject obj = null;
                JSONArray all_hd = null;
                JSONArray all_dh = null;
                try {
                    // If the reply is not a JSON object, obj stays null and the whole block below
                    // is skipped, including the adapter notifications and stop calls.
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (obj != null) {
                    // The tab that asked decides which key is parsed and which list is filled.
                    switch (tab) {
                        case 0:// 获得记录
                            try {
                                all_hd = obj.getJSONArray("integeralList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // pageCount is the total number of pages. If the key is missing,
                                // hdAllPage keeps its previous value.
                                hdAllPage = obj.getInt("pageCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A page count of 0 means the server has no records for this filter,
                            // so a toast is shown.
                            if (hdAllPage == 0) {
                                MyTool.makeToast(MyIntegeal.this, "没有获得记录");
                            }
                            if (all_hd != null) {
                                for (int i = 0; i < all_hd.length(); i++) {
                                    try {
                                        // Each element is converted to a bean with Gson and added
                                        // after the existing rows. A JSONException on one element
                                        // skips only that element.
                                        String re = all_hd.getString(i);
                                        Personal_Myintegeal_hdBean bean = new Gson().fromJson(re, Personal_Myintegeal_hdBean.class);
                                        hdlists.add(bean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case 1:// 兑换记录
                            try {
                                all_dh = obj.getJSONArray("exchangeIntegeralList");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // As with the earned tab, this total limits how far onLoadMore can
                                // advance dhNowPage.
                                dhAllPage = obj.getInt("pageCount");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (dhAllPage == 0) {
                                MyTool.makeToast(MyIntegeal.this, "没有兑换记录");
                            }
                            if (all_dh != null) {
                                for (int i = 0; i < all_dh.length(); i++) {
                                    try {
                                        String re = all_dh.getString(i);
                                        Personal_Myintegeal_dhBean bean = new Gson().fromJson(re, Personal_Myintegeal_dhBean.class);
                                        dhlists.add(bean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    // Both adapters are notified because getData may have cleared both lists,
                    // even though only one of them was refilled.
                    hdAd.notifyDataSetChanged();
                    dhAd.notifyDataSetChanged();
                    hdList.stopLoadMore();
                    hdList.stopRefresh();
                    dhList.stopLoadMore();
                    dhList.stopRefresh();
                }

            }
        }));
    }

    private void setViewvisi(int index) {
        // Index 0 shows view1 and hides view2, and index 1 does the reverse. INVISIBLE keeps the
        // hidden indicator's space in the layout.
        View[] vis = new View[]{view1, view2};
        for (int j = 0; j < vis.length; j++) {
            if (index == j) {
                vis[j].setVisibility(View.VISIBLE);
            } else {
                vis[j].setVisibility(View.INVISIBLE);
            }
        }
    }

    private class viewListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Syncs the radio buttons after a swipe; checking a button runs onCheckedChanged,
            // which resets and reloads that tab.
            switch (arg0) {
                case 0:
                    r1.setChecked(true);
                    break;
                case 1:
                    r2.setChecked(true);
                    break;

                default:
                    break;
            }

        }

    }

    private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Only the current tab is refreshed. Its list is emptied and its page set to 1;
            // getData then clears it again and notifies the adapter before requesting.
            switch (type) {
                case 0:
                    if (hdlists != null && hdlists.size() > 0) {
                        hdlists.clear();
                    }
                    hdNowPage = 1;
                    getData();
                    break;

                case 1:
                    if (dhlists != null && dhlists.size() > 0) {
                        dhlists.clear();
                    }
                    dhNowPage = 1;
                    getData();

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onLoadMore() {
            switch (type) {
                case 0:
                    // For example, with hdAllPage 3, a load-more on page 3 shows the no-more-data
                    // toast, while on page 1 it requests page 2. Nothing is requested when the
                    // last page is reached.
                    if (hdNowPage >= hdAllPage) {
                        MyTool.makeToast(MyIntegeal.this, getString(R.string.nomoredata));
                        hdList.stopLoadMore();

                    } else {
                        // The page number is advanced before the request is sent, and the next
                        // page is added below the current rows.
                        hdNowPage++;
                        getData();
                    }

                    break;

                case 1:
                    if (dhNowPage >= dhAllPage) {
                        MyTool.makeToast(MyIntegeal.this, getString(R.string.nomoredata));
                        dhList.stopLoadMore();
                    } else {
                        // Same rule as the earned tab: dhNowPage advances only while it is below
                        // dhAllPage.
                        dhNowPage++;
                        getData();
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
