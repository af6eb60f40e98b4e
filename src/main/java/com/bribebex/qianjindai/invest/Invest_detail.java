/*
 * Shows the first detail page for one investment, either a product (type 0) or a transferred
 * creditor right (any other type), and lets the user open the full details, read a sample
 * agreement, top up or start an investment. onCreate reads the ids and the type from the Intent,
 * and initView binds the views and calls getData. The HTTP reply is parsed with Gson and passed to
 * setData, which fills the labels, the progress bar and the invest button. setData may start a
 * countdown with setTime, a worker thread that posts one update per second to the main thread
 * through handler. The static noover flag and the timers counter stop that thread, and the invest
 * button reacts only after isloaded has been set by a complete reply.
 */
package com.bribebex.qianjindai.invest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.InvestDetailBean;
import com.bribebex.qianjindai.bean.InvestDetailBean_baseinfo;
import com.bribebex.qianjindai.bean.transEntity;
import com.bribebex.qianjindai.login.Login;
import com.bribebex.qianjindai.login.Login_refereeagreemet;
import com.bribebex.qianjindai.util.AppsUrl;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;
import com.bribebex.qianjindai.view.MyProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 投资详情界面（产品、债权），第一页
 */
@SuppressLint("SimpleDateFormat")
public class Invest_detail extends Activity implements View.OnClickListener {
	
	private TextView tv_title; // 顶部标题
	private ImageView iv_back; // 返回按钮
	private TextView tv_right; // 右边充值按钮
	private RelativeLayout rl_nowinvest; // 立即投资
	private MyProgress myprogress; // 进度条
	private TextView tv_progress; // 显示标的进度
	private TextView tv_projectdetail; // 基本信息
	private TextView tv_money; // 借款金额
	private TextView yearrate; // 年化利率
	private TextView deatline; // 项目期限
	private TextView tv_name; // 产品名称
	private TextView tv_canmoney; // 可投资金额
	private TextView tv_huantype; // 还款方式
	private TextView tv_time_jie; // 结标时间
	private TextView tv_daojishi; // 倒计时
	private NowInvestPop pop; // 确认投资项目信息的弹出框
	private String title; // 标题
	private int projectid = 0; // 产品Id
	/**
	 * 0 selects the product endpoint and labels. Any other value is treated as a creditor right
	 * and uses creditorId instead of projectid.
	 */
	private int type_project = 0; // 区分产品（0）还是债权
	private TextView checkxieyi; // 协议范文
	private int memberid; // 登录用户id
	private ImageView iv_type; // 借款类型图片（抵押贷，信用贷，担保贷）
    private InvestDetailBean bean; // 产品
	/**
	 * Transfer details parsed from the reply's transEntity field. It is filled only when
	 * type_project is not 0 and stays null for products, which the transferor check in onClick
	 * relies on.
	 */
	private transEntity beant_zhan;
	private int creditorId = 0; // 债权id
	private TextView tv_showmoney3;
	private TextView tv_showmoney2;
	private TextView tv_showmoney1;
	private TextView tv_yure; // 立即投资按钮显示字段
	private TextView tv_daojishi_notice; // 倒计时提示字段
	private int istrance = 0; //用于验证是否能购买债权，转让人不能投资债权
	/**
	 * Set only after setData has finished without throwing. Until then onClick shows a loading
	 * toast instead of the invest popup.
	 */
	private boolean isloaded = false; //验证数据是否加载完成
	
	/** 时间计时器 **/
	private Calendar calendar;
	
