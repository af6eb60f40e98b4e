/*
 * Binds a list of points records to ListView rows. Each row shows the points amount, two date
 * strings, an order number, a company, the item name, a status icon and a picture fetched from the
 * backend. getView inflates a row only when no recycled view is passed in, caches the row's child
 * views in a Holder stored as the view tag, and then refills every field from the record at that
 * position. Tapping a row opens the integral detail screen for that record's integral entity.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.ac.AcIntegralDetail;
import com.bribebex.qianjindai.bean.Personal_Myintegeal_dhBean;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_myintegeal_dhAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * The caller's list is kept by reference, not copied, so later changes to it show only after
	 * the ListView is told to refresh.
	 */
	private List<Personal_Myintegeal_dhBean>list;
	public Person_myintegeal_dhAdapter(Activity context,
			List<Personal_Myintegeal_dhBean> list) {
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
		// Row ids are plain positions, so they do not stay stable if the list is reordered or
		// shrunk.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new Holder is built on every call, but when a recycled view arrives it is swapped for
		// the tagged one, so findViewById runs once per inflated row.
		Holder hd=new Holder();
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.personal_myintegeal_dhlist_item, null);
			hd.much=(TextView) convertView.findViewById(R.id.much);
			hd.time=(TextView) convertView.findViewById(R.id.time);
			hd.num=(TextView) convertView.findViewById(R.id.num);
			hd.email_company=(TextView) convertView.findViewById(R.id.email_company);
			hd.totime=(TextView) convertView.findViewById(R.id.totime);
			
			hd.iv_type=(ImageView) convertView.findViewById(R.id.iv_type);
			hd.iv_toupian=(ImageView) convertView.findViewById(R.id.iv_toupian);
			hd.name=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(hd);
		}else{
			hd=(Holder) convertView.getTag();
		}	
		// Appends the points unit to the number, e.g. integral 500 shows as "500分".
		hd.much.setText(list.get(position).getIntegral()+"分");
		hd.time.setText(list.get(position).getAppDateStr()+"");
		hd.num.setText(list.get(position).getOrderno()+"");
		hd.email_company.setText(list.get(position).getCompany()+"");
		hd.totime.setText(list.get(position).getDealDateStr()+"");
		
		// The picture path from the record is joined to the backurl string resource to form the
		// full image URL handed to MyTool.setImage.
		String url = context.getString(R.string.backurl)+list.get(position).getPicUrl();
		MyTool.setImage(url, hd.iv_toupian, R.drawable.ic_launcher);
		//已处理的赋值
		if(TextUtils.isEmpty(list.get(position).getDealDateStr())||list.get(position).getDealDateStr().equals("null")){
			// An empty deal date or the literal text "null" both select this pending icon; any
			// other deal date selects the processed icon.
			hd.iv_type.setImageResource(R.drawable.myinteg_dai);
		}else{
			
			hd.iv_type.setImageResource(R.drawable.myinteg_yi);
		}
		hd.name.setText(list.get(position).getIntegralEntity().getName()+"");
		
		
		// The listener is attached on every bind, replacing the one a recycled row had, so a tap
		// always opens the record now shown; position is final so the anonymous class can read it.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The detail screen gets the integral entity under "bean" and "much" set to "1";
				// UtilToos.forward is called right after startActivity.
				context.startActivity(new Intent(context, AcIntegralDetail.class).putExtra("bean", list.get(position).getIntegralEntity()).putExtra("much", "1"));
				UtilToos.forward(context);
			}
		});
		
		return convertView;
	}
	private class Holder{
		private TextView much;
		private TextView time;
		private TextView num;
		private TextView email_company;
		private TextView totime;
		private ImageView iv_type;
		private ImageView iv_toupian;
		private TextView name;
	}

}
