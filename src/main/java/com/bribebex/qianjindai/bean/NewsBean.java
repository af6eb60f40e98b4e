/*
 * Getter-only holder of four text fields; time is a string and is never parsed.
 */
package com.bribebex.qianjindai.bean;

/**
 * 新闻动态bean
 */
public class NewsBean {
	String name;
	String context1;
	String source;
	String time;

	public String getName() {
		return name;
	}

	public String getContext1() {
		return context1;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}
}
