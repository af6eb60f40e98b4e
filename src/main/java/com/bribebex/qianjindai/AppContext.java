/*
 * Process-wide state kept on the Application. merberinfo stays null until something stores a
 * member, and UtilToos.isLogin and getMemberid read that null as logged out, with member id 0.
 * onCreate gives the ImageLoader singleton its default configuration before any activity starts.
 */
package com.bribebex.qianjindai;

import android.app.Application;

import com.bribebex.qianjindai.bean.MerberInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局：登录用户和积分余额
 */
public class AppContext extends Application {
	private MerberInfo merberinfo;
	private String integeal = "0";

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public MerberInfo getMerberinfo() {
		return merberinfo;
	}

	public void setMerberinfo(MerberInfo merberinfo) {
		this.merberinfo = merberinfo;
	}

	public String getIntegeal() {
		return integeal;
	}

	public void setIntegeal(String integeal) {
		this.integeal = integeal;
	}
}
