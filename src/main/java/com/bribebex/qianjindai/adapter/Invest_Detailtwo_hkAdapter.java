/*
 * Shows a repayment plan from InvestDetaliBeant_repayPlanList items. Each
 * invest_detailtwo_hklist_item row shows the repay date, the getShouldPayBenXi amount after a yuan
 * sign, and a status text, and rows are reused through a Holder stored in the view tag.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.InvestDetaliBeant_repayPlanList;

import java.util.List;

public class Invest_Detailtwo_hkAdapter extends BaseAdapter {

    private List<InvestDetaliBeant_repayPlanList> list;
    private Context context;
    private LayoutInflater inflater;

    public Invest_Detailtwo_hkAdapter(List<InvestDetaliBeant_repayPlanList> list,
            Context context) {
        super();
        this.list = list;
        this.context = context;
        // The inflater is made once here and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        Holder hd;
        if (cv == null) {
            hd = new Holder();
            cv = inflater.inflate(R.layout.invest_detailtwo_hklist_item, null);
            // The tag is set before the fields are filled, which works because the same Holder
            // object is stored and its fields are assigned afterwards.
            cv.setTag(hd);
            hd.tv_time = (TextView) cv.findViewById(R.id.tv_time);
            hd.tv_money = (TextView) cv.findViewById(R.id.tv_money);
            hd.tv_statu = (TextView) cv.findViewById(R.id.tv_statu);
        } else {
            hd = (Holder) cv.getTag();
        }
        hd.tv_time.setText(list.get(position).getsRepayDate()+"");

        hd.tv_money.setText("￥"+list.get(position).getShouldPayBenXi());

        // Only status 0 shows 未还款; any other value shows 已还款.
        if (list.get(position).getStatu() == 0) {
            hd.tv_statu.setText("未还款");
        } else {
            hd.tv_statu.setText("已还款");
        }
        return cv;
    }

    private class Holder {
        private TextView tv_time, tv_money, tv_statu;
    }

}
