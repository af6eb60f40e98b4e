/*
 * Fills ListView rows for loans being repaid: title, amount run through UtilToos.numAddSeparator,
 * repayment method text, term with its unit, a fixed status and a rate shown as a percent. Rows
 * cache their views in a Holder tagged onto the inflated view and are refilled from the record on
 * each bind. Two underlined links per row open the repayment plan and the loan agreement page,
 * both keyed by the record's id.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_Myloan_Bean;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
import com.bribebex.qianjindai.personal.Huanplan;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_myloan_hkAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, to start both link targets and as the argument to UtilToos.forward.
	 */
	private Activity context;
	private List<Personal_Myloan_Bean> list;

	public Person_myloan_hkAdapter(Activity context,
			List<Personal_Myloan_Bean> list) {
		super();
		this.context = context;
		this.list = list;
		System.gc();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder hd = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personal_myloan_shlist_item, null);
			hd.title = (TextView) convertView.findViewById(R.id.title);
			hd.make = (TextView) convertView.findViewById(R.id.make);
			hd.money = (TextView) convertView.findViewById(R.id.money);
			hd.pro_percent = (TextView) convertView
					.findViewById(R.id.pro_percent);
			hd.type = (TextView) convertView.findViewById(R.id.type);
			hd.statu = (TextView) convertView.findViewById(R.id.statu);
			hd.time = (TextView) convertView.findViewById(R.id.time);
			hd.tv_xieyi = (TextView) convertView.findViewById(R.id.tv_xieyi);
			convertView.setTag(hd);
		} else {
			hd = (Holder) convertView.getTag();
		}
		hd.title.setText(list.get(position).getProjectTitle() + "");
		hd.money.setText("￥"+UtilToos.numAddSeparator(list.get(position).getAmountStr()));
		hd.type.setText(list.get(position).getRepayWayStr());
		hd.time.setText(list.get(position).getDeadline() + list.get(position).getDeadLineUnit() + "");
		// The status text is the same constant for every row, not read from the record.
		hd.statu.setText("还款中");

		// getRepayRate must hold a whole number: Integer.valueOf throws NumberFormatException on
		// text such as "12.5" or on an empty string.
		int rate = Integer.valueOf(list.get(position).getRepayRate());
		// The rate is stored in hundredths, so 1250 shows as "12.50%".
		hd.pro_percent.setText(UtilToos.getStringToFloat(rate / 100.0 + "") + "%");
		// Underlines the link by replacing all paint flags with the underline flag.
		hd.make.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		hd.make.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the repayment plan with the record's id under "id"; the listener is
				// rebound each time so a recycled row uses its current record.
				context.startActivity(new Intent(context, Huanplan.class)
				.putExtra("id", list.get(position).getId()));
				UtilToos.forward(context);
			}
		});	
		
		//借款协议
		hd.tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

		hd.tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The agreement screen gets a fixed title and a relative action path carrying the
				// loan id, e.g. id 42 gives "getLoanProtocol.action?projectId=42".
				context.startActivity(new Intent(context, Login_refereeagreemet.class)
				.putExtra("title", "借款协议").putExtra("url", "getLoanProtocol.action?projectId="+list.get(position).getId()));
				UtilToos.forward(context);
			}
		});
		return convertView;

	}

	private class Holder {
		private TextView title, money, type, time, pro_percent;// 进度
		private TextView make;
		private TextView statu;
		private TextView tv_xieyi;
	}

}
