/*
 * Lists loan records in the personal_myloan_hklist_item row layout, showing title, formatted
 * amount, repayment method, term with unit, record date and rate, plus an underlined agreement
 * link. Inflated rows keep their views in a Holder tagged onto the view, and recycled rows are
 * refilled from the record at the new position. Tapping the link opens the agreement screen for
 * that record's id.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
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
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_myloan_ywAdapter extends BaseAdapter {

	/**
	 * Only a Context is kept; the agreement link starts its screen from it directly, without the
	 * UtilToos.forward call that Person_myloan_hkAdapter makes after starting the same screen.
	 */
	private Context context;
	private List<Personal_Myloan_Bean> list;

	public Person_myloan_ywAdapter(Context context,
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
					R.layout.personal_myloan_hklist_item, null);
			hd.title = (TextView) convertView.findViewById(R.id.title);
			hd.money = (TextView) convertView.findViewById(R.id.money);
			hd.pro_percent = (TextView) convertView
					.findViewById(R.id.pro_percent);
			hd.type = (TextView) convertView.findViewById(R.id.type);
			hd.time = (TextView) convertView.findViewById(R.id.time);
			hd.submtime = (TextView) convertView.findViewById(R.id.submtime);
			hd.tv_xieyi = (TextView) convertView.findViewById(R.id.tv_xieyi);
			convertView.setTag(hd);
		} else {
			hd = (Holder) convertView.getTag();
		}
		hd.title.setText(list.get(position).getProjectTitle() + "");
		hd.money.setText("￥"+UtilToos.numAddSeparator(list.get(position).getAmountStr()));
		hd.type.setText(list.get(position).getRepayWayStr());
		// The term is the deadline followed by the record's own unit text, e.g. 6 and "月" give
		// "6月".
		hd.time.setText(list.get(position).getDeadline() + list.get(position).getDeadLineUnit() + "");
		hd.submtime
				.setText(list.get(position).getRecordDateStr() + "");
		// Rate is in hundredths, e.g. 1050 shows as "10.50%"; a non-numeric string throws.
		int rate = Integer.valueOf(list.get(position).getRepayRate());
		hd.pro_percent.setText(UtilToos.getStringToFloat(rate / 100.0 + "") + "%");

		//借款协议
		hd.tv_xieyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

		// Rebound on every bind so the link uses the id of the record at this position, not the
		// one a recycled row showed earlier.
		hd.tv_xieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The url extra is a relative path with the project id appended, e.g. id 7 gives
				// "getLoanProtocol.action?projectId=7".
				context.startActivity(new Intent(context, Login_refereeagreemet.class)
				.putExtra("title", "借款协议").putExtra("url", "getLoanProtocol.action?projectId="+list.get(position).getId()));
			}
		});
		return convertView;

	}

	private class Holder {
		private TextView title, money, type, time, submtime, pro_percent;
		private TextView tv_xieyi;
	}

}
