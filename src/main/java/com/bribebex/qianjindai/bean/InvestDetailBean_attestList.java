/*
 * Serializable holder for one attestation entry's type name, used as the element type of
 * InvestDetailBean's affixAtteshList.
 */
package com.bribebex.qianjindai.bean;

import java.io.Serializable;

public class InvestDetailBean_attestList implements Serializable {
    String typeName;//认证类型名字

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
