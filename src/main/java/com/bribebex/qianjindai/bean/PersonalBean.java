/*
 * Holds profile and summary values for the logged-in account as package-visible fields with
 * getters and setters. Nearly every value, including the bank card count, is a String. Only
 * totalIntegral is an int, so it reads 0 rather than null before it is set. The class validates
 * nothing and stores whatever a setter receives.
 */
package com.bribebex.qianjindai.bean;

/**
 * 
 * 登录账户的信息
 */
public class PersonalBean {
	/**
	 * 图像路径
	 */
	String headPic;
	 /**
     * 真实姓名
     */
	String trueName;
    /**
     * 用户名
     */
	String logName;
    /**
     * 用户余额
     */
	String userBalance;
    /**
     * 绑定银行卡数量
     */
	String totalBanckCard;
    /**
     * 借款总额
     */
	String totalBorrowAmount;
    /**
     * 投资总额
     */
	String totalInvestAmount;
    /**
     * 积分
     */
	int totalIntegral;
    /**
     * 代金券
     */
	String totalVouchers;
    /**
     * giftBalance is a String like the other balances, so it is null until setGiftBalance is
     * called and must be parsed before any arithmetic.
     */
    String giftBalance;

	/**
	 * thirdsMark and thirdPartyMark are two separate fields with separate accessors, so setting
	 * one leaves the other unchanged.
	 */
	String thirdsMark;
	String thirdPartyMark;

	/**
	 * openSecondDistribute is a String rather than a boolean, so callers must compare its text to
	 * decide anything from it.
	 */
	String openSecondDistribute;

	public String getOpenSecondDistribute() {
		return openSecondDistribute;
	}

	public void setOpenSecondDistribute(String openSecondDistribute) {
		this.openSecondDistribute = openSecondDistribute;
	}

	public String getThirdsMark() {
		return thirdsMark;
	}

	public void setThirdsMark(String thirdsMark) {
		this.thirdsMark = thirdsMark;
	}

	public String getThirdPartyMark() {
		return thirdPartyMark;
	}

	public void setThirdPartyMark(String thirdPartyMark) {
		this.thirdPartyMark = thirdPartyMark;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}


	public String getLogName() {
		return logName;
	}


	public void setLogName(String logName) {
		this.logName = logName;
	}


	public String getUserBalance() {
		return userBalance;
	}


	public void setUserBalance(String userBalance) {
		this.userBalance = userBalance;
	}


	public String getTotalBanckCard() {
		return totalBanckCard;
	}


	public void setTotalBanckCard(String totalBanckCard) {
		this.totalBanckCard = totalBanckCard;
	}


	public String getTotalBorrowAmount() {
		return totalBorrowAmount;
	}


	public void setTotalBorrowAmount(String totalBorrowAmount) {
		this.totalBorrowAmount = totalBorrowAmount;
	}


	public String getTotalInvestAmount() {
		return totalInvestAmount;
	}


	public void setTotalInvestAmount(String totalInvestAmount) {
		this.totalInvestAmount = totalInvestAmount;
	}


	public int getTotalIntegral() {
		return totalIntegral;
	}


	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}


	public String getTotalVouchers() {
		return totalVouchers;
	}


	public void setTotalVouchers(String totalVouchers) {
		this.totalVouchers = totalVouchers;
	}

    public String getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(String giftBalance) {
        this.giftBalance = giftBalance;
    }
}
