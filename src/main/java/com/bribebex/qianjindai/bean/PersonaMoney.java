/*
 * Groups eight account amounts for the logged-in user, each stored as a String with a plain getter
 * and setter. No relation between the amounts is enforced, and no value is checked or formatted
 * here. A caller that adds or compares amounts must parse each string itself and handle null,
 * which is what every field returns before its setter runs.
 */
package com.bribebex.qianjindai.bean;

/**
 * 登录账户的金额
 */
public class PersonaMoney {
	/**
	 * 账户总额
	 */
	String sAccountTotal;
	/**
	 * 账户余额
	 */
	String sAccountBalance;
	
	/**
	 * 冻结金额
	 */
	String frozenMoney;
	/**
	 * 待收本金
	 */
	String sCorpus;
	/**
	 * 待收利息
	 */
	String sInterest;
	/**
	 * 待还本金
	 */
	String sRepayCorpus;
	/**
	 * 待还利息
	 */
	String sRepayInterest;
	/**
	 * 待还逾期
	 */
	String sOverdue;

	public String getsAccountTotal() {
		return sAccountTotal;
	}

	public void setsAccountTotal(String sAccountTotal) {
		this.sAccountTotal = sAccountTotal;
	}

	public String getsAccountBalance() {
		return sAccountBalance;
	}

	public void setsAccountBalance(String sAccountBalance) {
		this.sAccountBalance = sAccountBalance;
	}

	public String getFrozenMoney() {
		return frozenMoney;
	}

	public void setFrozenMoney(String frozenMoney) {
		this.frozenMoney = frozenMoney;
	}

	public String getsCorpus() {
		return sCorpus;
	}

	public void setsCorpus(String sCorpus) {
		this.sCorpus = sCorpus;
	}

	public String getsInterest() {
		return sInterest;
	}

	public void setsInterest(String sInterest) {
		this.sInterest = sInterest;
	}

	public String getsRepayCorpus() {
		return sRepayCorpus;
	}

	public void setsRepayCorpus(String sRepayCorpus) {
		this.sRepayCorpus = sRepayCorpus;
	}

	public String getsRepayInterest() {
		return sRepayInterest;
	}

	public void setsRepayInterest(String sRepayInterest) {
		this.sRepayInterest = sRepayInterest;
	}

	public String getsOverdue() {
		return sOverdue;
	}

	public void setsOverdue(String sOverdue) {
		this.sOverdue = sOverdue;
	}
}
