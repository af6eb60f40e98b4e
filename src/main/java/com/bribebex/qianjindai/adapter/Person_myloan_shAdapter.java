/*
 * Shows submitted loan records, reusing the personal_myloan_rzlist_item row layout but relabelling
 * its date field as a submission time. Repayment method and term unit are derived here from
 * numeric codes instead of read as ready text. Views are cached per inflated row in a Holder
 * stored as the view tag, and each bind refills the row from the record at that position.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_Myloan_shBean;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_myloan_shAdapter extends BaseAdapter {

	private Context context;
	private List<Personal_Myloan_shBean> list;

	public Person_myloan_shAdapter(Context context,
			List<Personal_Myloan_shBean> list) {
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
					R.layout.personal_myloan_rzlist_item, null);
			hd.title = (TextView) convertView.findViewById(R.id.title);
			hd.money = (TextView) convertView.findViewById(R.id.money);
			hd.pro_percent = (TextView) convertView
					.findViewById(R.id.pro_percent);
			hd.type = (TextView) convertView.findViewById(R.id.type);
			hd.time = (TextView) convertView.findViewById(R.id.time);
			// In this adapter the layout's stattime view holds the record date.
			hd.submtime = (TextView) convertView.findViewById(R.id.stattime);
			hd.tv_time_string = (TextView) convertView.findViewById(R.id.tv_time_string);
			convertView.setTag(hd);
		} else {
			hd = (Holder) convertView.getTag();
		}
		hd.title.setText(list.get(position).getProjectTitle() + "");
		hd.money.setText("￥"+UtilToos.numAddSeparator(list.get(position).getAmount()));
		// Codes 0, 1 and 2 map to three repayment-method labels; any other code leaves the type
		// text untouched, so a recycled row keeps the label from the record it showed before.
		switch (list.get(position).getRepayWay()) {
		case 0:
			hd.type.setText("等额本息");
			break;
		case 1:
			hd.type.setText("先息后本");
			break;
		case 2:
			hd.type.setText("还本付息");
			break;
		}
		// Deadline type 1 means months and any other value days, e.g. 12 with type 1 shows "12月"
		// and 90 with type 0 shows "90天".
		if(list.get(position).getDeadlineType()==1){
			hd.time.setText(list.get(position).getDeadline() + "月");
		}else{
			hd.time.setText(list.get(position).getDeadline() + "天");
		}
		
		hd.submtime.setText(list.get(position).getRecordDate() + "");
		// Integer parse of a hundredths rate, e.g. 1999 shows as "19.99%".
		int rate = Integer.valueOf(list.get(position).getRepayRate());
		hd.pro_percent.setText(UtilToos.getStringToFloat(rate / 100.0 + "") + "%");

		
		// Overwrites the label that the shared row layout carries with a submission-time caption
		// on every bind.
		hd.tv_time_string.setText("提交时间：");
		return convertView;

	}

	private class Holder {
		private TextView title, money, type, time,  pro_percent,tv_time_string;
		private TextView submtime;
	}

}
