/*
 * Getter-only holder for one record. Dates are kept as preformatted strings, and the linked item
 * is nested as a whole Ac_integralBean, which is null if nothing set it.
 */
package com.bribebex.qianjindai.bean;

/**
 * 我的积分兑换记录bean
 */
public class Personal_Myintegeal_dhBean {
	String integral;
	String appDateStr;
	String orderno;
	String company;
	String dealDateStr;
	String picUrl;
	Ac_integralBean integralEntity;

	public String getIntegral() {
		return integral;
	}

	public String getAppDateStr() {
		return appDateStr;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getCompany() {
		return company;
	}

	public String getDealDateStr() {
		return dealDateStr;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public Ac_integralBean getIntegralEntity() {
		return integralEntity;
	}
}
