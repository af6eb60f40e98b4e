/*
 * Binds repayment-plan entries to rows that show principal, interest, overdue amount, dates, an
 * overdue flag, a compensation flag and a status label. Each row also has a make link whose text,
 * colour and click action depend on the entry's status and on whether it can be repaid now. Rows
 * are recycled through a Holder stored as the view tag. A payable entry opens HuanSubm with the
 * entry itself passed as the extra "bean".
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_huanplan_Bean;
import com.bribebex.qianjindai.personal.HuanSubm;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Person_huanplan_Adapter extends BaseAdapter {
	private Activity context;
	private List<Personal_huanplan_Bean> list;

	public Person_huanplan_Adapter(Activity context,
			List<Personal_huanplan_Bean> list) {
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
	public View getView(final int position, View cv, ViewGroup parent) {
		// A fresh Holder is built on every call, but it is replaced by the tagged one when cv is
		// recycled, so only new rows use it.
		Holder hd = new Holder();
		if (cv == null) {
			cv = LayoutInflater.from(context).inflate(
					R.layout.personal_huanplan_item, null);
			hd.title = (TextView) cv.findViewById(R.id.title);
			hd.make = (TextView) cv.findViewById(R.id.make);
			hd.principal = (TextView) cv.findViewById(R.id.money1);
			hd.interest = (TextView) cv.findViewById(R.id.money2);
			hd.is = (TextView) cv.findViewById(R.id.is);
			hd.type = (TextView) cv.findViewById(R.id.type);
			hd.overdue = (TextView) cv.findViewById(R.id.money3);
			hd.repaydate = (TextView) cv.findViewById(R.id.money4);
			hd.time = (TextView) cv.findViewById(R.id.time);
			hd.tv_chaozhuo = (TextView) cv.findViewById(R.id.tv_chaozhuo);
			hd.is_dai = (TextView) cv.findViewById(R.id.is_dai);
			cv.setTag(hd);
		} else {
			hd = (Holder) cv.getTag();
		}
		hd.title.setText(list.get(position).getsProName() + "");
		hd.principal.setText("￥" + list.get(position).getsSdRepayFrincipal());
		hd.interest.setText("￥" + list.get(position).getsSdRepayInterest());
		// The overdue flag reads 否 (no) when sRepayOverDue is exactly the string "0.00" or statu
		// is 2; otherwise it reads 是 (yes) only for statu 0 or 1. For example, an overdue amount
		// of "15.00" with statu 1 gives 是, while the same amount with statu 3 gives 否.
		if (list.get(position).getsRepayOverDue().equals("0.00")
				|| list.get(position).getStatu() == 2) {
			hd.is.setText("否");
		} else {
			if (list.get(position).getStatu() == 0 || list.get(position).getStatu() == 1) {
				hd.is.setText("是");
			} else {
				hd.is.setText("否");
			}

		}
		// isCompensatory 0 shows 未代偿 (not compensated), and any other value shows 已代偿
		// (compensated).
		if(list.get(position).getIsCompensatory() == 0){
			hd.is_dai.setText("未代偿");
		}else{
			hd.is_dai.setText("已代偿");
		}

		// statu 0, 1 and 2 map to the unpaid, repaying and repaid labels.
		switch (list.get(position).getStatu()) {
		case 0:
			hd.type.setText("未还");
			break;

		case 1:
			hd.type.setText("还款中");
			break;

		case 2:
			hd.type.setText("已还");
			break;
		}

		// Each row starts with no click listener and tv_chaozhuo hidden; paid rows show grey text,
		// and a recycled view keeps any underline set for an earlier row.
		hd.make.setOnClickListener(null);
		hd.tv_chaozhuo.setVisibility(View.GONE);
		if (list.get(position).getStatu() == 2) {
			hd.make.setText("已还款");
			hd.make.setTextColor(Color.parseColor("#878787"));
		} else {
			hd.make.setText("立即还款");
			hd.make.setTextColor(context.getResources().getColor(R.color.lan));
			hd.make.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// isCanRepay 0 makes the link show a toast telling the user to repay earlier unsettled
			// instalments in date order. A value of 1 opens the repayment screen. Any other value
			// leaves the listener cleared above, so the link does nothing.
			switch (list.get(position).getIsCanRepay()) {
			case 0:
				hd.make.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MyTool.makeToast(context, "在此之前您有未结清的还款，请按日期依次还款");
					}
				});
				break;
			case 1:
				// tv_chaozhuo is made visible here; it is hidden above for every other row.
				hd.tv_chaozhuo.setVisibility(View.VISIBLE);
				hd.make.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The bean goes into the Intent as an extra, so Personal_huanplan_Bean
						// must be Serializable or Parcelable for this putExtra call to compile.
						Intent i = new Intent(context, HuanSubm.class).putExtra(
								"bean", list.get(position));
						context.startActivity(i);
						UtilToos.forward(context);
					}
				});
				break;
			default:
				break;
			}
		}
		hd.overdue.setText("￥" + list.get(position).getsRepayOverDue());
		hd.repaydate.setText(list.get(position).getsRepayDate() + "");
		hd.time.setText(list.get(position).getsRealRepayDate() + "");

		return cv;
	}

	private class Holder {
		private TextView title;
		private TextView make;
		private TextView principal;
		private TextView interest;
		private TextView is;
		private TextView type;
		private TextView overdue;
		private TextView repaydate;
		private TextView time;
		private TextView tv_chaozhuo;
		private TextView is_dai;
	}

}
