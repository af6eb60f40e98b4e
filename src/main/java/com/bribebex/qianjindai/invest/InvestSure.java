/*
 * Shows an investment confirmation screen: it reads the project, amount and options from the
 * launching Intent, posts them to the server's invest-confirm action, and fills the amount,
 * payable amount, rate, term and repayment method from the reply. Each entry of the reply's gift
 * list becomes a checkable row, and its checked state is stored on that entry's bean. Tapping the
 * invest row adds up the checked amounts and checks the sum against the server's gift total. If it
 * passes, the project, amount, type, creditor id and joined gift ids go to InvestSure2 and this
 * screen closes.
 */
package com.bribebex.qianjindai.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.InvestDetailBean;
import com.bribebex.qianjindai.bean.InvestSureBean;
import com.bribebex.qianjindai.bean.InvestSureBean_sure;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资信息页面
 */
public class InvestSure extends Activity implements View.OnClickListener{

	private TextView tv_title;
	private ImageView iv_back;
	
	private TextView tv_name,tv_money,tv_red,tv_money_zhifu,tv_year,tv_time,tv_method,tv_red_notice;
	private ListView list_red;
	private RelativeLayout rl_nowinvest;
	
	/**
	 * Backing list shared with the adapter; getData clears and refills this same object, so the
	 * adapter sees the changes after notifyDataSetChanged.
	 */
	private List<InvestSureBean> list_ac;
	private adapter ad;
	
	private int memberid=0;
	private int type=0;
	private String money="";
	private InvestDetailBean bean;
	/**
	 * Intent flag: when true the gift header and list start visible and the request sends
	 * extraMoneyHidden "2"; otherwise it sends "1" and both views start hidden.
	 */
	private boolean isusered=false;
	
	private String redid_str="";
	private float redid_amount=0;
	/**
	 * Set from the reply's giftMoney. It keeps its previous value, 0 at first, when that field is
	 * empty or cannot be read.
	 */
	private float giftamount=0;//总红包
	
	/**
	 * Sent in place of the project id when type is not 0.
	 */
	private int creditorId=0;//债权id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_sure);
		list_ac=new ArrayList<InvestSureBean>();
		
		tv_title=(TextView)findViewById(R.id.common_titlestr);
		tv_title.setText("投资信息");
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		memberid=UtilToos.getMemberid(this);
		type=this.getIntent().getIntExtra("type", 0);
		// initView and getData read this bean's base info without a null check, so the launching
		// Intent must supply it.
		bean=(InvestDetailBean)this.getIntent().getSerializableExtra("bean");
		money=this.getIntent().getStringExtra("allmoney");
		isusered=this.getIntent().getBooleanExtra("isusered", false);
		creditorId=getIntent().getIntExtra("creditorId", 0);
		
