/*
 * Wraps a single projectTitle String with a getter and setter, and it reads null until set.
 */
package com.bribebex.qianjindai.bean;

/**
 *标题
 */
public class ProjectBean {
	
	 String projectTitle;

	public String getProjectTitle() {
		return projectTitle;
	}

	public void setProjectTitle(String projectTitle) {
		this.projectTitle = projectTitle;
	}
	
	
	

}
