/*
 * Mutable holder for one selectable item: an int id, a name, an amount kept as text, and a boolean
 * flag read through isIsdian that defaults to false.
 */
package com.bribebex.qianjindai.bean;

/**
 * 投资确认页面可选红包bean
 */
public class InvestSureBean {
	int id;
	String name;
	String amount;
	boolean isdian;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public boolean isIsdian() {
		return isdian;
	}

	public void setIsdian(boolean isdian) {
		this.isdian = isdian;
	}
}
