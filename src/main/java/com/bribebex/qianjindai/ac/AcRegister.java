/*
 * Static page whose title-bar back arrow and the hardware back key both close the screen through
 * onBackPressed, using UtilToos's transition. A subclass changes the page only by assigning layout
 * and title, which onCreate reads.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.UtilToos;

/**
 * 活动专区：注册有礼活动页
 */
public class AcRegister extends Activity implements View.OnClickListener {
	/**
	 * Protected so a subclass's instance initializer can overwrite both during construction, which
	 * runs before onCreate.
	 */
	protected int layout = R.layout.acregister, title = R.string.registerluck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		((TextView) findViewById(R.id.common_titlestr)).setText(getString(title));
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
		UtilToos.back(this);
	}
}
