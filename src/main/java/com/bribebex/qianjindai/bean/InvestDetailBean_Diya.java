/*
 * Serializable holder for one pledged or mortgaged asset, kept in InvestDetailBean's pledgelist.
 * Per the field notes, some text fields hold different things for different asset kinds, and
 * nothing in this class enforces which meaning applies. Accessors assign and return fields with no
 * checks.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

/*抵押信息bean*/
public class InvestDetailBean_Diya implements Serializable {
    String addrOrBrand;//地址
    /**
     * countPrice and countPriceStr both carry the estimated value and are set independently;
     * nothing here keeps them in step.
     */
    String countPrice;//估算价值
    String countPriceStr;//估算价值
    String squerOrDate;//地址---平方大小----车辆的车牌号
    String pledgeName;//抵押物名称
    /**
     * For example a value of 2 marks a vehicle by the listed codes, so squerOrDate and evaluation
     * would carry a plate number rather than an area; codes outside 1 to 5 are not rejected, and
     * an unset field reads 0.
     */
    int mortgageType;//抵押物类型(1=房产 2=车辆 3=质押 4=保证 5=其他)
    String getInDateStr;//抵押开始时间
    String evaluation;//估值信息(车牌号)
    String mortageTypeName;//抵押物类型名称
    String mortgageRemark;//其它抵押备份

    public String getMortgageRemark() {
        return mortgageRemark;
    }

    public void setMortgageRemark(String mortgageRemark) {
        this.mortgageRemark = mortgageRemark;
    }

    public String getAddrOrBrand() {
        return addrOrBrand;
    }

    public void setAddrOrBrand(String addrOrBrand) {
        this.addrOrBrand = addrOrBrand;
    }

    public String getCountPrice() {
        return countPrice;
    }

    public void setCountPrice(String countPrice) {
        this.countPrice = countPrice;
    }

    public String getCountPriceStr() {
        return countPriceStr;
    }

    public void setCountPriceStr(String countPriceStr) {
        this.countPriceStr = countPriceStr;
    }

    public String getSquerOrDate() {
        return squerOrDate;
    }

    public void setSquerOrDate(String squerOrDate) {
        this.squerOrDate = squerOrDate;
    }

    public String getPledgeName() {
        return pledgeName;
    }

    public void setPledgeName(String pledgeName) {
        this.pledgeName = pledgeName;
    }

    public int getMortgageType() {
        return mortgageType;
    }

    public void setMortgageType(int mortgageType) {
        this.mortgageType = mortgageType;
    }

    public String getGetInDateStr() {
        return getInDateStr;
    }

    public void setGetInDateStr(String getInDateStr) {
        this.getInDateStr = getInDateStr;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    public String getMortageTypeName() {
        return mortageTypeName;
    }

    public void setMortageTypeName(String mortageTypeName) {
        this.mortageTypeName = mortageTypeName;
    }

}
