/*
 * Static Android helpers shared by several screens: a verification check before investing, confirm
 * and notice dialogs, a loading dialog that cannot be cancelled, centred toasts, avatar loading
 * through Universal Image Loader, and countdown and date comparisons on formatted strings.
 * investMake asks the server for the member's account flags and then either shows the invest
 * popup, opens an authorization screen, or falls back to the createError dialog. The helpers keep
 * no shared state. time2String2, formatDuration and createDialog are instance methods, so a caller
 * needs a MyTool object to use them.
 */
package com.bribebex.qianjindai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.invest.NowInvestPop;
import com.bribebex.qianjindai.personal.PersonIdCard;
import com.bribebex.qianjindai.personal.PersonTwofengpei;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:一些工具类
 */
public class MyTool {

	/**
	 * Checks the member's custody and authorization status before the invest popup is shown;
	 * rl_nowinvest is only the anchor for the popup.
	 */
	public static void investMake(final View rl_nowinvest,final Activity ac,final NowInvestPop pop) {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", UtilToos.getMemberid(ac)+""));
		// Posts memberId to findMemberVarifyInfo.action, and the loading text is shown while the
		// request runs; both callbacks are handed an Activity so they can start screens or show
		// toasts.
		HttpRequest.create(new AsyncTask(ac, ac.getString(R.string.url)+"findMemberVarifyInfo.action", "查询认证状态中", pair, new HttpRequest.onServiceResult() {
			
			@Override
			public void Success(String result) {
				JSONObject obj = null;
				try {
					obj = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The flags start at 0, so bad JSON or a missing key counts as "not opened". For
				// example, if isOpenAccount parses as 1 but isOpenShouQuan is missing, the code
				// opens PersonTwofengpei.
				int thirdAccount=0,isOpenAccount=0,isOpenShouQuan=0;
				if (obj!=null) {
					try {
						thirdAccount = obj.getInt("thirdAccount");
						isOpenAccount = obj.getInt("isOpenAccount");
						isOpenShouQuan = obj.getInt("isOpenShouQuan");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Only isOpenAccount and isOpenShouQuan choose the branch; thirdAccount is read
				// but does not affect the outcome.
				if (isOpenAccount==1) {
					// When the account is open but authorization is not, the user goes to
					// PersonTwofengpei with type 2 instead of the popup.
					if(isOpenShouQuan==0){
						ac.startActivity(new Intent(ac,PersonTwofengpei.class).putExtra("type", 2));
					}else{
						pop.showAtLocation(rl_nowinvest, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}else{
					// Type 2 makes the dialog's confirm button open PersonIdCard with type 2.
					MyTool.createError(ac, "你尚未开通双乾资金托管，立即开通？", 2);
				}
			}
			
			@Override
			public void fild(String errorMessage) {
				MyTool.makeToast(ac, errorMessage);
			}
		}));
	}
	
	/**
	 * @description：提示开通的弹出框，确认后按 type 跳转到认证页面
	 */
	public static void createError(final Activity activity,String error,final int type) {
		
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
		textView.setText(error);
		TextView cancle = (TextView) dialog.findViewById(R.id.cancle);
		cancle.setText("以后再说");
		TextView sure = (TextView)dialog.findViewById(R.id.sure);
		sure.setText("立即开通");
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Types 0, 1 and 2 each open PersonIdCard with the same type extra. Any other type
				// only dismisses the dialog.
				if (type == 0) {
					activity.startActivity(new Intent(activity,PersonIdCard.class).putExtra("type", 0));
				}else if (type == 1) {
					activity.startActivity(new Intent(activity,PersonIdCard.class).putExtra("type", 1));
				}else if(type==2){
					activity.startActivity(new Intent(activity,PersonIdCard.class).putExtra("type", 2));
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * @description：提示框，确认后关闭当前页面
	 */
	public static void createError_1(final Activity activity,String error) {
		
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog_1);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
		// The matching message gets a hint appended telling the user to bind it on the web site;
		// any other text is shown unchanged.
		if (error.equals("未绑定身份证号！") || error.equals("未绑定身份证号！")) {
			textView.setText(error + "请到网页端进行绑定");
		}else {
			textView.setText(error);	
		}
		TextView sure = (TextView)dialog.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Confirming also finishes the calling activity, so this dialog is for errors
				// after which the screen cannot continue.
				activity.finish();
			}
		});
		dialog.show();
	}
	/**
	 * Overload whose icon shows success or failure according to isright. Unlike the other
	 * overload, confirming only closes the dialog and leaves the activity open.
	 */
	public static void createError_1(boolean isright,Activity activity,String error) {
		
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogStyle);
		dialog.setContentView(R.layout.error_dialog_1);
		TextView textView = (TextView) dialog.findViewById(R.id.tv_error);
		ImageView iv = (ImageView) dialog.findViewById(R.id.iv);
		if (isright) {
			iv.setImageResource(R.drawable.ic_login_registersuccess);
		}else {
			iv.setImageResource(R.drawable.delete);
		}
		textView.setText(error);
		TextView sure = (TextView)dialog.findViewById(R.id.sure);
		sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds the dialog but does not show it, so the caller must call show() and later dismiss()
	 * on the returned Dialog.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {   
        LayoutInflater inflater = LayoutInflater.from(context);   
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view   
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局   
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);   
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字   
        // 加载动画   
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loadingdialog);
        // 使用ImageView显示动画   
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);   
        tipTextView.setText(msg);// 设置加载信息 
        
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建   
        
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消   
        // Only the inner dialog_view layout becomes the content, not the inflated root. It is
        // sized to fill the dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(   
                LinearLayout.LayoutParams.FILL_PARENT,   
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局   
        return loadingDialog;   

    } 
	  /**
	   * Both bounds are parsed as "yyyy-MM-dd HH:mm:ss" and time2 is epoch milliseconds. The
	   * result is "0" after the end, the time left until the start before the start, and the time
	   * left until the end in between.
	   */
	  public   String time2String2(String starttime, long time2,String endtime) {   
			SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
			String str = "";
			try {
				Date date1 = time.parse(starttime);
				Calendar c1 = Calendar.getInstance();
				c1.setTime(date1);
				
				Date date2 = time.parse(endtime);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(date2);
			
		     
			     long starttime1=c1.getTimeInMillis();
			     long endtime1=c2.getTimeInMillis();
			 
				// If time2 equals starttime1 or endtime1 exactly, no branch matches. A parse
				// failure is swallowed by the catch. In both cases the empty string is returned.
				if (time2 > endtime1) {
					str="0";
				}else {
					if (time2<starttime1) {
						long t= starttime1-time2;
						 str=formatDuration(t, "");
					}else if (time2<endtime1&&time2>starttime1) {
						long t= endtime1-time2;
						 str=formatDuration(t, "");
					}
				}
			} catch (Exception e) {
			}
		    
			
		 	
			return str;   
	}   
	  
