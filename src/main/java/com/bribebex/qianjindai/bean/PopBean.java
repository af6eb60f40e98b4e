/*
 * Mutable id and text pair; id defaults to 0 and str to null.
 */
package com.bribebex.qianjindai.bean;

/**
 * 弹出选择列表的一项（id 和显示文字）
 */
public class PopBean {
	int id;
	String str;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStr() {
		return str;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
