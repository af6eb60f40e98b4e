/*
 * Serializable holder for a borrower's company details, reached through
 * InvestDetailBeanPerson.personalCmpInfo; all five fields are strings with plain accessors.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class InvestDetailBeanCompaney implements Serializable {
    String cmpAddr;//公司
    String cmpIndustry;//公司行业
    /**
     * The combination noted here is not done in this class; whoever displays the result has to
     * compute it from this field.
     */
    String cmpYear;//公司成立时间  --- 合起来为 经营年限
    String cmpScale;//公司规模
    String cmpType;//公司性质

    public String getCmpAddr() {
        return cmpAddr;
    }

    public void setCmpAddr(String cmpAddr) {
        this.cmpAddr = cmpAddr;
    }

    public String getCmpIndustry() {
        return cmpIndustry;
    }

    public void setCmpIndustry(String cmpIndustry) {
        this.cmpIndustry = cmpIndustry;
    }

    public String getCmpYear() {
        return cmpYear;
    }

    public void setCmpYear(String cmpYear) {
        this.cmpYear = cmpYear;
    }

    public String getCmpScale() {
        return cmpScale;
    }

    public void setCmpScale(String cmpScale) {
        this.cmpScale = cmpScale;
    }

    public String getCmpType() {
        return cmpType;
    }

    public void setCmpType(String cmpType) {
        this.cmpType = cmpType;
    }
}
