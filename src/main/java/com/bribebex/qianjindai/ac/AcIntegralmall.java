/*
 * Lets the member exchange points for the product passed in through the launching intent, after
 * collecting a delivery address. On start it requests the top-level area list and the member's
 * name and phone. Picking a province in a drop-down popup clears the city choice and requests that
 * province's cities, which fill a second popup. The confirm button checks the loaded name and
 * phone, the address text and both area ids. It then posts them with the product id and quantity,
 * and the server's short status string decides the message and whether the screen closes.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.adapter.PopWindow_id_string;
import com.bribebex.qianjindai.bean.Ac_integralBean;
import com.bribebex.qianjindai.bean.PopBean;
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

/**
 * 兑换
 *
 */
public class AcIntegralmall extends Activity implements View.OnClickListener {

	private TextView tv_title,tv_name,tv_phone;
	private EditText et_detailadress, et_8numphone, et_postnum;
	private Button but_sure;
	private TextView tv_province, tv_city;
	private ImageView iv_back;
	/**
	 * Both lists are filled only by getdataaAdress responses and are shared with the popups, which
	 * read them when opened.
	 */
	private List<PopBean> list_province = new ArrayList<PopBean>();
	private List<PopBean> list_city = new ArrayList<PopBean>();
	/**
	 * Zero means nothing picked; onClick refuses to submit while either id is 0, and choosing a
	 * new province resets cityid to 0.
	 */
	private int provinceid = 0, cityid = 0;
	/**
	 * name_str and phone_str come only from the member-info response and stay empty if it fails,
	 * which blocks submission; much is the quantity extra sent as productNum.
	 */
	private String name_str="",phone_str="",much = "";
	private Ac_integralBean bean;
	private int memberid=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acintegralmall2);
		// Both extras are read once here; bean must be present, because commit dereferences it for
		// the product id.
		bean = (Ac_integralBean) getIntent().getSerializableExtra("bean");
		much = getIntent().getStringExtra("much");
		// This id is what commit sends, while getDataMemberinfo reads its id from the application
		// object instead.
		memberid=UtilToos.getMemberid(this);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.integralmall));
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_detailadress = (EditText) findViewById(R.id.et_detailadress);
		et_8numphone = (EditText) findViewById(R.id.et_8numphone);
		et_postnum = (EditText) findViewById(R.id.et_postnum);
		but_sure = (Button) findViewById(R.id.but_sure);
		tv_province = (TextView) findViewById(R.id.ac_tv_address1);
		tv_province.setOnClickListener(this);
		tv_city = (TextView) findViewById(R.id.ac_tv_address2);
		tv_city.setOnClickListener(this);
		but_sure.setOnClickListener(this);
		// parentId 0 with type 0 loads the province list; the member-info request is started right
		// after, independently.
		getdataaAdress(0, 0);
		getDataMemberinfo();
	}

	// 获取省份或城市列表
	private void getdataaAdress(int id, final int type) {

		// type selects the target list: 0 appends to list_province, 1 to list_city, and any other
		// value parses but keeps nothing. Results are appended, never replacing, so a list must be
		// cleared before it is refetched, as showProPop does for cities.
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("parentId", id + ""));

		HttpRequest.create(new AsyncTask(AcIntegralmall.this, getString(R.string.url) + "getArea.action", pair, new HttpRequest.onServiceResult() {

			@Override
			public void Success(String result) {
				JSONObject obu = null;
				JSONArray array = null;

				// A parse failure at either level is only logged and leaves the lists unchanged,
				// with no message shown.
				try {
					obu = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (obu != null) {
					try {
						array = obu.getJSONArray("areaList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						// Each entry is parsed in its own try, so one malformed area is skipped
						// while the rest are still added.
						try {
							JSONObject object = array.getJSONObject(i);
							PopBean bean = new PopBean();
							bean.setId(object.getInt("id"));
							bean.setStr(object.getString("sMaritalName"));
							if (type==0) {
								list_province.add(bean);
							}else if (type==1) {
								list_city.add(bean);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(AcIntegralmall.this, errorMessage);
			}
		}));
	}
	
	private void getDataMemberinfo() {		
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		AppContext app = (AppContext) getApplication();
		// The id is taken from the member info held by AppContext, not from the memberid field.
		pair.add(new BasicNameValuePair("memberId",app.getMerberinfo().getMemberid()+""));
		HttpRequest.create(new AsyncTask(AcIntegralmall.this, getString(R.string.url)+"GetPersonalMemberBaseInfo.action", pair, new HttpRequest.onServiceResult() {

			@Override
			public void Success(String result) {
				JSONObject obu = null ;
				JSONObject obu2 = null ;
				try {
					obu = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obu != null) {
					try {
						obu2 = obu.getJSONObject("entity");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Name and phone are read separately, so a missing sPhone still keeps a found
				// sName; if entity is absent both fields keep their previous values.
				if (obu2 != null) {
					try {
						name_str = obu2.getString("sName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						phone_str = obu2.getString("sPhone");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The labels are refreshed even after a parse failure, through UtilToos
				// formatting, while validation and commit use the raw fields.
				tv_name.setText(UtilToos.daManame(name_str)+"");
				tv_phone.setText(UtilToos.daManPhone(phone_str)+"");
			}

			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(AcIntegralmall.this, errorMessage);
			}
		}));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.but_sure:
			String detailadress = et_detailadress.getText().toString().trim();
			String number8 = et_8numphone.getText().toString().trim();
			String postnum = et_postnum.getText().toString().trim();
			// Checks run in this order and only the first failure is reported; the landline and
			// postcode fields are optional and may be sent empty.
			if (TextUtils.isEmpty(name_str)) {
				MyTool.makeToast(this, "用户名为空");
			}else if (TextUtils.isEmpty(phone_str)) {
				MyTool.makeToast(this, "手机号为空");
			}else if (TextUtils.isEmpty(detailadress)) {
				MyTool.makeToast(this, "请输入详细地址");
			}else if (provinceid == 0) {
				MyTool.makeToast(this, "请选择省份");
			}else if (cityid == 0) {
				MyTool.makeToast(this, "请选择城市");

			}else {
				commit(detailadress,number8,postnum);
			}
			
			break;
		case R.id.ac_tv_address1:
			// Type 1 marks the province popup and type 2 the city popup; showProPop uses it to
			// decide which id to store.
			showProPop(tv_province, list_province, 1);
			break;
		case R.id.ac_tv_address2:
			showProPop(tv_city, list_city, 2);
			break;

		default:
			break;
		}
	}
	// 提交数据
		private void commit(String detailadress, String number8, String postnum) {
			// All values are sent as strings; provinceid and cityid are non-zero here because
			// onClick checked them.
			ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
			pair.add(new BasicNameValuePair("memberId", memberid + ""));
			pair.add(new BasicNameValuePair("name", name_str + ""));
			pair.add(new BasicNameValuePair("address", detailadress + ""));
			pair.add(new BasicNameValuePair("phone", phone_str + ""));
			pair.add(new BasicNameValuePair("homePhone1", number8 + ""));
			pair.add(new BasicNameValuePair("postcode", postnum + ""));
			pair.add(new BasicNameValuePair("province", provinceid + ""));
			pair.add(new BasicNameValuePair("city", cityid + ""));
			pair.add(new BasicNameValuePair("productId", bean.getId() + ""));
			pair.add(new BasicNameValuePair("productNum", much + ""));

			HttpRequest.create(new AsyncTask(AcIntegralmall.this, getString(R.string.url) + "appCommondityExchange.action", pair, new HttpRequest.onServiceResult() {

				@Override
				public void Success(String result) {
					// The reply is compared as a bare code: 1 shows success and closes the screen,
					// 3 reports too few points, and 2 or anything else reports failure while the
					// form stays open for another try.
					if (result.equals("2")) {
						MyTool.makeToast(AcIntegralmall.this, "兑换失败");
						
					}else if (result.equals("1")) {
						MyTool.makeToast(AcIntegralmall.this, "兑换成功");
						finish();
					}else if (result.equals("3")) {
						MyTool.makeToast(AcIntegralmall.this, "积分余额不足");
					} else {
						MyTool.makeToast(AcIntegralmall.this, "兑换失败");
					}
				}

				@Override
				public void fild(String errorMessage) {
					MyTool.makeToast(AcIntegralmall.this, errorMessage);
				}
			}));
		}

	private void showProPop(final TextView tv, final List<PopBean> list, final int type) {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
		ListView listView = (ListView) view.findViewById(R.id.lst);
		listView.setAdapter(new PopWindow_id_string(AcIntegralmall.this, list));
		// The popup matches the tapped field's width and is focusable. The adapter wraps the list
		// object itself, so the city popup shows whatever list_city holds when it opens; before
		// any province reply that list is empty.
		final PopupWindow popupWindow = new PopupWindow(view, tv.getWidth(), LayoutParams.WRAP_CONTENT, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == 1) {
					// Picking a province invalidates the city: the id is reset, the label blanked
					// and the list emptied before requesting that province's cities, so cities
					// from an earlier province never mix in.
					provinceid = list.get(position).getId();
					cityid = 0;
					tv_city.setText("");
					if (list_city!=null) {
						list_city.clear();
					}
					getdataaAdress(provinceid, 1);
				}else if (type == 2) {
					cityid = list.get(position).getId();
				}
				tv.setText(list.get(position).getStr() + "");
				// The chosen label switches to the black text colour.
				tv.setTextColor(getResources().getColorStateList(R.color.txt_color_black));
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xc1111111));
		popupWindow.showAsDropDown(tv);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, UtilToos.back runs on this activity, as it does for the
		// back icon.
		finish();
		UtilToos.back(this);
	}

}
