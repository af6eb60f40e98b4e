/*
 * Adds a bank card for the current member. On creation it reads the member id from the application
 * object, requests the bank list, the first-level area list (preId 0) and the member's real name,
 * and fills the first two PopBean lists from that reply. Tapping the bank or either address field
 * opens a dropdown over the matching list, and picking an item stores its id in bankid, areaid or
 * areaid2. Choosing a first-level area resets the second-level choice and its list, then refills
 * that list from a request keyed by the chosen id. The commit button validates the choices and
 * card fields in a fixed order before posting them.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class AddBank extends Activity implements View.OnClickListener{
	
	private TextView tv_title,tv_realname;
	private ImageView iv_back;
	private TextView tv_bank,tv_adress1,tv_adress2;
	private Button but_commit;
	private EditText et_adress,et_cardno,et_cardno2;
	
	
	/**
	 * Read once in onCreate and sent as memberId with the initial request and with the commit.
	 */
	private int memberid;
	/**
	 * Lists backing the three popups; they start empty, so a popup opened before its reply arrives
	 * shows no rows.
	 */
	private List<PopBean> bankCode_List = new ArrayList<PopBean>();
	private List<PopBean> bankArea_List = new ArrayList<PopBean>();
	private List<PopBean> bankArea2_List = new ArrayList<PopBean>();
	
	/**
	 * -1 means nothing picked yet; the commit checks test each id against -1.
	 */
	private int bankid = -1;
	private int areaid = -1;
	private int areaid2 = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_addbank);
		AppContext app = (AppContext)getApplication();
		// Member info must already be set on the application object, or this call throws before
		// the layout is used.
		memberid = app.getMerberinfo().getMemberid();
		initView();
	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.addbank));
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_adress1 = (TextView) findViewById(R.id.adress1);
		tv_adress2 = (TextView) findViewById(R.id.adress2);
		but_commit = (Button) findViewById(R.id.but_commit);
		
		et_adress = (EditText) findViewById(R.id.et_adress);
		et_cardno = (EditText) findViewById(R.id.et_cardno);
		et_cardno2 = (EditText) findViewById(R.id.et_cardno2);
		tv_realname = (TextView) findViewById(R.id.tv_bankname);
		but_commit.setOnClickListener(this);
		tv_bank.setOnClickListener(this);
		tv_adress1.setOnClickListener(this);
		tv_adress2.setOnClickListener(this);
		getData();
	}
	/**
	 * Posts preId 0 with memberId; the reply is a JSON object carrying bankCodeList, bankAreaList
	 * and memberTrueName.
	 */
	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();   
		pair.add(new BasicNameValuePair("preId","0"));    
		pair.add(new BasicNameValuePair("memberId",memberid+""));    
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"PreAddBankCard.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(AddBank.this, errorMessage);
			}
			
			@Override
			public void Success(String result) {
				JSONObject obj = null;
				JSONArray bankCodeList = null;
				JSONArray bankAreaList = null;
				String memberTrueName = "";
				// A reply that is not JSON leaves obj null, so no list is filled and the name is
				// not shown.
				try {
					obj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obj != null) {
					// The three reads share one try: if bankCodeList is missing, the exception
					// also skips bankAreaList and the name; if only memberTrueName is missing,
					// both lists are still filled.
					try {
						bankCodeList = obj.getJSONArray("bankCodeList");
						bankAreaList = obj.getJSONArray("bankAreaList");
						memberTrueName = obj.getString("memberTrueName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (bankCodeList != null) {
					for (int i = 0; i < bankCodeList.length(); i++) {
						PopBean bean = new PopBean();
						// A malformed element is still added, carrying whichever of id and name
						// were set before the failure.
						try {
							JSONObject obj_re = bankCodeList.getJSONObject(i);
							bean.setId(obj_re.getInt("id"));
							bean.setStr(obj_re.getString("sMaritalName"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bankCode_List.add(bean);
					}
				}
				if (bankAreaList != null) {
					for (int i = 0; i < bankAreaList.length(); i++) {
						PopBean bean = new PopBean();
						try {
							JSONObject obj_re = bankAreaList.getJSONObject(i);
							bean.setId(obj_re.getInt("id"));
							bean.setStr(obj_re.getString("sMaritalName"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bankArea_List.add(bean);
					}
				}
				// The name is shown only when present, passed through UtilToos.daManame first.
				if (!TextUtils.isEmpty(memberTrueName)) {
					tv_realname.setText(UtilToos.daManame(memberTrueName));
				}
			}
		}));
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.tv_bank:
			showProPop(tv_bank, bankCode_List,0);
			break;
		case R.id.adress1:
			showProPop(tv_adress1,bankArea_List,1);
			break;
		case R.id.adress2:
			showProPop(tv_adress2,bankArea2_List,2);
			break;
		// The first failed check shows its toast and stops; card numbers are compared after
		// trimming, so "6222 " and "6222" count as equal.
		case R.id.but_commit:
			if (bankid == -1) {
				MyTool.makeToast(this, "请选择开户银行");
			}else if (areaid == -1) {
				MyTool.makeToast(this, "请选择开户城市");
			}else if (areaid2 == -1) {
				MyTool.makeToast(this, "请选择开户城市");
			}else if (TextUtils.isEmpty(et_adress.getText().toString().trim())) {
				MyTool.makeToast(this, "请输入开户行支行");
			}else if (TextUtils.isEmpty(et_cardno.getText().toString().trim())) {
				MyTool.makeToast(this, "请输入银行卡号");
			}else if (!et_cardno.getText().toString().trim().equals(et_cardno2.getText().toString().trim())) {
				MyTool.makeToast(this, "两次银行卡号不一致");
			}else {
				commit();
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Sends ids as decimal strings, trimmed card number and branch text, and a fixed typeId of 1.
	 */
	private void commit() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();   
		pair.add(new BasicNameValuePair("memberId",memberid+""));    
		pair.add(new BasicNameValuePair("Province",areaid+""));    
		pair.add(new BasicNameValuePair("cityId",areaid2+""));
		pair.add(new BasicNameValuePair("cardNo",et_cardno.getText().toString().trim()+""));
		pair.add(new BasicNameValuePair("Branch",et_adress.getText().toString().trim()+""));
		pair.add(new BasicNameValuePair("bankId",bankid+""));
		pair.add(new BasicNameValuePair("typeId","1"));
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"AddMemberBankInfo.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String result) {
				// The reply is a plain code: "0" means added and closes the screen, "1" means
				// failure, and any other text is reported as a card that already exists.
				if (result.equals("1")) {
					MyTool.makeToast(AddBank.this, "添加银行卡失败");
				}else if(result.equals("0")){
					MyTool.makeToast(AddBank.this, "添加银行卡成功");
					finish();
					UtilToos.back(AddBank.this);
				}else {
					MyTool.makeToast(AddBank.this, "银行卡号已存在");
				}
			}
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(AddBank.this, errorMessage);
			}
		}));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UtilToos.back(this);
	};
	
	/**
	 * Builds a focusable dropdown as wide as the tapped field over the given list; type picks
	 * which id a choice writes: 0 the bank, 1 the first-level area, 2 the second-level area.
	 */
	private void showProPop(TextView tv,final List<PopBean> list,final int type) {
		
		View layout = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
		
		ListView listView = (ListView) layout.findViewById(R.id.lst);
		PopWindow_id_string ada = new PopWindow_id_string(this, list);
		listView.setAdapter(ada);
		 
		final PopupWindow popupWindow = new PopupWindow(layout,
				tv.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row's position in list.
				if (type==0) {
					bankid = list.get(arg2).getId();
				}else if (type == 1) {
					areaid = list.get(arg2).getId();
					tv_adress2.setText("");
					// the previously chosen city no longer belongs to the new province
					areaid2 = -1;
					if (bankArea2_List != null) {
						bankArea2_List.clear();
					}
					// Issued after the list is cleared, because getCity only appends to it.
					getCity(areaid);
				}else if (type == 2) {
					areaid2 = list.get(arg2).getId();
				}
				
				// Every type shows the chosen name and switches the field to the normal text
				// colour.
				tv.setText(list.get(arg2).getStr()+"");
				tv.setTextColor(getResources().getColorStateList(R.color.txt_color_black));
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		ColorDrawable dw = new ColorDrawable(0xc1111111);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAsDropDown(tv);
	}
	
	/**
	 * Appends the cities of the given province to bankArea2_List without clearing it first. The
	 * caller empties the list. A reply for a province no longer picked is dropped.
	 */
	protected void getCity(final int id) {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("preId", id+""));
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"GetBankAreaList.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String result) {
				JSONObject obj = null;
				JSONArray bankAreaList = null;
				try {
					obj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obj != null) {
					try {
						bankAreaList = obj.getJSONArray("bankAreaList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Example: pick area 3, then area 5 before 3's reply lands; the reply for 3
				// carries id 3, areaid is now 5, so it is not appended.
				if (bankAreaList != null && id == areaid) {
					for (int i = 0; i < bankAreaList.length(); i++) {
						PopBean bean = new PopBean();
						try {
							JSONObject obj_re = bankAreaList.getJSONObject(i);
							bean.setId(obj_re.getInt("id"));
							bean.setStr(obj_re.getString("sMaritalName"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bankArea2_List.add(bean);
					}
				}
			}
			
			@Override
			public void fild(String errorMessage) {
				// A failed request only shows a toast; the second-level list stays empty until
				// another first-level area is chosen.
				MyTool.makeToast(AddBank.this, errorMessage);
			}
		}));
	}
	
}
