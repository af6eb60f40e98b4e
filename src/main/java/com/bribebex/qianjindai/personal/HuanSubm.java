/*
 * Shows one installment of a repayment plan and lets the user go on to pay it only when the
 * account balance covers its total. onCreate reads the installment bean from the intent, and
 * initView binds the views. setData then fills the amounts from that bean, and getMoney requests
 * the member's balance. The request's success callback writes canusemoney and isloaded, which the
 * confirm click reads. On confirm, the installment id is handed to HuanSubm2 and this screen
 * closes.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.PersonaMoney;
import com.bribebex.qianjindai.bean.Personal_huanplan_Bean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HuanSubm extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView  tv_title,num,tv_principal,tv_interest,tv_overdue,tv_total,tv_sure;
	/**
	 * Must be present in the launching intent under "bean"; setData, onClick and commit all
	 * dereference it without a null check.
	 */
	private Personal_huanplan_Bean bean;//传递过来的bean
	/**
	 * Holds the server balance once it has loaded, as text that onClick parses with Float.valueOf.
	 */
	private String canusemoney="0.00";// 总余额
	/**
	 * Set only in the success path after the JSON parses, so a failed request leaves the confirm
	 * button showing the please-wait toast.
	 */
	private boolean isloaded = false;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.personal_huansubm);
	   bean = (Personal_huanplan_Bean) getIntent().getSerializableExtra("bean");
	   initView();
   }
  private void initView() {
	tv_title =(TextView) findViewById(R.id.common_titlestr);
	tv_title.setText(getResources().getString(R.string.huansubm));
	iv_back =(ImageView) findViewById(R.id.iv_back);
	iv_back.setVisibility(View.VISIBLE);
	iv_back.setOnClickListener(this);
	num =(TextView) findViewById(R.id.num);
    tv_principal=(TextView) findViewById(R.id.money1);
    tv_interest=(TextView) findViewById(R.id.money2);
    tv_overdue=(TextView) findViewById(R.id.money4);
    tv_total=(TextView) findViewById(R.id.money5);
    tv_sure=(TextView) findViewById(R.id.tv_sure);
    tv_sure.setOnClickListener(this);
    // setData runs first so the amounts show from the bean at once, while the balance request is
    // still in flight.
    setData();
    getMoney();
  }
  // 赋值
  private void setData() {
	num.setText(bean.getPlanSearize()+"期");
	tv_principal.setText("￥"+bean.getsSdRepayFrincipal());
	tv_interest.setText("￥"+bean.getsSdRepayInterest());
	tv_overdue.setText("￥"+bean.getsRepayOverDue());
	tv_total.setText("￥"+bean.getAllMoney());
  }
  
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.iv_back:
		finish();
		UtilToos.back(this);
		break;

	case R.id.tv_sure:
		if (isloaded) {
			// If either string is empty or null, the click does nothing at all: no toast and no
			// navigation.
			if (!TextUtils.isEmpty(canusemoney) &&!TextUtils.isEmpty(bean.getAllMoney())) {
				float the_canusemoney = Float.valueOf(canusemoney);
				float thetotal = Float.valueOf(bean.getAllMoney());
				// Example: balance "120.00" and total "150.50" give 120.0 < 150.5, so the toast
				// shows and commit is skipped; equal values go through.
				if (the_canusemoney < thetotal) {
					MyTool.makeToast(this, "账户余额不足");
					return;
				}else{
					commit();
				}
			}
		}else{
			MyTool.makeToast(this, "正在获取数据中，请稍候");
		}
		
		
		break;

	default:
		break;
	}
}
  
  private void commit() {
	  // Only the installment id travels on; HuanSubm2 reads it as an int with a default of 0.
	  Intent in =new Intent(this,HuanSubm2.class).putExtra("id", bean.getId());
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
  
//**********************************业务****************************************
  /**
   * 获取账户资金信息
   */
  public void getMoney(){   
	  ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
	  AppContext app = (AppContext) getApplication();
			// 会员id
	  pair.add(new BasicNameValuePair("memberId", app.getMerberinfo()
					.getMemberid() + ""));
	  // Posts memberId to the calMemberTotalMoneyInfo action under the R.string.url path; the
	  // outcome arrives through Success or fild.
	  HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"calMemberTotalMoneyInfo.action", pair, new HttpRequest.onServiceResult() {

		@Override
		public void Success(String result) {
			try {
				// This local bean shadows the installment field; only the account balance is taken
				// from it.
				PersonaMoney bean = new Gson().fromJson(result, PersonaMoney.class);
				// isloaded is set before the balance is read, so a response without the balance
				// field leaves canusemoney null, and confirm then treats it as empty.
				isloaded = true;
				canusemoney = bean.getsAccountBalance();
			} catch (Exception e) {
				MyTool.makeToast(HuanSubm.this, "数据加载失败");
			}				
		}
		
		@Override
		public void fild(String errorMessage) {
			MyTool.makeToast(HuanSubm.this, errorMessage);
		}
	}));
  }
  

}
