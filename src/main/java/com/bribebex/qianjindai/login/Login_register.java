/*
 * Runs the registration form: the user enters a name, a password twice, a phone, an email and an
 * optional referee phone, and the form can be pre-filled from a RegisterBean passed as
 * "bean_check". The next-step button runs handledata, which checks fields in a fixed order and
 * stops at the first failure with a toast. A non-empty referee is first checked by the server in
 * yanZhanYaoqin, and only a "1" reply goes on to commit. commit asks the server whether name,
 * phone and email are free; on "0", commitData hands a RegisterBean with the MD5 of the password
 * to Login_check. The trimmed inputs are kept in fields so the asynchronous callbacks can read
 * them after handledata returns.
 */
package com.bribebex.qianjindai.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.RegisterBean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.CheckUserByMD5;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login_register extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView  iv_register,iv_back;
	private TextView xieyi,tv_right;
	private CheckBox cb;
	private Button register_bt;
	private EditText in_username,in_psw,in_secpwd,in_phone,in_email,in_referee,kexuan_inputphone;
	private CheckBox kexuan_btn;
	private long mExitTime = 0;
	private boolean isFocus = false;
	private String Uname="";
	/**
	 * Replaced in onCreate by the Intent extra, so it is null when "bean_check" is absent; setData
	 * checks for that.
	 */
	private RegisterBean bean_from=new RegisterBean();//公用的业务对象
	private String passwd,secondpwd,uphone,uemail,ureferee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_register);
		// The extra may be missing, in which case bean_from becomes null and the form starts
		// empty.
		bean_from=(RegisterBean) getIntent().getSerializableExtra("bean_check");
		initview();
	}
	@SuppressLint("CutPasteId")
	private void initview() {
		tv_title=(TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("注册");
		
		// The same view id is looked up again as in_referee below, so both fields point at one
		// EditText; hence the CutPasteId suppression.
		kexuan_inputphone=(EditText) findViewById(R.id.register_et_inputphone);
		//选定邀请码
		kexuan_btn=(CheckBox) findViewById(R.id.login_register_kexuanbtn);
		//点击事件
		kexuan_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only visibility changes; hidden text stays in the box and handledata still reads
				// it as the referee.
				if (isChecked) {
					kexuan_inputphone.setVisibility(View.VISIBLE);
				}else{
					kexuan_inputphone.setVisibility(View.GONE);
				}
			}
		});
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("登录");
		// Switches to the login screen and finishes this one, so back from Login does not return
		// here.
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login_register.this, Login.class));
				UtilToos.forward(Login_register.this);
				finish();
			}
		});
		xieyi=(TextView) findViewById(R.id.login_register_Tv_agreement);
		xieyi.setOnClickListener(this);
		cb=(CheckBox) findViewById(R.id.login_register_checkbox);
		register_bt=(Button) findViewById(R.id.login_register_bt_nextstep);
		register_bt.setOnClickListener(this);
		in_username=(EditText) findViewById(R.id.login_register_et_username);
		in_psw=(EditText) findViewById(R.id.login_register_et_passwd);
		in_secpwd=(EditText) findViewById(R.id.login_register_et_checkcode);
		in_phone=(EditText) findViewById(R.id.login_registre_et_phone);
		in_email=(EditText) findViewById(R.id.login_register_et_email);
		// Same view as kexuan_inputphone; its text is the referee code sent to
		// judgeInviteNo.action.
		in_referee=(EditText) findViewById(R.id.register_et_inputphone);
		setData();
	}
	private void setData(){
		if(bean_from!=null){
			in_username.setText(bean_from.getName()+"");
			in_phone.setText(bean_from.getPhone()+"");
			in_email.setText(bean_from.getEmail());
		// A pre-filled invest phone forces the box visible, even though kexuan_btn stays
		// unchecked.
		if (!TextUtils.isEmpty(bean_from.getInvestPhone())) {
			kexuan_inputphone.setVisibility(View.VISIBLE);
			kexuan_inputphone.setText(bean_from.getInvestPhone());
		}else{
			kexuan_inputphone.setVisibility(View.GONE);
		}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back://返回
			finish();
			UtilToos.forward(this);
			break;
		case R.id.login_register_Tv_agreement:
			// The agreement page gets a title and a server-relative path as extras.
			startActivity(new Intent(Login_register.this,Login_refereeagreemet.class)
			.putExtra("title", "注册协议").putExtra("url", "web/agreement/regagreement.jsp"));
			UtilToos.forward(this);
			break;
		case R.id.login_register_bt_nextstep:
			handledata();
			break;
		default:
			break;
		}
	}
	private void handledata() {
		Uname=in_username.getText().toString().trim();
		passwd=in_psw.getText().toString().trim();
		secondpwd=in_secpwd.getText().toString().trim();
		uphone=in_phone.getText().toString().trim();
		uemail=in_email.getText().toString().trim();
		ureferee=in_referee.getText().toString().trim();
		// A 5-character name is rejected, while names of 6 to 15 characters pass both length
		// checks.
		if (Uname.length()<6) { // 6位限制
			MyTool.makeToast(Login_register.this, "用户名长度要大于6位");
		}else if (Uname.length()>15) { // 15位限制
			MyTool.makeToast(Login_register.this, "用户名长度要小于15位");
		}else if (Uname.equals(passwd)) { // 密码不能与用户名相同
			MyTool.makeToast(Login_register.this, "密码不能与用户名相同");
		}else if (passwd.length()<6) { // 6位限制
			MyTool.makeToast(Login_register.this, "密码长度必须大于6位");
		}else if (!passwd.equals(secondpwd)) { // 二次输入密码要相同
			MyTool.makeToast(Login_register.this, "两次输入的密码不一样");
		}
		else if (!UtilToos.isMatchPhone(uphone)) {
			MyTool.makeToast(Login_register.this, "电话不正确，请重新输入");
		}else if (!UtilToos.isMatchEmail(uemail)) {
			MyTool.makeToast(Login_register.this, "邮箱填写不正确，请重新输入");
		}else if (!cb.isChecked()) {
			MyTool.makeToast(Login_register.this, "请先阅读注册协议");
		}else if (!TextUtils.isEmpty(ureferee)) {
			if (UtilToos.isMatchPhone(ureferee)) {
				yanZhanYaoqin(ureferee);
			}
			else {
				MyTool.makeToast(Login_register.this,"邀请码不正确，请重新输入" );
			}	
		}else {
			commit();
		}
	}
	/**
	 * Posts the referee as inviteNo. A reply of "0" shows an error and "1" continues to commit;
	 * any other reply does nothing.
	 */
	private void yanZhanYaoqin(String ur) {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("inviteNo", ur));
		HttpRequest.create(new AsyncTask(Login_register.this,getResources().getString(R.string.url)+"judgeInviteNo.action",pair, 
				new HttpRequest.onServiceResult() {
					
					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(Login_register.this, errorMessage);
					}
					
					@Override
					public void Success(String result) {
						if (result.equals("0")) {
							MyTool.makeToast(Login_register.this,"邀请码不存在，请重新输入" );
						}else if (result.equals("1")) {
							commit();
						}
					}
				}));
	}
	/**
	 * Posts name, phone and email to validateInfoApp.action. "0" means all are free and leads to
	 * commitData, while "1", "2" and "3" name the taken field; other replies are ignored.
	 */
	private void commit() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("name", Uname));
		pair.add(new BasicNameValuePair("phone", uphone));
		pair.add(new BasicNameValuePair("email", uemail));
		HttpRequest.create(new AsyncTask(Login_register.this, getResources().getString(R.string.url)+"validateInfoApp.action",pair, 
				new HttpRequest.onServiceResult() {
					
					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(Login_register.this, errorMessage);
					}
					
					@Override
					public void Success(String result) {
						if (result.equals("0")) {
							commitData();
						}else if (result.equals("1")) {
							MyTool.makeToast(Login_register.this, "用户名已存在");
						}else if (result.equals("2")) {
							MyTool.makeToast(Login_register.this, "手机号已存在");
						}else if (result.equals("3")) {
							MyTool.makeToast(Login_register.this, "邮箱已存在");
						}
					}
				}));
	}
	/**
	 * Only the MD5 digest of the password goes into the bean; the plain password is not placed in
	 * the Intent. investPhone is the empty string when no referee was entered.
	 */
	protected void commitData() {
		RegisterBean bean=new RegisterBean();
		bean.setEmail(uemail);
		bean.setInvestPhone(ureferee);
		bean.setName(Uname);
		bean.setPhone(uphone);
		bean.setPwd(CheckUserByMD5.getMD5(passwd));
		startActivity(new Intent(Login_register.this,Login_check.class)
		.putExtra("bean", bean));
		UtilToos.forward(Login_register.this);
		// Finishing means back from Login_check does not reopen this form.
		finish();
	}
	@Override
	public void onBackPressed() {
		// super.onBackPressed already finishes the Activity; the extra finish is then a repeat
		// request.
		super.onBackPressed();
		finish();
		UtilToos.forward(this);
	}
}
