/*
 * Serializable holder for one investment record in InvestDetailBean's investRecordList, storing
 * amount and date as text and the investor id, auto-bid flag and investment way as int codes.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class InvestDetaliBeant_investRecordList implements Serializable {
    String sInvestAmount;//投资金额
     int memberId;
    String memberName;//投资人
    String sInvestDate;//投资时间
     /**
      * An int rather than a boolean; for example isAuto 1 with investWay 2 describes an automatic
      * bid paid from available balance by the listed codes.
      */
     int isAuto;//是否自动投标(1=是 0=否)
    int investWay;//投资方式(0=现金投资 1=红包投资 2=可用余额投资)

    public String getsInvestAmount() {
        return sInvestAmount;
    }

    public void setsInvestAmount(String sInvestAmount) {
        this.sInvestAmount = sInvestAmount;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getsInvestDate() {
        return sInvestDate;
    }

    public void setsInvestDate(String sInvestDate) {
        this.sInvestDate = sInvestDate;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public int getInvestWay() {
        return investWay;
    }

    public void setInvestWay(int investWay) {
        this.investWay = investWay;
    }
}
