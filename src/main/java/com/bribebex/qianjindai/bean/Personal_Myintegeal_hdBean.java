/*
 * Getter-only holder of three strings; amount and dateStr stay as unparsed text.
 */
package com.bribebex.qianjindai.bean;

/**
 * 我的积分获得记录bean
 */
public class Personal_Myintegeal_hdBean {
	String activityStr;
	String amount;
	String dateStr;

	public String getActivityStr() {
		return activityStr;
	}

	public String getAmount() {
		return amount;
	}

	public String getDateStr() {
		return dateStr;
	}
}
