/*
 * Shows the user's investment records in a ListView: project title, yearly rate, start date, term
 * with its unit, two amounts and an underlined link. Each inflated row caches its views in a
 * Holder set as the view tag, and recycled rows reuse it and are fully refilled from the record at
 * the given position. Tapping the link opens the investment detail screen with that record's
 * project id and title.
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
import com.bribebex.qianjindai.bean.Personal_Myinvest_Bean;
import com.bribebex.qianjindai.invest.Invest_detail;

import java.util.List;

public class Person_myinvest_Adapter extends BaseAdapter {

	private Activity context;
	private List<Personal_Myinvest_Bean>list;
	public Person_myinvest_Adapter(Activity context,
			List<Personal_Myinvest_Bean> list) {
		super();
		this.context = context;
		this.list = list;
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
		Holder hd=new Holder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.personal_myinvest_item, null);
			hd.title=(TextView)convertView.findViewById(R.id.title);
			hd.make=(TextView) convertView.findViewById(R.id.make);
			hd.money=(TextView) convertView.findViewById(R.id.money);
			hd.money2=(TextView) convertView.findViewById(R.id.money2);
			hd.time=(TextView) convertView.findViewById(R.id.time);
			hd.percent=(TextView) convertView.findViewById(R.id.percent);
			hd.starttime=(TextView) convertView.findViewById(R.id.starttime);
			convertView.setTag(hd);
		}else{
			hd=(Holder) convertView.getTag();
		}
		hd.percent.setText(list.get(position).getYearrate()+"%");
		
		hd.starttime.setText(list.get(position).getsInvestDate()+"");
		
		String unit;
		// Deadline type 1 means months and every other value means days, e.g. 6 with type 1 gives
		// "6月" and 30 with type 2 gives "30天".
		if (list.get(position).getDeadlineType() ==1) {
			unit="月";
		} else {
			unit="天";
		}
		hd.time.setText(list.get(position).getDeadLine()+unit+"");
		
		// money2 takes the amount string while money takes the invested amount; both get a yuan
		// sign in front.
		hd.money2.setText("￥"+list.get(position).getAmountStr()+"");
		hd.money.setText("￥"+list.get(position).getsInvestAmount()+"");
		hd.title.setText(list.get(position).getProjectTitle()+"");
		
		// Sets the paint flags to underline alone, replacing whatever flags the paint had before.
		hd.make.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// A new listener is attached on every bind so the link targets the record at this position
		// even after the row is recycled.
		hd.make.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,Invest_detail.class).putExtra("id", list.get(position).getProjectId()).putExtra("title", list.get(position).getProjectTitle()));
			}
		});
		
		return convertView;
	}
	
	private class Holder{
		private TextView title;
		private TextView make;
		private TextView money;
		private TextView money2;
		private TextView time;
		private TextView percent;//年利率
		private TextView starttime;
	}

}
