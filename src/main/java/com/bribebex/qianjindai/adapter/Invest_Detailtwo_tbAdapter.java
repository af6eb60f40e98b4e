/*
 * Binds a list of investment records to list rows, one record per row, and reuses row views
 * through a Holder stored as the view tag. getView fills in the investor name, the investment date
 * and the amount. It shows either a text marker or a phone icon depending on the investment
 * channel, and labels each record as manual or automatic.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.InvestDetaliBeant_investRecordList;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Invest_Detailtwo_tbAdapter extends BaseAdapter{
	private List<InvestDetaliBeant_investRecordList> list;
	private Context context;

	public Invest_Detailtwo_tbAdapter(List<InvestDetaliBeant_investRecordList> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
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

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		Holder hd = null;
		// A null cv means there is no row to recycle, so the row is inflated and its child views
		// are looked up once; otherwise the Holder saved in the tag is reused.
		if (cv == null) {
			hd = new Holder();
			cv = LayoutInflater.from(context).inflate(R.layout.invest_detailtwo_tblist_item, null);
			cv.setTag(hd);
			hd.tv_name =  (TextView)cv.findViewById(R.id.tv_name);
			hd.tv_time =  (TextView)cv.findViewById(R.id.tv_time);
			hd.tv_money =  (TextView)cv.findViewById(R.id.tv_money);
			hd.tv_pc =  (TextView)cv.findViewById(R.id.tv_pc);
			hd.tv_ishand =  (TextView)cv.findViewById(R.id.tv_ishand);
			hd.iv_phone = (ImageView) cv.findViewById(R.id.iv_phone);
		} else {
			hd = (Holder) cv.getTag();
		}
		hd.tv_name.setText("\t"+UtilToos.daManame(list.get(position).getMemberName()));
		hd.tv_time.setText(list.get(position).getsInvestDate()+"");
		hd.tv_money.setText("￥"+list.get(position).getsInvestAmount());
		// Exactly one of tv_pc and iv_phone is visible: investWay 0 shows tv_pc, and any other
		// value shows iv_phone, so a recycled row never keeps both.
		if(list.get(position).getInvestWay() == 0){
			hd.tv_pc.setVisibility(View.VISIBLE);
			hd.iv_phone.setVisibility(View.GONE);
		}else{
			hd.iv_phone.setVisibility(View.VISIBLE);
			hd.tv_pc.setVisibility(View.GONE);
		}
		// isAuto 0 labels the record as manual (手动), and any other value labels it automatic (自动).
		if(list.get(position).getIsAuto() == 0){
			hd.tv_ishand.setText("手动");
		}else{
			hd.tv_ishand.setText("自动");
		}
		
		return cv;
	}

	private class Holder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_money;
		private TextView tv_pc;
		private TextView tv_ishand;
		private ImageView iv_phone;

	}
}
