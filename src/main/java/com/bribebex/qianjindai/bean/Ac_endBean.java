/*
 * Plain holder of three text fields with getters and setters; nothing is validated or converted.
 */
package com.bribebex.qianjindai.bean;

/**
 * 中奖名单的一行
 */
public class Ac_endBean {
	private String name;
	private String much;
	private String context;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMuch() {
		return much;
	}

	public void setMuch(String much) {
		this.much = much;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
