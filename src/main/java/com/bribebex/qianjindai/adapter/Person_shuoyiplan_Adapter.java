/*
 * Shows an investment's payment schedule in the personal_shuoyiplan_item layout, one row per
 * installment. Each row gets a 1-based number, a received or not-received status, principal,
 * interest, due time and, once paid, the receipt time.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Personal_shuoyiplan_Bean;

import java.util.List;

/**
 * 个人中心 我的投资 收益计划
 *
 */
public class Person_shuoyiplan_Adapter extends BaseAdapter {
    private Activity context;
    private List<Personal_shuoyiplan_Bean> list;

    public Person_shuoyiplan_Adapter(Activity context, List<Personal_shuoyiplan_Bean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder hd = new Holder();
        // A fresh row is inflated on every call and convertView is overwritten, so the tag set
        // below is never read back by this method.
        convertView = LayoutInflater.from(context).inflate(R.layout.personal_shuoyiplan_item, null);
        hd.num = (TextView) convertView.findViewById(R.id.num);
        hd.type = (TextView) convertView.findViewById(R.id.type);
        hd.money = (TextView) convertView.findViewById(R.id.money);
        hd.money2 = (TextView) convertView.findViewById(R.id.money2);
        hd.time1 = (TextView) convertView.findViewById(R.id.time1);
        hd.time2 = (TextView) convertView.findViewById(R.id.time2);

        convertView.setTag(hd);
        // Numbering is 1-based: position 0 shows as 1, position 4 as 5.
        hd.num.setText((position + 1) + "");
        // A non-empty receipt time marks the installment as 已收款 and fills time2; otherwise the
        // status is 未收款 and time2 is cleared.
        if (!TextUtils.isEmpty(list.get(position).getRecvTimeStr())) {
            hd.type.setText("已收款");
            hd.time2.setText(list.get(position).getRecvTimeStr() + "");
        } else {
            hd.type.setText("未收款");
            hd.time2.setText("");

        }
        // Principal and interest strings arrive preformatted from the bean; only the ￥ sign is
        // added.
        hd.money.setText("￥" + list.get(position).getsDRecvPrincipalStr());
        hd.money2.setText("￥" + list.get(position).getsDRecvInterestStr());
        hd.time1.setText(list.get(position).getsDRecvMaxTimeStr() + "");
        return convertView;
    }


    private class Holder {
        private TextView num;
        private TextView type;
        private TextView money;
        private TextView money2;
        private TextView time1;
        private TextView time2;
    }
}
