/*
 * Builds rows for a list of Invest_XinbiaoBean projects, each with a circular progress view,
 * title, rate, amount, term, repayment way and a project-type badge. getView inflates a fresh row
 * on every call and ignores cv, so nothing carries over between rows and any view left unset keeps
 * its layout default. Projects with statu -1 also show a start-time line, filled through a
 * DaoJishiThread_time that is given the start and current time strings.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Invest_XinbiaoBean;
import com.bribebex.qianjindai.util.DaoJishiThread_time;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.CustomProgressBarView;

import java.util.Calendar;
import java.util.List;

public class Invest_Jydt_xbadapter extends BaseAdapter {
	private List<Invest_XinbiaoBean> xblists;
	private Context context;
	private Calendar c1;
	private long miltime = 0;

	public Invest_Jydt_xbadapter(List<Invest_XinbiaoBean> xblists,
			Context context) {
		super();
		this.xblists = xblists;
		this.context = context;
	}

	@Override
	public int getCount() {
		return xblists.size();
	}

	@Override
	public Object getItem(int position) {
		return xblists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View cv, ViewGroup parent) {
		Holder hd = new Holder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.invest_jydt_xbitem, null);
		hd.cicle = (CustomProgressBarView) view.findViewById(R.id.circle);
		hd.title = (TextView) view.findViewById(R.id.title);
		hd.percent = (TextView) view.findViewById(R.id.percent);
		hd.money = (TextView) view.findViewById(R.id.money);
		hd.time = (TextView) view.findViewById(R.id.time);
		hd.tv_type = (TextView) view.findViewById(R.id.tv_type);
		hd.iv_type = (ImageView) view.findViewById(R.id.iv_type);
		hd.iv_type_tiyan = (ImageView) view.findViewById(R.id.iv_type_tiyan);
		hd.ll_in = (LinearLayout) view.findViewById(R.id.ll_in);
		hd.tv_time_notice = (TextView) view.findViewById(R.id.tv_time_notice);
		hd.tv_thime = (TextView) view.findViewById(R.id.tv_thime);
		view.setTag(hd);

		// Only statu -1 shows ll_in with the start-time notice. Every other statu hides it with
		// INVISIBLE, so the row keeps that space in its layout.
		if (xblists.get(position).getStatu() == -1 ) {
			
			hd.ll_in.setVisibility(View.VISIBLE);
			hd.tv_time_notice.setText("投标开始时间:");
			// A new DaoJishiThread_time is created on each bind and given tv_thime as the view to
			// write into.
			DaoJishiThread_time tmd = new DaoJishiThread_time();
			tmd.setTime(xblists.get(position).getStartDateStr(),xblists.get(position).getCurrentTimeStrs(),hd.tv_thime);
			Log.e(xblists.get(position).getStartDateStr(),xblists.get(position).getCurrentTimeStrs());
		} else {
			hd.ll_in.setVisibility(View.INVISIBLE);
		}

		// Progress is taken as the integer part of sProgress: "45.67" is cut to "45" and set as
		// 45, while a value with no dot, such as "100", is parsed whole. A null or empty sProgress
		// leaves the progress view at its inflated default.
		if (!TextUtils.isEmpty(xblists.get(position).getsProgress())) {
			if (xblists.get(position).getsProgress().contains(".")) {
				String ci = xblists.get(position).getsProgress()
						.substring(0,xblists.get(position).getsProgress().indexOf("."));
				try {
					hd.cicle.setProgress(Integer.valueOf(ci));
				} catch (Exception e) {
					hd.cicle.setProgress(0);
				}
			} else {
				hd.cicle.setProgress(Integer
						.valueOf(xblists.get(position).getsProgress()));
			}
		}
		hd.title.setText(xblists.get(position).getProjectTitle() + "");
		// RepayRate must be an integer string in hundredths, e.g. "1250" shows 12.50.
		int rate = Integer.valueOf(xblists.get(position).getRepayRate());
		// With a rate of 1250 the division gives 12.5, and that string is handed to
		// UtilToos.getStringToFloat for display.
		hd.percent.setText(UtilToos.getStringToFloat(rate / 100.0 + ""));
		hd.money.setText(UtilToos.numAddSeparator(xblists.get(position).getAmountStr())+"");
		// The deadline and its unit string are concatenated with nothing between them.
		hd.time.setText(xblists.get(position).getDeadline() + xblists.get(position).getDeadLineUnit());
		hd.tv_type.setText(xblists.get(position).getRepayWayStr() + "");
		// Types 4, 5 and 7 pick a badge drawable for iv_type and hide iv_type_tiyan. Type 8 hides
		// iv_type and shows iv_type_tiyan with the tiyan drawable. Any other type changes neither
		// view, so both keep the layout's defaults.
		if (xblists.get(position).getProjectType() == 4) {
			hd.iv_type.setImageResource(R.drawable.invest_danbaodai);
			hd.iv_type_tiyan.setVisibility(View.INVISIBLE);
		} else if (xblists.get(position).getProjectType() == 5) {
			hd.iv_type.setImageResource(R.drawable.invest_diyadai);
			hd.iv_type_tiyan.setVisibility(View.INVISIBLE);
		} else if (xblists.get(position).getProjectType() == 7) {
			hd.iv_type.setImageResource(R.drawable.invest_xingyongdai);
			hd.iv_type_tiyan.setVisibility(View.INVISIBLE);
		} else if (xblists.get(position).getProjectType() == 8) {
			hd.iv_type.setVisibility(View.INVISIBLE);
			hd.iv_type_tiyan.setVisibility(View.VISIBLE);
			hd.iv_type_tiyan.setImageResource(R.drawable.tiyan);
		}

		return view;
	}

	private class Holder {
		private CustomProgressBarView cicle;
		private TextView title;
		private TextView percent;
		private TextView money;
		private TextView time;
		private TextView tv_type;
		private ImageView iv_type;
		private ImageView iv_type_tiyan;
		private LinearLayout ll_in;
		private TextView tv_time_notice;
		private TextView tv_thime;
	}

	
}
