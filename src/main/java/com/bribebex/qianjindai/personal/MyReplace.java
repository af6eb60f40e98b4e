/*
 * Shows the vouchers of the member held by the application object, on three swipeable tabs:
 * unused, used and expired. Each tab is an XListView on a ViewPager page, with its own list,
 * adapter and page counters. A swipe checks the matching radio button, and a checked button moves
 * the pager, empties that tab's list and fetches page 1. getData sends the member id, page size,
 * page number and type, and parses the reply rows with Gson into the tab that asked. Unlike the
 * red packet screen, a reply or failure updates and stops only the asking tab's list, and an
 * unparsable reply returns at once.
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
import com.bribebex.qianjindai.adapter.Person_myreplace_Adapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.Person_myreplace_Bean;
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
 * 我的代金券
 */
public class MyReplace extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private TextView tv_title;
	private ImageView iv_back;
	private RadioGroup rg;
	private RadioButton rb1, rb2, rb3;
	private View view1, view2, view3;
	/**
	 * Chooses which tab's counters getData reads, and is sent to the server as statu; only
	 * onCheckedChanged assigns it.
	 */
	private int type = 0;// 0===未使用的代金券 1===使用过的代金券 2===已过期的代金券

	private ViewPager vpg;
	private ViewPager_Adapter viewadapter;
	/**
	 * Pages in the order initViewpager adds them: 0 unused, 1 used, 2 expired, matching type and
	 * rb1 to rb3.
	 */
	private List<View> views = new ArrayList<View>();

	private XListView wsyList, ysyList, ygqList;// 未使用的代金券,已使用,已过期
	private Person_myreplace_Adapter wsyAd, ysyAd, ygqAd;
	private List<Person_myreplace_Bean> wsylists = new ArrayList<Person_myreplace_Bean>();
	private List<Person_myreplace_Bean> ysylists = new ArrayList<Person_myreplace_Bean>();
	private List<Person_myreplace_Bean> ygqlists = new ArrayList<Person_myreplace_Bean>();

	/**
	 * NowPage is the last page requested for a tab and AllPage the total pages from its last
	 * reply. With both at 1, load-more reports no more data until a reply sets a larger total.
	 */
	private int wsyNowPage = 1;
	private int wsyAllPage = 1;
	private int ysyNowPage = 1;
	private int ysyAllPage = 1;
	private int ygqNowPage = 1;
	private int ygqAllPage = 1;

	private AppContext app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_myreplace);
		// Kept for getData, which reads the member id from it on every request.
		app = (AppContext) getApplication();
		initView();
	}

	// 初始化
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.myreplace));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		rg = (RadioGroup) findViewById(R.id.rg);
		vpg = (ViewPager) findViewById(R.id.vpg);
		initViewpager();
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		rb1 = (RadioButton) findViewById(R.id.r1);
		rb2 = (RadioButton) findViewById(R.id.r2);
		rb3 = (RadioButton) findViewById(R.id.r3);
		// Attached after the pager, the adapters and the three indicator views exist, because
		// onCheckedChanged uses them all.
		rg.setOnCheckedChangeListener(this);
		// type is still 0 here, so the following getData asks for page 1 of the unused vouchers.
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
		// 已过期
		View v3 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		ygqList = (XListView) v3.findViewById(R.id.list);
		views.add(v3);

		viewadapter = new ViewPager_Adapter(views);
		vpg.setAdapter(viewadapter);
		vpg.setOnPageChangeListener(new viewListener());

		// Each adapter wraps the list that Success appends to for its tab, so notifying it shows
		// the new rows.
		wsyAd = new Person_myreplace_Adapter(this, wsylists, 0);
		ysyAd = new Person_myreplace_Adapter(this, ysylists, 1);
		ygqAd = new Person_myreplace_Adapter(this, ygqlists, 2);

		wsyList.setAdapter(wsyAd);// 未使用
		ysyList.setAdapter(ysyAd);// 已使用
		ygqList.setAdapter(ygqAd);// 已过期

		// All three lists share one listener, which acts on the current type rather than on the
		// list that fired the event.
		wsyList.setXListViewListener(listener);
		ysyList.setXListViewListener(listener);
		ygqList.setXListViewListener(listener);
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
			case 2:
				if (ygqlists != null && ygqlists.size() > 0) {
					ygqlists.clear();
					ygqAd.notifyDataSetChanged();
				}
				ygqNowPage = 1;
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
				// Example: with a page total of 4 and page 4 loaded, 4 >= 4, so the list just
				// stops. A total of 0 also stops at page 1.
				if (wsyNowPage >= wsyAllPage) {
					MyTool.makeToast(MyReplace.this,
							getString(R.string.nomoredata));
					wsyList.stopLoadMore();
				} else {
					// Advanced before the request because getData sends it; fild steps it back on
					// failure.
					wsyNowPage++;
					getData();
				}

				break;
			case 1:
				if (ysyNowPage >= ysyAllPage) {
					MyTool.makeToast(MyReplace.this,
							getString(R.string.nomoredata));
					ysyList.stopLoadMore();
				} else {
					ysyNowPage++;
					getData();
				}

				break;
			case 2:
				if (ygqNowPage >= ygqAllPage) {
					MyTool.makeToast(MyReplace.this,
							getString(R.string.nomoredata));
					ygqList.stopLoadMore();
				} else {
					ygqNowPage++;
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
			// Checking the button fires onCheckedChanged, so swiping to a tab also empties it and
			// reloads it from page 1.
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
			type = 1;
			ysylists.clear();
			ysyAd.notifyDataSetChanged();
			ysyNowPage = 1;
			getData();
			break;
		case R.id.r3:
			setViewvisi(2);
			vpg.setCurrentItem(2);
			type = 2;
			ygqlists.clear();
			ygqAd.notifyDataSetChanged();
			ygqNowPage = 1;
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
		// Sent as a page size of 12 rows; the reply's pageCount is read as the number of pages.
		pair.add(new BasicNameValuePair("pageCount", "12"));
		// A type outside 0 to 2 sends no page number at all.
		if (type == 0) {
			pair.add(new BasicNameValuePair("currcntPage", wsyNowPage + ""));
		} else if (type == 1) {
			pair.add(new BasicNameValuePair("currcntPage", ysyNowPage + ""));
		} else if (type == 2) {
			pair.add(new BasicNameValuePair("currcntPage", ygqNowPage + ""));
		}
		// Tells the server which vouchers to list: 0 unused, 1 used, 2 expired.
		pair.add(new BasicNameValuePair("statu", type + ""));
		// The reply belongs to the tab that asked, even if another tab is chosen meanwhile.
		final int tab = type;
		HttpRequest
				.create(new AsyncTask(this, getResources()
						.getString(R.string.url)
						+ "getAppVouchers.action", pair, new HttpRequest.onServiceResult() {

					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(MyReplace.this, errorMessage);
						// The tab's list stops loading, and a failed load-more gives its page back.
						switch (tab) {
						case 0:
							// Example: a load-more that moved the counter from 3 to 4 goes back to
							// 3; at page 1, max keeps it at 1.
							wsyNowPage = Math.max(1, wsyNowPage - 1);
							wsyList.stopLoadMore();
							wsyList.stopRefresh();
							break;
						case 1:
							ysyNowPage = Math.max(1, ysyNowPage - 1);
							ysyList.stopLoadMore();
							ysyList.stopRefresh();
							break;
						case 2:
							ygqNowPage = Math.max(1, ygqNowPage - 1);
							ygqList.stopLoadMore();
							ygqList.stopRefresh();
							break;
						default:
							break;
						}
					}

					@Override
					public void Success(String result) {
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// An unparsable reply returns here without touching any list or counter.
						if (obj == null) {
							return;
						}
						JSONArray list = null;
						try {
							// A missing array leaves list null, so the loops below add nothing,
							// but the page total is still read.
							list = obj.getJSONArray("voucherList");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The tab is the one that asked, so a tab switch in flight leaves these
						// rows in their own tab.
						switch (tab) {
						case 0:
							try {
								// Total pages for this tab, compared in onLoadMore; if the key is
								// missing, the previous value stays.
								wsyAllPage = obj.getInt("pageCount");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A total of 0 means the server has no unused vouchers for this
							// member.
							if (wsyAllPage == 0) {
								MyTool.makeToast(MyReplace.this,
										"没有未使用的代金券");
							}

							// The null check sits in the loop condition, so a missing array ends
							// the loop before any row is read.
							for (int i = 0; list != null && i < list.length(); i++) {
								try {
									String re = list.getString(i);
									Gson gson = new Gson();
									Person_myreplace_Bean bean = gson
											.fromJson(re,
													Person_myreplace_Bean.class);
									// Appended, not replacing; a refresh or tab switch emptied the
									// list before asking for page 1.
									wsylists.add(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Only this tab's adapter and list are updated, so the other tabs keep
							// their loading state.
							wsyAd.notifyDataSetChanged();
							wsyList.stopLoadMore();
							wsyList.stopRefresh();
							break;
						case 1:
							try {
								ysyAllPage = obj.getInt("pageCount");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (ysyAllPage == 0) {
								MyTool.makeToast(MyReplace.this,
										"没有已使用的代金券");
							}

							for (int i = 0; list != null && i < list.length(); i++) {
								try {
									String re = list.getString(i);
									Gson gson = new Gson();
									Person_myreplace_Bean bean = gson
											.fromJson(re,
													Person_myreplace_Bean.class);
									ysylists.add(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							ysyAd.notifyDataSetChanged();
							ysyList.stopLoadMore();
							ysyList.stopRefresh();
							break;
						case 2:
							try {
								ygqAllPage = obj.getInt("pageCount");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Rows are handled the same way as in the unused tab, into the expired
							// list and its adapter.
							if (ygqAllPage == 0) {
								MyTool.makeToast(MyReplace.this,
										"没有已过期的代金券");
							}

							for (int i = 0; list != null && i < list.length(); i++) {
								try {
									String re = list.getString(i);
									Gson gson = new Gson();
									Person_myreplace_Bean bean = gson
											.fromJson(re,
													Person_myreplace_Bean.class);
									ygqlists.add(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							ygqAd.notifyDataSetChanged();
							ygqList.stopLoadMore();
							ygqList.stopRefresh();
							break;
						default:
							break;
						}
					}
				}));
	}

	// 只显示选中页下方的指示条
	private void setViewvisi(int index) {
		// Indicator order matches the page index; an index outside 0 to 2 hides all three.
		View[] vis = { view1, view2, view3 };
		for (int j = 0; j < vis.length; j++) {
			if (index == j) {
				vis[j].setVisibility(View.VISIBLE);
			} else {
				vis[j].setVisibility(View.INVISIBLE);
			}
		}
	}

}
