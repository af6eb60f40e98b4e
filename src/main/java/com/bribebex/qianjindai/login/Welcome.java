/*
 * Shows a splash image for one second, then either sends the user straight to MainActivity or
 * first tries an automatic login with credentials saved in the "actoLogin" preferences.
 * delayedHandler carries the delay and calls autoLogin, which calls login when the saved flag is
 * set. login posts the saved account and password, and on result "0" it stores the member and
 * personal ids in AppContext before moving on. The pager, radio indicators and enter buttons are
 * looked up but hidden, so the splash image is the only visible content.
 */
package com.bribebex.qianjindai.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity implements View.OnClickListener {
	private RadioGroup rg;
	private TextView tv_enter, tv_fistr_enter;
	private ViewPager viewPager;
	private PagerAdapter mPagerAdapter;
	private List<ImageView> list = new ArrayList<ImageView>();
	private RadioButton rb1, rb2, rb3, rb4;
	private int[] imgs = { R.drawable.ic_launcher, R.drawable.ic_launcher,
			R.drawable.ic_launcher,R.drawable.ic_launcher };

	private ImageView iv_one;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// an existing task was brought to front: don't show the splash again
		if (!((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			tv_enter = (TextView) findViewById(R.id.enter);
			tv_fistr_enter = (TextView) findViewById(R.id.firstenter);
			rg = (RadioGroup) findViewById(R.id.radiogroup);
			rb1 = (RadioButton) findViewById(R.id.rb1);
			rb2 = (RadioButton) findViewById(R.id.rb2);
			rb3 = (RadioButton) findViewById(R.id.rb3);
			rb4 = (RadioButton) findViewById(R.id.rb4);
			iv_one = (ImageView) findViewById(R.id.one);
			rb1.setClickable(false);
			rb2.setClickable(false);
			rb3.setClickable(false);
			rb4.setClickable(false);
			rb1.setChecked(true);
			SharedPreferences sharedPreferences = getSharedPreferences(
					"welcome", MODE_PRIVATE);
			sharedPreferences.getBoolean("isFirstRun",
					true);
			sharedPreferences.edit();

			// Only the splash image stays visible; the guide controls are hidden.
			tv_fistr_enter.setVisibility(View.GONE);
			rg.setVisibility(View.GONE);
			tv_enter.setVisibility(View.GONE);
			iv_one.setVisibility(View.VISIBLE);
			// The message's what-value is not read; any message delivered to this handler starts
			// autoLogin.
			delayedHandler.sendEmptyMessageDelayed(0, 1000);
		}else{
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.firstenter:
			intentToM();
			break;
		case R.id.enter:
			intentToM();
			break;
		}
	}

	/**
	 * Starts MainActivity and finishes this activity so that Back does not return to the splash;
	 * UtilToos.forward runs after finish.
	 */
	private void intentToM() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		UtilToos.forward(this);
	}

	private Handler delayedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			autoLogin();
		}
	};

	private void autoLogin() {
		SharedPreferences sp = getSharedPreferences("actoLogin", MODE_PRIVATE);
		// The "0" defaults are only used when isactologin is true but a stored value is missing.
		String name = sp.getString("name", "0");
		String password = sp.getString("password", "0");
		boolean isactologin = sp.getBoolean("isactologin", false);
        if(isactologin){
        	login(Welcome.this,name, password);
        }else{
        	intentToM();
        }
		
	}
	
	private void login(final Activity ac,String name, String password) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("account", name));
		// the saved password is already the MD5 that the login sends (Login.writeToshar)
		pair.add(new BasicNameValuePair("password", password));
		HttpRequest.create(new AsyncTask(ac,
				ac.getString(R.string.url) + "loginActionApp.action", pair,
				new HttpRequest.onServiceResult() {

					@Override
					public void fild(String errorMessage) {
						// A network or server error still ends on MainActivity after the toast.
						MyTool.makeToast(ac, errorMessage);
						intentToM();
					}

					@Override
					public void Success(String result) {
						JSONObject obj = null;
						String rescode = "";
						// Parsing is lenient because each step catches its own JSONException. A
						// malformed reply ends with an empty rescode, which goes to MainActivity
						// without storing member data.
						MerberInfo info = new MerberInfo();
						JSONObject obj_entity = null;
						if (!TextUtils.isEmpty(result)) {
							try {
								obj = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (obj != null) {
							try {
								obj_entity = obj.getJSONObject("entity");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								rescode = obj.getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (obj_entity != null) {
							try {
								// The id is required: if reading it throws, neither id is set on
								// info. personalEntity is read with optJSONObject, so when it is
								// absent only memberid is set.
								int memberid = obj_entity.getInt("id");
								Log.e("memberid", memberid+"");
								JSONObject obj_person = obj_entity
										.optJSONObject("personalEntity");
								if (obj_person != null) {
									int perid = obj_person.getInt("id");
									info.setPersonalId(perid);
								}
								info.setMemberid(memberid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (!TextUtils.isEmpty(rescode)) {
							// On "0" the filled MerberInfo is stored in AppContext before moving
							// on; "-1" and "1" go to MainActivity without storing it.
							if (rescode.equals("0")) {
								if (info != null) {
									AppContext app = (AppContext) ac.getApplication();
									app.setMerberinfo(info);
								}
								intentToM();
							} else {
								if (rescode.equals("-1")) {
									Intent intent = new Intent(Welcome.this,MainActivity.class);
									startActivity(intent);
									finish();
									UtilToos.forward(Welcome.this);
								}else{
									if (rescode.equals("1")) {
										intentToM();
									}
								}
							}
						}else{
							intentToM();
						}

					}}));}
}
