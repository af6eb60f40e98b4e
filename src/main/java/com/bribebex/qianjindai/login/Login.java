/*
 * Shows a sign-in screen that checks the account and password on the device, then posts them to
 * the server's login action with the password MD5-hashed. The click handler sends back, register
 * and lost-password taps to other screens, and sends the login tap through validation into
 * login(). The login callback parses the JSON reply, picks a toast by the result code, stores the
 * returned member and personal ids in the application object and calls writeToshar to save the
 * remember-me choice. The from extra, read once in onCreate, decides whether a successful login
 * opens the main screen or only finishes.
 */
package com.bribebex.qianjindai.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.MainActivity;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.MerberInfo;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.CheckUserByMD5;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener{
	private TextView tv_title,lostpwd,tv_right;
	private EditText user,passwd;
	private CheckBox cb_remember;
	private Button loginbtn;
	private ImageView iv_back;
	/**
	 * Value of the "from" intent extra, 0 when absent; only 0 makes a successful login start
	 * MainActivity, and any other value just finishes this screen.
	 */
	private int from=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		from=getIntent().getIntExtra("from", 0);
		initview();
	}
	/**
	 * Binds the title bar, inputs and buttons; every clickable view uses this activity as
	 * listener, so onClick tells them apart by view id.
	 */
	private void initview() {
		tv_title=(TextView) findViewById(R.id.common_titlestr);
		tv_title.setText("登录");
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("注册");
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		lostpwd=(TextView) findViewById(R.id.login_Lostpwd);
		user=(EditText) findViewById(R.id.login_et_username);
		passwd=(EditText) findViewById(R.id.login_et_passwd);
		lostpwd.setOnClickListener(this);
		cb_remember=(CheckBox) findViewById(R.id.loginremember_CheckBox);
		loginbtn=(Button) findViewById(R.id.login_logbtn);
		loginbtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and register start a new screen and finish this one, but lost-password leaves this
		// activity on the stack, so returning from it lands here again.
		case R.id.iv_back:
			startActivity(new Intent(Login.this, MainActivity.class));
			UtilToos.forward(Login.this);
			finish();
			break;
		case R.id.tv_right://转至注册界面
			startActivity(new Intent(Login.this, Login_register.class));
			UtilToos.forward(Login.this);
			finish();
			break;
		case R.id.login_Lostpwd:
			startActivity(new Intent(Login.this, LostPasswd.class));
			UtilToos.forward(Login.this);
			break;
		case R.id.login_logbtn://登录请求
			String name=user.getText().toString().trim();
			String pass=passwd.getText().toString().trim();
			// Checks stop at the first failing rule: empty name, then a trimmed length outside
			// 6..30 (5 characters is rejected, 30 passes), then UtilToos.isMatchpass on the
			// password; login() runs only when all pass.
			if (TextUtils.isEmpty(name)) {
				MyTool.makeToast(Login.this, "请输入用户名");
				return;
			}else if (name.length()<6||name.length()>30) {
				MyTool.makeToast(Login.this, "请输入正确的用户名");
				return;
			}else if (!UtilToos.isMatchpass(pass)) {
				MyTool.makeToast(Login.this, "请输入正确的密码");
				return;
			}else {
				login(Login.this, name, pass);
			}			
			break;
		default:
			break;
		}		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(Login.this, MainActivity.class));
		UtilToos.forward(Login.this);
		finish();
	}
	/**
	 * Sends the account and hashed password asynchronously; fild shows transport errors as a toast
	 * and Success interprets the reply body.
	 */
	private void login(final Activity ac,final String name,final String password) {
		List<NameValuePair> pair=new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("account", name));
		pair.add(new BasicNameValuePair("password", CheckUserByMD5.getMD5(password)));
		HttpRequest.create(new AsyncTask(ac, ac.getString(R.string.url)+"loginActionApp.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(ac, errorMessage);
			}
			
			@Override
			public void Success(String result) {
				// Each parse step tolerates bad input: an empty or malformed body leaves obj null,
				// and a missing "entity" or "result" leaves obj_entity null or rescode empty;
				// errors only print stack traces, so the code falls through to the failure toast.
				JSONObject obj = null;
				String rescode="";
				MerberInfo info=new MerberInfo();
				JSONObject obj_entity=null;
				if (!TextUtils.isEmpty(result)) {
					try {
						obj=new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (obj!=null) {
					try {
						obj_entity=obj.getJSONObject("entity");	
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
                    try {
						rescode=obj.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
				if (obj_entity!=null) {
					try {
						int memberid=obj_entity.getInt("id");			
						// personalEntity is optional and sets the personal id only when present,
						// while a missing member "id" throws and skips both ids.
						JSONObject obj_person = obj_entity.optJSONObject("personalEntity");
						if (obj_person != null) {
							int perid = obj_person.getInt("id");
							info.setPersonalId(perid);
						}
						Log.e("memberid", memberid+"");
						info.setMemberid(memberid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// "0" means success, "-1" wrong name or password, "1" failure; any other non-empty
				// code shows nothing, and an empty code shows the failure toast.
				if (!TextUtils.isEmpty(rescode)) {
					if (rescode.equals("0")) {
						MyTool.makeToast(ac, "登录成功");
						if (info!=null) {
							AppContext app=(AppContext) ac.getApplication();
							app.setMerberinfo(info);
						}
						// Both branches save the name; the checkbox only decides whether the
						// password hash is kept.
						if (cb_remember.isChecked()) {//判断是否记住密码
							writeToshar(true, name, password);
						}else {
							writeToshar(false, name, password);
						}
						if (from==0) {
							startActivity(new Intent(Login.this, MainActivity.class));
						}
						
						UtilToos.forward(Login.this);
						finish();
					}else if (rescode.equals("-1")) {
						MyTool.makeToast(ac, "用户名或密码错误");
					}else if (rescode.equals("1")) {
						MyTool.makeToast(ac, "登录失败");
					}
				}else {
					MyTool.makeToast(ac, "登录失败");
				}				
			}
		}));
	}
	/**
	 * Saves the flag and name to the private "actoLogin" preferences, plus the MD5 of the password
	 * only when the flag is true, otherwise removing any hash stored earlier; commit writes
	 * synchronously.
	 */
	protected void writeToshar(boolean isactologin,String name,String password){
		SharedPreferences sp=getSharedPreferences("actoLogin", MODE_PRIVATE);
		SharedPreferences.Editor ed=sp.edit();
		ed.putBoolean("isactologin",isactologin);
		ed.putString("name", name);
		if (isactologin) {
			ed.putString("password", CheckUserByMD5.getMD5(password));
		}else {
			ed.remove("password");
		}
		ed.commit();
	}	
}
