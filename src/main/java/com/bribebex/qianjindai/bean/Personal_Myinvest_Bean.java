/*
 * Holds one investment record whose fields are all private, so they can be reached only through
 * the getters and setters, unlike the package-visible fields of Invest_XinbiaoBean.
 */
package com.bribebex.qianjindai.bean;

/**
 * 项目详情
 *
 */
public class Personal_Myinvest_Bean {
	/**
	 * projectId and deadlineType are ints and default to 0, while the title, amounts, rate,
	 * deadline and date are Strings that default to null.
	 */
	private int projectId;
	private String projectTitle;
	private String amountStr;
	private String yearrate;
	private String sInvestAmount;
	private int deadlineType;
	/**
	 * The field and its accessors spell deadLine with a capital L, while Invest_XinbiaoBean uses
	 * deadline, so code copying values between the two beans must map the names by hand.
	 */
	private String deadLine;
	private String sInvestDate;

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}

	public String getYearrate() {
		return yearrate;
	}

	public void setYearrate(String yearrate) {
		this.yearrate = yearrate;
	}

	public String getsInvestAmount() {
		return sInvestAmount;
	}

	public void setsInvestAmount(String sInvestAmount) {
		this.sInvestAmount = sInvestAmount;
	}

	public String getDeadLine() {
		return deadLine;
	}

	public void setDeadLine(String deadLine) {
		this.deadLine = deadLine;
	}
	
	
	

	public String getAmountStr() {
		return amountStr;
	}

	public void setAmountStr(String amountStr) {
		this.amountStr = amountStr;
	}

	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getsInvestDate() {
		return sInvestDate;
	}
	public void setsInvestDate(String sInvestDate) {
		this.sInvestDate = sInvestDate;
	}

	public int getDeadlineType() {
		return deadlineType;
	}

	public void setDeadlineType(int deadlineType) {
		this.deadlineType = deadlineType;
	}
	
	
	
}
