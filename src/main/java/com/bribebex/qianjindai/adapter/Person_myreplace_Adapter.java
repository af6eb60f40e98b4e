/*
 * Binds coupon beans to rows of the personal_myreplace_item layout for a ListView. Each row shows
 * the activity string as both title and origin, along with the end-time string and a background
 * drawable chosen from the bean's activity code and the adapter's type flag. Rows are recycled
 * through a Holder stored in the view tag. Every holder field is rewritten on each getView call,
 * so a reused row keeps nothing from its last position.
 */
package com.bribebex.qianjindai.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Person_myreplace_Bean;

import java.util.List;

/**
 * 我的优惠卷
 *
 */
public class Person_myreplace_Adapter extends BaseAdapter {
    private Activity context;
    private List<Person_myreplace_Bean> list;
    /**
     * Tested two ways: the notice label checks for 1 (use time), while the background switch
     * checks for 0 (notuse drawables), so a value such as 2 gets the validity-period label with
     * the use drawables.
     */
    private int type;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it for
     * rows to update.
     */
    public Person_myreplace_Adapter(Activity context, List<Person_myreplace_Bean> list, int type) {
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
        // This Holder is only filled when a row is inflated; a recycled row replaces it with the
        // one stored in its tag.
        Holder hd = new Holder();
        if (convertView == null) {
            // Inflated with a null parent; the ListView attaches the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_myreplace_item, null);
            hd.title = (TextView) convertView.findViewById(R.id.title);
            hd.time = (TextView) convertView.findViewById(R.id.time);
            hd.from = (TextView) convertView.findViewById(R.id.from);
            hd.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);
            hd.tv_usettime_notice = (TextView) convertView.findViewById(R.id.tv_usettime_notice);
            convertView.setTag(hd);
        } else {
            hd = (Holder) convertView.getTag();
        }
        if (type == 1) {
            hd.tv_usettime_notice.setText("使用时间:");
        } else {
            hd.tv_usettime_notice.setText("使用期限:");
        }
        // The title always ends in the fixed text ￥100, so an activity string X shows as X￥100.
        hd.title.setText(list.get(position).getActivityStr() + "￥100");
        // Joining with "" turns a null end-time string into the text null instead of throwing.
        hd.time.setText(list.get(position).getEndTimeStr() + "");
        // The origin text reuses the same activity string as the title, without the amount.
        hd.from.setText(list.get(position).getActivityStr());
        // Type 0 picks the "notuse" drawable and any other type picks the "use" one. Codes 3 and 5
        // share the recharge drawables, and codes 4 and 6 share the invest drawables. A code
        // outside 1 to 8 shows as code 8 (其他).
        switch (list.get(position).getActivity()) {
            case 1://注册
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_re);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_re);
                }
                break;
            case 2://推荐
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_tujian);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_tujian);
                }
                break;
            case 3://首次充值
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_cz);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_cz);
                }
                break;
            case 4://首次投资
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_invest);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_invest);
                }
                break;
            case 5://充值
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_cz);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_cz);
                }
                break;
            case 6://投资
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_invest);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_invest);
                }
                break;
            case 7://中奖
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_cj);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_cj);
                }
                break;
            case 8://其他
            default:
                if (type == 0) {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_notuse_another);
                } else {
                    hd.rl_type.setBackgroundResource(R.drawable.replace_use_another);
                }
                break;
        }
        return convertView;
    }

    /**
     * rl_type is the row container whose background carries the coupon's category image; the
     * switch in getView sets it.
     */
    private class Holder {
        private RelativeLayout rl_type;
        private TextView title;
        private TextView time;
        private TextView from;
        private TextView tv_usettime_notice;
    }
}
