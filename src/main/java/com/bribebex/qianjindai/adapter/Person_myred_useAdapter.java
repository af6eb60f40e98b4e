/*
 * Binds a list of red-packet beans to rows of the personal_myred_use layout for a ListView. The
 * caller passes the host activity, the bean list and a type flag, and the adapter reads the list
 * on every call, so changes show once the caller notifies the adapter. getView reuses a recycled
 * row through a Holder kept in the view tag, then fills in the date label, amount, title, expiry
 * text and an origin label taken from the bean's activity code.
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
import com.bribebex.qianjindai.bean.Personal_Myred_useBean;

import java.util.List;

/**
 * 个人中心 菜单栏 我的红包adapter
 *
 */
public class Person_myred_useAdapter extends BaseAdapter {
    private Activity context;
    private List<Personal_Myred_useBean> list;
    /**
     * Only 0 is tested: 0 labels the date row as a validity period, and any other value labels it
     * as a use time.
     */
    private int type;

    public Person_myred_useAdapter(Activity context, List<Personal_Myred_useBean> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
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
        // A new Holder is built on each call, but a recycled row swaps in the one from its tag, so
        // only the inflate branch fills this one.
        Holder hd = new Holder();
        if (convertView == null) {
            // Inflated with a null parent, so the row is not attached here; the ListView attaches
            // the returned view.
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_myred_use, null);
            hd.title = (TextView) convertView.findViewById(R.id.title);
            hd.much = (TextView) convertView.findViewById(R.id.much);
            hd.time = (TextView) convertView.findViewById(R.id.time);
            hd.canuse = (TextView) convertView.findViewById(R.id.canuse);
            hd.from = (TextView) convertView.findViewById(R.id.from);
            hd.tv_usetmake = (TextView) convertView.findViewById(R.id.tv_usetmake);
            convertView.setTag(hd);
        } else {
            hd = (Holder) convertView.getTag();
        }
        // Set on every call, whether the row was just inflated or recycled.
        if (type == 0) {
            hd.tv_usetmake.setText("使用期限:");
        } else {
            hd.tv_usetmake.setText("使用时间:");
        }
        // The amount is joined as the bean returns it, so an amount of 50 shows as ￥50, and the
        // title reads as the activity string followed by ￥50.
        hd.much.setText("￥" + list.get(position).getAmount());
        hd.title.setText(list.get(position).getActivityStr() + "￥" + list.get(position).getAmount());
        // An end time that is null, empty, or the literal text "null" or "0" counts as no expiry
        // and shows 永久有效; any other value is shown as given.
        if(!TextUtils.isEmpty(list.get(position).getEndTime())&&!list.get(position).getEndTime().equals("null")&&!list.get(position).getEndTime().equals("0")){
            hd.time.setText(list.get(position).getEndTime() + "");
        }else{
            hd.time.setText("永久有效");
        }
        // Codes 1 to 7 each get their own label; code 8 and any unknown code both show 其它.
        switch (list.get(position).getActivity()) {
            case 1://注册
                hd.from.setText("注册");
                break;
            case 2://推荐
                hd.from.setText("推荐");
                break;
            case 3://首次充值
                hd.from.setText("首次充值");
                break;
            case 4://首次投资
                hd.from.setText("首次投资");
                break;
            case 5://充值
                hd.from.setText("充值");
                break;
            case 6://投资
                hd.from.setText("投资");
                break;
            case 7://中奖
                hd.from.setText("中奖");
                break;
            case 8://其它
                hd.from.setText("其它");
                break;

            default://其它
                hd.from.setText("其它");
                break;
        }
        return convertView;
    }

    /**
     * Caches the row's views in the row tag so a recycled row skips findViewById.
     */
    private class Holder {
        private TextView title;
        private TextView much;
        private TextView time;
        private TextView canuse;
        private TextView from;
        private TextView tv_usetmake;
    }
}
