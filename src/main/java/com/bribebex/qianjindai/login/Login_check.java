/*
 * Second registration step: verifies the user's phone or email with a code before the account is
 * created on the server. It takes a RegisterBean from the "bean" intent extra and builds a phone
 * page and an email page in a ViewPager. The pager is kept in step with a two-button RadioGroup
 * and two indicator lines, and each page can request a code through UtilToos.getYanzhenMa and
 * submit the typed code. commit() posts the code, the verification type (1 phone, 2 email) and the
 * bean's fields to the registration action, and on success opens the success screen with the
 * server's tip texts. Back and the change links return to Login_register with the bean as
 * "bean_check", and onDestroy stops the countdown thread shared in UtilToos.daojishiThread.
 */
package com.bribebex.qianjindai.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.ViewPager_Adapter;
import com.bribebex.qianjindai.bean.RegisterBean;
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

public class Login_check extends Activity implements View.OnClickListener{
	private View checkphone_view,checkemail_view;
	private TextView tv_title,tv_phone_str,tv_email_str,tv_change_phone,tv_changeemail;
	private ImageView iv_back;
	private ViewPager checkviewpager;
	private RadioGroup check_rgrp;
	private RadioButton check_rbtn1,check_rbtn2;
	/**
	 * Pages in pager order, phone at index 0 and email at 1; both listeners below rely on these
	 * indices.
	 */
	private List<View> views=new ArrayList<View>();
	private Button tv_phone_getyanzhema,tv_email_getyanzhema,login_phonecheck_nextbtn,login_emailcheck_nextbtn;
	private EditText ed_phone_yanzhema,et_email_yanzhema;
	private LayoutInflater inflater;
	private View title_line1,title_line2;
	/**
	 * Registration data from the previous screen; the caller must supply it, because initview and
	 * the handlers dereference it directly.
	 */
	private RegisterBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_check);
		bean=(RegisterBean) getIntent().getSerializableExtra("bean");
		initview();
	}
	private void initview() {
		tv_title=(TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("账户信息验证");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		title_line1=findViewById(R.id.login_check_titleline1);
		// Only the first indicator line starts visible, because the phone page and rbtn1 are the
		// initial selection; settitleline updates both lines on later page changes.
		title_line1.setVisibility(View.VISIBLE);
		title_line2=findViewById(R.id.login_check_titleline2);
		check_rgrp=(RadioGroup) findViewById(R.id.login_check_rg);
		check_rbtn1=(RadioButton) findViewById(R.id.login_check_rbtn1);
		check_rbtn1.setChecked(true);
		check_rbtn2=(RadioButton) findViewById(R.id.login_check_rbtn2);
		checkviewpager=(ViewPager) findViewById(R.id.login_check_viewpager);
		inflater=LayoutInflater.from(Login_check.this);
		// Pages are inflated without a parent, so their children are looked up on the page view,
		// not on the activity, before the adapter adds them.
		checkphone_view=inflater.inflate(R.layout.login_checkitem1, null);
		tv_phone_str=(TextView) checkphone_view.findViewById(R.id.tv_phone_str);
		tv_phone_str.setText(bean.getPhone()+"");
		tv_phone_getyanzhema=(Button) checkphone_view.findViewById(R.id.tv_phone_getyanzhema);
		tv_phone_getyanzhema.setOnClickListener(this);
		tv_change_phone=(TextView) checkphone_view.findViewById(R.id.tv_change_phone);
		ed_phone_yanzhema=(EditText) checkphone_view.findViewById(R.id.ed_phone_yanzhema);
		login_phonecheck_nextbtn=(Button) checkphone_view.findViewById(R.id.login_phonecheck_nextbtn);
		tv_change_phone.setOnClickListener(this);
		login_phonecheck_nextbtn.setOnClickListener(this);
		checkemail_view=inflater.inflate(R.layout.login_checkitem2, null);
		tv_email_str=(TextView) checkemail_view.findViewById(R.id.tv_email_str);
		tv_email_str.setText(bean.getEmail()+"");
		tv_email_getyanzhema=(Button) checkemail_view.findViewById(R.id.tv_email_getyanzhema);
		tv_email_getyanzhema.setOnClickListener(this);
		tv_changeemail=(TextView) checkemail_view.findViewById(R.id.tv_changeemail);
		tv_changeemail.setOnClickListener(this);
		et_email_yanzhema=(EditText) checkemail_view.findViewById(R.id.et_email_yanzhema);
		login_emailcheck_nextbtn=(Button) checkemail_view.findViewById(R.id.login_emailcheck_nextbtn);
		login_emailcheck_nextbtn.setOnClickListener(this);
		views.add(checkphone_view);
		views.add(checkemail_view);
		checkviewpager.setAdapter(new ViewPager_Adapter(views));
		// The two listeners feed each other: a radio change moves the pager, and a page change
		// checks the matching radio button.
		check_rgrp.setOnCheckedChangeListener(radiogrp_listener);
		checkviewpager.setOnPageChangeListener(viewpager_listener);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// The bean goes back to the register screen as "bean_check" so the earlier form can be
			// refilled; the change links and onBackPressed do the same.
			startActivity(new Intent(Login_check.this, Login_register.class).
					putExtra("bean_check", bean));
			finish();
			UtilToos.back(Login_check.this);
			break;
		case R.id.tv_phone_getyanzhema:
			// The button is greyed and disabled before the request; the phone route passes type 1
			// with an empty email, and the email route at 333 passes type 2 with an empty phone.
			tv_phone_getyanzhema.setBackgroundResource(R.drawable.shape_lanshi);
			tv_phone_getyanzhema.setClickable(false);
			if (!TextUtils.isEmpty(bean.getPhone())) {
				UtilToos.getYanzhenMa(this, bean.getPhone(), "", 1,tv_phone_getyanzhema, true, false);
			}else {
				MyTool.makeToast(Login_check.this, "手机号为空");
			}
			
			break;
		case R.id.tv_change_phone:
			startActivity(new Intent(Login_check.this, Login_register.class).
					putExtra("bean_check", bean));
			UtilToos.forward(Login_check.this);
			finish();
			break;
		case R.id.login_phonecheck_nextbtn:
			String phone_yanzhema=ed_phone_yanzhema.getText().toString().trim();
			// Only emptiness is checked here; the server decides in commit whether the code is
			// correct.
			if (TextUtils.isEmpty(phone_yanzhema)) {
				MyTool.makeToast(Login_check.this, "请输入验证码");
				return;
			}else {
				commit(1, phone_yanzhema);
			}
			break;
		case R.id.tv_email_getyanzhema:
			tv_email_getyanzhema.setBackgroundResource(R.drawable.shape_lanshi);
			tv_email_getyanzhema.setClickable(false);
			if (!TextUtils.isEmpty(bean.getEmail())) {
				UtilToos.getYanzhenMa(this, "", bean.getEmail(), 2,tv_email_getyanzhema,false, false);
			}else {
				MyTool.makeToast(this, "邮箱号为空");
			}
			break;
		case R.id.tv_changeemail:
			startActivity(new Intent(Login_check.this, Login_register.class).
					putExtra("bean_check", bean));
			UtilToos.forward(Login_check.this);
			finish();
			break;
		case R.id.login_emailcheck_nextbtn:
			String str=et_email_yanzhema.getText().toString().trim();
			if (TextUtils.isEmpty(str)) {
				MyTool.makeToast(Login_check.this, "请输入验证码");
				return;
			}else {
				commit(2, str);
			}
			break;
		}
	}
	/**
	 * Maps rbtn1 to page 0 and rbtn2 to page 1.
	 */
	private RadioGroup.OnCheckedChangeListener radiogrp_listener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.login_check_rbtn1:
				checkviewpager.setCurrentItem(0);
				break;
			case R.id.login_check_rbtn2:
				checkviewpager.setCurrentItem(1);
				break;
			}
		}
	};
	private ViewPager.OnPageChangeListener viewpager_listener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Checks the radio button for the page now shown, then redraws the indicator lines;
			// settitleline must run after setChecked because it reads the checked states.
			switch (position) {
			case 0:
				check_rbtn1.setChecked(true);
				settitleline();
				break;
			case 1:
				check_rbtn2.setChecked(true);
				settitleline();
				break;
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	/**提交服务器*/
	private void commit(int type,String code) {
		// Besides the code and type, the bean's name, password, phone, email and investPhone are
		// sent so the server can create the account in the same request.
		List<NameValuePair> pair=new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("validateCode",code+""));
		pair.add(new BasicNameValuePair("type",type+""));
		pair.add(new BasicNameValuePair("name",bean.getName()+""));
		pair.add(new BasicNameValuePair("pwd",bean.getPwd()));
		pair.add(new BasicNameValuePair("phone",bean.getPhone()));
		pair.add(new BasicNameValuePair("email",bean.getEmail()));
		pair.add(new BasicNameValuePair("investPhone",bean.getInvestPhone()));
		HttpRequest.create(new AsyncTask(Login_check.this, getString(R.string.url)+"appReg.action",
				pair, new HttpRequest.onServiceResult() {
					
					@Override
					public void Success(String result) {
						JSONObject obj = null;
						String re_str="";
						JSONArray tipList=null;
						String SRemark1="";
						// A JSONException leaves obj null and re_str empty, which falls through to
						// the failure toast; "result" is read before "tipList", so a missing tip
						// list keeps the code.
						try {
							obj=new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (obj!=null) {
							try {
								re_str=obj.getString("result");
								tipList=obj.getJSONArray("tipList");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// "0" means the code was not found, "1" a wrong code and "2" registered;
						// anything else, including empty, shows the generic failure.
						if (re_str.equals("0")) {
							MyTool.makeToast(Login_check.this, "验证码不存在");//验证码不存在
						}else if (re_str.equals("1")) {
							MyTool.makeToast(Login_check.this, "验证码错误");//验证码错误
						}else if (re_str.equals("2")) {
							MyTool.makeToast(Login_check.this, "恭喜您，注册成功");
							if (tipList!=null) {
								JSONObject ob_re=null;
								try {
									// Each tip's "SRemark1" is prefixed with two newlines, so tips
									// "A" and "B" give "\n\nA\n\nB"; a bad entry ends the loop but
									// keeps the tips gathered so far.
									for (int i = 0; i <tipList.length(); i++) {
										ob_re=tipList.getJSONObject(i);
										if (ob_re!=null) {
											SRemark1=SRemark1+"\n"+"\n"+ob_re.getString("SRemark1");
										}
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}												
							}
							// The success screen gets the tips, the username and the bean's
							// password, and then this activity finishes.
							startActivity(new Intent(Login_check.this, Login_registersuccess.class).
									putExtra("str", SRemark1).
									putExtra("username", bean.getName()).
									putExtra("psd", bean.getPwd()));
							finish();
							UtilToos.back(Login_check.this);
						}else {
							MyTool.makeToast(Login_check.this, "注册失败");
						}
					}
					
					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(Login_check.this, errorMessage);
					}
				},true, false));
	}
	/**设置标题指示线*/
	protected void settitleline() {
		if (check_rbtn1.isChecked()) {
			title_line1.setVisibility(View.VISIBLE);
		}else {
			title_line1.setVisibility(View.INVISIBLE);
		}
		if (check_rbtn2.isChecked()) {
			title_line2.setVisibility(View.VISIBLE);
		}else {
			title_line2.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(Login_check.this, Login_register.class).
				putExtra("bean_check", bean));
		finish();
		UtilToos.back(Login_check.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread is a static shared through UtilToos and may be null if no code was
		// requested; when it exists it is stopped and its state cleared as the screen is
		// destroyed.
		if (UtilToos.daojishiThread!=null) {
			UtilToos.daojishiThread.setGoing(false);
			UtilToos.daojishiThread.setClear(false);
			UtilToos.daojishiThread.clearYanzhen();
		}
		
	}
}
