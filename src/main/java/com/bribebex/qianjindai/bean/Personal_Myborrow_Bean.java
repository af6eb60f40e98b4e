/*
 * Holds one record with two int ids, an amount and a date kept as Strings, and a
 * ProjectInfoEntity, all set and read through plain accessors.
 */
package com.bribebex.qianjindai.bean;

/**
 * 项目详情-借款记录
 *
 */
public class Personal_Myborrow_Bean {
	/**
	 * projectInfoEntity is of type ProjectInfoEntity; this class holds only the reference to it.
	 */
	int id;
	int projectId;
	String sInvestAmount;
	String sInvestDate;
	ProjectInfoEntity projectInfoEntity;
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getsInvestAmount() {
		return sInvestAmount;
	}
	public void setsInvestAmount(String sInvestAmount) {
		this.sInvestAmount = sInvestAmount;
	}
	public String getsInvestDate() {
		return sInvestDate;
	}
	public void setsInvestDate(String sInvestDate) {
		this.sInvestDate = sInvestDate;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public ProjectInfoEntity getProjectInfoEntity() {
		return projectInfoEntity;
	}
	/**
	 * The setter stores the given reference itself, so this record and the caller share one
	 * object; null is accepted and is then returned by the getter.
	 */
	public void setProjectInfoEntity(ProjectInfoEntity projectInfoEntity) {
		this.projectInfoEntity = projectInfoEntity;
	}
	
	

}
