/*
 * Holds one transaction entry made of an int id and status plus six Strings. The Strings cover the
 * principal, a display amount, the end time, the rate, and the unaccepted and accepted amounts.
 */
package com.bribebex.qianjindai.bean;

/**
*
*交易专区-日程
*/
public class transEntity {
	
	/**
	 * 交易id
	 */
	int iTransId;
	/**
	 * 当前状态
	 */
	int iStatu;
	/**
	 * 交易总额
	 */
	String sTransPrincipal;
	/**
	 * 交易总额（展示）
	 */
	String jiaoYiAmountStr;
	/**
	 * 交易截止时间
	 */
	String sEnd;
	/**
	 * 年利率
	 */
	String sRate;
	/**
	 * 未承接金额
	 */
	String sUnInvest;
	/**
	 * 已承接金额
	 */
	String sAlready;
	
	public int getiTransId() {
		return iTransId;
	}
	public void setiTransId(int iTransId) {
		this.iTransId = iTransId;
	}
	public int getiStatu() {
		return iStatu;
	}
	public void setiStatu(int iStatu) {
		this.iStatu = iStatu;
	}
	public String getsTransPrincipal() {
		return sTransPrincipal;
	}
	public void setsTransPrincipal(String sTransPrincipal) {
		this.sTransPrincipal = sTransPrincipal;
	}
	/**
	 * jiaoYiAmountStr is kept separately from sTransPrincipal and is not formatted from it here,
	 * so both must be set.
	 */
	public String getJiaoYiAmountStr() {
		return jiaoYiAmountStr;
	}
	public void setJiaoYiAmountStr(String jiaoYiAmountStr) {
		this.jiaoYiAmountStr = jiaoYiAmountStr;
	}
	public String getsEnd() {
		return sEnd;
	}
	public void setsEnd(String sEnd) {
		this.sEnd = sEnd;
	}
	public String getsRate() {
		return sRate;
	}
	public void setsRate(String sRate) {
		this.sRate = sRate;
	}
	/**
	 * sUnInvest and sAlready are independent Strings, and nothing here checks that together they
	 * match sTransPrincipal.
	 */
	public String getsUnInvest() {
		return sUnInvest;
	}
	public void setsUnInvest(String sUnInvest) {
		this.sUnInvest = sUnInvest;
	}
	public String getsAlready() {
		return sAlready;
	}
	public void setsAlready(String sAlready) {
		this.sAlready = sAlready;
	}
	

}
