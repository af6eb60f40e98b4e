/*
 * Shows the points-mall catalogue in a grid, with the member's point total in the header, and
 * opens AcIntegralDetail for a tapped item with a quantity of 1. getData loads the catalogue
 * filtered by needMoneyType and runs on creation, on every restart, and when the filter popup's
 * confirm button is pressed. The popup's radio buttons only change needMoneyType and a label, so
 * the grid changes only on confirm. The header's right-hand label also marks whether the popup is
 * open, reading 取消 while it shows.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.Acmalllist_dapter;
import com.bribebex.qianjindai.bean.Ac_integralBean;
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

/*
 * 积分列表
 */

public class AcIntegralmallList extends Activity implements View.OnClickListener {

	private TextView  tv_title, tv_right ,tv_muchintegeal ;
	private ImageView iv_back;
	private GridView gridview;
	private Acmalllist_dapter adapter;
	private List<Ac_integralBean> lists = new ArrayList<Ac_integralBean>();
	/**
	 * Price band chosen in the filter popup, from 0 for all up to 6; it survives between popups
	 * and is reused by every reload.
	 */
	private int needMoneyType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acintegralmalllist);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.integralmall));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_muchintegeal =(TextView) findViewById(R.id.tv_muchintegeal);
		// The point total is read once here and also handed to the adapter; a restart reloads the
		// items but not this figure.
		tv_muchintegeal.setText(UtilToos.getIntegeal(this)+"分");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("筛选");
		tv_right.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		// 适配器
		adapter = new Acmalllist_dapter(this, lists, UtilToos.getIntegeal(this));
		// 表格
		gridview = (GridView) findViewById(R.id.ac_malllist_gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked bean is passed whole as an extra with quantity fixed at "1";
				// position indexes lists directly, which matches the grid because the adapter was
				// built on the same list.
				startActivity(new Intent(AcIntegralmallList.this, AcIntegralDetail.class).putExtra("bean", lists.get(position)).putExtra("much", "1"));
				UtilToos.forward(AcIntegralmallList.this);
			}
		});
		getData();

	}

	private void getData() {
		// The list and the grid are cleared before the request, so a failed request leaves no
		// rows.
		if (lists.size() > 0) {
			lists.clear();
			adapter.notifyDataSetChanged();
		}
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		// The price band travels in the pageNumber parameter; 0 is the value tied to the 全部
		// choice.
		pair.add(new BasicNameValuePair("pageNumber", needMoneyType + ""));
		HttpRequest.create(new AsyncTask(AcIntegralmallList.this, getString(R.string.url) + "getAppCommondity.action", pair, new HttpRequest.onServiceResult() {

			@Override
			public void Success(String result) {
				JSONObject obu = null;
				JSONArray array = null;
				try {
					obu = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obu != null) {
					try {
						array = obu.getJSONArray("integralList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An absent or empty array shows a toast, but the grid is still refreshed below,
				// so it ends up empty.
				if (array == null || array.length() == 0) {
					MyTool.makeToast(AcIntegralmallList.this, "没有商品列表");
				}
				for (int i = 0; array != null && i < array.length(); i++) {
					try {
						// Each element is taken as JSON text and mapped by Gson, so the bean's
						// fields follow the item's key names; a failing element is skipped.
						String re = array.getString(i);
						Ac_integralBean bean = new Gson().fromJson(re, Ac_integralBean.class);
						lists.add(bean);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(AcIntegralmallList.this, errorMessage);
			}
		}));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen, for example from the detail page, reloads with the last
		// chosen band.
		if (lists != null) {
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.tv_right:
			// The popup opens only while the label reads 筛选; while it reads 取消 a tap here does
			// nothing, and the dismiss listener restores 筛选.
			if (tv_right.getText().toString().trim().endsWith("筛选")) {
				showPop();
				tv_right.setText("取消");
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
		UtilToos.back(this);
	}

	private void showPop() {

		View layout = LayoutInflater.from(this).inflate(R.layout.ac_integralmall_pop, null);
		ColorDrawable dw = new ColorDrawable(0xc1111111);
		// A full-screen focusable popup is inflated anew each time, so its radio and checkbox
		// states start from the layout rather than from needMoneyType.
		final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		final LinearLayout ll = (LinearLayout) layout.findViewById(R.id.ll);
		final CheckBox sp_time = (CheckBox) layout.findViewById(R.id.sp_time);
		// The checkbox only shows or hides the band list held in ll.
		sp_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ll.setVisibility(View.VISIBLE);
				} else {
					ll.setVisibility(View.GONE);
				}
			}
		});
		RadioGroup rg = (RadioGroup) layout.findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button maps to a band number and echoes its range as the checkbox label,
				// then collapses ll; for example rb4_invest gives needMoneyType 3 and the label
				// 200-300. Nothing is fetched yet.
				switch (checkedId) {
				case R.id.rb1_invest:
					needMoneyType = 0;
					sp_time.setText("全部");
					ll.setVisibility(View.GONE);
					break;
				case R.id.rb2_invest:
					needMoneyType = 1;
					ll.setVisibility(View.GONE);
					sp_time.setText("100以下");
					break;
				case R.id.rb3_invest:
					needMoneyType = 2;
					sp_time.setText("100-200");
					ll.setVisibility(View.GONE);
					break;
				case R.id.rb4_invest:
					needMoneyType = 3;
					sp_time.setText("200-300");
					ll.setVisibility(View.GONE);
					break;
				case R.id.rb5_invest:
					needMoneyType = 4;
					sp_time.setText("500-1000");
					ll.setVisibility(View.GONE);
					break;
				case R.id.rb6_invest:
					needMoneyType = 5;
					sp_time.setText("1000-2000");
					ll.setVisibility(View.GONE);
					break;
				case R.id.rb7_invest:
					needMoneyType = 6;
					sp_time.setText("2000以上");
					ll.setVisibility(View.GONE);
					break;

				default:
					needMoneyType = 0;
					sp_time.setText("全部");
					ll.setVisibility(View.GONE);
					break;
				}
			}
		});

		Button but_sure = (Button) layout.findViewById(R.id.but_sure);
		but_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm is the only place a newly chosen band reaches the grid; closing the
				// popup then resets the header label.
				getData();
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				tv_right.setText("筛选");
			}
		});
		// Shown anchored below the header label it was opened from.
		popupWindow.showAsDropDown(tv_right);
	}

}
