/*
 * Holder for investment confirmation data: a list of InvestSureBean entries, an int money amount
 * and two text amounts. Unlike the detail beans, it does not implement Serializable.
 */
package com.bribebex.qianjindai.bean;

import java.util.List;

/*投资确认页面bean*/
public class InvestSureBean_sure {
    List<InvestSureBean> giftList;
    /**
     * An int, so it holds whole amounts only, while jiaoyiAmount and money are strings.
     */
    int giftMoney;//金额
    String jiaoyiAmount;//加息金额
    String money;//返回的可用余额
    public List<InvestSureBean> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<InvestSureBean> giftList) {
        this.giftList = giftList;
    }
    public int getGiftMoney() {
        return giftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        this.giftMoney = giftMoney;
    }
    public String getJiaoyiAmount() {
        return jiaoyiAmount;
    }

    public void setJiaoyiAmount(String jiaoyiAmount) {
        this.jiaoyiAmount = jiaoyiAmount;
    }


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
