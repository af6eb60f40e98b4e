/*
 * Shows two paged, filterable lists: new investment projects (type 0) and transferable deals (type
 * 1), each in an XListView on a ViewPager page. The radio group, the pager and the type field stay
 * in step, and each tab switch, refresh, load-more or filter confirm resets or advances that
 * list's page counter and calls getData. getData posts the type's filter fields to a server
 * action, and the reply is parsed into the matching bean list. The isloaded flag, set only by
 * request callbacks, gates tab switches so that only one tab load runs at a time.
 */
package com.bribebex.qianjindai.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Invest_Jydt_adapter;
import com.bribebex.qianjindai.adapter.Invest_Jydt_xbadapter;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.Invest_JiaoyiBean;
import com.bribebex.qianjindai.bean.Invest_XinbiaoBean;
import com.bribebex.qianjindai.invest.Invest_detail;
import com.bribebex.qianjindai.invest.SelectXBPopupWindow;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.HttpRequest.onServiceResult;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.view.XListView;
import com.bribebex.qianjindai.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invest extends Fragment implements OnCheckedChangeListener ,OnClickListener{
	/**导航按钮*/
	private RadioGroup rg;
	/**滑动ViewPager*/
	private ViewPager vpg;
	/**底部指示条*/
	private View view1,view2;
	/**导航按钮    新标 交易*/
	private RadioButton rb1,rb2;
	/**分页适配器*/
	private ViewPager_Adapter viewadapter;
	/**pager中的view*/
	private List<View> views = new ArrayList<View>();
	/**新标list适配器*/
	private Invest_Jydt_xbadapter xbAd;
	/**交易适配器*/
	private Invest_Jydt_adapter jyAd;
	/**新标list*/
	private XListView xbList;
	/**交易list*/
	private XListView jyList;
	/**xinbiao数据*/
	private List<Invest_XinbiaoBean> xblists = new ArrayList<Invest_XinbiaoBean>();
	/**交易数据*/
	private List<Invest_JiaoyiBean> jylists = new ArrayList<Invest_JiaoyiBean>();
	/**0->新标  1->交易*/
	private int type = 0;
	/**当前页面*/
	private int xbNowPage =1;
	/**总页数*/
	private int xbAllPage = 1;
	/**当前页*/
	private int jyNowPage = 1;
	/**总页数*/
	private int jyAllPage = 1;
	/**新标筛选*/
	private SelectXBPopupWindow xbpop;
	/**交易*/
	private SelectXBPopupWindow jypop;
	/**顶部筛选按钮*/
	private TextView tv_right;
	/**期限类型*/
	private int projectTime = 0;
	/**
	 * Filter codes for the new-project list, set by rgOnclick and sent by getData as money, rate
	 * and statu; detiline and zhuanmoney hold the deal list's spinner positions.
	 */
	private int projectMoney = 0;
	private int yearRate = 0;
	private int projectStatu = 0;
	private int detiline=0;
	private int zhuanmoney=0;
	/**项目类型*/
	private int projectType=0;
	/**
	 * Starts false and becomes true only in the fild or Success callback, so tab switches are
	 * refused until the first request answers.
	 */
	private boolean isloaded = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's own root layout params are not applied
		// against the container.
		View view = inflater.inflate(R.layout.invest_jydt, null);
		initView(view);
		return view;
	}
	
	/** 初始化控件*/
	private void initView(View view)
	{
		// The filter button is looked up in the host activity's view tree, not in this fragment's
		// layout, so the activity must contain tv_right.
		tv_right=(TextView)getActivity().findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("筛选");
		tv_right.setOnClickListener(this);
		rg = (RadioGroup) view.findViewById(R.id.rg);
		vpg = (ViewPager) view.findViewById(R.id.vpg);
		initViewpager();
		view1 = view.findViewById(R.id.view1);
		view2 = view.findViewById(R.id.view2);
		rb1 = (RadioButton) view.findViewById(R.id.r1);
		rb2 = (RadioButton) view.findViewById(R.id.r2);
		rg.setOnCheckedChangeListener(this);
		// The tab is checked while isloaded is still false, so onCheckedChanged keeps it checked
		// without loading. The first load comes from the explicit getData call below.
		rg.check(R.id.r1);
		setViewvisi(0);
		getData();
		
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initViewpager()
	{
		
		// Both pages inflate the same layout, so each holds its own XListView with the id list.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.personal_myloan_list, null);
		xbList = (XListView) v.findViewById(R.id.list);
		views.add(v);
		
		View v2 = LayoutInflater.from(getActivity()).inflate(R.layout.personal_myloan_list, null);
		jyList = (XListView) v2.findViewById(R.id.list);
		views.add(v2);
		
		viewadapter = new ViewPager_Adapter(views);
		vpg.setAdapter(viewadapter);
		vpg.setOnPageChangeListener(new viewListener());
		
		xbAd = new Invest_Jydt_xbadapter(xblists, getActivity());
		jyAd = new Invest_Jydt_adapter(jylists, getActivity());
		
		xbList.setAdapter(xbAd);
		jyList.setAdapter(jyAd);
		// One listener serves both lists; it acts on the current type, not on which list fired it.
		xbList.setXListViewListener(listener);
		jyList.setXListViewListener(listener);
		// position - 1: the list's header view occupies position 0
		xbList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getActivity().startActivity(new Intent(getActivity(),Invest_detail.class)
						.putExtra("id", xblists.get(position-1).getId())
						.putExtra("title", xblists.get(position-1).getProjectTitle())
						);
			}
		});
		
		jyList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For a deal, creditorId carries the deal's own id and id carries its project id,
				// with type 1 telling the detail screen which kind it is.
				getActivity().startActivity(
						new Intent(getActivity(),Invest_detail.class)
						.putExtra("type", 1)
						.putExtra("creditorId", jylists.get(position-1).getId())
						.putExtra("id", jylists.get(position-1).getiProId())
						.putExtra("title", jylists.get(position-1).getProjectInfoEntity().getProjectTitle())
						
						);
			}
		});
		
		
	}
	
	/**  当前页改变监听类*/
	private class viewListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0,float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Swiping checks the matching radio button, which runs onCheckedChanged; if a load is
			// still pending there, the pager is sent back to the current type's page.
			switch (arg0)
			{
			case 0:
				rb1.setChecked(true);
				break;
			case 1:
				rb2.setChecked(true);
				break;

			default:
				break;
			}
		}
		
	}
	
	/** 顶部按钮的点击事件*/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.r1:
			// A tab switch only runs once the last request has answered (Success or fild), which sets
			// isloaded; until then the current type's tab and page come back. Clearing isloaded here also
			// blocks the next switch until this tab's data arrives, so rapid taps cannot start
			// overlapping loads.
			if(isloaded)
			{
				isloaded = false;
				setViewvisi(0);
				vpg.setCurrentItem(0);
				xblists.clear();
				xbAd.notifyDataSetChanged();
				jyNowPage=1;
				type = 0;
				getData();
			}
			else
			{
				// Re-checking the current tab calls this listener again, but by then the group
				// already holds that id, so the nested call only re-checks it and moves the pager
				// to the same page.
				rg.check(type==0?R.id.r1:R.id.r2);
				vpg.setCurrentItem(type);
			}
			break;
		case R.id.r2:
			if(isloaded)
			{
				isloaded = false;
				setViewvisi(1);
				vpg.setCurrentItem(1);
				type = 1;
				xbNowPage=1;
				// Clearing before getData means the list shows empty until the reply appends page
				// items.
				if(jylists!=null&&jylists.size()>0)
				{
					jylists.clear();
				}
				jyAd.notifyDataSetChanged();
				
				getData();
			}
			else
			{
				rg.check(type==0?R.id.r1:R.id.r2);
				vpg.setCurrentItem(type);
			}
			
			break;
		}
	}
	
	/**
	 * Builds the request for the current type: type 0 sends pageIndex from xbNowPage plus the five
	 * project filters to getAppInvestList.action; type 1 sends pageIndex from jyNowPage plus money
	 * and deadLine to getAppDealMarket.action. Both send a page size of 12. Results are appended,
	 * never replaced, so callers clear the list first when they want page 1 alone.
	 */
	private void getData(){
		ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
		String path ="";
		if(type==0)
		{
			//type 0 ->新标  1->交易
			values.add(new BasicNameValuePair("pageIndex",xbNowPage+""));
			path = "getAppInvestList.action";
			values.add(new BasicNameValuePair("deadLine",projectTime+""));
			values.add(new BasicNameValuePair("money",projectMoney+""));
			values.add(new BasicNameValuePair("rate",yearRate+""));
			values.add(new BasicNameValuePair("statu",projectStatu+""));
			values.add(new BasicNameValuePair("projectType",projectType+""));
			
		}else{
			values.add(new BasicNameValuePair("pageIndex",jyNowPage+""));
			values.add(new BasicNameValuePair("money", zhuanmoney+""));
			values.add(new BasicNameValuePair("deadLine", detiline+""));
			path = "getAppDealMarket.action";
		}
		values.add(new BasicNameValuePair("pageCount","12"));
		// Copied into a final local because the anonymous callback can only capture final locals
		// and runs after type may have changed.
		final int sentType = type;

		// The full URL is the url string resource followed by the action path.
		HttpRequest.create(new AsyncTask(getActivity(), getResources().getString(R.string.url)+path, values, new onServiceResult() {
			
			@Override
			public void fild(String errorMessage) {
				// The error text is shown as a toast, and isloaded is set so the tabs unlock even
				// after a failure.
				MyTool.makeToast(getActivity(), errorMessage);
				isloaded = true;
				// Both lists are stopped, since a failure does not say which list started the
				// request.
				xbList.stopLoadMore();
				xbList.stopRefresh();
				jyList.stopLoadMore();
				jyList.stopRefresh();
				
			}
			
			@Override
			public void Success(String result) {
				try{
					
					isloaded = true;
					// The branch reads the type the request was sent for, so a reply that arrives
					// after a tab switch still fills its own list.
					if(sentType==0)
					{
						JSONObject obj = null ;
						JSONArray arr = null;
						try {
							obj = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(obj != null){
							try {
								// The reply's pageCount is the total page count, later compared
								// with xbNowPage in onLoadMore; e.g. 3 pages lets load-more go
								// from page 1 up to 3.
								xbAllPage = obj.getInt("pageCount");
								// A zero count only shows a toast; the code still goes on to read
								// investList.
								if(xbAllPage==0)
								{
									MyTool.makeToast(getActivity(), "未查询出新标速投的数据");
								}
								arr = obj.getJSONArray("investList");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A missing or unparsable investList leaves arr null, so the loop adds
						// nothing; a bad item is skipped and the rest are still added.
						for(int i=0;arr!=null&&i<arr.length();i++)
						{
							try {
								String re = arr.getString(i);
								// Each array element is turned back into a JSON string and bound
								// to the bean by Gson.
								Invest_XinbiaoBean bean = new Gson().fromJson(re, Invest_XinbiaoBean.class);
								xblists.add(bean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						xbAd.notifyDataSetChanged();
						xbList.stopLoadMore();
						xbList.stopRefresh();
					}
					else
					{
						JSONObject obj = null;
						JSONArray arr = null;
						try {
								obj = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(obj != null ){
							try {
								// Same handling as the new-project branch, but the total goes to
								// jyAllPage and items come from dealList.
								jyAllPage = obj.getInt("pageCount");
								if(jyAllPage==0)
								{
									MyTool.makeToast(getActivity(), "未查询出交易大厅的数据");
								}
								arr = obj.getJSONArray("dealList");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						for(int i=0;arr!=null&&i<arr.length();i++)
						{
							try {
								String re = arr.getString(i);
								Invest_JiaoyiBean bean = new Gson().fromJson(re, Invest_JiaoyiBean.class);
								jylists.add(bean);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						jyAd.notifyDataSetChanged();
						jyList.stopLoadMore();
						jyList.stopRefresh();
					}
				}catch(Exception e)
				{
					
				}
				
			}
		}));
	}
	
	
	/** 设置底部指示条*/
	private void setViewvisi(int i)
	{
		// Shows only the indicator at index i; e.g. i=1 makes view1 INVISIBLE and view2 VISIBLE.
		// INVISIBLE keeps the hidden bar's space, so the layout does not shift.
		View alls[] = {view1,view2};
		for(int j=0; j < alls.length; j++)
		{
			if(i == j){
				alls[j].setVisibility(View.VISIBLE);
			}
			else{
				alls[j].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private IXListViewListener listener = new IXListViewListener() {
		//下拉刷新
		@Override
		public void onRefresh() {
			// Refresh drops the loaded items and reloads from page 1 for whichever list the
			// current type selects.
			switch (type) {
			case 0:
				if(xblists!=null && xblists.size()>0)
					xblists.clear();
				xbAd.notifyDataSetChanged();
				xbNowPage = 1;
				getData();
				break;

			case 1:
				if(jylists!=null && jylists.size()>0)
					jylists.clear();
				jyAd.notifyDataSetChanged();
				jyNowPage = 1;
				getData();
				break;
			}
		}
		//上拉加载
		@Override
		public void onLoadMore() {
			switch (type) {
			case 0:
				// Stops at the last known page: with xbNowPage 3 and xbAllPage 3 it only shows the
				// no-more-data toast; with xbNowPage 2 it moves to 3 and fetches that page, whose
				// items get appended.
				if(xbNowPage>=xbAllPage)
				{
					MyTool.makeToast(getActivity(), getString(R.string.nomoredata));
					xbList.stopLoadMore();
				}
				else {
					xbNowPage++;
					getData();
				}
				
				break;

			case 1:
				if(jyNowPage>=jyAllPage)
				{
					MyTool.makeToast(getActivity(), getString(R.string.nomoredata));
					jyList.stopLoadMore();
				}
				else {
					jyNowPage++;
					getData();
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_right:
			// Only acts while the button reads 筛选; after the popup opens the text becomes 取消, so
			// further taps do nothing here.
			if(tv_right.getText().toString().trim().endsWith("筛选"))
			{
				// The popup matches the list on screen: project filters for type 0, spinner
				// filters for type 1.
				if (type == 0) {
					showPop();
				} else {
					showPop_jiao();
				}
				tv_right.setText("取消");
			}
			break;
		}
	}
	private void showPop() {
		// xbpop and jypop are assigned here before the popup shows, so itemsOnClick can dismiss
		// the window its confirm button belongs to.
		xbpop = new SelectXBPopupWindow(getActivity(), itemsOnClick,tv_right,rgOnclick);
		xbpop.showAsDropDown(tv_right);
	}

	private void showPop_jiao() {
		jypop = new SelectXBPopupWindow(getActivity(), itemsOnClick,tv_right,sptimeOnclick,spmoneyOnclick,0);
		jypop.showAsDropDown(tv_right);
	}

	private AdapterView.OnItemSelectedListener sptimeOnclick=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int i, long arg3) {
			arg0.setVisibility(View.VISIBLE);
			// The spinner position is stored as is and sent as deadLine on the next deal request;
			// it is not applied until the confirm button is pressed.
			detiline=i;
		}



		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	private AdapterView.OnItemSelectedListener spmoneyOnclick=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int i, long arg3) {
			arg0.setVisibility(View.VISIBLE);
			zhuanmoney=i;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			// Confirming the project filter reloads from page 1, so the new filter values in the
			// fields take effect through getData.
			case R.id.button_xibian_sure:
				xbpop.dismiss();
				if(xblists.size()>0)
				{
					xblists.clear();
				}
				xbAd.notifyDataSetChanged();
				xbNowPage = 1;

				getData();
				break;

			// getData uses the current type, which matches this popup while the user has not
			// switched tabs since opening it.
			case R.id.buton_sure:
				jypop.dismiss();
				if(jylists.size()>0)
				{
					jylists.clear();
				}
				jyAd.notifyDataSetChanged();
				jyNowPage = 1;
					getData();
					break;

				}

			}
		};

		private OnCheckedChangeListener rgOnclick = new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Dispatches first on which group changed, then maps the checked button to a
				// filter code; unknown ids leave the field unchanged.
				switch (group.getId()) {
				case R.id.rg_time:
					switch (checkedId) {
					case R.id.rb_time1:
						// Project type codes do not follow button order: buttons one to five give
						// 0, 7, 4, 5 and 8.
						projectType = 0;
						break;
					case R.id.rb_time2:
						projectType = 7;
						break;
					case R.id.rb_time3:
						projectType = 4;
						break;
					case R.id.rb_time4:
						projectType = 5;
						break;
					case R.id.rb_time5:
						projectType = 8;
						break;
					default:
						break;
					}
					break;
				case R.id.project_time:
					switch (checkedId) {
					case R.id.rb_projecttime1:
						// The other groups map button order to codes 0 to 4, e.g. the third button
						// gives 2.
						projectTime = 0;
						break;
					case R.id.rb_projecttime2:
						projectTime = 1;
						break;
					case R.id.rb_projecttime3:
						projectTime = 2;
						break;
					case R.id.rb_projecttime4:
						projectTime = 3;
						break;
					case R.id.rb_projecttime5:
						projectTime = 4;
						break;
					default:
						break;
					}
					break;
				case R.id.rg_brorrowmoney:
					switch (checkedId) {
					case R.id.rb_brorrowmoney1:
						projectMoney = 0;
						break;
					case R.id.rb_brorrowmoney2:
						projectMoney = 1;
						break;
					case R.id.rb_brorrowmoney3:
						projectMoney = 2;
						break;
					case R.id.rb_brorrowmoney4:
						projectMoney = 3;
						break;
					case R.id.rb_brorrowmoney5:
						projectMoney = 4;
						break;
					default:
						break;
					}
					break;
				case R.id.rg_yearrate:
					switch (checkedId) {
					case R.id.rb_yearrate1:
						yearRate = 0;
						break;
					case R.id.rb_yearrate2:
						yearRate = 1;
						break;
					case R.id.rb_yearrate3:
						yearRate = 2;
						break;
					case R.id.rb_yearrate4:
						yearRate = 3;
						break;
					case R.id.rb_yearrate5:
						yearRate = 4;
						break;
					default:
						break;
					}
					break;
				case R.id.rg_project_type:
					switch (checkedId) {
					case R.id.rb_projecttype1:
						projectStatu = 0;
						break;
					case R.id.rb_projecttype2:
						projectStatu = 1;
						break;
					case R.id.rb_projecttype3:
						projectStatu = 2;
						break;
					case R.id.rb_projecttype4:
						projectStatu = 3;
						break;
					case R.id.rb_projecttype5:
						projectStatu = 4;
						break;
					default:
						break;
					}

					break;
				default:
					break;
				}
			}

		};

}
