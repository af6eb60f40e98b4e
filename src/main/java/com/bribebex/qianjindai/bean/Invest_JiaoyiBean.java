/*
 * Holder for one entry in a transfer listing, joining the transfer record's own ids and amounts
 * with a nested ProjectBean held in projectInfoEntity. Amounts, countdown and end date arrive as
 * preformatted text, while ids and the status are ints. It does not implement Serializable.
 */
package com.bribebex.qianjindai.bean;

/*存放交易中标列表的bean数据---用于解析数据*/

public class Invest_JiaoyiBean {
    /**
     * Separate from iInvestId and iProId; the three ids are set independently and read 0 when
     * unset.
     */
    int id;
    /** 	转让本金
     *	sTransPrincipal* */
    String sTransPrincipal;
    String jiaoYiAmountStr;
    int iInvestId;//投资id
    int iProId;//项目id
    ProjectBean projectInfoEntity;
    /**
     * An unset iStatu reads 0, the same as the first listed code, so a default object and a record
     * under review look alike.
     */
    int iStatu;//流转标状态 0.审核中1.竞标中2.满标 3.终止 4.流标
    /**
     * A ready-made display string like the listed example; this class does not derive it from
     * sProjectEndDate.
     */
    String sEnd;//结束倒计时 1天12时10分
    String sProjectEndDate;//剩余结束天数
    String repaywayStr;//还款方式

    public int getiStatu() {
        return iStatu;
    }

    public void setiStatu(int iStatu) {
        this.iStatu = iStatu;
    }

    public String getRepaywayStr() {
        return repaywayStr;
    }

    public void setRepaywayStr(String repaywayStr) {
        this.repaywayStr = repaywayStr;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getiInvestId() {
        return iInvestId;
    }

    public void setiInvestId(int iInvestId) {
        this.iInvestId = iInvestId;
    }

    public int getiProId() {
        return iProId;
    }

    public void setiProId(int iProId) {
        this.iProId = iProId;
    }

    public String getsTransPrincipal() {
        return sTransPrincipal;
    }

    public void setsTransPrincipal(String sTransPrincipal) {
        this.sTransPrincipal = sTransPrincipal;
    }

    public String getJiaoYiAmountStr() {
        return jiaoYiAmountStr;
    }

    public void setJiaoYiAmountStr(String jiaoYiAmountStr) {
        this.jiaoYiAmountStr = jiaoYiAmountStr;
    }

    public ProjectBean getProjectInfoEntity() {
        return projectInfoEntity;
    }

    public void setProjectInfoEntity(ProjectBean projectInfoEntity) {
        this.projectInfoEntity = projectInfoEntity;
    }

    public String getsEnd() {
        return sEnd;
    }

    public void setsEnd(String sEnd) {
        this.sEnd = sEnd;
    }

    public String getsProjectEndDate() {
        return sProjectEndDate;
    }

    public void setsProjectEndDate(String sProjectEndDate) {
        this.sProjectEndDate = sProjectEndDate;
    }
}