	//刷新时间线程标志位
	public static boolean noover = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invest_detailone);
		noover = true;
		
		// Missing extras default to 0, so a product page opened without an id requests projectId
		// 0.
		projectid = getIntent().getIntExtra("id", 0);
		title = getIntent().getStringExtra("title");
		type_project = getIntent().getIntExtra("type", 0);
		creditorId = getIntent().getIntExtra("creditorId", 0);
		// Also read again in onRestart, so returning from the login screen refreshes the id used
		// by the own-item checks in onClick.
		memberid = UtilToos.getMemberid(this);
		
		initView();
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		noover = true;
		memberid = UtilToos.getMemberid(this);
		// Restarts the countdown after returning from a screen that cleared noover. Each call to
		// setTime starts another thread and ends the one before it, since they share miltime.
		getData();
	}
	

	private void initView() {
		tv_title = (TextView) findViewById(R.id.common_titlestr);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title.setText(title + "");
		tv_right.setVisibility(View.VISIBLE); // 充值
		tv_right.setText("充值");
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		rl_nowinvest = (RelativeLayout) findViewById(R.id.rl_nowinvest); // 立即投资
		rl_nowinvest.setOnClickListener(this);
		myprogress = (MyProgress) findViewById(R.id.myprogress); // 投资进度
		tv_progress = (TextView) findViewById(R.id.tv_progress); // 具体进度
		tv_projectdetail = (TextView) findViewById(R.id.imageViewIcon); // 基本信息
		tv_money = (TextView) findViewById(R.id.tv_money);
		yearrate = (TextView) findViewById(R.id.yearrate);
		deatline = (TextView) findViewById(R.id.deatline);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_canmoney = (TextView) findViewById(R.id.tv_canmoney);
		tv_huantype = (TextView) findViewById(R.id.tv_huantype);
		tv_time_jie = (TextView) findViewById(R.id.tv_time_jie);
		tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
		checkxieyi = (TextView) findViewById(R.id.checkxieyi);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		tv_showmoney3 = (TextView) findViewById(R.id.tv_showmoney3);
		tv_showmoney2 = (TextView) findViewById(R.id.tv_showmoney2);
		tv_showmoney1 = (TextView) findViewById(R.id.tv_showmoney1);
		tv_yure = (TextView) findViewById(R.id.tv_yure);
		tv_daojishi_notice = (TextView) findViewById(R.id.tv_daojishi_notice);
		
		checkxieyi.setOnClickListener(this);

		// 基本信息
		tv_projectdetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (bean != null) {
					// 传类型
					startActivity(new Intent(Invest_detail.this,
							Invest_detail2.class).putExtra("bean", bean)
							.putExtra("title", title)
							.putExtra("type_project", type_project)
							.putExtra("creditorId", creditorId)
							.putExtra("istrance", istrance));
					// Stops the countdown while the basic-info screen is in front. onRestart sets
					// the flag again and reloads when the user comes back.
					noover=false;
				}
			}
		});
		
		getData();
	}
	

	/**
	 * Builds a request with one parameter: projectId for products or creditorId for creditor
	 * rights. Each type has its own action path, which is appended to the base url resource.
	 */
	private void getData() {
		// 请求参数数组
		ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
		String path = "";
		// 判断当前产品类型
		if (type_project == 0) {
			path = "getAppProjectDetail.action";
			// 请求参数
			NameValuePair pair = new BasicNameValuePair("projectId", projectid
					+ "");
			value.add(pair);
			Log.e("产品id", projectid + "");
		} else {
			//债权详情
			path = "getAppDealMarketDetail.action";
			// 请求参数
			NameValuePair pair = new BasicNameValuePair("creditorId", creditorId
					+ "");
			value.add(pair);
			Log.e("债权id", creditorId + "");
		}
		
		Log.e("答应数据", AppsUrl.getServerUrl() + getString(R.string.url)
				+ "getAppProjectDetail.action?projectId="
				+ projectid);
		// The reply comes back through onServiceResult. fild shows the error text as a toast, and
		// Success parses and displays the data.
		HttpRequest.create(new AsyncTask(Invest_detail.this, getResources()
				.getString(R.string.url) + path, value,
				new HttpRequest.onServiceResult() {

					@Override
					public void fild(String str) {
						MyTool.makeToast(Invest_detail.this, str);
					}

					@Override
					public void Success(String str) {
						try {
							// The whole reply maps to InvestDetailBean. For creditor rights the
							// nested transEntity value is read a second time as its own JSON
							// string, so a reply without that key throws JSONException and ends in
							// the catch.
							bean = new Gson().fromJson(str,
									InvestDetailBean.class);
							if (type_project != 0) {
									JSONObject obj = new JSONObject(str);      
					            if (obj != null) {
									String str_transEntity = obj.getString("transEntity");
									beant_zhan = new Gson().fromJson(
											str_transEntity, transEntity.class);
					            }
								
							}
							// Any exception here, including a null base info, is only logged and
							// clears isloaded, so the invest button waits for a complete reply.
							setData(bean.getBaseInfo());
							isloaded = true;
						} catch (Exception e) {
							isloaded = false;
							e.printStackTrace();
							Log.e("崩溃", e.toString());
						}
					}
				}));
	}
	
	/**
	 * 设置界面数据
	 * @param bean
	 */
	protected void setData(InvestDetailBean_baseinfo bean) {
		// The parameter hides the field bean, so every getter and setter in this method acts on
		// the base info object.
		tv_name.setText(bean.getProjectTitle() + ""); // 产品名称
		tv_huantype.setText(bean.getRepayWayStr() + ""); // 还款方式
		// 借款类型图片
		if (bean.getsTypeName().equals("抵押贷")) {
			iv_type.setImageResource(R.drawable.invest_diyadai);
		} else if (bean.getsTypeName().equals("信用贷")) {
			iv_type.setImageResource(R.drawable.invest_xingyongdai);
		} else if (bean.getsTypeName().equals("担保贷")) {
			iv_type.setImageResource(R.drawable.invest_danbaodai);
		}else {
			iv_type.setVisibility(View.INVISIBLE);
		}
		
		// 第3列显示字段
		if (type_project == 0) {
			// 产品
			tv_showmoney1.setText("金额");
			tv_money.setText("￥" + bean.getAmountStr()); // 金额
			tv_showmoney2.setText("年化利率");
			// getRepayRate is in hundredths, so it is divided by 100.0 before the percent sign is added.
			yearrate.setText(UtilToos.getStringToFloat(bean.getRepayRate() / 100.0 + "") + "%"); // 年化利率
			tv_showmoney3.setText("项目周期");
			deatline.setText(bean.getDeadline() + bean.getDeadLineUnit()); // 期限
			
			//可投资金额
			if (TextUtils.isEmpty(bean.getsUnInvest())) {
				tv_canmoney.setText("￥" + "0.00");
			}else {
				tv_canmoney.setText("￥" + UtilToos.numAddSeparator(bean.getsUnInvest())); // 可投资金额
			}
			tv_time_jie.setText(bean.getEndDateStr() + ""); // 截标时间
			
			//判断标的状态
			if (bean.getStatu() == -1) {
				// 如果是预热状态，则显示倒计时，并显示倒计时刷新
				tv_daojishi_notice.setText("距投标开始时间");
				// Pre-heat state: the countdown runs from the server's current time to the start
				// date.
				setTime(bean.getStartDateStr(), bean.getCurrentTimeStrs());
				
			} else if (bean.getStatu() <= 1 && bean.getStatu() != 1) {
				if (bean.getStatu() == 0) {
					// 如果是融资中状态，则显示倒计时，并显示倒计时刷新
					setTime(bean.getEndDateStr(), bean.getCurrentTimeStrs());
				} else {
					tv_daojishi.setText("已过期");
				}
				
			} else {
				tv_daojishi_notice.setText("投标截止倒计时");
				tv_daojishi.setText("已过期");
				
			}
			
		} else {
			// 债权
			tv_showmoney1.setText("转让金额");
			tv_showmoney2.setText("交易金额");
			tv_showmoney3.setText("年化利率");
			
			//债权
			if (beant_zhan != null) {
				// For creditor rights the three columns show transfer amount, deal amount and
				// yearly rate. So tv_money, yearrate and deatline hold those values, not the ones
				// their names suggest.
				tv_money.setText("￥" + beant_zhan.getsTransPrincipal()); // 金额
				yearrate.setText("￥" + beant_zhan.getJiaoYiAmountStr()); // 交易金额
				deatline.setText(UtilToos.getStringToFloat(bean.getRepayRate() / 100.0 + "") + "%");
			}
			//可投资金额
			bean.setsUnInvest(beant_zhan.getsUnInvest());
			if (TextUtils.isEmpty(beant_zhan.getsUnInvest())) {
				tv_canmoney.setText("￥" + "0.00");
			}else {
				tv_canmoney.setText("￥" + UtilToos.numAddSeparator(bean.getsUnInvest())); // 可投资金额
			}
			
			tv_time_jie.setText(beant_zhan.getsEnd() + ""); // 到期日
			// The same status rule as for products, but without a pre-heat branch, so -1 here
			// shows expired. The countdown ends at the transfer's sEnd date.
			if (beant_zhan.getiStatu() <= 1 && beant_zhan.getiStatu() != 1) {
				if (beant_zhan.getiStatu() == 0) {
					// 如果是融资中状态，则显示倒计时，并显示倒计时刷新
					setTime(beant_zhan.getsEnd(), bean.getCurrentTimeStrs());
				} else {
					tv_daojishi.setText("已过期");
				}
				
			} else {
				tv_daojishi_notice.setText("投标截止倒计时");
				tv_daojishi.setText("已过期");
				
			}
			
			//读取进度
			bean.setsProgress(beant_zhan.getsRate());
			//设置状态==读取债权的投资状态
			bean.setStatu(beant_zhan.getiStatu());
			//存储债权转让人id，判断转让人是否能投资债权
			istrance = beant_zhan.getiTransId();
		}
		tv_progress.setText("已融资"+ bean.getsProgress() + "%");
		// The bar moves only when the progress string contains a decimal point, and only its
		// integer part is used: "45.67" gives 45. A value such as "45" leaves the bar and label
		// position unchanged. A non-numeric integer part throws NumberFormatException, which ends
		// in the caller's catch.
		if (!TextUtils.isEmpty(bean.getsProgress())&&bean.getsProgress().contains(".")) {
			String str_pro = bean.getsProgress().substring(0, bean.getsProgress()
					.indexOf("."));
			int i_pro = Integer.valueOf(str_pro);
			setposition(i_pro);
			myprogress.setprogress(i_pro, "#ff7a44");
		}
		
		// The button follows the final status, which for creditor rights is the copied transfer
		// status.
		UtilToos.setBiaoButton(bean.getStatu(), rl_nowinvest,tv_yure);
	}
	

	/**
	 * Places the percentage label over the bar at the filled point, where f is the bar width times
	 * progress / 100. With width 500 and 40, f is 200. If f is below the label width, the label
	 * starts at f. Otherwise it moves left by tvw / 2 / 3 in integer division, so a 120 px label
	 * starts at 180. Before layout both widths are 0, so the label goes to 0.
	 */
	private void setposition(int progress) {
		int myw = myprogress.getWidth();
		float f = myw / 100f * progress;
		
		int tvw = tv_progress.getWidth();
		
		// At 100 the text is replaced, which drops any decimals from the server string.
		if (progress == 100) {
			tv_progress.setText("已融资100%");
		}
		
		if (f < tvw) {
			tv_progress.setX(f);
		} else if (f > myw - tvw
				) {
			tv_progress.setX(f - tvw / 2 / 3);
		} else {
			tv_progress.setX(f - tvw / 2 / 3);
		}
		
	}
	

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			UtilToos.back(this);
			break;
		case R.id.tv_right:
			if (UtilToos.isLogin(this)) {
				// Logged-in users go to UtilToos.getRenzen with their id. Others are sent to Login
				// with from=1, and the countdown stops while they are away.
				UtilToos.getRenzen(this, UtilToos.getMemberid(this), 0);
			} else {
				startActivity(new Intent(this, Login.class).putExtra("from", 1));
				noover=false;
				UtilToos.forward(this);
			}
			break;
		case R.id.rl_nowinvest:
			// 立即投资按钮，弹出投资确认界面
			if (isloaded) {
				if (bean.getBaseInfo().getStatu() == 0) {
					if (bean.getBaseInfo().getProjectType() == 8){
						MyTool.makeToast(Invest_detail.this, "体验标只能投资一次");
						return;
					}
					if (!UtilToos.isLogin(this)) {
						startActivity(new Intent(this, Login.class).putExtra(
								"from", 1));
						UtilToos.forward(this);
					} else if(memberid == bean.getBaseInfo().getMemberId()) {
						if (type_project == 0) {
							MyTool.makeToast(this, "自己的产品不能购买");
						}else {
							MyTool.makeToast(this, "自己的借款不能购买");
						}
						
					}else if(beant_zhan != null && beant_zhan.getiTransId()==memberid){
						MyTool.makeToast(this, "自己的借款不能购买");
					}else {
						// 立即投资，投资确认界面
						pop = new NowInvestPop(this,bean,type_project,creditorId);
						MyTool.investMake(rl_nowinvest, this, pop);
	                   
					}
				}
			}else {
				MyTool.makeToast(Invest_detail.this, "正在加载数据中，请稍候");
			}
			break;
		case R.id.checkxieyi:
			// Product pages open the loan agreement sample and creditor pages the transfer
			// agreement sample. Both stop the countdown while away.
			if(type_project==0){
				startActivity(new Intent(this, Login_refereeagreemet.class).putExtra(
						"title", "借款协议范本").putExtra("url", "web/agreement/Loanagreement.jsp"));
				noover=false;
				UtilToos.forward(this);
			}else{
				startActivity(new Intent(this, Login_refereeagreemet.class).putExtra(
						"title", "债权转让协议范本").putExtra("url", "web/agreement/transferagreement.jsp"));
				noover=false;
				UtilToos.forward(this);
			}
			break;
		}
	}
	
	
	/**
	 * Created with the activity on the main thread, so runnables that the countdown thread posts
	 * here run on the UI thread. handleMessage is empty because only post is used.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops this screen's countdown thread once it is gone; the shared noover flag is left to
		// the screen that is showing.
		timers++;
	}

	/**
	 * Countdown clock in milliseconds. It starts from the server's current time and grows by 1000
	 * on each tick. After setTime, only the posted runnables change it, always on the main thread.
	 */
	private long miltime = 0;
	/** Number of the newest countdown thread; older ones stop before their next tick. */
	private volatile int timers = 0;

	/**
	 * 倒计时功能实现
	 * @param endtime
	 *            结束时间
	 * @param currenttime
	 *            当前时间
	 */
	private void setTime(final String endtime, final String currenttime) {
		// 实例化计时器类
		calendar = Calendar.getInstance(); // 当前日期
		// If the server time cannot be parsed, calendar keeps the device's current time, and the
		// countdown starts from there.
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(currenttime));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		miltime = calendar.getTimeInMillis();
		final int timer = ++timers;

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Loops until the static noover flag is cleared, which happens when
				// leaving for another screen, or when the countdown reaches "0". Every new detail
				// page sets it back to true, so the flag is shared by all live instances of this
				// screen. A thread also ends once its screen has started a newer countdown.
				while (noover && timer == timers) {
					// Each tick posts its update to the main thread through handler, because
					// tv_daojishi may only be touched on the UI thread. The sleep below stays on
					// the worker thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							// 每秒递增1s
							miltime += 1000;

							// 判断是否为0
							String mytime = new MyTool().time2String2(
									currenttime, miltime, endtime);
							// time2String2 gets the fixed server time, the advanced clock and the
							// end time. A result of "0" means the end has been reached. This
							// clears the static noover, so every running countdown leaves its loop
							// at its next check.
							if ("0".equals(mytime)) {
								tv_daojishi.setText("已过期");

								noover = false;// 标志位置否
							} else {
								// 显示剩余时间
								String time = new MyTool().time2String2(
										currenttime, miltime, endtime);
								tv_daojishi.setText(time);
							}

						}
					});

					try {
						// The sleep comes after the post, so the first update appears at once,
						// with miltime already one second past the server time.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
}