	  /**
	   * Splits t milliseconds into days, hours, minutes and seconds and appends the suffix string.
	   * For example, 90061000 ms gives 1天1小时1分1秒. A t of zero or less yields an empty string.
	   */
	  private String formatDuration(long t,String string) {
			String str="";
			if (t>0) {
				String tian=String.valueOf(t/1000/60/60/24);
				String shi=String.valueOf(t/1000/60/60%24);
				String fen=String.valueOf(t/1000/60%60);
				String miao=String.valueOf(t/1000%60);
				// String.valueOf of a long is never empty, so every unit gets its label, zeros
				// included: 300000 ms gives 0天0小时5分0秒.
				if (tian.trim().length()>0) {
					tian=tian+"天";
				}
				if (shi.trim().length()>0) {
					shi=shi+"小时";
				}
				if (fen.trim().length()>0) {
					fen=fen+"分";
				}
				if (miao.trim().length()>0) {
					miao=miao+"秒";
				}
				str=tian+shi+fen+miao+string;
			}
			
			
			return str;
			
			
		}
		
	public void createDialog(final Activity context,String notice) {
		
		final Dialog view_selcet = new Dialog(context,R.style.CustomDialogStyle);
		view_selcet.setContentView(R.layout.exit_dialog);
		view_selcet.show();
		
		TextView button1 = (TextView) view_selcet.findViewById(R.id.btn_sure_exit);
		TextView button2 = (TextView) view_selcet.findViewById(R.id.btn_cancle_exit);
		TextView tv_notice = (TextView) view_selcet.findViewById(R.id.tv_str);
		tv_notice.setText(notice);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				context.finish();
				UtilToos.back(context);
				view_selcet.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view_selcet.dismiss();
			}
		});
	
	}
	
	/**
	 * A null or empty message is replaced by a generic network-instability text. Any exception
	 * from building or showing the toast is swallowed.
	 */
	public static void makeToast(Activity activ,String string){
		try{
		if(TextUtils.isEmpty(string)){
			Toast toast = Toast.makeText(activ, "当前网络不稳定", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			Log.e("数据", string+"===========");
			Toast toast = Toast.makeText(activ, string+"", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		}catch(Exception e){}
		
	}
	/**
	 * Returns the characters from index 15 to the end, so an 18-character number gives its last 3.
	 * An empty string is returned as is, and a non-empty string shorter than 15 characters makes
	 * substring throw.
	 */
	public static String getLast(String num){
		if(!num.equals("")){
			return num.substring(15, num.length());
		}
		return num;
	}
	/**
	 * toupian is used as the placeholder while loading, for an empty URI, and on failure. Images
	 * are cached in memory and on disc and stretched to the view's size.
	 */
	public static void setImage(String uri,ImageView view,int toupian){
		DisplayImageOptions options = new DisplayImageOptions.Builder() 
		.showImageOnLoading(toupian) 
		.showImageForEmptyUri(toupian) 
		.showImageOnFail(toupian) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.considerExifParams(true) 
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.resetViewBeforeLoading(true) 
		.build();
		// An empty or null uri skips the loader and shows the placeholder directly. Otherwise uri
		// is treated as a path relative to AppsUrl.getImageUrl().
		if(TextUtils.isEmpty(uri)){
			view.setImageResource(toupian);
		}else{
			Log.e("头像", AppsUrl.getImageUrl()+uri);
			ImageLoader.getInstance().displayImage(AppsUrl.getImageUrl()+uri, view, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					
				}
			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String arg0, View arg1, int arg2,
						int arg3) {
					
				}
			});
		}
		
	}
	/**
	 * @return starttime 在endtime之前返回true   反之false
	 */
	public static boolean compareTime(String starttime,String endtime){
		// Only the date part is compared, so times within the same day count as equal.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");   
		boolean enddstart =false;
		try {
			Date date1 = time.parse(starttime);
			Calendar c1 = Calendar.getInstance();
			c1.setTime(date1);
			
			Date date2 = time.parse(endtime);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(date2);
		
	     
		     long starttime1=c1.getTimeInMillis();
		     long endtime1=c2.getTimeInMillis();
		     // The result is true only when the start day is strictly before the end day. Equal
		     // days, a later start, or a parse error all give false.
		     if (starttime1>endtime1) {
				enddstart=false;
			}else if(starttime1<endtime1){
				enddstart=true;
			}else if(starttime1==endtime1){
				enddstart=false;
			}
		} catch (Exception e) {
			Log.e("出错", e.toString());
		}
	     
	     return enddstart;
	}
	/**
	 * Logs after each text change; the other two callbacks do nothing.
	 */
	private class edClick implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			Log.e("输入完成", "=======");
		
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
			
		}
		
	}
	
}
