/*
 * Scrolls a ListView slowly as a TimerTask. The constructor installs a ListAdapter over the given
 * beans, and each run posts a message whose handler moves the list by one pixel with no animation
 * time.
 */
package com.bribebex.qianjindai.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.bribebex.qianjindai.bean.Ac_endBean;

import java.util.List;
import java.util.TimerTask;

/**
 * listview自动滚动
 *
 */
public class TimeTaskScroll extends TimerTask {

    private ListView listView;
    /**
     * With no looper argument, the Handler binds to the looper of the thread that builds this
     * task, so the task must be built on the UI thread for the list to be touched only there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(1, 0);
        }

    };

    public TimeTaskScroll(Context context, ListView listView, List<Ac_endBean> list) {
        this.listView = listView;
        this.listView.setAdapter(new ListAdapter(context, list));
    }

    @Override
    public void run() {
        // run executes on the timer's thread, so it only posts a message and leaves the scroll to
        // the handler.
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

}
