/*
 * Shows the income plan list for one investment, whose id arrives as the "id" intent extra.
 * initView binds an XListView to an adapter over the lists field, turns off pull refresh and
 * load-more, and requests getAppInvestIncome.action with that id as investId. On success, each
 * element of the response's investList array is parsed by Gson into a bean and appended to lists,
 * and then the adapter is notified. An empty or missing array instead starts a centered "no plan"
 * toast on the timer thread. The isRunning flag is shared between that thread and the back and
 * destroy handlers on the UI thread, which clear it and cancel the toast.
 */
package com.bribebex.qianjindai.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Person_shuoyiplan_Adapter;
import com.bribebex.qianjindai.bean.Personal_shuoyiplan_Bean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收益计划
 */
public class ShuoyiPlan extends Activity implements View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;

	private XListView listview;
	private Person_shuoyiplan_Adapter ada;
	/**
	 * The adapter reads this list directly; getData only appends to it and never clears it.
	 */
	private List<Personal_shuoyiplan_Bean> lists = new ArrayList<Personal_shuoyiplan_Bean>();

	private int NowPage = 1;
	private int AllPage = 1;
	/**
	 * Set from the intent; if the extra is absent it is null, and id + "" then sends the text
	 * "null".
	 */
	private String id = "";

	/**
	 * volatile because the UI thread writes it and the timer thread's loop reads it.
	 */
	private volatile boolean isRunning = false;
	/**
	 * One Timer thread runs every toast task scheduled on this page; onDestroy cancels it.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_shuoyiplan);
		id = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.shuoyiplan));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		listview = (XListView) findViewById(R.id.list);
		ada = new Person_shuoyiplan_Adapter(ShuoyiPlan.this, lists);
		listview.setAdapter(ada);
		getData();
		timer = new Timer();
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
	}


	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("investId", id + ""));
		HttpRequest
				.create(new AsyncTask(
						ShuoyiPlan.this, (getResources().getString(R.string.url)
								+ "getAppInvestIncome.action"), pair, new HttpRequest.onServiceResult() {

					@Override
					public void Success(String result) {
						// JSON failures are only logged: an unparsable body leaves obj null and a
						// missing investList leaves arr null, and both end in the no-plan toast.
						JSONArray arr = null;
						JSONObject obj = null;
						try {
							obj = new JSONObject(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (obj != null) {
							try {
								arr = obj.getJSONArray("investList");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (arr != null) {
							// An empty array also shows the toast; the loop below then adds
							// nothing.
							if (arr.length() <= 0) {
								makeToaset_shu();
							}
							Gson gson = new Gson();
							// Each element is read back as a string and parsed by Gson; an element
							// whose getString fails is skipped, and new beans go after any already
							// in lists.
							for (int i = 0; i < arr.length(); i++) {
								try {
									String str = arr.getString(i);
									Personal_shuoyiplan_Bean bean = gson
											.fromJson(
													str,
													Personal_shuoyiplan_Bean.class);
									lists.add(bean);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// The adapter holds the same list, so it must be told after the
							// additions to redraw.
							ada.notifyDataSetChanged();
						} else {
							makeToaset_shu();
						}

					}

					@Override
					public void fild(String errorMessage) {
						// Server or network failures show errorMessage as a toast and leave the
						// list unchanged.
						MyTool.makeToast(ShuoyiPlan.this, errorMessage);
					}
				}));
	}


	// 没收益计划提示
	private Toast toa;

	@SuppressLint("ShowToast")
	protected void makeToaset_shu() {
		// Kept in a field so the back and destroy handlers can cancel it.
		toa = Toast.makeText(ShuoyiPlan.this, "没有收益计划", Toast.LENGTH_SHORT);
		toa.setGravity(Gravity.CENTER, 0, 0);
		// Must be set before scheduling, because the task starts at once with delay 0 and its loop
		// exits right away if the flag is false.
		isRunning = true;
		// keeps showing the toast until the page is left
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				while (isRunning) {

					toa.show();
				}
			}
		}, 0);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(ShuoyiPlan.this);
			// Clearing the flag ends the timer loop, and cancel hides the toast already on screen.
			isRunning = false;
			if (toa != null) {
				toa.cancel();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UtilToos.back(ShuoyiPlan.this);
		// Same shutdown as the back icon, for the hardware back key.
		isRunning = false;
		if (toa != null) {
			toa.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag here also covers leaving the page by any other route, so the timer
		// loop stops with the activity, and cancelling the timer ends its thread.
		isRunning = false;
		timer.cancel();
		if (toa != null) {
			toa.cancel();
		}
	}
}
