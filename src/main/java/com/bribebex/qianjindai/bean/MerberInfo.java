/*
 * Carries two int identifiers for a member, both private and reachable only through the accessors;
 * implementing Serializable lets Java serialization write both, and each reads 0 until set.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

/**
 * 用户信息
 */

public class MerberInfo implements Serializable{

	/**
	 * 个人id
	 */
	private int personalId;
	/**
	 * 用户id
	 */
	private int memberid;

	public int getPersonalId() {
		return personalId;
	}


	public void setPersonalId(int personalId) {
		this.personalId = personalId;
	}


	public int getMemberid() {
		return memberid;
	}


	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}


	
	
	
	
	
	
	
}
