/*
 * Shows a loan project's repayment plan as a list fetched from the server, with a button that
 * leads to the early-repayment screen. onCreate reads the project id from the intent and the
 * member id from the application, then initView wires the views and calls getData. getData posts
 * both ids and, on success, appends each entry of loanRepayList to the list shared with the
 * adapter, so callers that reload (pull-to-refresh, onRestart) clear the list first. The same
 * response decides whether the repayment button is shown.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Person_huanplan_Adapter;
import com.bribebex.qianjindai.bean.Personal_huanplan_Bean;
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
 * 用来进行还款计划页面显示
 * */
public class Huanplan extends Activity implements View.OnClickListener{
	private ImageView iv_back;//返回箭头
	private TextView tv_title,tv_huan;//顶部标题,底部还款按钮
	private XListView listview;//列表
	private List<Personal_huanplan_Bean> list = new ArrayList<Personal_huanplan_Bean>();
	private Person_huanplan_Adapter ada;//适配器
	/**
	 * AllPage is never assigned in the shown code and NowPage is not sent with the request, so
	 * with AllPage at 1, onLoadMore always ends at its first branch.
	 */
	private int NowPage = 1;
	private int AllPage = 1;
	private int projectId;
	private int memberid = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.personal_huanplan);
		// Defaults to 0 when the extra is absent; the same id is passed on to HuanSubm_tiqian.
		projectId=getIntent().getIntExtra("id", 0);//借款项目id
		AppContext application = (AppContext) getApplication();
		memberid = application.getMerberinfo().getMemberid();
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.huankuanplan));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		listview = (XListView) findViewById(R.id.list);
		ada = new Person_huanplan_Adapter(Huanplan.this, list);
		listview.setAdapter(ada);
		listview.setXListViewListener(listener);
		
		tv_huan = (TextView) findViewById(R.id.tv_huan);
		tv_huan.setOnClickListener(this);
		// Stays hidden until the response in getData says early settlement is allowed.
		tv_huan.setVisibility(View.GONE);
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_huan://点击跳转到还款页面
			Intent i=new Intent(Huanplan.this,HuanSubm_tiqian.class).putExtra("id", projectId);
			startActivity(i);
			UtilToos.forward(this);
			break;
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		}

	}
	/**
	 * 获取还款计划数据的方法
	 * */
	protected void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("projectId", projectId+""));
		pair.add(new BasicNameValuePair("memberId", memberid+""));
		HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"getAppRepayPlay.action",pair, new HttpRequest.onServiceResult() {

			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(Huanplan.this, errorMessage);
				
			}

			@Override
			public void Success(String successMessage) {
				JSONObject obj=null;
				JSONArray arr=null;
				try {
					obj=new JSONObject(successMessage);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					if(obj!=null){
						try {
							arr=obj.getJSONArray("loanRepayList");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// If the body did not parse or lacks loanRepayList, arr is still null here and
					// this call throws; the empty outer catch then skips the rest, so no rows,
					// toast or button change appear.
					if(arr.length()==0){
						MyTool.makeToast(Huanplan.this, "没有还款计划");
					}
					for(int i=0;i<arr.length();i++){
						try {
							String ar=arr.getString(i);
							// Each element is turned back into a JSON string and mapped onto the
							// bean by Gson; an element that fails is skipped while the others
							// still load.
							Personal_huanplan_Bean bean=new Gson().fromJson(ar, Personal_huanplan_Bean.class);
							list.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Ends both pull gestures so the XListView header and footer leave their
					// loading state.
					listview.stopLoadMore();
					listview.stopRefresh();
					ada.notifyDataSetChanged();
					// 0 hides the early-settlement button and any other value shows it; a missing
					// key throws into the outer catch, leaving the button as it was.
					int isShowTqPayBtn=obj.getInt("isShowTqPayBtn");
					if(isShowTqPayBtn==0){//是否显示提前结清
						tv_huan.setVisibility(View.GONE);
					}else{
						tv_huan.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {
				}
			}
		}));
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UtilToos.back(this);
	}
	private XListView.IXListViewListener listener=new XListView.IXListViewListener() {
		
		@Override
		public void onRefresh() {
			if(list!=null&&list.size()>0){
				// getData appends, so the old rows are dropped before page 1 is fetched again.
				list.clear();
			}
			NowPage=1;
			getData();
		}
		
		@Override
		public void onLoadMore() {
			if (NowPage >= AllPage) {
				MyTool.makeToast(Huanplan.this, getString(R.string.nomoredata));
				listview.stopLoadMore();
				return;
			}else{
				NowPage += 1;
			}
			getData();
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user comes back from another screen, such as after a repayment,
		// clearing first so rows are not doubled.
		if(list.size()!=0){
			list.clear();
		}
		getData();
	}
	
}
