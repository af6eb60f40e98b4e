/*
 * Shows the figures for repaying a project early and lets the user continue only once the total
 * has loaded and the account balance covers it. getData posts the project id and member id, fills
 * four amounts from the JSON reply, and stores totalPay and accountMoney as floats. onClick reads
 * those fields. On confirm, the project id is passed to HuanSubmtiqian and this screen closes.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanSubm_tiqian extends Activity implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView  tv_title,tv_currentDue,tv_leftPrincipal,tv_overdue,tv_total,tv_sure;
	/**
	 * projectId is 0 when the intent has no "id".
	 */
	private int  projectId,membetid;//传递过来的projectId,当前会员id

	/**
	 * Both amounts stay 0 until getHKTQAppDate returns; confirm waits until the total has been read.
	 */
	private float totalPay = 0;// 需要还款的总费用
	/**
	 * Stays 0 if accountMoney is missing from the reply, so any positive total then blocks
	 * confirm.
	 */
	private float allmoney;// 总余额
	/**
	 * Set only once totalPay has parsed; failures in the other fields do not affect it.
	 */
	private boolean isloaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_huansubm_tiqian);
		projectId = getIntent().getIntExtra("id", 0);
		membetid = UtilToos.getMemberid(this);
		initView();
	}

	private void initView() {
		tv_title =(TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.huansubm));
		iv_back =(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_currentDue =(TextView) findViewById(R.id.num);
	    tv_leftPrincipal=(TextView) findViewById(R.id.money1);
	    tv_overdue=(TextView) findViewById(R.id.money2);
	    tv_total=(TextView) findViewById(R.id.money3);
	    tv_sure=(TextView) findViewById(R.id.tv_sure);
	    tv_sure.setOnClickListener(this);
	    getData();
	}
	
	 // 赋值
	  private void getData() {
		  ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		  pair.add(new BasicNameValuePair("projectId", projectId + ""));
		  pair.add(new BasicNameValuePair("memberId", membetid + ""));
		  HttpRequest.create(new AsyncTask(this, getString( R.string.url) + "getHKTQAppDate.action", pair, new HttpRequest.onServiceResult() {
				@Override
				public void fild(String errorMessage) {
					MyTool.makeToast(HuanSubm_tiqian.this, errorMessage);
				}

				@Override
				public void Success(String result) {
					// A reply that is not JSON leaves object null, so no view changes and isloaded
					// stays false.
					JSONObject object = null;
					try {
						object = new JSONObject(result);
					} catch (Exception e) {
						 e.printStackTrace();
					}
					if (object != null) {
						// Each field has its own try, so a missing key leaves only its own view
						// unfilled while the others still fill.
						try {
							tv_currentDue.setText("￥"+object.getString("currentBenXi"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							tv_leftPrincipal.setText("￥"+object.getString("leftBenJin"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							tv_overdue.setText("￥"+object.getString("yuqiFee"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							// The text is set before getDouble, so a non-numeric totalPay is still
							// shown but isloaded stays false.
							tv_total.setText("￥"+object.getString("totalPay"));
							totalPay = (float) object.getDouble("totalPay");
							isloaded = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							allmoney = (float) object.getDouble("accountMoney");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}));
	  }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;

		case R.id.tv_sure:
			try {
				if (!isloaded) {
					MyTool.makeToast(this, "正在获取数据中，请稍候");
				}else if(allmoney < totalPay){
					MyTool.makeToast(this, "账户总余额不足");
				}else{
					commit();
				}
			} catch (Exception e) {
				 e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
	}
	  private void commit() {
		  // HuanSubmtiqian reads this as an int and sends it as proid.
		  Intent in =new Intent(this,HuanSubmtiqian.class).putExtra("id", projectId);
		  startActivity(in);
		  finish();
		  UtilToos.forward(this);
	  }
	  @Override
	  public void onBackPressed() {
	     super.onBackPressed();
	     finish();
	     UtilToos.back(this);
	  }
  
}
