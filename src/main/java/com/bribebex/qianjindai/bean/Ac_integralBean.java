/*
 * Serializable and getter-only; the id is an int while needIntegral is kept as text, and an
 * instance can be nested in Personal_Myintegeal_dhBean.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

/**
 * 积分商城商品bean
 */
public class Ac_integralBean implements Serializable {
	int id;
	String name;
	String logUrl;
	String needIntegral;
	String discrib;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public String getNeedIntegral() {
		return needIntegral;
	}

	public String getDiscrib() {
		return discrib;
	}
}
