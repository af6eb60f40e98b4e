/*
 * Builds full-screen filter popups for the invest list in two layouts, chosen by constructor: one
 * with five radio groups and one with time and amount spinners. The caller supplies every
 * listener, so all selection handling happens outside; this class only inflates the layout, wires
 * the listeners, and dismisses when the user taps below the panel. When either variant is
 * dismissed, it resets the caller's tv_right label to 筛选.
 */
package com.bribebex.qianjindai.invest;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribebex.qianjindai.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SelectXBPopupWindow extends PopupWindow {
	private Button buton_sure;
	private Button button_xibian_sure;

	/**
	 * Radio-group variant: one OnCheckedChangeListener is shared by all five groups, so the
	 * listener must tell them apart by the RadioGroup it receives.
	 */
	public SelectXBPopupWindow(Activity context, OnClickListener itemsOnClick,
			final TextView tv_right,OnCheckedChangeListener rgOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 设置弹出窗体的View
		final View mMenuView = inflater.inflate(
				R.layout.invest_xibiao_pop,
				null);
		button_xibian_sure=(Button) mMenuView.findViewById(R.id.button_xibian_sure);
		button_xibian_sure.setOnClickListener(itemsOnClick);
		rg_time=(RadioGroup) mMenuView.findViewById(R.id.rg_time);
		rg_time.setOnCheckedChangeListener(rgOnclick);
		project_time=(RadioGroup) mMenuView.findViewById(R.id.project_time);
		project_time.setOnCheckedChangeListener(rgOnclick);
		rg_brorrowmoney=(RadioGroup) mMenuView.findViewById(R.id.rg_brorrowmoney);
		rg_brorrowmoney.setOnCheckedChangeListener(rgOnclick);
		rg_yearrate=(RadioGroup) mMenuView.findViewById(R.id.rg_yearrate);
		rg_yearrate.setOnCheckedChangeListener(rgOnclick);
		rg_project_type=(RadioGroup) mMenuView.findViewById(R.id.rg_project_type);
		rg_project_type.setOnCheckedChangeListener(rgOnclick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Full height lets taps below the panel land on mMenuView, where the touch listener can
		// see them.
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xc1111111);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The panel bottom is read on each touch, so it reflects the current layout; an
				// ACTION_UP below ll_pop dismisses, and every touch is consumed.
				int height = mMenuView.findViewById(R.id.ll_pop)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 添加pop窗口关闭事件
		this.setOnDismissListener(new OnDismissListener() {

			// Restores the caller's label to the filter text however the popup was closed, whether
			// by an outside tap or by the caller.
			public void onDismiss() {
				tv_right.setText("筛选");
			}
		});
	}
	/**
	 * Spinner variant: both option lists are fixed and both start with 全部 at position 0, so the
	 * selection listeners get positions into these lists.
	 */
	public  SelectXBPopupWindow(Activity context, OnClickListener itemOnClick,
			final TextView tv_right,OnItemSelectedListener sptimeOnclick,
			OnItemSelectedListener spmoneyOnclick,int type){
		super(context);
		List<String> string_time=new ArrayList<String>();
		string_time.add("全部");
		string_time.add("1个月以下");
		string_time.add("1-6个月");
		string_time.add("6-12个月");
		string_time.add("12个月以上");
		List<String> string_money=new ArrayList<String>();
		string_money.add("全部");
		string_money.add("1万以下");
		string_money.add("1-5万");
		string_money.add("5-10万");
		string_money.add("10-20万");
		string_money.add("120万以上");
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 设置弹出窗体的View
		final View mMenuView = inflater.inflate(
				R.layout.invest_jiaoyi_newpop,
				null);
		buton_sure=(Button) mMenuView.findViewById(R.id.buton_sure);
		buton_sure.setOnClickListener(itemOnClick);
		Spinner sp_time = (Spinner) mMenuView.findViewById(R.id.sp_time);
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> ad = new ArrayAdapter<String>(context,
				R.layout.comnon_spinner, string_time);
		// 设置下拉列表的风格
		ad.setDropDownViewResource(R.layout.comnon_spinner_item);
		// 将adapter 添加到spinner中

		sp_time.setAdapter(ad);
		// Android spinners report an initial selection after layout, so this listener may fire
		// before the user touches anything; e.g. position 2 is 1-6个月.
		sp_time.setOnItemSelectedListener(sptimeOnclick);
		Spinner sp_money = (Spinner) mMenuView.findViewById(R.id.sp_money);
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> ad_money = new ArrayAdapter<String>(context,
				R.layout.comnon_spinner, string_money);
		// 设置下拉列表的风格
		ad_money.setDropDownViewResource(R.layout.comnon_spinner_item);
		// 将adapter 添加到spinner中

		sp_money.setAdapter(ad_money);
		// Positions map onto string_money; e.g. position 3 is 5-10万.
		sp_money.setOnItemSelectedListener(spmoneyOnclick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xc1111111);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Uses the same outside-tap rule as the radio variant, measured against the bottom
				// of ll_jypop.
				int height = mMenuView.findViewById(R.id.ll_jypop)
						.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// 添加pop窗口关闭事件
		this.setOnDismissListener(new OnDismissListener() {

			public void onDismiss() {
				tv_right.setText("筛选");
			}
		});
	}
	/**
	 * Set only by the radio-group constructor; the spinner variant leaves these fields null.
	 */
	private RadioGroup rg_time;
	private RadioGroup project_time;
	private RadioGroup rg_brorrowmoney;
	private RadioGroup rg_yearrate;
	private RadioGroup rg_project_type;
}
