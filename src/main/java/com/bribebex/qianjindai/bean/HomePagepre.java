/*
 * Mutable holder for one loan project's summary, with a plain getter and setter pair per field and
 * no validation or conversion anywhere. Amount, rate, term, progress and start date are kept as
 * strings, so callers parse or format them themselves. The id and the project type and repayment
 * way codes are ints.
 */
package com.bribebex.qianjindai.bean;

public class HomePagepre {
    /**
     * Reads 0 until setId is called, so an unset id cannot be told apart from an id of 0.
     */
    int id;//项目id
    String projectTitle;//项目名称
    String amountStr;//项目金额
     /**
      * Text here, while HomePageprojectInfo and InvestDetailBean_baseinfo hold repayRate as an
      * int, so copying a value between them needs parsing.
      */
     String repayRate;//投资收益
     String deadline;//项目期限
    /**
     * A string here, unlike the int deadlineType in ProjectInfoEntity, so numeric codes must be compared as
     * text.
     */
    String deadlineType;//项目期限类型
    String deadLineUnit;//项目期限类型单位
    /**
     * Kept as a string, so any numeric use needs parsing by the caller, who must also handle null
     * when the field was never set.
     */
    String sProgress;//进度
    int projectType;//项目类型
    String sTypeName;//项目类型名称
    /**
     * An int code here but a String in HomePageprojectInfo; repayWayStr carries the readable name
     * next to it and is set separately.
     */
    int repayWay;//还款方式
    String startDateStr;//投资起始日期
    String repayWayStr;//还款方式名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getRepayRate() {
        return repayRate;
    }

    public void setRepayRate(String repayRate) {
        this.repayRate = repayRate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDeadlineType() {
        return deadlineType;
    }

    public void setDeadlineType(String deadlineType) {
        this.deadlineType = deadlineType;
    }

    public String getDeadLineUnit() {
        return deadLineUnit;
    }

    public void setDeadLineUnit(String deadLineUnit) {
        this.deadLineUnit = deadLineUnit;
    }

    public String getsProgress() {
        return sProgress;
    }

    public void setsProgress(String sProgress) {
        this.sProgress = sProgress;
    }

    public int getProjectType() {
        return projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getsTypeName() {
        return sTypeName;
    }

    public void setsTypeName(String sTypeName) {
        this.sTypeName = sTypeName;
    }

    public int getRepayWay() {
        return repayWay;
    }

    public void setRepayWay(int repayWay) {
        this.repayWay = repayWay;
    }

    public String getStartDateStr() {
        return startDateStr;
    }

    public void setStartDateStr(String startDateStr) {
        this.startDateStr = startDateStr;
    }

    public String getRepayWayStr() {
        return repayWayStr;
    }

    public void setRepayWayStr(String repayWayStr) {
        this.repayWayStr = repayWayStr;
    }
}
