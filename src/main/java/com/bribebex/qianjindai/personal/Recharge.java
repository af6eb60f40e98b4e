/*
 * Lets the user type a recharge amount, shows the fee and the entered amount as they type, and
 * enables the submit button only for a whole amount above 2. A TextWatcher on the amount field
 * sets the two labels, the button's background and whether it can be clicked; the button starts
 * disabled. Clicking it passes the trimmed amount text to Recharge2 as the "money" extra, while
 * the other clicks go back, open Wd, or show an info dialog. Coming back to the page through
 * onRestart clears the field, and the watcher then resets the labels and disables the button.
 */
package com.bribebex.qianjindai.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.UtilToos;

/**
 * 充值
 */
public class Recharge extends Activity implements View.OnClickListener {
	/**
	 * txt_zfczfy shows the fee and txt_sjdzje the entered amount; only the watcher writes them.
	 */
	private TextView tv_title, txt_right, txt_sjdzje, txt_zfczfy;
	private ImageView iv_back, btn_x;

	private Button btn_cz;

	private TextView btn_cktxsm;

	private EditText edt_money;

	/**
	 * Replaced by a new Dialog on every click of btn_cktxsm; the close listener dismisses
	 * whichever one is current.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_recharge);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_title.setText(getResources().getString(R.string.personal_cz));
		iv_back = (ImageView) findViewById(R.id.iv_back);
		txt_right = (TextView) findViewById(R.id.tv_right);
		txt_right.setText(getString(R.string.personal_tx));
		edt_money = (EditText) findViewById(R.id.edt_money);
		txt_zfczfy = (TextView) findViewById(R.id.zfczfy);
		txt_sjdzje = (TextView) findViewById(R.id.txt_sjdzje);

		txt_right.setVisibility(View.VISIBLE);
		txt_right.setTextColor(0xff5CB85C);
		txt_right.setOnClickListener(this);

		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		btn_cz = (Button) findViewById(R.id.btn_cz);

		btn_cktxsm = (TextView) findViewById(R.id.btn_cktxsm);
		btn_cktxsm
				.setText(Html
						.fromHtml("<font color='#676767'>3.尊敬的用户，关于第三方托管提现规则及到账时间，请查看</font><font color='#F8C15B'>提现说明</font>"));
		btn_cktxsm.setOnClickListener(this);

		btn_cz.setOnClickListener(this);
		btn_cz.setBackgroundResource(R.drawable.shape_lanshi);
		// Must come after setOnClickListener, which makes the view clickable again; the button
		// stays disabled until the watcher sees a valid amount.
		btn_cz.setClickable(false);

		edt_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				if (!TextUtils
						.isEmpty(edt_money.getText().toString().trim())) {
					// An amount too large for an int counts as invalid, like 2 or less.
					int money = 0;
					try {
						money = Integer.valueOf(edt_money.getText().toString()
								.trim());
					} catch (NumberFormatException e) {
					}
					// Amounts of 2 or less keep the button disabled. The fee is 0.1% of the amount
					// with a floor of 1: 500 gives 0.5, so ¥1.0 is shown, and 1500 gives ¥1.5.
					if (money > 2) {
						double fei = money * 0.001;
						btn_cz.setBackgroundResource(R.drawable.select_bt_lan);
						if (fei < 1) {
							txt_zfczfy.setText("￥1.0");
							txt_sjdzje.setText("￥" + money);
						} else {
							txt_zfczfy.setText("￥" + fei);
							txt_sjdzje.setText("￥" + money);
						}
						btn_cz.setClickable(true);
					} else {
						btn_cz.setBackgroundResource(R.drawable.shape_lanshi);
						btn_cz.setClickable(false);
					}
				} else {
					// Empty or all-blank input resets both labels to a bare currency sign.
					txt_zfczfy.setText("￥");
					txt_sjdzje.setText("￥");
					btn_cz.setBackgroundResource(R.drawable.shape_lanshi);
					btn_cz.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.tv_right:
			// Opens Wd, then leaves this page through onBackPressed.
			startActivity(new Intent(Recharge.this, Wd.class));
			onBackPressed();
			break;
		case R.id.btn_cz:
			commit();
			break;
		case R.id.btn_cktxsm:
			createDialog();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Sends the trimmed text, not the parsed int; the button can only be clicked when that
		// text parsed to a value above 2.
		startActivity(new Intent(this, Recharge2.class).putExtra("money", edt_money.getText().toString().trim()));
	}

	private void createDialog() {
		dialog = new Dialog(Recharge.this, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.dialog_cz_ts);
		dialog.show();
		// The close icon is looked up after setContentView, so it is found in the dialog's own
		// view.
		btn_x = (ImageView) dialog.findViewById(R.id.btn_x);
		btn_x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		UtilToos.back(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Setting empty text fires the watcher's empty branch, so the labels reset and the button
		// is disabled again when the user returns, for example from Recharge2.
		edt_money.setText("");
	}
}
