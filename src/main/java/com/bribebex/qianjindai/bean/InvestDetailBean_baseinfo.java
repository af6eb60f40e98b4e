/*
 * Serializable holder for a project's core detail fields, placed in InvestDetailBean as baseInfo
 * together with the borrower profile in psnEntity. Status, type, rate and publisher id are ints,
 * while money amounts, limits, dates and progress are preformatted strings, so comparing an amount
 * against investMoneyUp or investMoneyDown needs parsing first. Every accessor directly reads or
 * writes one field.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

/*项目详情bean */
public class InvestDetailBean_baseinfo implements Serializable {

    int id;//项目ID
    int projectType;//项目类型
    /**
     * Reads 0 when unset, which is outside the listed codes; for example 1 marks a project still
     * raising funds and 3 one that is fully repaid.
     */
    int statu;//项目状态(1=筹款中 2=还款中 3=已还清)
    /**
     * An int here as in HomePageprojectInfo, unlike the String in HomePagepre.
     */
    int repayRate;//投资收益
    /**
     * Not the same value as the memberId in each InvestDetaliBeant_investRecordList entry, which
     * identifies an investor.
     */
    int memberId;//发标用户id
    String amountStr;//项目金额
    /**
     * Both limits are text, so a check that an amount lies between investMoneyDown and
     * investMoneyUp must parse both and handle null.
     */
    String investMoneyUp;//投资金额上限
    String investMoneyDown;//投资金额下限
    String use;//借款用途
    String projectTitle;//项目标题
    String deadline;//项目期限
    String deadLineUnit;//项目期限类型单位
    String repayWayStr;//还款方式名称
    String repaySource;//还款来源
    String sTypeName;//项目类型名称
    /**
     * The remaining investable amount arrives as text; nothing here recomputes it from amountStr
     * or the investment records.
     */
    String sUnInvest;//可投金额
    String projectDescript;//项目描述
    String sProgress;//进度
    String startDateStr;//开始时间
    String endDateStr;//结束时间
    /**
     * Held as text beside startDateStr and endDateStr; no time arithmetic between them happens in
     * this class.
     */
    String currentTimeStrs;//当前时间
    /**
     * Null until setPsnEntity is called; because InvestDetailBeanPerson is Serializable, setting
     * it keeps this object serializable.
     */
    InvestDetailBeanPerson psnEntity;

    public String getStartDateStr() {
        return startDateStr;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInvestMoneyUp() {
        return investMoneyUp;
    }

    public void setInvestMoneyUp(String investMoneyUp) {
        this.investMoneyUp = investMoneyUp;
    }

    public String getInvestMoneyDown() {
        return investMoneyDown;
    }

    public void setInvestMoneyDown(String investMoneyDown) {
        this.investMoneyDown = investMoneyDown;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getProjectDescript() {
        return projectDescript;
    }

    public void setProjectDescript(String projectDescript) {
        this.projectDescript = projectDescript;
    }

    public String getRepaySource() {
        return repaySource;
    }

    public void setRepaySource(String repaySource) {
        this.repaySource = repaySource;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public InvestDetailBeanPerson getPsnEntity() {
        return psnEntity;
    }

    public void setPsnEntity(InvestDetailBeanPerson psnEntity) {
        this.psnEntity = psnEntity;
    }

    public String getCurrentTimeStrs() {
        return currentTimeStrs;
    }

    public void setCurrentTimeStrs(String currentTimeStrs) {
        this.currentTimeStrs = currentTimeStrs;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getsTypeName() {
        return sTypeName;
    }

    public void setsTypeName(String sTypeName) {
        this.sTypeName = sTypeName;
    }

    public String getsProgress() {
        return sProgress;
    }

    public void setsProgress(String sProgress) {
        this.sProgress = sProgress;
    }

    public int getRepayRate() {
        return repayRate;
    }

    public void setRepayRate(int repayRate) {
        this.repayRate = repayRate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDeadLineUnit() {
        return deadLineUnit;
    }

    public void setDeadLineUnit(String deadLineUnit) {
        this.deadLineUnit = deadLineUnit;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getsUnInvest() {
        return sUnInvest;
    }

    public void setsUnInvest(String sUnInvest) {
        this.sUnInvest = sUnInvest;
    }

    public String getRepayWayStr() {
        return repayWayStr;
    }

    public void setRepayWayStr(String repayWayStr) {
        this.repayWayStr = repayWayStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }
}
