/*
 * Describes one entry of a repayment plan. Strings hold the project name, the dates and the money
 * amounts, and ints hold id, projectId, statu, planSearize, isCanRepay and isCompensatory. It
 * implements Serializable, and because every field is a String or an int, default Java
 * serialization can write the whole object.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

/**
 * 
 * 还款计划bean
 */
public class Personal_huanplan_Bean implements Serializable{
	String sProName;
	String sRepayDate;
	int id;
	int projectId;
	int statu;
	int planSearize;
	String sRepayOverDue;
	String sSdRepayInterest;
	String sSdRepayFrincipal;
	/**
	 * allMoney is stored on its own and is not computed from the principal, interest and overdue
	 * strings, so nothing here keeps it consistent with them.
	 */
	String allMoney;
	/**
	 * isCanRepay and isCompensatory are int codes rather than booleans, so callers test their
	 * values; both read 0 until set.
	 */
	int isCanRepay;
	String sRealRepayDate;
	int isCompensatory;


	public int getIsCompensatory() {
		return isCompensatory;
	}
	public void setIsCompensatory(int isCompensatory) {
		this.isCompensatory = isCompensatory;
	}
	public String getsRealRepayDate() {
		return sRealRepayDate;
	}
	public void setsRealRepayDate(String sRealRepayDate) {
		this.sRealRepayDate = sRealRepayDate;
	}
	public int getIsCanRepay() {
		return isCanRepay;
	}
	public void setIsCanRepay(int isCanRepay) {
		this.isCanRepay = isCanRepay;
	}
	public String getAllMoney() {
		return allMoney;
	}
	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getProjectId() {
		return projectId;
	}
	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
	public String getsSdRepayFrincipal() {
		return sSdRepayFrincipal;
	}
	public void setsSdRepayFrincipal(String sSdRepayFrincipal) {
		this.sSdRepayFrincipal = sSdRepayFrincipal;
	}
	public String getsSdRepayInterest() {
		return sSdRepayInterest;
	}
	public void setsSdRepayInterest(String sSdRepayInterest) {
		this.sSdRepayInterest = sSdRepayInterest;
	}
	public String getsRepayOverDue() {
		return sRepayOverDue;
	}
	public void setsRepayOverDue(String sRepayOverDue) {
		this.sRepayOverDue = sRepayOverDue;
	}
	public int getPlanSearize() {
		return planSearize;
	}
	public void setPlanSearize(int planSearize) {
		this.planSearize = planSearize;
	}
	public int getStatu() {
		return statu;
	}
	public void setStatu(int statu) {
		this.statu = statu;
	}
	public String getsRepayDate() {
		return sRepayDate;
	}
	public void setsRepayDate(String sRepayDate) {
		this.sRepayDate = sRepayDate;
	}
	public String getsProName() {
		return sProName;
	}
	public void setsProName(String sProName) {
		this.sProName = sProName;
	}
	

}
