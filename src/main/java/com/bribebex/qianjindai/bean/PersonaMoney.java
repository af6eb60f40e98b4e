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

	/**
	 * Accessor names do not match the fields: getTv_restmoney reads sAccountTotal, the account
	 * total, not a remaining balance.
	 */
	public String getTv_restmoney() {
		return sAccountTotal;
	}

	public void setTv_restmoney(String tv_restmoney) {
		this.sAccountTotal = tv_restmoney;
	}

	/**
	 * getTv_canusemoney reads sAccountBalance.
	 */
	public String getTv_canusemoney() {
		return sAccountBalance;
	}

	public void setTv_canusemoney(String tv_canusemoney) {
		this.sAccountBalance = tv_canusemoney;
	}

	public String getTv_frezemoney() {
		return frozenMoney;
	}

	public void setTv_frezemoney(String tv_frezemoney) {
		this.frozenMoney = tv_frezemoney;
	}

	/**
	 * The tv_wait* pairs map to amounts still to be received, sCorpus and sInterest.
	 */
	public String getTv_waitmoney() {
		return sCorpus;
	}

	public void setTv_waitmoney(String tv_waitmoney) {
		this.sCorpus = tv_waitmoney;
	}

	public String getTv_waitlixi() {
		return sInterest;
	}

	public void setTv_waitlixi(String tv_waitlixi) {
		this.sInterest = tv_waitlixi;
	}

	/**
	 * The tv_waitto* pairs map to amounts still to be repaid, sRepayCorpus and sRepayInterest.
	 */
	public String getTv_waittomoney() {
		return sRepayCorpus;
	}

	public void setTv_waittomoney(String tv_waittomoney) {
		this.sRepayCorpus = tv_waittomoney;
	}

	public String getTv_waittolixi() {
		return sRepayInterest;
	}

	public void setTv_waittolixi(String tv_waittolixi) {
		this.sRepayInterest = tv_waittolixi;
	}

	/**
	 * getTv_waittoyuqi reads sOverdue.
	 */
	public String getTv_waittoyuqi() {
		return sOverdue;
	}

	public void setTv_waittoyuqi(String tv_waittoyuqi) {
		this.sOverdue = tv_waittoyuqi;
	}
}