		initView();
	}
	
	private void initView(){
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_money=(TextView)findViewById(R.id.tv_money);
		list_red=(ListView)findViewById(R.id.list_red);
		tv_red=(TextView)findViewById(R.id.tv_red);
		rl_nowinvest=(RelativeLayout)findViewById(R.id.rl_nowinvest);
		tv_money_zhifu=(TextView)findViewById(R.id.tv_money_zhifu);
		tv_year=(TextView)findViewById(R.id.tv_year);
		tv_time=(TextView)findViewById(R.id.tv_time);
		tv_method=(TextView)findViewById(R.id.tv_method);
		tv_red_notice=(TextView)findViewById(R.id.tv_red_notice);
	
		rl_nowinvest.setOnClickListener(this);
		tv_name.setText(bean.getBaseInfo().getProjectTitle()+"");
		tv_money.setText(money+"元");
		if(isusered){
			tv_red.setVisibility(View.VISIBLE);
			list_red.setVisibility(View.VISIBLE);
		}else{
			tv_red.setVisibility(View.GONE);
			list_red.setVisibility(View.GONE);
		}
		
		ad=new adapter(list_ac);
		list_red.setAdapter(ad);
		
		getData();
	}
	
	/**
	 * Builds the form pairs and runs the request through HttpRequest.create. The callback writes
	 * straight into the views and into list_ac.
	 */
	private void getData(){
		if(list_ac!=null){
			list_ac.clear();
		}
		ArrayList<NameValuePair> pair=new ArrayList<NameValuePair>();
		// Type 0 sends the project's own id. Any other type sends creditorId under the same
		// projectId key.
		if(type==0){
		pair.add(new BasicNameValuePair("projectId", bean.getBaseInfo().getId()+""));
		Log.e("产品id", bean.getBaseInfo().getId()+"");
		}else{
			Log.e("债权id", creditorId+"");
			pair.add(new BasicNameValuePair("projectId", creditorId+""));
		}
		if(isusered){
			pair.add(new BasicNameValuePair("extraMoneyHidden", "2"));
		}else{
			pair.add(new BasicNameValuePair("extraMoneyHidden", "1"));
		}
		pair.add(new BasicNameValuePair("investMoney", money+""));
		pair.add(new BasicNameValuePair("type", type+""));
		pair.add(new BasicNameValuePair("memberId", memberid+""));
		AsyncTask asy=new AsyncTask(this, getString(R.string.url)+"investComfirmApp.action", pair, new HttpRequest.onServiceResult() {
			public void fild(String errorMessage) {
				MyTool.makeToast(InvestSure.this, errorMessage);
			}
			public void Success(String result) {
				// The reply is read twice: as a JSONObject for baseInfo, giftMoney and giftList,
				// and by Gson into InvestSureBean_sure for the two amounts.
				JSONObject obj=null;
				try {
					obj=new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					MyTool.makeToast(InvestSure.this, "数据加载失败");
					return;
				}
				Gson gson = new Gson();
				InvestSureBean_sure bean_sure=gson.fromJson(result, InvestSureBean_sure.class);
				
				tv_money.setText(bean_sure.getMoney()+"元");
				tv_money_zhifu.setText(bean_sure.getJiaoyiAmount()+"元");
				// The stored rate is divided by 100 before formatting; for example, 1200 becomes
				// 12.0, which UtilToos.getStringToFloat formats before "%" is appended.
				tv_year.setText(UtilToos.getStringToFloat(bean.getBaseInfo().getRepayRate()/100.0+"")+"%");
				tv_time.setText(bean.getBaseInfo().getDeadline()+bean.getBaseInfo().getDeadLineUnit());
				tv_method.setText(bean.getBaseInfo().getRepayWayStr()+"");

				JSONObject obj_base=null;
				JSONArray arr=null;
				// giftMoney is read after baseInfo in the same try block. If baseInfo is missing,
				// the gift total is skipped as well and giftamount keeps its earlier value.
				try {
					obj_base=obj.getJSONObject("baseInfo");
					String giftMoney=obj.getString("giftMoney");
					if(!TextUtils.isEmpty(giftMoney)){
						giftamount=Float.valueOf(giftMoney);
					}
				}catch(JSONException e1){
					e1.printStackTrace();
				}if(obj_base!=null){
					try {
						tv_name.setText(obj_base.getString("projectTitle"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
					
				try{
					arr=obj.getJSONArray("giftList");
				}catch(JSONException e){
					e.printStackTrace();
				}
				if(arr!=null){
					// An entry that fails to parse is skipped, and the rest are still added, each
					// one unchecked.
					for(int i = 0;i<arr.length();i++){
						try{
							JSONObject obj_re=arr.getJSONObject(i);
							InvestSureBean bean=new InvestSureBean();
							bean.setAmount(obj_re.getString("amount"));
							bean.setId(obj_re.getInt("id"));
							bean.setName(obj_re.getString("name"));
							bean.setIsdian(false);
							list_ac.add(bean);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					ad.notifyDataSetChanged();
				}
				// This visibility overrides the choice made in initView: the list appears whenever
				// entries arrive and is hidden, with the notice shown, when none do.
				if(arr!=null&&arr.length()>0){
					tv_red_notice.setVisibility(View.GONE);
					list_red.setVisibility(View.VISIBLE);
				}else{
					tv_red_notice.setVisibility(View.VISIBLE);
					list_red.setVisibility(View.GONE);
				}
			}

		});

		HttpRequest.create(asy);
	}
	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.rl_nowinvest:
			// Reset first so that repeated taps do not add onto the previous selection.
			redid_str="";
			redid_amount=0;
			for(int i = 0;i<ad.list.size();i++){
				if(ad.list.get(i).isIsdian()){
					redid_str+="@"+ad.list.get(i).getId();
					if(!TextUtils.isEmpty(ad.list.get(i).getAmount())){
						// Amounts are parsed as floats, so a non-numeric amount throws
						// NumberFormatException here.
						redid_amount+=Float.valueOf(ad.list.get(i).getAmount());
					}
				}
			}
			Log.e("红包", redid_str+"");
			Log.e("总红包选择", redid_amount+"");
			Log.e("总红包红包", giftamount+"");
			// A sum of 0 (nothing chosen, or zero amounts) skips the limit check. Otherwise the
			// sum must not exceed giftamount: choosing 10 and 20 against a total of 25 shows the
			// toast and stays on this screen.
			if(redid_amount!=0){
				if(redid_amount>giftamount){
					MyTool.makeToast(this, "所选红包不能大于"+giftamount+"元");
				}else{
					Intent it=new Intent(this, InvestSure2.class);
					// Always passes the project's own id. InvestSure2 swaps in creditorId itself
					// when type is not 0.
					it.putExtra("projectId", bean.getBaseInfo().getId());
					it.putExtra("investMoney", money);
					it.putExtra("type", type);
					it.putExtra("creditorId", creditorId);
					it.putExtra("redemlopeIds", redid_str);
					startActivity(it);
					finish();
					UtilToos.back(this);
				}
			}else{
				Intent it=new Intent(this, InvestSure2.class);
				it.putExtra("projectId", bean.getBaseInfo().getId());
				it.putExtra("investMoney", money);
				it.putExtra("type", type);
				it.putExtra("creditorId", creditorId);
				it.putExtra("redemlopeIds", redid_str);
				startActivity(it);
				finish();
				UtilToos.back(this);
			}
			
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

	/**
	 * List adapter over the gift beans. Selection lives in each bean's isdian flag rather than in
	 * the row views, so it survives row recycling.
	 */
	class adapter extends BaseAdapter
	{
		List<InvestSureBean> list=null;
		public adapter(List<InvestSureBean> list)
		{
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class Holder {
			CheckBox checkBox;
		}
		/**
		 * A single field reused by every getView call rather than a per-row local.
		 */
		Holder hd = null;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// On a recycled row this new holder is thrown away and replaced by the tagged one.
			hd = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(InvestSure.this).inflate(R.layout.invest_sure_item, null);
				hd.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
				if(list.get(position).isIsdian()){
					hd.checkBox.setChecked(true);
				}
				convertView.setTag(hd);
			} else {
				hd = (Holder) convertView.getTag();
			}
			hd.checkBox.setText(list.get(position).getName()+"\t"+list.get(position).getAmount()+"元");
			
				// The listener is replaced before setChecked below. This keeps a recycled row's
				// old listener from writing this row's state into the bean of the position it
				// showed before.
				hd.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
						if(isChecked){
							list.get(position).setIsdian(true);
							
						}else{
							list.get(position).setIsdian(false);
						}
						// This runs whenever the checked state actually changes, including when
						// setChecked below restores a bean's state, and then refreshes every row.
						ad.notifyDataSetChanged();
					}
				});
				hd.checkBox.setChecked(list.get(position).isIsdian());
			
			
			return convertView;
		}
	}
}
