/*
 * Plain holder for a project's title, amount, annual rate and term as text plus an int term-type
 * code; it does not implement Serializable.
 */
package com.bribebex.qianjindai.bean;

public class ProjectInfoEntity {

    String projectTitle;//项目名称
    String amount;//投资金额
    String yearrate;//年收益率
    String deadline;//投资期限
    /**
     * For example deadline 6 with deadlineType 2 reads as six months; an unset type reads 0,
     * outside the listed codes.
     */
    int deadlineType;//项目期限类型（1=日 2=月 3=年）
    public String getProjectTitle() {
        return projectTitle;
    }

    public void setProjectTitle(String projectTitle) {
        this.projectTitle = projectTitle;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getYearrate() {
        return yearrate;
    }

    public void setYearrate(String yearrate) {
        this.yearrate = yearrate;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getDeadlineType() {
        return deadlineType;
    }

    public void setDeadlineType(int deadlineType) {
        this.deadlineType = deadlineType;
    }

}
