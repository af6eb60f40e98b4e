/*
 * Root holder for one project's detail data: a single base-info object plus five lists for
 * investment records, pledges, guarantee companies, repayment plan entries and attestations. It is
 * Serializable, and each element type it references also implements Serializable, so the tree can
 * be serialized provided the List implementations put in it are serializable too. Setters store
 * the list reference as given, so later changes to that list show through the getter.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;
import java.util.List;

/*投资详情bean 用于解析*/
public class InvestDetailBean implements Serializable {
    InvestDetailBean_baseinfo baseInfo;//基本信息
    List<InvestDetaliBeant_investRecordList> investRecordList;//投资记录
    List<InvestDetailBean_Diya> pledgelist;//抵押信息
    List<InvestDetailBean_DanBao> guranteeList;//担保公司信息
    List<InvestDetaliBeant_repayPlanList> repayPlanList;//还款计划列表
/**
 * Each list field stays null until its setter is called, so callers must check before iterating.
 */
List<InvestDetailBean_attestList> affixAtteshList;//认证信息

    public List<InvestDetailBean_Diya> getPledgelist() {
        return pledgelist;
    }

    public void setPledgelist(List<InvestDetailBean_Diya> pledgelist) {
        this.pledgelist = pledgelist;
    }

    public List<InvestDetailBean_DanBao> getGuranteeList() {
        return guranteeList;
    }

    public void setGuranteeList(List<InvestDetailBean_DanBao> guranteeList) {
        this.guranteeList = guranteeList;
    }

    public List<InvestDetaliBeant_investRecordList> getInvestRecordList() {
        return investRecordList;
    }

    public void setInvestRecordList(List<InvestDetaliBeant_investRecordList> investRecordList) {
        this.investRecordList = investRecordList;
    }

    public InvestDetailBean_baseinfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(InvestDetailBean_baseinfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public List<InvestDetaliBeant_repayPlanList> getRepayPlanList() {
        return repayPlanList;
    }

    public void setRepayPlanList(List<InvestDetaliBeant_repayPlanList> repayPlanList) {
        this.repayPlanList = repayPlanList;
    }

    public List<InvestDetailBean_attestList> getAffixAtteshList() {
        return affixAtteshList;
    }

    public void setAffixAtteshList(List<InvestDetailBean_attestList> affixAtteshList) {
        this.affixAtteshList = affixAtteshList;
    }
}
