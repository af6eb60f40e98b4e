/*
 * Reuses AcRegister's screen and swaps in its own layout and title before onCreate reads them.
 */
package com.bribebex.qianjindai.ac;

import com.bribebex.qianjindai.R;

/**
 * 活动专区：推荐好友活动页
 */
public class AcRecommend extends AcRegister {
	{
		layout = R.layout.acrecommend;
		title = R.string.recommend;
	}
}
