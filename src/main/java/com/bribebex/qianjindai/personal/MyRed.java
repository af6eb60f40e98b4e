/*
 * Shows the red packets of the member held by the application object, on two swipeable tabs:
 * unused and used. Each tab is an XListView on a ViewPager page, with its own list, adapter and
 * page counters. A swipe checks the matching radio button, and a checked button moves the pager,
 * empties that tab's list and fetches page 1. getData posts the member id, page size, page number
 * and type, then parses each reply row with Gson and appends it to the tab that asked.
 * Pull-to-refresh restarts a tab at page 1, and load-more advances its page until the server's
 * page total is reached.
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
import com.bribebex.qianjindai.adapter.Person_myred_useAdapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.Personal_Myred_useBean;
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
 * 我的红包
 */
public class MyRed extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg;
	private RadioButton r1, r2;
	private ViewPager vpg;
	private ViewPager_Adapter viewadapter;
	/**
	 * Pages in the order initViewpager adds them: index 0 is the unused list and index 1 the used
	 * list, matching type and the radio buttons.
	 */
	private List<View> views = new ArrayList<View>();

	private XListView wsyList, ysyList;// 未使用的红包,已使用
	private Person_myred_useAdapter wsyAd, ysyAd;
	private List<Personal_Myred_useBean> wsylists = new ArrayList<Personal_Myred_useBean>();
	private List<Personal_Myred_useBean> ysylists = new ArrayList<Personal_Myred_useBean>();

	private TextView tv_title;
	private ImageView iv_back;
	private View view1, view2;
	/**
	 * Chooses which tab's counters getData reads, and is sent to the server as statu; only
	 * onCheckedChanged assigns it.
	 */
	private int type = 0;// 0===未使用的红包 1===已使用的红包

	/**
	 * NowPage is the last page requested for a tab and AllPage the page total from the last reply.
	 * With both at 1, load-more reports no more data until a reply sets a larger total.
	 */
	private int wsyNowPage = 1;
	private int wsyAllPage = 1;
	private int ysyNowPage = 1;
	private int ysyAllPage = 1;
	private AppContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_myred);
		// Kept for getData, which reads the member id from it on every request.
		app = (AppContext) getApplication();
		initView();
	}

	// 初始化
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.myred));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		r1 = (RadioButton) findViewById(R.id.r1);
		r2 = (RadioButton) findViewById(R.id.r2);

		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.rg);
		vpg = (ViewPager) findViewById(R.id.vpg);
		initViewpager();
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);

		// The listener is attached only after the pager, the adapters and the indicator views
		// exist, because onCheckedChanged uses all of them.
		rg.setOnCheckedChangeListener(this);
		// type is still 0 here, so the following getData asks for page 1 of the unused packets.
		rg.check(R.id.r1);
		setViewvisi(0);
		getData();
	}

	// 初始化viewpager
	private void initViewpager() {
		// 未使用
		View v1 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		wsyList = (XListView) v1.findViewById(R.id.list);
		views.add(v1);
		// 已使用
		View v2 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		ysyList = (XListView) v2.findViewById(R.id.list);
		views.add(v2);

		viewadapter = new ViewPager_Adapter(views);
		vpg.setAdapter(viewadapter);
		vpg.setOnPageChangeListener(new viewListener());

		// Each adapter wraps the very list that getData appends to for its tab, so
		// notifyDataSetChanged on it shows the new rows.
		wsyAd = new Person_myred_useAdapter(this, wsylists, 0);
		ysyAd = new Person_myred_useAdapter(this, ysylists, 1);

		wsyList.setAdapter(wsyAd);
		ysyList.setAdapter(ysyAd);

		// Both lists share one listener, which acts on the current type rather than on the list
		// that fired the event.
		wsyList.setXListViewListener(listener);
		ysyList.setXListViewListener(listener);
	}

	private XListView.IXListViewListener listener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			switch (type) {
			case 0:
				if (wsylists != null && wsylists.size() > 0) {
					wsylists.clear();
					wsyAd.notifyDataSetChanged();
				}
				// Reset before getData, which sends this counter as the page number.
				wsyNowPage = 1;
				getData();
				break;

			case 1:
				if (ysylists != null && ysylists.size() > 0) {
					ysylists.clear();
					ysyAd.notifyDataSetChanged();
				}
				ysyNowPage = 1;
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
				// Example: with a page total of 3 and page 3 already loaded, 3 >= 3, so no request
				// is made. A reply total of 0 also stops at page 1.
				if (wsyNowPage >= wsyAllPage) {
					MyTool.makeToast(MyRed.this,
							getString(R.string.nomoredata));
					wsyList.stopLoadMore();
				} else {
					// Advanced before the request because getData sends the counter; fild moves it
					// back if the request fails.
					wsyNowPage++;
					getData();
				}

				break;

			case 1:
				if (ysyNowPage >= ysyAllPage) {
					MyTool.makeToast(MyRed.this,
							getString(R.string.nomoredata));
					ysyList.stopLoadMore();
				} else {
					ysyNowPage++;
					getData();
				}

				break;

			default:
				break;
			}
		}
	};

	// 实现ViewPager事件监听
	private class viewListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Checking the button fires onCheckedChanged, so a swipe also empties that tab and
			// reloads it from page 1.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:// 返回键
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.r1:
			setViewvisi(0);
			vpg.setCurrentItem(0);
			// The list is cleared and reloaded from page 1.
			wsylists.clear();
			wsyAd.notifyDataSetChanged();
			wsyNowPage = 1;
			// type must be set before getData, which reads it to pick the page counter and the
			// statu value.
			type = 0;
			getData();
			break;

		case R.id.r2:
			setViewvisi(1);
			vpg.setCurrentItem(1);
			// Set before getData for the same reason as in the r1 case.
			type = 1;
			ysylists.clear();
			ysyAd.notifyDataSetChanged();
			ysyNowPage = 1;
			getData();
			break;

		default:
			break;
		}
	}

	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		int memberid = app.getMerberinfo().getMemberid();
		pair.add(new BasicNameValuePair("memberId", memberid + ""));
		// Sent as a page size of 12 rows; the pageCount in the reply is read as the number of
		// pages instead.
		pair.add(new BasicNameValuePair("pageCount", "12"));
		if (type == 0) {
			pair.add(new BasicNameValuePair("currcntPage", wsyNowPage + ""));
		} else {
			pair.add(new BasicNameValuePair("currcntPage", ysyNowPage + ""));
		}
		// Tells the server which kind of packet to list: 0 unused, 1 used.
		pair.add(new BasicNameValuePair("statu", type + ""));
		// The reply belongs to the tab that asked, even if another tab is chosen meanwhile.
		final int tab = type;
		HttpRequest
				.create(new AsyncTask(this, getResources()
						.getString(R.string.url)
						+ "getRegPackage.action", pair,
						new HttpRequest.onServiceResult() {

							@Override
							public void fild(String errorMessage) {
								MyTool.makeToast(MyRed.this, errorMessage);
								// A failed load-more gives its page back, and the lists stop loading.
								if (tab == 0) {
									// Example: a load-more that moved the counter from 2 to 3 goes
									// back to 2; a refresh at page 1 stays at 1, because max keeps
									// it there.
									wsyNowPage = Math.max(1, wsyNowPage - 1);
								} else {
									ysyNowPage = Math.max(1, ysyNowPage - 1);
								}
								// Both lists are stopped whichever tab asked.
								wsyList.stopLoadMore();
								wsyList.stopRefresh();
								ysyList.stopLoadMore();
								ysyList.stopRefresh();
							}

							@Override
							public void Success(String result) {
								JSONObject obj = null;
								JSONArray all = null;
								try {
									// An unparsable reply leaves obj null, and nothing below runs.
									obj = new JSONObject(result);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (obj != null) {
									try {
										// A missing array leaves all null, so no rows are added,
										// but the page total is still read.
										all = obj.getJSONArray("redPackageList");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// The reply goes to the tab that asked for it.
									switch (tab) {
									case 0:
										try {
											// Total pages for this tab, compared in onLoadMore; if
											// the key is missing, the previous value stays.
											wsyAllPage = obj
													.getInt("pageCount");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (wsyAllPage == 0) {
											MyTool.makeToast(MyRed.this,
													"没有未使用的红包");
										}

										if (all != null) {
											// Rows are appended, not replacing; a refresh or tab
											// switch emptied the list before asking for page 1.
											for (int i = 0; i < all.length(); i++) {
												try {
													String re = all
															.getString(i);
													Gson gson = new Gson();
													Personal_Myred_useBean bean = gson
															.fromJson(
																	re,
																	Personal_Myred_useBean.class);
													wsylists.add(bean);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}

										break;

									case 1:
										try {
											ysyAllPage = obj
													.getInt("pageCount");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (ysyAllPage == 0) {
											MyTool.makeToast(MyRed.this,
													"没有已使用的红包");
										}

										if (all != null) {
											for (int i = 0; i < all.length(); i++) {
												try {
													String re = all
															.getString(i);
													Gson gson = new Gson();
													Personal_Myred_useBean bean = gson
															.fromJson(
																	re,
																	Personal_Myred_useBean.class);
													ysylists.add(bean);
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
										break;

									default:
										break;
									}

									// Both adapters and both lists are updated whichever tab the
									// reply was for.
									wsyAd.notifyDataSetChanged();
									ysyAd.notifyDataSetChanged();
									wsyList.stopLoadMore();
									wsyList.stopRefresh();
									ysyList.stopLoadMore();
									ysyList.stopRefresh();
								}
							}
						}));

	}

	// 只显示选中页下方的指示条
	private void setViewvisi(int index) {
		// Indicator order matches the page index; an index other than 0 or 1 hides both.
		View[] vis = { view1, view2 };
		for (int j = 0; j < vis.length; j++) {
			if (index == j) {
				vis[j].setVisibility(View.VISIBLE);
			} else {
				vis[j].setVisibility(View.INVISIBLE);
			}
		}
	}

}
