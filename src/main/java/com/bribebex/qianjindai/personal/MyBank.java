/*
 * Lists the member's bank cards, lets the user pick one with a check box and delete it after
 * confirmation, and opens AddBank to add cards. getData clears the shared list, requests the cards
 * for the member id held by the application, builds one MyBankBean per JSON entry and then resizes
 * the ListView to fit all rows. Selection lives in each bean's isdian flag: the row adapter keeps
 * at most one flag set, and onClick reads it back to find the card id for createDeleteDialog,
 * which calls delectBank on confirm. A successful delete, and every return through onRestart,
 * reloads the list.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.MyBankBean;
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
 * 我的银行卡页面
 * */
public class MyBank extends Activity implements View.OnClickListener{
	private TextView tv_right,tv_title;//顶部标题
	private ImageView iv_back;
	private ListView lv_bank;//listview
	private adapter ad;//适配器
	private List<MyBankBean> list_bean=new ArrayList<MyBankBean>();//集合
	private LinearLayout ll_addbank;//添加银行卡按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_mybank);
		initView();
		
	}

	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.mybank));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_right=(TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText(getString(R.string.delect));
		tv_right.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		lv_bank=(ListView) findViewById(R.id.list_bank);
		ll_addbank=(LinearLayout) findViewById(R.id.ll_addbank);
		ll_addbank.setOnClickListener(this);
		// The adapter keeps a reference to list_bean itself, so ad.list and list_bean are the same
		// list and changes through either name are seen by both.
		ad=new adapter(list_bean);
		lv_bank.setAdapter(ad);
		
		getData();
	}

	private void getData() {
		// Cleared and redrawn before the request so old cards vanish while loading and a reload
		// never duplicates rows.
		if(list_bean!=null){
			list_bean.clear();
			ad.notifyDataSetChanged();
		}
		ArrayList<NameValuePair> pair=new ArrayList<NameValuePair>();
		AppContext application = (AppContext) getApplication();
		int memberid = application.getMerberinfo().getMemberid();
		pair.add(new BasicNameValuePair("memberId", memberid+""));
		HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"GetMemberBankListApp.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String successMessage) {
				JSONObject obj=null;
				JSONArray arr=null;
				try {
					obj=new JSONObject(successMessage);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if(obj!=null){
					try {
						arr=obj.getJSONArray("bankCardList");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(arr!=null){
					for(int i=0;i<arr.length();i++){
						try {
							JSONObject obj_re=arr.getJSONObject(i);
							MyBankBean bean=new MyBankBean();
							bean.setId(obj_re.getInt("id"));
							bean.setsBankName(obj_re.getString("sBankName"));
							bean.setsBankNo(obj_re.getString("sBankNo"));
							// Every card starts unselected after a load, so an earlier choice is
							// dropped.
							bean.setIsdian(false);
							list_bean.add(bean);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					ad.notifyDataSetChanged();
					// With no cards the delete action in the title bar is hidden.
					if(arr.length()==0){
						tv_right.setVisibility(View.GONE);
					}else{
						tv_right.setVisibility(View.VISIBLE);
					}
					// Called after notifyDataSetChanged so the height is measured from the new
					// rows.
					getTotalHeightofListView(lv_bank);
				}
				
			}
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(MyBank.this, errorMessage);
			}
		}));
		
	}
	class adapter extends BaseAdapter{
		List<MyBankBean> list=null;
		public adapter(List<MyBankBean> list) {
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		Holder hd = null;
		private class Holder {
			TextView txt_card, txt_name;
			CheckBox checkBox;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row view and holder are built on every call; convertView is not reused, so
			// hd only holds the latest row.
			hd = new Holder();
			convertView = LayoutInflater.from(MyBank.this).inflate(R.layout.personal_mybank_item,null);
			hd.txt_card = (TextView) convertView.findViewById(R.id.number);
			hd.txt_name = (TextView) convertView.findViewById(R.id.name);
			hd.checkBox = (CheckBox) convertView.findViewById(R.id.cb1);
			// Only true is applied: a newly inflated box starts unchecked, so unselected rows need
			// no call.
			if (list.get(position).isIsdian()==true) {
				hd.checkBox.setChecked(true);
			}
			hd.txt_card.setText(list.get(position).getsBankNo().toString());
			hd.txt_name.setText(list.get(position).getsBankName().toString());
			hd.txt_name.setTag(position);
			hd.checkBox.setTag(hd.txt_name.getTag());
			
			// The listener is attached after setChecked above, so setting the initial state does
			// not fire it.
			final int index = (Integer) hd.txt_name.getTag();
			// 只允许选中一张银行卡
			hd.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// isChecked is not read: any change marks this row selected and clears every
					// other flag, and the redraw then shows only this box checked. For example,
					// with three cards, touching the second one leaves the flags false, true,
					// false.
					list.get(index).setIsdian(true);
					for (int i = 0; i < list.size(); i++) {
						if (i!= index) {
							list.get(i).setIsdian(false);
						} 
					}
					ad.notifyDataSetChanged();
				}
			});

			return convertView;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right://点击删除银行卡
			boolean isselcet=false;
			int bankid = 0;
			// The loop keeps the last row whose flag is set; the adapter allows at most one, so
			// that is the chosen card. When nothing is picked bankid stays 0 and no dialog opens.
			for(int i=0;i<ad.list.size();i++){
				if(ad.list.get(i).isIsdian()==true){
					bankid = ad.list.get(i).getId();
					isselcet=true;
				}
			}
			if(isselcet==true){
				createDeleteDialog(bankid);
			}else{
				MyTool.makeToast(this, "请选择要删除的银行卡");
			}
			break;
		case R.id.ll_addbank://点击添加银行卡
			startActivity(new Intent(MyBank.this,AddBank.class));
			UtilToos.forward(this);
			break;
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		default:
			break;
		}
	}
	/**
	 * Only the confirm button sends the delete; both buttons dismiss the dialog.
	 */
	public void createDeleteDialog(final int bankid){
		final Dialog view_selcet = new Dialog(MyBank.this,R.style.CustomDialogStyle);
		view_selcet.setContentView(R.layout.exit_dialog);
		view_selcet.show();
		TextView button1=(TextView) view_selcet.findViewById(R.id.btn_sure_exit);
		TextView button2=(TextView) view_selcet.findViewById(R.id.btn_cancle_exit);
		//确定要删除所选银行卡吗？
		TextView tv_str = (TextView) view_selcet.findViewById(R.id.tv_str);
		tv_str.setText("确定要删除所选银行卡吗？");
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delectBank(bankid);
				view_selcet.dismiss();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view_selcet.dismiss();
			}
		});
	}
	
	
	private void delectBank(final int bankid) {
		ArrayList<NameValuePair> pair=new ArrayList<NameValuePair>();
		AppContext application = (AppContext) getApplication();
		int memberid = application.getMerberinfo().getMemberid();
		pair.add(new BasicNameValuePair("memberId", memberid+""));
		pair.add(new BasicNameValuePair("bankId", bankid+""));
		HttpRequest.create(new AsyncTask(this, getString(R.string.url)+"DeleteBankCard.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String successMessage) {
				// The server answers with a bare code rather than JSON: -2 means this card cannot
				// be deleted, 1 means it was removed and the list is reloaded, and anything else
				// is shown as a failure.
				if(successMessage.equals("-2")){
					MyTool.makeToast(MyBank.this, "该银行卡无法删除");
				}else if(successMessage.equals("1")){
					MyTool.makeToast(MyBank.this, "删除成功");
					getData();
				}else{
					MyTool.makeToast(MyBank.this, "失败");
				}
				
			}
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(MyBank.this, errorMessage);
			}
		}));
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UtilToos.back(this);
	}
	
	/**
	 * Sets the list's height to the sum of its rows' measured heights plus one divider between
	 * each pair of rows. For example, three rows of 60px with a 1px divider give 180 + 2 = 182px,
	 * and an empty list gets height 0. The cast requires the list's adapter to be this activity's
	 * adapter class.
	 */
	public void getTotalHeightofListView(ListView listView) {   
	    adapter mAdapter = (adapter) listView.getAdapter();   
	    if (mAdapter == null) {   
	        return;   
	    }   
	    int totalHeight = 0;   
	    for (int i = 0; i < mAdapter.getCount(); i++) {   
	        // Each row is inflated fresh and measured with no size limit, which gives its natural
	        // height.
	        View mView = mAdapter.getView(i, null, listView);   
	  
	        mView.measure(   
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),   
	                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));   
	  
	        totalHeight += mView.getMeasuredHeight();  
	        Log.w("HEIGHT" + i, String.valueOf(totalHeight));  
	    }   
	  
	    ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight   
	            + (listView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));   
	    listView.setLayoutParams(params);   
	    listView.requestLayout();   
	} 
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the activity comes back, for example after a card was added in AddBank.
		getData();
	}
	
}
