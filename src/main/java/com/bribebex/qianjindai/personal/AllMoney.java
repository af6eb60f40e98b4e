/*
 * Shows the member's money totals. On creation it keeps the application object, binds eight text
 * views and requests totals for the current member id. The reply is mapped with Gson onto
 * PersonaMoney and each value is shown prefixed with a yuan sign. The back button and the back key
 * both close the screen.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.PersonaMoney;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AllMoney extends Activity implements View.OnClickListener{
	
	private ImageView iv_back;
	private TextView tv_restmoney,tv_canusemoney,tv_frezemoney;
	private TextView tv_waitmoney,tv_waitlixi,tv_waittomoney,tv_waittolixi;
	
	private TextView tv_waittoyuqi;
	
	private TextView tv_title;
	/**
	 * Kept so getData can read the current member id.
	 */
	private AppContext app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_allmoney);
		app = (AppContext)getApplication();
		initView();

	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.allmoney));
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_restmoney = (TextView)findViewById(R.id.tv_restmoney);
		tv_canusemoney = (TextView)findViewById(R.id.tv_canusemoney);
		tv_frezemoney = (TextView)findViewById(R.id.tv_frezemoney);
		tv_waitmoney = (TextView)findViewById(R.id.tv_waitmoney);
		tv_waitlixi = (TextView)findViewById(R.id.tv_waitlixi);
		tv_waittomoney = (TextView)findViewById(R.id.tv_waittomoney);
		tv_waittolixi = (TextView)findViewById(R.id.tv_waittolixi);
		tv_waittoyuqi = (TextView)findViewById(R.id.tv_waittoyuqi);
		getData();
	}
	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();   
		// The member id is read at request time, so member info must already be set on the
		// application object.
		pair.add(new BasicNameValuePair("memberId",app.getMerberinfo().getMemberid()+""));    
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"calMemberTotalMoneyInfo.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String result) {
				// Gson returns null for an empty reply, and the null check then leaves every field
				// showing its layout default.
				PersonaMoney bean = new Gson().fromJson(result, PersonaMoney.class);
				if (bean != null) {
					setData(bean);
				}
			}
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(AllMoney.this, errorMessage);
			}
		}));
	}
	/**
	 * Each view is filled by string concatenation, so a getter that returns a null object shows as
	 * "￥null".
	 */
	protected void setData(PersonaMoney bean) {
		tv_restmoney.setText("￥"+bean.getsAccountTotal());
		tv_canusemoney.setText("￥"+bean.getsAccountBalance());
		tv_frezemoney.setText("￥"+bean.getFrozenMoney());
		tv_waitmoney.setText("￥"+bean.getsCorpus());
		tv_waitlixi.setText("￥"+bean.getsInterest());
		tv_waittomoney.setText("￥"+bean.getsRepayCorpus());
		tv_waittolixi.setText("￥"+bean.getsRepayInterest());
		tv_waittoyuqi.setText("￥"+bean.getsOverdue());
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The back button runs the same finish and UtilToos.back sequence as the back key.
		case R.id.iv_back:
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
	};

}
