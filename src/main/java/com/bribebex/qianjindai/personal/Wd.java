/*
 * Runs the withdrawal screen: it loads the member's name and phone, the bound bank cards and the
 * withdrawable balance, and shows the fee and net amount the server quotes for each typed amount.
 * Requesting a verification code and submitting both check the same things first: an amount, a
 * chosen card and enough balance. On submit the code is checked with the server, and then the
 * amount and card id are passed on to Wd2. State is shared through fields: phone comes from
 * getData, the balance is the text of tv_allmoney, and bankid is scanned from the selection flags
 * in list_bean, which the adapter edits.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.MyBankBean;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 户主提现
 */
public class Wd extends Activity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_right;
	private Dialog dialog;
	private TextView tv_title;
	private TextView btn_cktxsm;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_addbank;
	private TextView tv_allmoney;    //可提现金额
	private TextView tv_losemoney;   //手续费
	private TextView tv_suremoney;   //实际到账金额
	private EditText et_useinsert;   //提现金额
	private EditText et_yanzhema;    //验证码
	private Button btn_cz;
	private ImageView btn_x;
	private Button ch_getyanzhema;
	private ListView list_bankcard;  //银行卡列表
	private adapter ad;
	/**
	 * The same list instance is handed to the adapter, so ad.list and list_bean are one list;
	 * getBankList appends to it and the row checkboxes flip its isdian flags.
	 */
	private List<MyBankBean> list_bean = new ArrayList<MyBankBean>();
	/**
	 * Zero means no card found by a scan; a scan only overwrites it when some row is flagged, so
	 * it never goes back to zero on its own.
	 */
	private int bankid=0;   //当前选择银行卡ID
	/**
	 * Stays empty until getData succeeds, and the code button refuses to work while it is empty.
	 */
	private String phone="";   //手机号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_wd);
		initView();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.personal_tx));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getResources().getString(R.string.personal_cz));
		iv_back.setVisibility(View.VISIBLE);
		
		iv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		
		ch_getyanzhema = (Button) findViewById(R.id.ch_getyanzhema);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_addbank = (TextView) findViewById(R.id.tv_addbank);
		tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
		tv_losemoney = (TextView) findViewById(R.id.tv_losemoney);
		tv_suremoney = (TextView) findViewById(R.id.tv_suremoney);
		
		et_useinsert = (EditText) findViewById(R.id.et_useinsert);
		et_yanzhema = (EditText) findViewById(R.id.et_yanzhema);
		btn_cktxsm = (TextView) findViewById(R.id.btn_cktxsm);
		btn_cktxsm.setText(Html.fromHtml("<font color='#676767'>3.尊敬的用户，关于第三方托管提现规则及到账时间，请查看</font><font color='#F8C15B'>提现说明</font>"));
		btn_cktxsm.setOnClickListener(this);
		btn_cz = (Button) findViewById(R.id.btn_cz);
		
		list_bankcard = (ListView) findViewById(R.id.list_bankcard);
		ad = new adapter(list_bean);
		list_bankcard.setAdapter(ad);
		// Asynchronous, so the card list may still be empty when the user first taps the buttons;
		// the checks below toast "bind a card" in that case.
		getBankList();   //看是否有银行卡绑定
		//获取可提现金额
		UtilToos.getMoney(this, tv_allmoney, false);
		ch_getyanzhema.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(phone)){
					String userinser_str_fir = et_useinsert.getText().toString().trim();
					// A lone "." is rejected here because Float.valueOf(".") would throw further
					// down.
					if (TextUtils.isEmpty(userinser_str_fir) || userinser_str_fir.equals(".")){
						MyTool.makeToast(Wd.this, "请输入提现金额");
						return;
					}
					if (ad.list.size()>0){
						// Keeps the id of the last flagged row; the adapter leaves at most one row
						// flagged, so this is the chosen card.
						for (int i = 0; i < ad.list.size(); i++) {
							if (ad.list.get(i).isIsdian()){
								bankid = ad.list.get(i).getId();
							}
						}
						if (bankid==0){
							MyTool.makeToast(Wd.this, "请先选择银行卡");
							return;
						}
					}else{
						MyTool.makeToast(Wd.this, "请先绑定银行卡");
						return;
					}
					String almonet_str = tv_allmoney.getText().toString().trim();
					if (TextUtils.isEmpty(almonet_str)){
						MyTool.makeToast(Wd.this, "正在获取数据中，请稍候");
						return;
					}
					// Float.valueOf throws NumberFormatException if the balance text is not a plain
					// number, for example if it carries a currency sign.
					float balance = Float.valueOf(almonet_str);
					String userinser_str = et_useinsert.getText().toString().trim();
					float amount = Float.valueOf(userinser_str);
					// Example: with a balance of 100.00, typing 150 shows the toast, while typing
					// 80 goes on to request a code.
					if (amount>balance){
						MyTool.makeToast(Wd.this, "可提现金额不足，请重新输入");
					}else{
						ch_getyanzhema.setBackgroundResource(R.drawable.shape_lanshi);
						UtilToos.getYanzhenMa(Wd.this, phone, "", 1, ch_getyanzhema, false, true);
						
					}
					
				}else{
					ch_getyanzhema.setBackgroundResource(R.drawable.select_bt_lan);
					MyTool.makeToast(Wd.this, "手机号为空");
				}
			}
		});
		//监听用户输入的金额
		et_useinsert.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit; clearing the field resets both the fee and net labels
				// instead of asking the server.
				if (TextUtils.isEmpty(et_useinsert.getText().toString().trim())){
					tv_losemoney.setText("￥0.0");
					tv_suremoney.setText("￥0.0");
				}else{
					// Each change sends its own fee request with the trimmed text as typed.
					getFeeMoney(et_useinsert.getText().toString().trim());
					
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		btn_cz.setOnClickListener(this);
		tv_addbank.setOnClickListener(this);
		getData();
	}
	/**
	 *  //查看个人资料
	 */
	private void getData() {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		AppContext app =(AppContext) getApplication();
		// The member id comes from the application-wide member info, so that must be set before
		// this screen opens.
		pair.add(new BasicNameValuePair("memberId",(app.getMerberinfo().getMemberid()+"")));
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"GetPersonalMemberBaseInfo.action", pair, new HttpRequest.onServiceResult() {
			@Override
			public void Success(String result) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject obj_entity = null;
				// Each level is parsed in its own try, so a missing object or field leaves the
				// defaults ("" name, unchanged phone) instead of aborting the update.
				if (obj!=null){
					try {
						 obj_entity = obj.getJSONObject("entity");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String sName = "";
				if (obj_entity!=null){
					try {
						sName =obj_entity.getString("sName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						phone=obj_entity.getString("sPhone");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				tv_name.setText(UtilToos.daManame(sName )+"");
				tv_phone.setText(UtilToos.daManPhone(phone)+"");
			}
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(Wd.this, errorMessage);
			}
		}));
	}
	/**
	 *  //获取银行卡列表
	 */
	private void getBankList() {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		AppContext app =(AppContext) getApplication();
		int memberid = app.getMerberinfo().getMemberid();
		pair.add(new BasicNameValuePair("memberId",(memberid+"")));
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"GetMemberBankListApp.action", pair, new HttpRequest.onServiceResult() {
			@Override
			public void Success(String result) {
				JSONObject obj =null;
				JSONArray bankCardList =null;
				try {
					obj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (obj!=null){
					try {
						 bankCardList = obj.getJSONArray("bankCardList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Rows append to the existing list without clearing it; a row whose id, name or
				// number fails to parse is skipped, and every new card starts unflagged.
				if (bankCardList!=null){
					for (int i = 0; i < bankCardList.length(); i++) {
						try {
							JSONObject obj_re = bankCardList.getJSONObject(i);
							MyBankBean bean = new MyBankBean();
							bean.setId(obj_re.getInt("id"));
							bean.setsBankName(obj_re.getString("sBankName"));
							bean.setsBankNo(obj_re.getString("sBankNo"));
							bean.setIsdian(false);
							list_bean.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					ad.notifyDataSetChanged();
					// Resizes the ListView to the full height of its rows after the data changes.
					getTotalHeightofListView(list_bankcard);
				}
			}
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(Wd.this, errorMessage);
			}
		}));
	}
	/**
	 *  //根据输入的金额获取手续费
	 */
	protected void getFeeMoney(final String money) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("tixianPrice",(money+"")));
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"getAppFeeMoney.action", pair, new HttpRequest.onServiceResult() {
			@Override
			public void Success(String result) {
				// The response is read as comma-separated parts: total fee, the user's share, the
				// platform's share; a reply without a comma is treated as maintenance.
				if (result.contains(",")){
				String[]	st  = result.split(",");
					try {
						float allmoney = Float.valueOf(money);
						float losemoney = Float.valueOf(st[1]);
						// Example: money "100" and reply "2,1.5,0.5" give net 100 - 1.5 = 98.5,
						// shown as ￥98.50, and a fee label of ￥2 with the two shares.
						float remoney = allmoney-losemoney;
						// The pattern always gives two decimals and at least one integer digit, so
						// 0.5 formats as "0.50".
						DecimalFormat fnum = new DecimalFormat("##0.00");  
						String twomoney = fnum.format(remoney);
						// With fewer than three parts st[2] throws before the net label is set;
						// the empty catch then leaves both labels showing their earlier values.
						tv_losemoney.setText("￥"+st[0]+"(用户支付："+st[1]+"平台补助："+st[2]+")");
						tv_suremoney.setText("￥"+twomoney);
					} catch (Exception e) {
						
					}
				}else{
					MyTool.makeToast(Wd.this, "平台维护中");
				}
			}
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(Wd.this, errorMessage);
			}
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			UtilToos.back(this);
			break;
		case R.id.tv_right:
			startActivity(new Intent(Wd.this,Recharge.class));
			UtilToos.forward(Wd.this);
			this.finish();
			break;
		// Checks run in order: amount, code, balance loaded, then balance sufficient, cards bound,
		// card chosen; only after all pass is the code sent to the server.
		case R.id.btn_cz:
			String yanxhema = et_yanzhema.getText().toString().trim();
			String almonet_str = tv_allmoney.getText().toString().trim();
			String userinser_str_fir = et_useinsert.getText().toString().trim();
			if (TextUtils.isEmpty(userinser_str_fir) || userinser_str_fir.equals(".")){
				MyTool.makeToast(Wd.this, "请输入提现金额");
				return;
			}else if (TextUtils.isEmpty(yanxhema)){
				MyTool.makeToast(Wd.this, "请输入验证码");
				return;
			}else if (TextUtils.isEmpty(almonet_str)){
				MyTool.makeToast(Wd.this, "正在获取数据中，请稍候");
				return;
			}
			// The checks above leave an amount and a balance that parse, as long as the balance is a
			// plain number.
			float balance = Float.valueOf(almonet_str);
			String userinser_str = et_useinsert.getText().toString().trim();
			float amount = Float.valueOf(userinser_str);
			if (amount>balance){
				MyTool.makeToast(Wd.this, "可提现金额不足，请重新输入");
			}else if (TextUtils.isEmpty(yanxhema)){
				MyTool.makeToast(Wd.this, "请输入验证码");
			}else if (ad.list.size()<=0){
				MyTool.makeToast(Wd.this, "请先绑定银行卡");
			}else{
				for (int i = 0; i < ad.list.size(); i++) {
					if (ad.list.get(i).isIsdian()){
						bankid = ad.list.get(i).getId();
					}
				}
				if (bankid==0){
					MyTool.makeToast(Wd.this, "请先选择银行卡");
					return;
				}
				commit( yanxhema);
			}
			break;
		case R.id.btn_cktxsm:
			createDialog();
			break;
		case R.id.tv_addbank:
			// Opens the add-card screen without finishing this one; onRestart refreshes the
			// balance and code field but does not call getBankList.
			startActivity(new Intent(Wd.this,AddBank.class));
			break;
		}
	}
	private void createDialog() {
		// A new dialog is built on each tap and stored in the field, and the close button
		// dismisses whichever dialog the field holds.
		dialog = new Dialog(this, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.dialog_cz_ts);
		dialog.show();
		btn_x = (ImageView) dialog.findViewById(R.id.btn_x);

		btn_x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
	/**
	 * Only the code is sent; the reply "-1" means a wrong code and any other reply counts as
	 * accepted.
	 */
	private void commit(final String yanzhema) {
		List<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("verificationCode",(yanzhema+"")));
		HttpRequest.create(new AsyncTask(this,getString(R.string.url)+"checkPhoneVerifyApp.action", pair, new HttpRequest.onServiceResult() {
			@Override
			public void Success(String result) {
				if (result.equals("-1")){
					MyTool.makeToast(Wd.this, "验证码错误");
				}else{
					// The amount is read from the field when the reply arrives, and both extras
					// are passed as strings to Wd2, after which this screen closes.
					startActivity(new Intent(Wd.this, Wd2.class)
					.putExtra("money", et_useinsert.getText().toString().trim()).putExtra("bankid", bankid+""));
					Wd.this.finish();
				}
			}
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(Wd.this, errorMessage);
			}
		},true,false));
	}
	@Override
	public void onBackPressed() {
		// The super call already finishes the activity; UtilToos.back runs after it.
		super.onBackPressed();
		this.finish();
		UtilToos.back(this);
	}
	 /**
	  * Keeps a single-choice selection through the isdian flags on the shared bean list instead of
	  * the ListView's own choice mode.
	  */
	 class adapter extends BaseAdapter {
		 List<MyBankBean> list = null;
		 Holder hd = null;
			public adapter(List<MyBankBean> list) {
				this.list = list;
			}
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh row is inflated on every call without reusing convertView, and hd is
				// overwritten each time, so it only holds the latest row's views.
				hd = new Holder();
				View view = LayoutInflater.from(Wd.this)
						.inflate(R.layout.personal_mybank_item, null);
				hd.txt_card = (TextView) view.findViewById(R.id.number);
				hd.txt_name = (TextView) view.findViewById(R.id.name);
				hd.checkBox = (CheckBox) view.findViewById(R.id.cb1);
				// A new row starts unchecked, so only the flagged case needs setting; doing it
				// before the listener is attached keeps binding from firing it.
				if (list.get(position).isIsdian()){
					hd.checkBox.setChecked(true);
				}
				hd.txt_card.setText(list.get(position).getsBankNo().toString());
				hd.txt_name.setText(list.get(position).getsBankName().toString());
				hd.txt_name.setTag(position);
				hd.checkBox.setTag(hd.txt_name.getTag());
				// The tag round trip yields the position, captured as final for the listener.
				final int index = (Integer) hd.txt_name.getTag();
				hd.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Any change, check or uncheck, marks this row as the choice and clears
						// the rest; example: rows 0-2 with row 0 flagged, tapping row 2 leaves
						// flags false, false, true, and tapping a checked box redraws it checked
						// again.
						list.get(index).setIsdian(true);
						for (int i = 0; i < list.size(); i++) {
							if (i!=index){
								list.get(i).setIsdian(false);
							}
						}
						ad.notifyDataSetChanged();
					}
				});
				
				return view;
			}

			private class Holder {
				TextView txt_name;
				TextView txt_card;
				CheckBox checkBox;
			}
	}
	 //按各行内容计算listview总高度并设置
	 public void getTotalHeightofListView(ListView listView) {  
		 // The cast requires the list to use this file's adapter class; a null adapter leaves the
		 // height unchanged.
		 adapter mAdapter = (adapter) listView.getAdapter(); 
		 if (mAdapter == null) {  
		 return;  
		 }  
		 int totalHeight = 0;  
		 for (int i = 0; i < mAdapter.getCount(); i++) {  
		// getView builds a fresh row each time, so measuring here does not touch the rows on
		// screen.
		View mView = mAdapter.getView(i, null, listView); 
		mView.measure(  
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
		View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
		totalHeight += mView.getMeasuredHeight();  
		Log.w("HEIGHT"+i, String.valueOf(totalHeight));  
		}   
		 ViewGroup.LayoutParams params = listView.getLayoutParams();  
		 // Dividers sit between rows, so n rows add n-1 divider heights, and no rows add none.
		 params.height = totalHeight + (listView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));  
		 listView.setLayoutParams(params);  
		 listView.requestLayout(); 
	 }
	 @Override
	protected void onRestart() {
		super.onRestart();
		// Clears the code on each return to the screen and reloads the balance, which may have
		// changed elsewhere.
		et_yanzhema.setText("");
		UtilToos.getMoney(this, tv_allmoney,false);
	}
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown thread is a static in UtilToos, so it outlives this activity unless
		// stopped here when a code request left one running.
		if(UtilToos.daojishiThread!=null){
			UtilToos.daojishiThread.setGoing(false);
			UtilToos.daojishiThread.setClear(false);
			UtilToos.daojishiThread.clearYanzhen();
		}
	}
}
