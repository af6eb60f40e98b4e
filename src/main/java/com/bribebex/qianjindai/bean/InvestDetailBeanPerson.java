/*
 * Serializable holder for a borrower's personal profile, nested in InvestDetailBean_baseinfo as
 * psnEntity. Apart from the int id, every personal attribute, including age and monthly income, is
 * kept as text, and an optional company profile hangs off personalCmpInfo. Accessors assign and
 * return fields directly.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class InvestDetailBeanPerson implements Serializable {

    int id;
    String lName;//借款人
    String sName;//真实姓名
    String sEducation;//教育程度
    String sCensus;//户籍
    String sMaritalStatu;//婚姻状况
    /**
     * Also a String, though it lacks the s prefix the neighbouring text fields use, so its
     * accessors are getWorkStatu and setWorkStatu.
     */
    String workStatu;//工作状态
    String sMonthlyIncome;//月收入
    /**
     * A String rather than a number, so sorting or arithmetic on age needs parsing and a null
     * check first.
     */
    String age;//年龄

    /**
     * Null unless setPersonalCmpInfo is called; its type is Serializable, so setting it keeps this
     * object serializable.
     */
    InvestDetailBeanCompaney personalCmpInfo;//临时企业变量

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsEducation() {
        return sEducation;
    }

    public void setsEducation(String sEducation) {
        this.sEducation = sEducation;
    }

    public String getsCensus() {
        return sCensus;
    }

    public void setsCensus(String sCensus) {
        this.sCensus = sCensus;
    }

    public String getsMaritalStatu() {
        return sMaritalStatu;
    }

    public void setsMaritalStatu(String sMaritalStatu) {
        this.sMaritalStatu = sMaritalStatu;
    }

    public String getWorkStatu() {
        return workStatu;
    }

    public void setWorkStatu(String workStatu) {
        this.workStatu = workStatu;
    }

    public String getsMonthlyIncome() {
        return sMonthlyIncome;
    }

    public void setsMonthlyIncome(String sMonthlyIncome) {
        this.sMonthlyIncome = sMonthlyIncome;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public InvestDetailBeanCompaney getPersonalCmpInfo() {
        return personalCmpInfo;
    }

    public void setPersonalCmpInfo(InvestDetailBeanCompaney personalCmpInfo) {
        this.personalCmpInfo = personalCmpInfo;
    }
}
