/*
 * Binds loan records to rows showing title, formatted amount, repayment method, term with unit,
 * the rate as a percent and a start/end date pair. Only a Context is kept, used just to inflate
 * rows, and no click handling is set. Views are looked up once per inflated row and cached in a
 * Holder set as the view tag, and recycled rows have every field refilled.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_Myloan_Bean;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_myloan_rzAdapter extends BaseAdapter {

	private Context context;
	private List<Personal_Myloan_Bean> list;

	public Person_myloan_rzAdapter(Context context,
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
					R.layout.personal_myloan_rzlist_item, null);
			hd.title = (TextView) convertView.findViewById(R.id.title);
			hd.money = (TextView) convertView.findViewById(R.id.money);
			hd.pro_percent = (TextView) convertView.findViewById(R.id.pro_percent);
			hd.type = (TextView) convertView.findViewById(R.id.type);
			hd.time = (TextView) convertView.findViewById(R.id.time);
			hd.stattime = (TextView) convertView.findViewById(R.id.stattime);
			convertView.setTag(hd);
		} else {
			hd = (Holder) convertView.getTag();
		}
		// Appending an empty string turns a null title into the text "null" rather than throwing.
		hd.title.setText(list.get(position).getProjectTitle() + "");
		hd.money.setText("￥"+UtilToos.numAddSeparator(list.get(position).getAmountStr()));
		hd.type.setText(list.get(position).getRepayWayStr());
		hd.time.setText(list.get(position).getDeadline() + list.get(position).getDeadLineUnit() + "");
		// Both dates are cut down to the text before their first space; tim11 and tim21 start
		// empty so a date with no space contributes nothing.
		String tim1=list.get(position).getStartDateStr();
		String tim2=list.get(position).getEndDateStr();
		String tim11="";
		String tim21="";
		// Keeps only the part before the first space, e.g. "D T" becomes "D"; with no space the
		// left side of the slash stays blank, so the cell may read "D/" or just "/".
		if(tim1.contains(" ")){
			tim11=tim1.substring(0, tim1.indexOf(" "));
		}
		if(tim2.contains(" ")){
			tim21=tim2.substring(0, tim2.indexOf(" "));
		}
		hd.stattime.setText(tim11+"" + "/" + tim21);
		
		// Rate is in hundredths, e.g. 875 shows as "8.75%".
		int rate = Integer.valueOf(list.get(position).getRepayRate());
		hd.pro_percent.setText(UtilToos.getStringToFloat(rate / 100.0 + "") + "%");

		return convertView;

	}

	private class Holder {
		private TextView title, money, type, time, stattime, pro_percent;
	}

}
