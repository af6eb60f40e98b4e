/*
 * Counts down a verification-code button once a second through the given handler, then waits a
 * further 120 seconds and, unless setClear(false) was called, asks the server to clear the code
 * for this type. Each tick sends message 120 with the button as obj and the seconds left as arg1.
 */
package com.bribebex.qianjindai.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.bribebex.qianjindai.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DaoJishiThread implements Runnable{
	private int mills;
	private int mills2;
	private boolean going = true;
	private boolean clear = true;
	private Handler handler;
	private Activity ac;
	private Button tv_click;
	int type;
	public DaoJishiThread(int type,Handler handler,Activity ac,Button tv_click){
		this.handler = handler;
		this.mills = 120;
		this.mills2 = 120;
		this.type = type;
		this.ac = ac;
		this.tv_click = tv_click;
	}
	public boolean isGoing() {
		return going;
	}
	public void setGoing(boolean going) {
		this.going = going;
	}
	public void setClear(boolean clear){
		this.clear = clear;
	}
	//清空注册的验证码
	public void clearYanzhen(){
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("type",type+""));
		// A success reply of 0 makes the button clickable again; any other reply leaves it
		// unchanged.
		HttpRequest.create(new com.bribebex.qianjindai.util.AsyncTask(ac,ac.getString(R.string.url)+"clearAppValidateCode.action", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String result) {
				//清除之后可以获取验证码
				if(result.equals("0")){
					//可以点击验证码
					tv_click.setClickable(true);
				}
			}
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(ac, errorMessage);
			}
		}));
	}
	
	@Override
	public void run() {
		// Starting at 120, the loop sends 119 down to 0, then one more 0 when it sets going false,
		// about 121 seconds; setGoing(false) ends it at the next check.
		while(going){
			if(mills>0){
				mills--;
			}else{
				going = false;
			}
			Message msg = new Message();
			msg.what = 120;
			msg.obj = tv_click;
			msg.arg1 = mills;
			handler.sendMessage(msg);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		// Sleeps while mills2 runs from 120 to 0, about 120 seconds; setClear(false) ends the wait
		// at the next check.
		while(clear){
			if(mills2>0){
				mills2--;
			}else{
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
		// clear is still true only when the wait ran out; setClear(false) skips the clear request.
		if(clear){
			//清空验证码
			clearYanzhen();
		}
	}
}
