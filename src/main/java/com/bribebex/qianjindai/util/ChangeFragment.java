/*
 * Swaps the fragment in a container and updates a title view in one call.
 */
package com.bribebex.qianjindai.util;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.TextView;

/**
 * 切换fragment
 */
public class ChangeFragment {

	@SuppressLint("ResourceAsColor")
	public void AddFragment(FragmentManager fragmentManager,
			FragmentTransaction fragmentTransaction, Fragment fragment,
			int FrameLayout_id,TextView tv_title,String title) {

		// The passed-in transaction is replaced by a new one from the manager; commit applies the
		// replace asynchronously, after the title text is already set.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(FrameLayout_id, fragment);
		fragmentTransaction.commit();
		//修改activity的标题
		tv_title.setText(title);
	}
}
