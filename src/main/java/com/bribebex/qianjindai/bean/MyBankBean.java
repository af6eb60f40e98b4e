/*
 * Holds one bank card entry made of an int id, two Strings and a boolean flag, all settable
 * through plain accessors.
 */
package com.bribebex.qianjindai.bean;

/**
 * 
 * 我的银行卡bean类
 */
public class MyBankBean {
	int id;
	String sBankName;
	String sBankNo;
	/**
	 * Initialising to false matches Java's default, so a new instance returns false from isIsdian
	 * until setIsdian is called.
	 */
	boolean isdian=false;
	
	public boolean isIsdian() {
		return isdian;
	}
	public void setIsdian(boolean isdian) {
		this.isdian = isdian;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getsBankName() {
		return sBankName;
	}
	public void setsBankName(String sBankName) {
		this.sBankName = sBankName;
	}
	public String getsBankNo() {
		return sBankNo;
	}
	public void setsBankNo(String sBankNo) {
		this.sBankNo = sBankNo;
	}
	
	
}
