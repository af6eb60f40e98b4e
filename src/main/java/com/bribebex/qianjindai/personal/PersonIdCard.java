/*
 * Collects a member's real name and ID-card number, validates them locally and submits them for
 * identity verification. Any name and number the server already holds are filled in first. On
 * create, the member and personal ids are read from the application object, the views are wired,
 * and getData asks the server for stored values. The confirm button checks the name first and the
 * number second, and calls commit only when both pass. commit interprets the server's attchPath
 * reply; on success, createSure shows a dialog whose button opens PersonThree with the same type
 * this screen received, then closes this screen.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PersonIdCard extends Activity{
	private ImageView iv_back;
	private TextView tv_title;
	private EditText ed_name,ed_idcard;
	private int memberid,personalId;
	private Button but_sure;
	/**
	 * Read from the "type" extra with a default of 0 and handed on unchanged to PersonThree for
	 * the values 0, 1 and 2.
	 */
	private int type = 0;//传给开通第三方页面的跳转类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_idcard);
		type = getIntent().getIntExtra("type", 0);
		AppContext app = (AppContext) getApplication();
		// Both ids are read once here, and every request below sends these stored copies.
		memberid = app.getMerberinfo().getMemberid();
		personalId = app.getMerberinfo().getPersonalId();
		initView();
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("身份认证");
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		 ed_name = (EditText) findViewById(R.id.ed_name);
		 ed_idcard = (EditText) findViewById(R.id.ed_idcard); 
		 but_sure = (Button) findViewById(R.id.but_sure);
		 but_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String realname = ed_name.getText().toString().trim();
				String idcard = ed_idcard.getText().toString().trim();
				// Because the name is checked before the number, only the first invalid field gets
				// a toast and no request is sent.
				if (!UtilToos.isMatchName(realname)) {
					MyTool.makeToast(PersonIdCard.this, "请输入正确的真实姓名");
				}else if (!UtilToos.isMatchIdCard(idcard)) {
					MyTool.makeToast(PersonIdCard.this, "请输入正确的身份证号");
				}else {
					commit(realname,idcard);
				}
			}
		});
		 getData();
	}
	//后台回填的数据信息
	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
		// The prefill request sends only memberId; the address is the url string resource followed
		// by the action name.
		HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"getVeriIdCardInfoApp.action", pair, new HttpRequest.onServiceResult() {
			@Override
			public void Success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jsonObject2  = jsonObject.getJSONObject("idCardInfo");
					String realname = jsonObject2.getString("value1");
					String idcard = jsonObject2.getString("value2");
					// A value equal to the text "null" is skipped like an empty one, so a field is
					// only overwritten with a real stored value.
					if (!TextUtils.isEmpty(realname) && !realname.equals("null") && !realname.equals("")) {
						ed_name.setText(realname);
					}
					if (!TextUtils.isEmpty(idcard) && !idcard.equals("null") && !idcard.equals("")) {
						ed_idcard.setText(idcard);
					}
				} catch (Exception e) {
				}
			}
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(PersonIdCard.this, errorMessage);
				}}));
	}
	//提交数据
	protected void commit(String realname, String idcard) {
		 ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		 pair.add(new BasicNameValuePair("memberId", String.valueOf(memberid)));
		 pair.add(new BasicNameValuePair("realName", String.valueOf(realname)));
		 pair.add(new BasicNameValuePair("idCard", String.valueOf(idcard)));
		 pair.add(new BasicNameValuePair("personalId", String.valueOf(personalId)));
			HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"identityAuthenticationApp.action", pair, new HttpRequest.onServiceResult() {
				@Override
				public void Success(String result) {
					try {
						// The outcome is read from the attchPath field: "9" and "1" map to fixed
						// toasts, the exact success text opens the dialog, and any other string is
						// shown verbatim as a toast.
						String re = new JSONObject(result).getString("attchPath");
						if (re.equals("9")) {
							MyTool.makeToast(PersonIdCard.this, "身份证已被使用");
						}else if (re.equals("1")) {
							MyTool.makeToast(PersonIdCard.this, "添加失败");
						}else if (re.equals("添加身份证认证成功！")) {
							createSure(PersonIdCard.this, "添加身份证认证成功");
						}else {
							MyTool.makeToast(PersonIdCard.this,re);
						}
					} catch (Exception e) {
					}
				}
				@Override
				public void fild(String errorMessage) {
					MyTool.makeToast(PersonIdCard.this, errorMessage);
					}}));
	}

	//成功提示框
	public void createSure(final Activity activity, String error) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog_1);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
		textView.setText(error);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override					
			public void onClick(View v) {
				// With a type other than 0, 1 or 2, no screen is started but this one still
				// finishes.
				if (type == 0) {
					activity.startActivity(new Intent(activity,PersonThree.class).putExtra("type", 0));
				}else if (type == 1) {
					activity.startActivity(new Intent(activity,PersonThree.class).putExtra("type", 1));
				}else if (type == 2) {
					activity.startActivity(new Intent(activity,PersonThree.class).putExtra("type", 2));
				}
				// Finishing here removes the form from the back stack, so leaving PersonThree does
				// not return to it.
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
