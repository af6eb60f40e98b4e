/*
 * Declares two private fields but no accessors or constructor in this class.
 */
package com.bribebex.qianjindai.bean;

public class HomePage_bean {
    private int repayRate;
    private String projectTitle;
}
