/*
 * Getter-only holder for one loan row. Apart from the int id, every value is text: amountStr,
 * deadline, deadLineUnit, repayRate and the three date strings. Unlike Personal_Myloan_shBean, it
 * holds no numeric codes that a screen would have to map to words.
 */
package com.bribebex.qianjindai.bean;

/**
 * 我的借款bean（还款中、融资中、已完成）
 */
public class Personal_Myloan_Bean {
	int id;
	String projectTitle;
	String amountStr;
	String repayWayStr;
	String deadline;
	String deadLineUnit;
	String repayRate;
	String startDateStr;
	String endDateStr;
	String recordDateStr;

	public int getId() {
		return id;
	}

	public String getProjectTitle() {
		return projectTitle;
	}

	public String getAmountStr() {
		return amountStr;
	}

	public String getRepayWayStr() {
		return repayWayStr;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getDeadLineUnit() {
		return deadLineUnit;
	}

	public String getRepayRate() {
		return repayRate;
	}

	public String getStartDateStr() {
		return startDateStr;
	}

	public String getEndDateStr() {
		return endDateStr;
	}

	public String getRecordDateStr() {
		return recordDateStr;
	}
}
