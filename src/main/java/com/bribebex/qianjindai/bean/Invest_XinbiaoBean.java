/*
 * Holds one project record as plain mutable fields with a getter and setter each, and does no
 * parsing, checking or computation of its own. Amount, rate, deadline, progress and time values
 * are kept as Strings, while id, statu, deadlineType, projectType and repayWay are ints. Any
 * arithmetic or comparison must first parse the text elsewhere. Unset fields read as null for
 * Strings and 0 for ints.
 */
package com.bribebex.qianjindai.bean;

/**
 *
 *项目详情-新标-
 */
public class Invest_XinbiaoBean {
	/**
	 * These fields have no access modifier, so classes in the same package can read and write them
	 * directly without going through the setters.
	 */
	String currentTimeStrs;
	int statu;

	String startDateStr;
	public String getCurrentTimeStrs() {
		return currentTimeStrs;
	}

	public void setCurrentTimeStrs(String currentTimeStrs) {
		this.currentTimeStrs = currentTimeStrs;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public void setStartDateStr(String startDateStr) {
		this.startDateStr = startDateStr;
	}


	public int getStatu() {
		return statu;
	}

	public void setStatu(int statu) {
		this.statu = statu;
	}

	String deadLineUnit;
	int id;
	String projectTitle;
	String amountStr;
	String repayRate;
	String deadline;
	/**
	 * deadlineType is an int code kept apart from the deadline text and the deadLineUnit string,
	 * and this class never checks that the three agree.
	 */
	int deadlineType;
	
	String sProgress;
	int projectType;
	String sTypeName;


	public int getRepayWay() {
		return repayWay;
	}

	public void setRepayWay(int repayWay) {
		this.repayWay = repayWay;
	}

	public String getRepayWayStr() {
		return repayWayStr;
	}

	public void setRepayWayStr(String repayWayStr) {
		this.repayWayStr = repayWayStr;
	}

	String repayWayStr;
	/**
	 * repayWay and repayWayStr are stored independently, so setting one does not update the other.
	 */
	int repayWay;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getProjectTitle() {
		return projectTitle;
	}
	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}
	public String getAmountStr() {
		return amountStr;
	}
	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}
	public String getRepayRate() {
		return repayRate;
	}
	public void setRepayRate(String repayRate) {
		this.repayRate = repayRate;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public int getDeadlineType() {
		return deadlineType;
	}
	public void setDeadlineType(int deadlineType) {
		this.deadlineType = deadlineType;
	}
	public String getDeadLineUnit() {
		return deadLineUnit;
	}
	public void setDeadLineUnit(String deadLineUnit) {
		this.deadLineUnit = deadLineUnit;
	}
	public String getsProgress() {
		return sProgress;
	}
	public void setsProgress(String sProgress) {
		this.sProgress = sProgress;
	}
	public int getProjectType() {
		return projectType;
	}
	public void setProjectType(int projectType) {
		this.projectType = projectType;
	}
	public String getsTypeName() {
		return sTypeName;
	}
	public void setsTypeName(String sTypeName) {
		this.sTypeName = sTypeName;
	}
	
}
