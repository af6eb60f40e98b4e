/*
 * Binds a user's investment records to rows showing the project title, invested amount, project
 * rate, term, investment date and project amount, plus two underlined links. The type given to the
 * constructor is shared by all rows and decides which links appear and what text the make link
 * shows. The make link opens ShuoyiPlan with the record id, and tv_xiyi opens
 * Login_refereeagreemet on the project's loan agreement.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_Myborrow_Bean;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
import com.bribebex.qianjindai.personal.ShuoyiPlan;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_myborrow_Adapter extends BaseAdapter {
	private Activity context;
	private List<Personal_Myborrow_Bean> list;
	/**
	 * Fixed for the adapter's lifetime; getView checks it for 3, 0 and 1 and handles every other
	 * value as one case.
	 */
	private int type;

	public Person_myborrow_Adapter(Activity context,
			List<Personal_Myborrow_Bean> list, int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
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
	public View getView(final int position, View cv, ViewGroup parent) {
		Holder hd = new Holder();
		if (cv == null) {
			cv = LayoutInflater.from(context).inflate(
					R.layout.personal_myborrow_hszlist_item, null);
			hd.title = (TextView) cv.findViewById(R.id.title);
			hd.make = (TextView) cv.findViewById(R.id.make);
			hd.money = (TextView) cv.findViewById(R.id.money);
			hd.pro_percent = (TextView) cv.findViewById(R.id.pro_percent);
			hd.time = (TextView) cv.findViewById(R.id.time);
			hd.percent = (TextView) cv.findViewById(R.id.percent);
			hd.starttime = (TextView) cv.findViewById(R.id.starttime);
			hd.ll_make = (LinearLayout) cv.findViewById(R.id.ll_make);
			hd.tv_xiyi = (TextView) cv.findViewById(R.id.tv_xiyi);
			cv.setTag(hd);
		} else {
			hd = (Holder) cv.getTag();
		}
		hd.title.setText(list.get(position).getProjectInfoEntity().getProjectTitle()
				+ "");
		hd.money.setText("￥"
				+ UtilToos.numAddSeparator(list.get(position).getsInvestAmount()));
		hd.pro_percent.setText(list.get(position).getProjectInfoEntity().getYearrate()
				+ "%");
		// deadlineType 1 appends 月 (month) to the deadline, and any other value appends 天 (day).
		if(list.get(position).getProjectInfoEntity().getDeadlineType() == 1){
			hd.time.setText(list.get(position).getProjectInfoEntity().getDeadline()+"月");
		}else{
			hd.time.setText(list.get(position).getProjectInfoEntity().getDeadline()+"天");
			
		}
		hd.starttime.setText(list.get(position).getsInvestDate() + "");
		// percent receives the project's Amount, formatted by numAddSeparator and prefixed with ￥.
		hd.percent.setText("￥"
				+ UtilToos.numAddSeparator(list.get(position).getProjectInfoEntity().getAmount()));
		// setFlags replaces the paint's flags with UNDERLINE_TEXT_FLAG alone, so both links are
		// underlined on every bind.
		hd.make.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		hd.tv_xiyi.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Type 3 shows make as income details (收益详情) along with the agreement link. Types 0 and 1
		// show make as income plan (收益计划) and hide the agreement link. Any other type hides make
		// and shows only the agreement link.
		if (type == 3) {
			hd.make.setText("收益详情");
			hd.make.setVisibility(View.VISIBLE);
			hd.tv_xiyi.setVisibility(View.VISIBLE);
		} else if (type == 0) {
			hd.make.setText("收益计划");
			hd.make.setVisibility(View.VISIBLE);
			hd.tv_xiyi.setVisibility(View.GONE);
		} else if (type == 1) {
			hd.make.setText("收益计划");
			hd.make.setVisibility(View.VISIBLE);
			hd.tv_xiyi.setVisibility(View.GONE);
		} else {
			hd.make.setVisibility(View.GONE);
			hd.tv_xiyi.setVisibility(View.VISIBLE);
		}

		// Listeners are replaced on every bind, so the final position always matches the row shown,
		// including recycled views.
		hd.tv_xiyi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				// The agreement screen gets the title 借款协议 (loan agreement) and a url built from a
				// relative action path plus this row's projectId; for example, projectId 42 gives
				// getLoanProtocol.action?projectId=42.
				context.startActivity(new Intent(context,
						Login_refereeagreemet.class).putExtra("title", "借款协议")
						.putExtra(
								"url",
								"getLoanProtocol.action?projectId="
										+ list.get(position).getProjectId()));
				UtilToos.forward(context);

			}
		});

		hd.make.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The record id is passed as a String extra named id, converted by appending "".
				context.startActivity(new Intent(context, ShuoyiPlan.class)
						.putExtra("id", list.get(position).getId() + ""));
				UtilToos.forward(context);
			}
		});

		return cv;
	}

	private class Holder {
		private TextView title;
		private TextView make,percent,pro_percent;
		private TextView money;
		private TextView time;
		private TextView starttime;
		private TextView tv_xiyi;
		private LinearLayout ll_make;

	}
}
