/*
 * Getter-only holder. Unlike Personal_Myloan_Bean, it keeps repayWay and deadlineType as int
 * codes, so turning those codes into text is left to the caller.
 */
package com.bribebex.qianjindai.bean;

/**
 * 我的借款审核中bean
 */
public class Personal_Myloan_shBean {
	String projectTitle;
	String amount;
	int repayWay;
	int deadlineType;
	String deadline;
	String repayRate;
	String recordDate;

	public String getProjectTitle() {
		return projectTitle;
	}

	public String getAmount() {
		return amount;
	}

	public int getRepayWay() {
		return repayWay;
	}

	public int getDeadlineType() {
		return deadlineType;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getRepayRate() {
		return repayRate;
	}

	public String getRecordDate() {
		return recordDate;
	}
}
