package com.bribebex.qianjindai.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.bribebex.qianjindai.adapter.ListAdapter;
import com.bribebex.qianjindai.bean.Ac_endBean;

import java.util.List;
import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {

	private Handler handler =  new Handler() {
		public void handleMessage(Message msg) {
			listView.smoothScrollBy(1, 0);
		};
	};
	private ListView listView;
	
	public TimeTaskScroll(Context context, ListView listView, List<Ac_endBean> beans) {
		this.listView = listView;
		listView.setAdapter(new ListAdapter(context, beans));
	}
	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}
	
	
}
