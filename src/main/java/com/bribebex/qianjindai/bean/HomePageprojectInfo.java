/*
 * Mutable holder for a project summary with nearly the same fields as HomePagepre but no
 * deadlineType or startDateStr. Each accessor reads or writes one field directly with no checks.
 */
package com.bribebex.qianjindai.bean;

public class HomePageprojectInfo {

    /**
     * Reads 0 when never set, as in HomePagepre.
     */
    int id;
    String projectTitle;
    String amountStr;//项目金额
    /**
     * An int here, unlike HomePagepre's String repayRate, so a value such as 8.5 cannot be held in
     * this field.
     */
    int repayRate;//投资收益
    String deadline;//项目期限
    String deadLineUnit;//项目期限类型单位
    String sProgress;//进度
    /**
     * An int code, paired with sTypeName, which holds the readable name and is set independently.
     */
    int projectType;//项目类型
    String sTypeName;//项目类型名称
    /**
     * A String here, while HomePagepre keeps repayWay as an int code; repayWayStr is the separate
     * readable name.
     */
    String repayWay;//还款方式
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

    public String getRepayWay() {
        return repayWay;
    }

    public void setRepayWay(String repayWay) {
        this.repayWay = repayWay;
    }

    public String getRepayWayStr() {
        return repayWayStr;
    }

    public void setRepayWayStr(String repayWayStr) {
        this.repayWayStr = repayWayStr;
    }
}
