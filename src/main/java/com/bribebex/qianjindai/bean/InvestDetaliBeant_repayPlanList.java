/*
 * Serializable holder for one repayment plan entry in InvestDetailBean's repayPlanList: a date, a
 * principal-plus-interest amount as text, and a status code.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class InvestDetaliBeant_repayPlanList implements Serializable {
    String sRepayDate;//还款时间
    String shouldPayBenXi;//本息
  	/**
  	 * An unset statu reads 0, which matches none of the listed codes.
  	 */
  	int statu;//1=已还款2=逾期未还3=等待还款

    public String getShouldPayBenXi() {
        return shouldPayBenXi;
    }

    public void setShouldPayBenXi(String shouldPayBenXi) {
        this.shouldPayBenXi = shouldPayBenXi;
    }

    public String getsRepayDate() {
        return sRepayDate;
    }

    public void setsRepayDate(String sRepayDate) {
        this.sRepayDate = sRepayDate;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }
}
