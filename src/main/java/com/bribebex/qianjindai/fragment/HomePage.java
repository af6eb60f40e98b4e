/*
 * Shows the two latest projects in two fixed cards and a carousel of preview projects, with links
 * to their detail screen. initview binds the views, empties the shared lists and shows an empty
 * carousel, then getDate requests the data. The response is split into twolist, prelist, the
 * preListIsTrue flag and a two-item money array. setData fills the cards from the first two
 * twolist entries, and initViewpager rebuilds the carousel from prelist. Card and button taps open
 * Invest_detail with the project's id and title, and tv_more switches the host activity's invest
 * tab.
 */
package com.bribebex.qianjindai.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.HomePagepre;
import com.bribebex.qianjindai.bean.HomePageprojectInfo;
import com.bribebex.qianjindai.invest.Invest_detail;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.AutoScrollViewPager;
import com.bribebex.qianjindai.view.LaoyouMainPageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePage extends Fragment implements View.OnClickListener{
	private AutoScrollViewPager homepage_viewpager;
	private LinearLayout ll_dian;
	/**
	 * Pages for the carousel; the same list is emptied and refilled by each initViewpager call.
	 */
	private List<View> views = new ArrayList<View>();
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, 
		        android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage2, null);
		initview(view);
		return view;
	}
	private TextView button1;
	private TextView button2;
	private TextView tv_more;
	private RelativeLayout da1_1_1,da1_1_2;
	private ViewPager_Adapter pageradapter;
	private RadioButton rb_invest;
	private TextView tvsy1,tvsy2,tvjd,tvjd2,tvje,tvje2,title,title2,tvnh,tvnh2,tvqx,tvqx2,tvtz,tvsy;
	/**
	 * Only the first two entries are shown or opened; further entries may be parsed but are not
	 * used.
	 */
	private List<HomePageprojectInfo> twolist = new ArrayList<HomePageprojectInfo>();
    private List<HomePagepre> prelist = new ArrayList<HomePagepre>();
	private  ImageView div1,div2;
	private void initview(View v) {
		homepage_viewpager = (AutoScrollViewPager) v.findViewById(R.id.vpg_homepage);
		ll_dian = (LinearLayout) v.findViewById(R.id.dian);
		tvsy1 = (TextView) v.findViewById(R.id.tvsy1);
		tvsy2 = (TextView) v.findViewById(R.id.tvsy2);
		tvjd = (TextView) v.findViewById(R.id.tvjd);
		tvjd2 = (TextView) v.findViewById(R.id.tvjd2);
		tvje = (TextView) v.findViewById(R.id.tvje);
		tvje2 = (TextView) v.findViewById(R.id.tvje2);
		title = (TextView) v.findViewById(R.id.title);
		title2 = (TextView) v.findViewById(R.id.title2);
		tvnh = (TextView) v.findViewById(R.id.tvnh);
		tvnh2= (TextView) v.findViewById(R.id.tvnh2);
		tvqx = (TextView) v.findViewById(R.id.tvqx);
		tvqx2 = (TextView) v.findViewById(R.id.tvqx2);
		tvtz= (TextView) v.findViewById(R.id.tvtz);
	    tvsy= (TextView) v.findViewById(R.id.tvsy);
	    div1 = (ImageView) v.findViewById(R.id.div1);
	    div2 = (ImageView) v.findViewById(R.id.div2);
	    

		button1 = (TextView) v.findViewById(R.id.button1);
		button2 = (TextView) v.findViewById(R.id.button2);
		// rl must be bound before the initViewpager call below, which sets its visibility.
		rl = (RelativeLayout) v.findViewById(R.id.rl);
		tv_more = (TextView) v.findViewById(R.id.tv_more);
		
		da1_1_1= (RelativeLayout) v.findViewById(R.id.da1_1_1);
		da1_1_2 = (RelativeLayout) v.findViewById(R.id.da1_1_2);
		da1_1_1.setOnClickListener(this);
		da1_1_2.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);		
		tv_more.setOnClickListener(this);
		
		// A recreated view starts from empty lists too, as getDate appends to them.
		twolist.clear();
		prelist.clear();
		// With the just-cleared prelist this builds no pages and hides rl until data arrives.
		initViewpager(prelist);
		 getDate();
	}
	 /**
	  * 0 shows the ll_isyure strip on every carousel page and any other value hides it; it is read
	  * from the response before initViewpager runs again.
	  */
	 private int preListIsTrue = 0;
	/**
	 * Results are appended to twolist and prelist without clearing; initview empties them before
	 * each call, so a recreated view does not duplicate entries.
	 */
	private void getDate() {
	    ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		AsyncTask hTask = new  AsyncTask(getActivity(), getResources().getString(R.string.url)+"getLastProjectInfo.action", pairs, new HttpRequest.onServiceResult() {
			
			@Override
			public void fild(String errorMessage) {
				  MyTool.makeToast(getActivity(), errorMessage);			
			}
			
			@Override
			public void Success(String result) {
			  try {
				JSONObject obj = null;
				JSONArray arr = null;
				JSONArray money = null;
				JSONArray arr_pre = null;
				try {
					obj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The three reads share one try, so a missing projectInfoList also skips prelist
				// and preListIsTrue, and preListIsTrue keeps its earlier value.
				try {
					if(obj != null){
						arr = obj.getJSONArray("projectInfoList");
						arr_pre = obj.getJSONArray("prelist");
						preListIsTrue = obj.getInt("preListIsTrue");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(arr != null){
					for (int i = 0; i < arr.length(); i++) {
						// A getString failure skips only that element; a Gson parse error is not a
						// JSONException, so it ends the whole callback in the outer catch and
						// shows the load-failure toast.
						try {
						    String string = arr.getString(i);
							HomePageprojectInfo bean = new Gson().fromJson(string, HomePageprojectInfo.class);
							twolist.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if(arr_pre != null){
					for (int i = 0; i < arr_pre.length(); i++) {
						try {
						    String string = arr_pre.getString(i);
							HomePagepre bean = new Gson().fromJson(string, HomePagepre.class);
							prelist.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
               
				// "money" is read in its own try, so its absence does not undo the lists already
				// filled.
				try {
					if(obj != null){
						
						money = obj.getJSONArray("money");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try{
					// Index 1 feeds tvtz and index 0 feeds tvsy. If "money" is absent, money is
					// null and the resulting exception is reported by the outer catch, skipping
					// setData and the carousel too.
					tvtz.setText("￥"+money.getDouble(1));
					tvsy.setText("￥"+money.getDouble(0));
					// If the money array has fewer than two items, getDouble throws a
					// JSONException and the inner catch ends this block, so setData and the
					// carousel rebuild are skipped.
					setData();
					// With an empty prelist, the hidden carousel set up by initview stays as it
					// is.
					if (prelist.size()>0) {
						initViewpager(prelist);
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			   } catch (Exception e) {
				   MyTool.makeToast(getActivity(), "数据加载失败");
			   }
			}
		});
		HttpRequest.create(hTask);
	}
	/**
	 * Each card is filled only when its entry exists, so with one project the second card keeps
	 * its layout text.
	 */
	protected void setData() {
        if (twolist.size()>0) {
        	tvsy1.setText(twolist.get(0).getRepayWayStr() + "");		
			title.setText(twolist.get(0).getProjectTitle()+"");
			// getRepayRate() is in hundredths, e.g. 1250 shows as 12.50.
			tvnh.setText(UtilToos.getStringToFloat(twolist.get(0).getRepayRate()/100.0+""));
			tvje.setText(UtilToos.numAddSeparator(twolist.get(0).getAmountStr())+"");
			// Term is the deadline number joined directly with its unit text, e.g. 3 followed by
			// the unit string.
			tvqx.setText(twolist.get(0).getDeadline()+""+twolist.get(0).getDeadLineUnit());
			// Progress is shown as received, with a percent sign appended.
			tvjd.setText("投标中,已完成"+twolist.get(0).getsProgress()+"%");
			// Types 4, 5 and 7 pick a drawable: type 4 sets the image source while 5 and 7 set the
			// background, and any other type leaves the image as laid out.
			if (twolist.get(0).getProjectType() ==4) {
				div1.setImageResource(R.drawable.danbao);
			}else if (twolist.get(0).getProjectType() ==5) {
				div1.setBackgroundResource(R.drawable.diyaiv);
			}else if (twolist.get(0).getProjectType() ==7) {
				div1.setBackgroundResource(R.drawable.xinyong);
			}else{
				twolist.get(0).getProjectType();
			}
		 }
        // Same mapping as the first card, applied to the second entry and its own views.
        if (twolist.size()>1) {
        	
        	tvsy2.setText(twolist.get(1).getRepayWayStr() + "");
        	title2.setText(twolist.get(1).getProjectTitle()+"");
        	tvnh2.setText(UtilToos.getStringToFloat(twolist.get(1).getRepayRate()/100.0+""));
        	tvje2.setText(UtilToos.numAddSeparator(twolist.get(1).getAmountStr())+"");
			tvqx2.setText(twolist.get(1).getDeadline()+""+twolist.get(1).getDeadLineUnit());
			tvjd2.setText("投标中,已完成"+twolist.get(1).getsProgress()+"%");
            if (twolist.get(1).getProjectType() ==4) {
				div2.setImageResource(R.drawable.danbao);
			}else if (twolist.get(1).getProjectType() ==5) {
				div2.setBackgroundResource(R.drawable.diyaiv);
			}else if (twolist.get(1).getProjectType() ==7) {
				div2.setBackgroundResource(R.drawable.xinyong);
			}else{
				twolist.get(1).getProjectType();
			}
		}
	}
	/**
	 * Builds one page per item into views, which is emptied first; the carousel is rebuilt from
	 * the whole list each call.
	 */
	private void initViewpager(List<HomePagepre>  data) {
		views.clear();
		// An empty list hides the whole carousel area; otherwise the area is shown.
		if (data.size() == 0) {
			rl.setVisibility(View.GONE);
		}else{
			rl.setVisibility(View.VISIBLE);
		}
		for (int i =0;i<data.size();i++) {
			// Each page is a fresh inflate of the item layout.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.homepage_listoneitem, null);
            LinearLayout ll_isyure = (LinearLayout) v.findViewById(R.id.ll_isyure);
            if (preListIsTrue == 0) {
            	ll_isyure.setVisibility(View.VISIBLE);
			}else{
				ll_isyure.setVisibility(View.GONE);
			}
			TextView title = (TextView) v.findViewById(R.id.title);
			ImageView iv_type = (ImageView) v.findViewById(R.id.iv_type);
			TextView tv_propress = (TextView) v.findViewById(R.id.tv_propress);
			TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
			TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
			TextView tv_startime= (TextView) v.findViewById(R.id.tv_startime);
			
			title.setText(data.get(i).getProjectTitle()+"");
			tv_propress.setText(data.get(i).getsProgress()+"%");
			tv_money.setText(UtilToos.numAddSeparator(data.get(i).getAmountStr())+"");
			tv_time.setText(data.get(i).getDeadline()+""+data.get(i).getDeadLineUnit());

			tv_startime.setText(data.get(i).getStartDateStr()+"");
			// Type and click target read prelist rather than data; this matches only because
			// every caller passes prelist.
			if(prelist.get(i).getProjectType() ==4){
			 iv_type.setImageResource(R.drawable.invest_danbaodai);
			}else if(prelist.get(i).getProjectType() ==5) {
			 iv_type.setBackgroundResource(R.drawable.invest_diyadai);
			}else if(prelist.get(i).getProjectType() ==7) {
			 iv_type.setBackgroundResource(R.drawable.invest_xingyongdai);
			}else{
			  prelist.get(i).getProjectType();
			}
			// Copy of i for the listener; the tap reads prelist when it happens, so it opens
			// whatever entry sits at that index then.
			final int j =i;
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startActivity(new Intent(getActivity(),Invest_detail.class)
					   .putExtra("id", prelist.get(j).getId())
					   .putExtra("title", prelist.get(j).getProjectTitle()+"")
					   );
				}
			});
			views.add(v);
		}
		 // A new LaoyouMainPageView is made on every call over the same pager and dot container,
		 // with the rebuilt views.
		 LaoyouMainPageView aPage = new LaoyouMainPageView( homepage_viewpager, ll_dian,views, getActivity());
	     aPage.initViewPager();
	
	}
	private RelativeLayout rl;

	@Override
	public void onClick(View view) {
		// Card and button pairs act the same: da1_1_1 and button1 open the first project, and
		// da1_1_2 and button2 open the second. A missing entry, as after a failed load or with
		// fewer than two projects, shows a toast instead.
		switch (view.getId()) {
		case R.id.da1_1_1:
			if (twolist.size()>0) {
				startActivity(new Intent(getActivity(),Invest_detail.class)
				   .putExtra("id", twolist.get(0).getId())
				   .putExtra("title", twolist.get(0).getProjectTitle()+"")
				   );
			}else{
				 MyTool.makeToast(getActivity(), "当前网络不稳定");		
			}
			break;
             case R.id.button1:
            	 if (twolist.size()>0) {
     				startActivity(new Intent(getActivity(),Invest_detail.class)
     				   .putExtra("id", twolist.get(0).getId())
     				   .putExtra("title", twolist.get(0).getProjectTitle()+"")
     				   );
     			}else{
     				 MyTool.makeToast(getActivity(), "当前网络不稳定");		
     			}
			break;
        case R.id.da1_1_2:
        	if (twolist.size()>1) {
				startActivity(new Intent(getActivity(),Invest_detail.class)
				   .putExtra("id", twolist.get(1).getId())
				   .putExtra("title", twolist.get(1).getProjectTitle()+"")
				   );
			}else{
				 MyTool.makeToast(getActivity(), "当前网络不稳定");		
			}
			break;
             case R.id.button2:
            	 if (twolist.size()>1) {
      				startActivity(new Intent(getActivity(),Invest_detail.class)
      				   .putExtra("id", twolist.get(1).getId())
      				   .putExtra("title", twolist.get(1).getProjectTitle()+"")
      				   );
      			}else{
      				 MyTool.makeToast(getActivity(), "当前网络不稳定");		
      			}
			break;
             // Looks up radio_invest in the host activity's view tree and checks it; the host
             // layout must contain that id, or setChecked is called on null.
             case R.id.tv_more:
            	 rb_invest = (RadioButton) getActivity().findViewById(R.id.radio_invest);
				rb_invest.setChecked(true);
 			break;
		}
	}
}
