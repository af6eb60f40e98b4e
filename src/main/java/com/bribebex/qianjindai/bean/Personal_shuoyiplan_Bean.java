/*
 * Holds pending receivable values as six Strings. Principal and interest each appear twice, once
 * as a raw field and once as a Str field, alongside two time strings.
 */
package com.bribebex.qianjindai.bean;

/**
 * 
 * 待收利益实体类
 */
public class Personal_shuoyiplan_Bean {
	String sDRecvPrincipal;
	/**
	 * Each Str variant is set independently of its raw counterpart, and the class never derives
	 * one from the other, so a caller updating one must update both to keep them consistent.
	 */
	String sDRecvPrincipalStr;
	String sDRecvInterest;
	String sDRecvInterestStr;
	String sDRecvMaxTimeStr;
	String recvTimeStr;
	public String getsDRecvPrincipal() {
		return sDRecvPrincipal;
	}
	public void setsDRecvPrincipal(String sDRecvPrincipal) {
		this.sDRecvPrincipal = sDRecvPrincipal;
	}
	public String getsDRecvPrincipalStr() {
		return sDRecvPrincipalStr;
	}
	public void setsDRecvPrincipalStr(String sDRecvPrincipalStr) {
		this.sDRecvPrincipalStr = sDRecvPrincipalStr;
	}
	public String getsDRecvInterest() {
		return sDRecvInterest;
	}
	public void setsDRecvInterest(String sDRecvInterest) {
		this.sDRecvInterest = sDRecvInterest;
	}
	public String getsDRecvInterestStr() {
		return sDRecvInterestStr;
	}
	public void setsDRecvInterestStr(String sDRecvInterestStr) {
		this.sDRecvInterestStr = sDRecvInterestStr;
	}
	public String getsDRecvMaxTimeStr() {
		return sDRecvMaxTimeStr;
	}
	public void setsDRecvMaxTimeStr(String sDRecvMaxTimeStr) {
		this.sDRecvMaxTimeStr = sDRecvMaxTimeStr;
	}
	public String getRecvTimeStr() {
		return recvTimeStr;
	}
	public void setRecvTimeStr(String recvTimeStr) {
		this.recvTimeStr = recvTimeStr;
	}


	
}
