/*
 * Pairs an int activity code with a String activityStr and an end-time string. The code and its
 * text are set separately, and nothing here keeps them in step.
 */
package com.bribebex.qianjindai.bean;

/**
 * 
 * 我的补充金bean
 */
public class Person_myreplace_Bean {
	int activity;
	String activityStr;
	public int getActivity() {
		return activity;
	}
	public void setActivity(int activity) {
		this.activity = activity;
	}
	public String getActivityStr() {
		return activityStr;
	}
	public void setActivityStr(String activityStr) {
		this.activityStr = activityStr;
	}
	public String getEndTimeStr() {
		return endTimeStr;
	}
	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}
	String endTimeStr;
	
	


}
