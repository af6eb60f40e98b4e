/*
 * Shows the signed-in member's projects in four status tabs (status codes 3, 4, 0 and 1), each a
 * ViewPager page with its own XListView, data list, adapter and page counters. Swiping the pager
 * checks the matching radio button, and every check change sets the shared status, empties that
 * tab, resets it to page 1 and calls getData. getData posts the member id, page size, page number
 * and status, and its reply is routed to the tab that asked, appending parsed rows to that tab's
 * list. Pull-to-refresh reloads the current tab from page 1, while load-more asks for the next
 * page until the reported page total is reached.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Person_myborrow_Adapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.Personal_Myborrow_Bean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.HttpRequest.onServiceResult;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.XListView;
import com.bribebex.qianjindai.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBorrow extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	private ImageView iv_back;
	private AppContext context;
	private TextView tv_title;
	private RadioGroup rg;

	private XListView hszList;
	private XListView yjqList;
	private XListView tbzList;
	private XListView ylbList;
	// viewpager相关
	private ViewPager vpg;
	private RadioButton rb1, rb2,rb3,rb4;
	/**
	 * Holds the four inflated pages in order 0 to 3, which matches radio buttons r1 to r4 and
	 * status codes 3, 4, 0 and 1.
	 */
	private List<View> views = new ArrayList<View>();
	private ViewPager_Adapter viewadapter;
	private Person_myborrow_Adapter tbzAd, ylbAd, hszAd, yjqAd;

	private List<Personal_Myborrow_Bean> hszlists = new ArrayList<Personal_Myborrow_Bean>();
	private List<Personal_Myborrow_Bean> yjqlists = new ArrayList<Personal_Myborrow_Bean>();
	private List<Personal_Myborrow_Bean> tbzlists = new ArrayList<Personal_Myborrow_Bean>();
	private List<Personal_Myborrow_Bean> ylblists = new ArrayList<Personal_Myborrow_Bean>();

	/**
	 * Shared by getData and both XListView callbacks, and changed only in onCheckedChanged, so
	 * those callbacks always act on the checked tab rather than on the list that fired them.
	 */
	private int status = 3;//0:投标中 1:已流标 3:回收中 4:已结清
	/**
	 * Each NowPage is the 1-based page last requested; each AllPage is overwritten from the
	 * reply's "pagecount", so load-more stops once NowPage reaches it.
	 */
	private int hszNowPage = 1, hszAllPage = 1;// 回收中-当前页数-总页数
	private int yjqNowPage = 1, yjqAllPage = 1;// 已结清-当前页数-总页数
	private int tbzNowPage = 1, tbzAllPage = 1;// 投标中-当前页数-总页数
	private int ylbNowPage = 1, ylbAllPage = 1;// 已流标-当前页数-总页数
	/**
	 * Rows asked for per page, sent as "pageCount"; with 12 rows per page, two loaded pages give
	 * 24 rows in the list.
	 */
	private int pagecount = 12;
	/**
	 * Indicator bars under the four radio buttons, of which setViewvisi shows exactly one.
	 */
	private View view1,view2,view3,view4;// 横条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_myborrow);
		context = (AppContext) getApplication();
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.myborrow));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		rg = (RadioGroup) findViewById(R.id.rg);
		vpg = (ViewPager) findViewById(R.id.vpg);
		rb1 = (RadioButton) findViewById(R.id.r1);
		rb2 = (RadioButton) findViewById(R.id.r2);
		rb3 = (RadioButton) findViewById(R.id.r3);
		rb4 = (RadioButton) findViewById(R.id.r4);
		initViewpager();
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		view4 = findViewById(R.id.view4);
		rg.setOnCheckedChangeListener(this);
		// Checking rb1 fires onCheckedChanged if it was not already checked, since the listener is
		// attached on the line before.
		rb1.setChecked(true);
		setViewvisi(0);
		getData();
	}

	/**
	 * 初始化Viewpager
	 */
	private void initViewpager() {
		// All four pages inflate the same layout, so each list must be found inside its own page
		// view rather than through the activity, where R.id.list would be ambiguous.
		View v1 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		hszList = (XListView) v1.findViewById(R.id.list);
		views.add(v1);

		View v2 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		yjqList = (XListView) v2.findViewById(R.id.list);
		views.add(v2);

		View v3 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		tbzList = (XListView) v3.findViewById(R.id.list);
		views.add(v3);
		
		View v4 = LayoutInflater.from(this).inflate(
				R.layout.personal_myloan_list, null);
		ylbList = (XListView) v4.findViewById(R.id.list);
		views.add(v4);

		viewadapter = new ViewPager_Adapter(views);
		vpg.setAdapter(viewadapter);
		vpg.setOnPageChangeListener(viewListener);

		// The third argument is the status code each adapter serves, matching the values status
		// takes for that tab.
		hszAd = new Person_myborrow_Adapter(this, hszlists,3);
		yjqAd = new Person_myborrow_Adapter(this, yjqlists,4);
		tbzAd = new Person_myborrow_Adapter(this, tbzlists,0);
		ylbAd = new Person_myborrow_Adapter(this, ylblists,1);
		hszList.setAdapter(hszAd);
		yjqList.setAdapter(yjqAd);
		tbzList.setAdapter(tbzAd);
		ylbList.setAdapter(ylbAd);

		// One listener serves all four lists; it switches on status, not on the list that
		// triggered it.
		hszList.setXListViewListener(listener);
		yjqList.setXListViewListener(listener);
		tbzList.setXListViewListener(listener);
		ylbList.setXListViewListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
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
		// Each case shows the indicator, moves the pager, empties the tab's list and refetches
		// page 1, so returning to a tab always reloads it from the start. Moving the pager calls
		// onPageSelected, which checks the button that is already checked, so no second change
		// event follows.
		switch (checkedId) {
		case R.id.r1:// 回收中---3
			status = 3;
			setViewvisi(0);
			vpg.setCurrentItem(0);
			hszlists.clear();
			hszAd.notifyDataSetChanged();
			hszNowPage = 1;
			getData();
			break;
		case R.id.r2:// 已结清---4
			status = 4;
			setViewvisi(1);
			vpg.setCurrentItem(1);
			yjqlists.clear();
			yjqAd.notifyDataSetChanged();
			yjqNowPage = 1;
			getData();
			break;
		case R.id.r3:// 投标中---0
			status = 0;
			setViewvisi(2);
			vpg.setCurrentItem(2);
			tbzlists.clear();
			tbzAd.notifyDataSetChanged();
			tbzNowPage = 1;
			getData();
			break;
		case R.id.r4:// 已流标---1
			status = 1;
			setViewvisi(3);
			vpg.setCurrentItem(3);
			ylblists.clear();
			ylbAd.notifyDataSetChanged();
			ylbNowPage = 1;
			getData();
			break;
		}
	}

	/**
	 * 加载一览投资数据
	 */
	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		// The member id comes from the application object's member info and is sent with every
		// page request.
		int memberid = context.getMerberinfo().getMemberid();
		pair.add(new BasicNameValuePair("memberId", memberid + ""));
		pair.add(new BasicNameValuePair("pageCount", pagecount + ""));
		// The page number sent is the counter of the tab selected by status; for example, with
		// status 4 and yjqNowPage 2, currcntPage is "2".
		if (status == 3) {
			pair.add(new BasicNameValuePair("currcntPage", hszNowPage + ""));// 回收中
		} else if (status == 4) {
			pair.add(new BasicNameValuePair("currcntPage", yjqNowPage + ""));// 已结清
		} else if (status == 0) {
			pair.add(new BasicNameValuePair("currcntPage", tbzNowPage + "")); // 投标中
		} else if (status == 1) {
			pair.add(new BasicNameValuePair("currcntPage", ylbNowPage + ""));// 已流标
		}
		pair.add(new BasicNameValuePair("statu", status + ""));
		// The reply belongs to the tab that asked, even if another tab is chosen meanwhile.
		final int tab = status;
		// The endpoint is the base URL string resource with the action name appended.
		String url = getResources().getString(R.string.url)
				+ "GetInvestProjectByStatuApp.action";
		HttpRequest.create(new AsyncTask(this, url, pair,
				new onServiceResult() {
					@Override
					public void fild(String msg) {
						MyTool.makeToast(MyBorrow.this, msg);
						// The tab's list stops loading, and a failed load-more gives its page back.
						switch (tab) {
						case 3:
							hszNowPage = Math.max(1, hszNowPage - 1);
							hszList.stopLoadMore();
							hszList.stopRefresh();
							break;
						case 4:
							yjqNowPage = Math.max(1, yjqNowPage - 1);
							yjqList.stopLoadMore();
							yjqList.stopRefresh();
							break;
						case 0:
							tbzNowPage = Math.max(1, tbzNowPage - 1);
							tbzList.stopLoadMore();
							tbzList.stopRefresh();
							break;
						case 1:
							ylbNowPage = Math.max(1, ylbNowPage - 1);
							ylbList.stopLoadMore();
							ylbList.stopRefresh();
							break;
						}
					}

					@Override
					public void Success(String data) {
						// The reply is parsed as a JSON object whose "list" array holds the rows
						// and whose "pagecount" holds the total number of pages for that status.
						try {
							JSONObject obj = null;
							try {
								obj = new JSONObject(data);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							JSONArray list = null;
							try {
								list = obj.getJSONArray("list");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Switches on the captured tab rather than on status, so a late reply
							// cannot land in a tab chosen after the request was sent.
							switch (tab) {
							case 3:
								try {
									hszAllPage = obj.getInt("pagecount");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								// A page total of 0 means the status has no rows at all, so the
								// empty message is shown; the loop below then adds nothing.
								if (hszAllPage==0) {
									MyTool.makeToast(MyBorrow.this, "没有回收中的数据");
								}
								// Each element is read back as a JSON string and mapped to a bean
								// with Gson, then appended, so load-more adds after the rows
								// already shown instead of replacing them.
								for (int i = 0; i < list.length(); i++) {
									try {
										String re = list.getString(i);
										Personal_Myborrow_Bean bean = new Gson()
												.fromJson(re,
														Personal_Myborrow_Bean.class);
										hszlists.add(bean);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								// The adapter is told of the appended rows, then both loading
								// indicators are stopped because either a refresh or a load-more
								// may have started this request.
								hszAd.notifyDataSetChanged();
								hszList.stopLoadMore();
								hszList.stopRefresh();
								break;

							case 4:
								try {
									yjqAllPage = obj.getInt("pagecount");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (yjqAllPage==0) {
									MyTool.makeToast(MyBorrow.this, "没有已结清的数据");
								}
								for (int i = 0; i < list.length(); i++) {
									try {
										String re = list.getString(i);
										Personal_Myborrow_Bean bean = new Gson()
												.fromJson(re,
														Personal_Myborrow_Bean.class);
										yjqlists.add(bean);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								yjqAd.notifyDataSetChanged();
								yjqList.stopLoadMore();
								yjqList.stopRefresh();
								break;

							case 0:
								try {
									tbzAllPage = obj.getInt("pagecount");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (tbzAllPage==0) {
									MyTool.makeToast(MyBorrow.this, "没有投标中/满标的数据");
								}
								for (int i = 0; i < list.length(); i++) {
									try {
										String re = list.getString(i);
										Personal_Myborrow_Bean bean = new Gson()
												.fromJson(re,
														Personal_Myborrow_Bean.class);
										tbzlists.add(bean);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								tbzAd.notifyDataSetChanged();
								tbzList.stopLoadMore();
								tbzList.stopRefresh();
								break;

							case 1:
								try {
									ylbAllPage = obj.getInt("pagecount");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (ylbAllPage==0) {
									MyTool.makeToast(MyBorrow.this, "没有已流标的数据");
								}
								for (int i = 0; i < list.length(); i++) {
									try {
										String re = list.getString(i);
										Personal_Myborrow_Bean bean = new Gson()
												.fromJson(re,
														Personal_Myborrow_Bean.class);
										ylblists.add(bean);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								ylbAd.notifyDataSetChanged();
								ylbList.stopLoadMore();
								ylbList.stopRefresh();
								break;
							}
						} catch (Exception e) {
						}

					}
				}));

	}

	/**
	 * Index 0 to 3 picks the bar to show; the others become INVISIBLE, not GONE, so they keep
	 * their layout space. An index outside 0 to 3 hides all four.
	 */
	private void setViewvisi(int index) {
		View[] v = { view1, view2, view3 ,view4};
		for (int i = 0; i < v.length; i++) {
			if (index == i) {
				v[i].setVisibility(View.VISIBLE);
			} else {
				v[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	private OnPageChangeListener viewListener = new OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Checking a button here fires onCheckedChanged, so a swipe reloads the new tab from
			// page 1 just as tapping its button does.
			switch (arg0) {
			case 0:// 回收中
				rb1.setChecked(true);
				break;
			case 1:// 已结清
				rb2.setChecked(true);
				break;
			case 2:// 投标中
				rb3.setChecked(true);
				break;
			case 3:// 已流标
				rb4.setChecked(true);
				break;
			}
		}
	};

	/**
	 * 刷新监听
	 */
	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			// The current tab's rows are cleared before the request so the first page is not
			// appended to old data; the adapter is only notified when there was something to
			// clear.
			switch (status) {
			case 3:// 回收中
				if (hszlists != null && hszlists.size() > 0) {
					hszlists.clear();
					hszAd.notifyDataSetChanged();
				}
				hszNowPage = 1;
				getData();
				break;
			case 4:// 已结清
				if (yjqlists != null && yjqlists.size() > 0) {
					yjqlists.clear();
					yjqAd.notifyDataSetChanged();
				}
				yjqNowPage = 1;
				getData();
				break;
			case 0:// 投标中
				if (tbzlists != null && tbzlists.size() > 0) {
					tbzlists.clear();
					tbzAd.notifyDataSetChanged();
				}
				tbzNowPage = 1;
				getData();
				break;
			case 1:// 已流标
				if (ylblists != null && ylblists.size() > 0) {
					ylblists.clear();
					ylbAd.notifyDataSetChanged();
				}
				ylbNowPage = 1;
				getData();
				break;
			}
		}

		@Override
		public void onLoadMore() {
			switch (status) {
			case 3:// 回收中
				// With hszAllPage 3 and hszNowPage 3 the message is shown and no request is sent;
				// with hszNowPage 2 the counter becomes 3 and page 3 is fetched. An empty status,
				// with AllPage 0, also never requests more because 1 is at least 0.
				if (hszNowPage>= hszAllPage) {
					MyTool.makeToast(MyBorrow.this,
							getString(R.string.nomoredata));
					hszList.stopLoadMore();
				} else {
					hszNowPage++;
					getData();
				}
				break;
			case 4:// 已结清
				// Same page-limit check as the status 3 tab, using this tab's own counters.
				if (yjqNowPage >= yjqAllPage) {
					MyTool.makeToast(MyBorrow.this,
							getString(R.string.nomoredata));
					yjqList.stopLoadMore();
				} else {
					yjqNowPage++;
					getData();
				}
				break;
			case 0:// 投标中
				// Same page-limit check, applied to this tab's counters.
				if (tbzNowPage >= tbzAllPage) {
					MyTool.makeToast(MyBorrow.this,
							getString(R.string.nomoredata));
					tbzList.stopLoadMore();
				} else {
					tbzNowPage++;
					getData();
				}
				break;
			case 1:// 已流标
				// Same page-limit check, applied to this tab's counters.
				if (ylbNowPage >= ylbAllPage) {
					MyTool.makeToast(MyBorrow.this,
							getString(R.string.nomoredata));
					ylbList.stopLoadMore();
				} else {
					ylbNowPage++;
					getData();
				}
				break;
			}
		}
	};
}
