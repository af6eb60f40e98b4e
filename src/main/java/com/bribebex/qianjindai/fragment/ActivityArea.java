/*
 * Shows a member's sign-in record and links to five other screens. onCreateView takes the member
 * id from the application object. initView then binds the views and listeners and calls getData,
 * which asks the server for the sign-in info. Its response fills the count, the last sign-in time
 * and the points, and sets iscanqian, the flag that alone lets a tap on the sign-in button reach
 * qianDao. qianDao posts the sign-in and, on success, calls getData again so the screen and the
 * stored points are refreshed.
 */
package com.bribebex.qianjindai.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.ac.AcIntegralmallList;
import com.bribebex.qianjindai.ac.AcLuckDraw;
import com.bribebex.qianjindai.ac.AcNews;
import com.bribebex.qianjindai.ac.AcRecommend;
import com.bribebex.qianjindai.ac.AcRegister;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityArea extends Fragment implements View.OnClickListener {
	private LinearLayout ll_tuijian, ll_chuojian, ll_register, ll_jifen,
			ll_xinwen;
	private TextView tv_qiandao;
	private TextView tv_much,tv_time;
	private TextView tvstr;
	private TextView tv_myintegeal;
	/**
	 * Stays 0 when the application holds no member info, and is then sent as "0" in both requests.
	 */
	private int memberid = 0;
	/**
	 * Starts false, so taps on the sign-in button are ignored until a response with checkStatu 0
	 * arrives.
	 */
	private boolean iscanqian = false;
	private AppContext app;

	@Override
	public View onCreateView(
			android.view.LayoutInflater inflater,
			android.view.ViewGroup container,
			android.os.Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activityarea, null);
		app = (AppContext) getActivity().getApplication();
		if (app.getMerberinfo() != null) {
			memberid = app.getMerberinfo().getMemberid();
		}
		initView(view);
		return view;
	}

	private void initView(View view) {
		tv_qiandao = (TextView) view.findViewById(R.id.qiandao);
		ll_tuijian = (LinearLayout) view.findViewById(R.id.tuijian);
		ll_chuojian = (LinearLayout) view.findViewById(R.id.chuojian);
		ll_register = (LinearLayout) view.findViewById(R.id.register);
		ll_jifen = (LinearLayout) view.findViewById(R.id.jifen);
		ll_xinwen = (LinearLayout) view.findViewById(R.id.xinwen);
		tv_much = (TextView) view.findViewById(R.id.tv_much);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tvstr= (TextView) view.findViewById(R.id.tvstr);
		tv_myintegeal = (TextView) view.findViewById(R.id.tv_myintegeal);
		tv_qiandao.setOnClickListener(this);
		ll_tuijian.setOnClickListener(this);
		ll_chuojian.setOnClickListener(this);
		ll_register.setOnClickListener(this);
		ll_jifen.setOnClickListener(this);
		ll_xinwen.setOnClickListener(this);
		// Starts with the same background as the not-allowed state, matching iscanqian's initial
		// false.
		tv_qiandao.setBackgroundResource(R.drawable.shape_lanshi);
		getData();
	}

	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", memberid + ""));
		// Both requests post memberId to the base URL from R.string.url plus an action name;
		// HttpRequest.create starts the task, and the callback's Success or fild runs with the
		// outcome.
		AsyncTask hTask = new AsyncTask(getActivity(), getActivity().getString(
				R.string.url)
				+ "getSignInInfo.action", pair,
				new HttpRequest.onServiceResult() {
					@Override
					public void Success(String result) {
						try {
							JSONObject obu = null;
							JSONObject obr = null;
							// Defaults used when the body or memberSignIn cannot be read: 0 times,
							// no last time and checkStatu -1, which leaves the button disabled.
							int times = 0;
							String createTimeStr = "";
							int checkStatu = -1;
							int myIntegralCount;
							try {
								obu = new JSONObject(result);
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
							try {
								if (obu != null) {
									obr = obu.getJSONObject("memberSignIn");
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							// A missing key stops the reads after it, so later fields keep their
							// defaults and the points are not updated.
							try {
								if (obr != null) {
									times = obr.getInt("times");
									createTimeStr = obr
											.getString("createTimeStr");
									checkStatu = obr.getInt("checkStatu");
									myIntegralCount = obr
											.getInt("myIntegralCount");
									// Integer division by 100, e.g. 12345 gives 123; the result is
									// stored in the application as text and also shown.
									int integal = myIntegralCount / 100;
									app.setIntegeal(integal + "");
									tv_myintegeal.setText("可用积分："
											+ integal);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

							tv_much.setText(times + "次");
							// An empty time string, whether read or left as the default, selects
							// the never-signed-in text and leaves tv_time unchanged.
							if (createTimeStr.equals("")) {
								tvstr.setText("还没有签到过");
							} else {
								tv_time.setText(createTimeStr);
								tvstr.setText("上次签时间：");
							}
							// Only checkStatu 0 enables signing in; any other value, including the
							// default -1, disables it.
							if (checkStatu == 0) {
								iscanqian = true;
								tv_qiandao
										.setBackgroundResource(R.drawable.select_bt_lan);
							} else {
								iscanqian = false;
								tv_qiandao
										.setBackgroundResource(R.drawable.shape_lanshi);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(getActivity(), errorMessage);
					}
				});
		HttpRequest.create(hTask);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qiandao:
			if (iscanqian) {
				qianDao();
			}
			break;
		case R.id.tuijian:
			startActivity(new Intent(getActivity(), AcRecommend.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.chuojian:
			startActivity(new Intent(getActivity(), AcLuckDraw.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.register:
			startActivity(new Intent(getActivity(), AcRegister.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.jifen:
			startActivity(new Intent(getActivity(), AcIntegralmallList.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.xinwen:
			startActivity(new Intent(getActivity(), AcNews.class));
			UtilToos.forward(getActivity());
			break;
		default:
			break;
		}
	}

	private void qianDao() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", memberid + ""));
		AsyncTask hTask = new AsyncTask(getActivity(), getActivity().getString(
				R.string.url)
				+ "signIn.action", "签到中", pair,
				new HttpRequest.onServiceResult() {
					@Override
					public void Success(String result) {
						// "0" means success and triggers a reload through getData, "1" shows a
						// failure dialog, and any other reply is treated as already signed in.
						if (result.equals("0")) {
							MyTool.createError_1(true, getActivity(), "恭喜您，签到成功");
							getData();
						} else if (result.equals("1")) {
							MyTool.createError_1(false, getActivity(), "失败");
						} else {
							MyTool.createError_1(false, getActivity(),
									"已经签到，不能重复签到");
						}
					}

					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(getActivity(), errorMessage);
					}
				});
		HttpRequest.create(hTask);
	}
}
