/*
 * Binds a list of Invest_JiaoyiBean entries to rows that show a project title, two amounts
 * formatted with UtilToos.numAddSeparator, a repayment-way text, two dates and a status image. Row
 * views are recycled through a Holder kept as the view tag, so child lookups happen only when a
 * row is first inflated.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Invest_JiaoyiBean;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.List;

public class Invest_Jydt_adapter extends BaseAdapter {
	private List<Invest_JiaoyiBean> jylists;
	private Context context;

	public Invest_Jydt_adapter(List<Invest_JiaoyiBean> jylists,
			Context context) {
		super();
		this.jylists = jylists;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count follows the list passed to the constructor, so changes to that list appear
		// once the adapter is notified, as with any BaseAdapter.
		return jylists.size();
	}

	@Override
	public Object getItem(int position) {
		return jylists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		Holder hd = null;
		// Inflation and findViewById run only for a new row; a recycled cv already carries its
		// Holder in the tag.
		if (cv == null) {
			hd = new Holder();
			cv = LayoutInflater.from(context).inflate(R.layout.invest_jydt_item, null);
			cv.setTag(hd);
			hd.txt_title = (TextView) cv.findViewById(R.id.txt_title_jydt_item);
			hd.money = (TextView) cv.findViewById(R.id.money);
			hd.money_zhuan = (TextView) cv.findViewById(R.id.money_zhuan);
			hd.money_dao = (TextView) cv.findViewById(R.id.money_dao);
			hd.time =  (TextView) cv.findViewById(R.id.time);
			hd.time_jie =  (TextView) cv.findViewById(R.id.time_jie);
			hd.iv_statu = (ImageView) cv.findViewById(R.id.iv_statu);
		} else {
			hd = (Holder) cv.getTag();
		}
		hd.txt_title.setText(jylists.get(position).getProjectInfoEntity().getProjectTitle()+"");
		hd.money.setText(UtilToos.numAddSeparator(jylists.get(position).getJiaoYiAmountStr())+"");
		hd.money_zhuan.setText(UtilToos.numAddSeparator(jylists.get(position).getsTransPrincipal())+"");
		hd.money_dao.setText(jylists.get(position).getRepaywayStr()+"");
		hd.time.setText(jylists.get(position).getsProjectEndDate()+"");
		hd.time_jie.setText(jylists.get(position).getsEnd()+"");
		// Every branch sets an image, so a recycled row never keeps the previous row's status.
		// iStatu 0 and 1 each have their own drawable, while 2 and any other value share zhanend.
		switch (jylists.get(position).getiStatu()) {
		case 0:
			hd.iv_statu.setImageResource(R.drawable.zhaning);
			break;
		case 1:
			hd.iv_statu.setImageResource(R.drawable.zhanliu);
			break;

		case 2:
			hd.iv_statu.setImageResource(R.drawable.zhanend);
			break;
			
		default:
			hd.iv_statu.setImageResource(R.drawable.zhanend);
			break;
		}
		
		return cv;
	}

	/**
	 * Holder caches the child views of one row, and one instance lives in the tag of each inflated
	 * row.
	 */
	private class Holder {
		private TextView txt_title;
		private TextView money;
		private TextView money_zhuan;
		private TextView money_dao;
		private TextView time;
		private TextView time_jie;
		private ImageView iv_statu;
	}
}
