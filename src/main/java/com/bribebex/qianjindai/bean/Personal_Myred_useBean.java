/*
 * Getter-only holder that pairs an int activity code with its display text, plus an amount and an
 * end time as strings.
 */
package com.bribebex.qianjindai.bean;

/**
 * 我的红包bean
 */
public class Personal_Myred_useBean {
	int activity;
	String activityStr;
	String amount;
	String endTime;

	public int getActivity() {
		return activity;
	}

	public String getActivityStr() {
		return activityStr;
	}

	public String getAmount() {
		return amount;
	}

	public String getEndTime() {
		return endTime;
	}
}
