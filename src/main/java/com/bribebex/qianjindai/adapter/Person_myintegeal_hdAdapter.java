/*
 * Adapts a list of activity points records to ListView rows showing a title built from the
 * activity name, the amount and a date string. Rows are inflated only when no recycled view is
 * supplied, with their three TextViews cached in a Holder kept as the view tag; rows have no click
 * handling.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_Myintegeal_hdBean;

import java.util.List;

public class Person_myintegeal_hdAdapter extends BaseAdapter {

	private Activity context;
	private List<Personal_Myintegeal_hdBean>list;
	public Person_myintegeal_hdAdapter(Activity context,
			List<Personal_Myintegeal_hdBean> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Swapped for the tagged Holder when a view is recycled, so the id lookups happen once per
		// inflated row.
		Holder hd=new Holder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.personal_myintegeal_hdlist_item, null);
			hd.title=(TextView) convertView.findViewById(R.id.title);
			hd.much=(TextView) convertView.findViewById(R.id.much);
			hd.time=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(hd);
		}else{
			hd=(Holder) convertView.getTag();
		}	
		// Adds a fixed suffix after the activity name; a null name would show as the text "null".
		hd.title.setText(list.get(position).getActivityStr()+"送积分");
		hd.much.setText(list.get(position).getAmount()+"");
		hd.time.setText(list.get(position).getDateStr()+"");
		return convertView;
	}
	
	private class Holder{
		private TextView title;
		private TextView much;
		private TextView time;
	}

}
