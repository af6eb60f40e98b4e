/*
 * Shows a live countdown in a TextView: a background thread posts a runnable to ha once a second,
 * which advances miltime by 1000 ms and shows MyTool.time2String2's text, switching to 已过期 and
 * stopping the loop when that text is 0.
 */
package com.bribebex.qianjindai.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DaoJishiThread_time {
	private Calendar calendar;
	private long miltime = 0;
	public boolean noover = true;
	// 线程通信的Handler
	Handler ha = new Handler() {
		// Messages are not used; ha only runs the posted runnables on the looper of the thread
		// that built this object.
		public void handleMessage(Message msg) {
		}
	};

	// 开启线程
	@SuppressLint("SimpleDateFormat")
	public void setTime(final String endtime,final String currenttime,final TextView tv_daojishi) {
		calendar = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the device's current time, so the count starts
			// from that.
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(currenttime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		miltime = calendar.getTimeInMillis();
		new Thread(new Runnable() {
			public void run() {
				while (noover) {
					ha.post(new Runnable() {
						@Override
						public void run() {
							miltime = miltime + 1000;
							String mytime = new MyTool().time2String2(
									currenttime, miltime, endtime);
							if ("0".equals(mytime)) {
								tv_daojishi.setText("已过期");
								noover = false;
							} else {
								String time = new MyTool().time2String2(
										currenttime, miltime, endtime);
								tv_daojishi.setText(time);
							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
