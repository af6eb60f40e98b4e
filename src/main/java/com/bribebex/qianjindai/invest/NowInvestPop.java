/*
 * Shows an invest popup with the user's available balance and the amount still open for
 * investment, reads the amount the user types, checks it, and then opens InvestSure either
 * directly or after a dialog about using a red packet. The confirm handler reads the balance back
 * out of tv_allmoney, so that text must be numeric by the time the user taps it. Ordinary
 * investments (creditorId 0) are checked against the balance, the bean's per-investment limits and
 * the remaining amount, and then go to createRedDialog. Transfers (nonzero creditorId) must equal
 * the remaining amount exactly. Every launch of InvestSure passes the typed amount as allmoney and
 * clears Invest_detail.noover.
 */
package com.bribebex.qianjindai.invest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.InvestDetailBean;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

public class NowInvestPop extends PopupWindow{
	private View view;
	/**
	 * Holds the balance text, which onClick parses back into a float to use as the upper bound for
	 * the amount.
	 */
	private TextView tv_allmoney;
	private TextView tv_button;
	private EditText et_insert;
	/**
	 * Shows the bean's remaining investable amount, which a transfer must match exactly.
	 */
	private TextView tv_allmoney_cantou;
	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	public NowInvestPop(final Activity context, final InvestDetailBean bean,
						final int type,final int creditorId){
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		view = inflater.inflate(
				R.layout.invest_nowinvest_pop,
				null);
		tv_allmoney = (TextView) view.findViewById(R.id.tv_allmoney);
		tv_button = (TextView) view.findViewById(R.id.tv_button);
		et_insert = (EditText) view.findViewById(R.id.et_insert);
		tv_allmoney_cantou = (TextView) view.findViewById(R.id.tv_allmoney_cantou);
		UtilToos.getMoney(context, tv_allmoney, false);
		tv_allmoney_cantou.setText(bean.getBaseInfo().getsUnInvest());
		
		tv_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All bounds are parsed on every tap, before the empty-input check, so the balance
				// text and the three bean fields must parse as floats even when nothing has been
				// typed.
				float canusemoney=Float.valueOf(tv_allmoney.getText().toString().trim());
				float maxmoney=Float.valueOf(bean.getBaseInfo().getInvestMoneyUp());
				float minmoney=Float.valueOf(bean.getBaseInfo().getInvestMoneyDown());
				String inset=et_insert.getText().toString().trim();
				float maxcaninvestmoney=Float.valueOf(bean.getBaseInfo().getsUnInvest());
				// A lone decimal point is handled like empty input, because Float.valueOf would
				// reject it.
				if(TextUtils.isEmpty(inset)||".".equals(inset)){
					MyTool.makeToast(context, "请输入投资金额");
				}else if(creditorId!=0){
					float insertmoney=Float.valueOf(inset);
					if(insertmoney>canusemoney){
						MyTool.makeToast(context, "输入金额不可大于可用余额");
					}else if(insertmoney!=maxcaninvestmoney){
						MyTool.makeToast(context, "债权转让只能一次性全额购买");
					}else if(creditorId==0){
						createRedDialog(context,bean,type,creditorId);
						dismiss();
					}else{
						context.startActivity(new Intent(context,InvestSure.class)
						.putExtra("bean", bean)
						.putExtra("type", type)
						.putExtra("creditorId", creditorId)
						.putExtra("allmoney",et_insert.getText().toString().trim()+"")
						.putExtra("isusered", false));
						// The detail screen's static noover flag is cleared whenever InvestSure is
						// launched from here.
						if(Invest_detail.noover){
							Invest_detail.noover=false;
						}
						dismiss();
					}
				}else{
					// Checks run in a fixed order and only the first failure is shown; e.g. with
					// balance 800, range 100 to 1000, remaining 2000 and input 900, the balance
					// check fails first.
					float insertmoney=Float.valueOf(inset);
					if(insertmoney>canusemoney){
						MyTool.makeToast(context, "输入金额不可大于可用余额");
					}else if(insertmoney>maxmoney){
						MyTool.makeToast(context, "输入金额不可大于最大金额");
					}else if(insertmoney<minmoney){
						MyTool.makeToast(context, "输入金额不可小于最小金额");
					}else if(insertmoney>maxcaninvestmoney){
						MyTool.makeToast(context, "输入金额不可大于可投金额");
					}else if(creditorId==0){
						// The popup closes at once, while the red-packet dialog stays open over
						// the activity.
						createRedDialog(context,bean,type,creditorId);
						dismiss();
					}else{
						context.startActivity(new Intent(context,InvestSure.class)
						.putExtra("bean", bean)
						.putExtra("type", type)
						.putExtra("creditorId", creditorId)
						.putExtra("allmoney",et_insert.getText().toString().trim()+"")
						.putExtra("isusered", false));
						if(Invest_detail.noover){
							Invest_detail.noover=false;
						}
						dismiss();
					}
				}
			}
		});
		// 设置PopupWindow的View
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so that et_insert can take keyboard input inside the popup.
		this.setFocusable(true);
		
		//弹出输入法后，界面不被推上去
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// 实例化背景色
		ColorDrawable dw = new ColorDrawable(0xc1111111);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		view.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The top of the view with id top splits the panel from the area above it, and
				// only an ACTION_UP above that line dismisses.
				int height = view.findViewById(R.id.top).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed here, whether or not it dismisses.
				return true;
			}
		});
	}
	/**
	 * Asks yes or no about using a red packet. Both buttons open InvestSure with the same extras
	 * and differ only in isusered (true for yes, false for no). The amount is read from et_insert
	 * when a button is tapped, not when the dialog is built.
	 */
	public 	void createRedDialog(final Activity context,final InvestDetailBean bean,
			final int type,final int creditorId){
		final Dialog view_selcet = new Dialog(context, R.style.CustomDialogStyle);
		view_selcet.setContentView(R.layout.exit_dialog);
		view_selcet.show();
		TextView button1 = (TextView) view_selcet.findViewById(R.id.btn_sure_exit);
		TextView button2 = (TextView) view_selcet.findViewById(R.id.btn_cancle_exit);
		TextView tv_str=(TextView) view_selcet.findViewById(R.id.tv_str);
		tv_str.setText("是否使用红包");
		button1.setText("是");
		button2.setText("否");
		button1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					context.startActivity(new Intent(context,InvestSure.class)
					.putExtra("bean", bean)
					.putExtra("type", type)
					.putExtra("creditorId", creditorId)
					.putExtra("allmoney",et_insert.getText().toString().trim()+"")
					.putExtra("isusered", true));
					if(Invest_detail.noover){
						Invest_detail.noover=false;
					}
				view_selcet.dismiss();
			}
		});
		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					context.startActivity(new Intent(context,InvestSure.class)
					.putExtra("bean", bean)
					.putExtra("type", type)
					.putExtra("creditorId", creditorId)
					.putExtra("allmoney",et_insert.getText().toString().trim()+"")
					.putExtra("isusered", false));
					if(Invest_detail.noover){
						Invest_detail.noover=false;
					}
				view_selcet.dismiss();
			}
		});
	}
}
