/*
 * Serializable holder for a guarantee company's name and registered capital, both kept as text;
 * InvestDetailBean_DanBao wraps a single instance of it.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class CompanInfoEntity implements Serializable {
    String lCmpName;//担保公司名
    String sCmpCapital;//注册资金

    public String getlCmpName() {
        return lCmpName;
    }

    public void setlCmpName(String lCmpName) {
        this.lCmpName = lCmpName;
    }

    public String getsCmpCapital() {
        return sCmpCapital;
    }

    public void setsCmpCapital(String sCmpCapital) {
        this.sCmpCapital = sCmpCapital;
    }
}
