/*
 * Serializable wrapper holding a single CompanInfoEntity; InvestDetailBean keeps a list of these
 * as its guarantee company details.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class InvestDetailBean_DanBao implements Serializable {
    CompanInfoEntity companInfoEntity;

    public CompanInfoEntity getCompanInfoEntity() {
        return companInfoEntity;
    }

    public void setCompanInfoEntity(CompanInfoEntity companInfoEntity) {
        this.companInfoEntity = companInfoEntity;
    }
}
