/*
 * Shows the registration-success screen with the message passed as "str" and, as soon as it is
 * created, logs in with the "username" and "psd" extras. On a successful reply it stores the
 * member id, and the personal id when present, in the application-wide AppContext. The back icon,
 * the button and the back key each open MainActivity and finish this screen. The login reply is
 * parsed in stages, and each stage runs only if the one before produced an object, so an empty or
 * malformed reply leaves AppContext unchanged.
 */
package com.bribebex.qianjindai.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.MainActivity;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.MerberInfo;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_registersuccess extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;
	private Button regsuccessbtn;
	private TextView loginsuccess_tv_youxiaoqi;
	/**
	 * Filled from Intent extras in onCreate; any missing extra is null.
	 */
	private String str,username,psd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_registersuccess);
		str=getIntent().getStringExtra("str");
		username=getIntent().getStringExtra("username");
		psd=getIntent().getStringExtra("psd");
		initview();
	}

	private void initview() {
		tv_title=(TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("注册成功");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Login_registersuccess.this,MainActivity.class));
				UtilToos.forward(Login_registersuccess.this);
				finish();
			}
		});
		iv_back.setVisibility(View.VISIBLE);
		regsuccessbtn=(Button) findViewById(R.id.login_registersuccess_bt);
		
		loginsuccess_tv_youxiaoqi=(TextView) findViewById(R.id.loginsuccess_tv_gethongbao);
		loginsuccess_tv_youxiaoqi.setText(str);
		regsuccessbtn.setOnClickListener(this);
		// Login starts during onCreate without any user action; the screen stays usable while the
		// request runs.
		login();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_registersuccess_bt:
			startActivity(new Intent(Login_registersuccess.this,MainActivity.class));
			UtilToos.forward(this);
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this Activity, and MainActivity is started after it so the
		// user does not leave the app.
		startActivity(new Intent(Login_registersuccess.this,MainActivity.class));
		UtilToos.forward(this);
		finish();
	}
	/**
	 * Posts account and password to loginActionApp.action and parses the JSON reply in the
	 * callback.
	 */
	private void login() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("account", username));
		pair.add(new BasicNameValuePair("password", psd));
		HttpRequest.create(new AsyncTask(Login_registersuccess.this, getString(R.string.url)+"loginActionApp.action",
				pair, new HttpRequest.onServiceResult() {

					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(Login_registersuccess.this, errorMessage);
					}

					@Override
					public void Success(String result) {
						JSONObject obj = null;
						MerberInfo info=new MerberInfo();
						JSONObject obj_entity = null;
						// An empty reply leaves obj null, so both later stages are skipped.
						if (!TextUtils.isEmpty(result)) {
							try {
								obj = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (obj != null) {
							try {
								// getJSONObject throws when "entity" is missing or not an object,
								// which is caught here and leaves obj_entity null.
								obj_entity = obj.getJSONObject("entity");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						if (obj_entity != null) {
							try {
								// If "id" is missing, getInt throws and the catch skips everything
								// below, so no MerberInfo is stored.
								int memberid = obj_entity.getInt("id");
								Log.e("memberid", memberid+"");
								
								// optJSONObject returns null for a missing key, so personalEntity
								// is optional and personalId is simply not set.
								JSONObject obj_person=obj_entity.optJSONObject("personalEntity");
								if (obj_person!=null) {
									int perid=obj_person.getInt("id");
									info.setPersonalId(perid);
								}
								info.setMemberid(memberid);
								if (info!=null) {
									// The member info is kept on the Application object, which
									// outlives this Activity.
									AppContext app=(AppContext) getApplication();
									app.setMerberinfo(info);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}));
	}

}
