/*
 * Static helpers shared by screens. Login checks read AppContext, and one loading dialog is
 * tracked in three static fields that change only inside runOnUiThread blocks. getMoney, getRenzen
 * and getYanzhenMa each build a name/value list, pass it with an AsyncTask to HttpRequest.create,
 * and react in Success or fild. The remaining helpers are stateless string formatting, masking and
 * regex checks.
 */
package com.bribebex.qianjindai.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.personal.PersonTwofengpei;
import com.bribebex.qianjindai.personal.Recharge;
import com.bribebex.qianjindai.personal.Wd;
import com.google.gson.Gson;
import com.bribebex.qianjindai.bean.PersonaMoney;
import com.obvinia.view.htmlview.HtmlView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @description:全局工具：登录状态、页面切换、加载提示、验证码、格式校验
 */
public class UtilToos {
	/** 正在运行的验证码倒计时 */
	public static DaoJishiThread daojishiThread;
	/**
	 * The single loading dialog, the activity that opened it, and how many startProgress calls are
	 * still waiting for their stopProgress.
	 */
	private static Dialog progress;
	private static Activity progressOwner;
	private static int progressCount = 0;

	/**
	 * forward and back apply the same enter/exit animation pair; they are called right after
	 * startActivity or finish so the pair replaces the default transition.
	 */
	public static void forward(Activity ac) {
		ac.overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	public static void back(Activity ac) {
		ac.overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Logged in means only that AppContext holds a MerberInfo; nothing else is checked.
	 */
	public static boolean isLogin(Activity ac) {
		return ((AppContext) ac.getApplication()).getMerberinfo() != null;
	}

	/**
	 * Returns 0 when logged out instead of throwing, so a request still gets a numeric memberId.
	 */
	public static int getMemberid(Activity ac) {
		AppContext app = (AppContext) ac.getApplication();
		return app.getMerberinfo() == null ? 0 : app.getMerberinfo().getMemberid();
	}

	public static String getIntegeal(Activity ac) {
		return ((AppContext) ac.getApplication()).getIntegeal();
	}

	/**
	 * getActiveNetworkInfo returns null when there is no network, hence the null test before
	 * isConnected.
	 */
	public static boolean isHasNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 共用的加载框，并发请求按计数关闭；可在非UI线程调用
	 */
	public static void startProgress(final Activity ac) {
		ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A call from a different activity first discards the previous owner's dialog and
				// resets the count to 0, so the dialog shown always belongs to the latest caller.
				if (progressOwner != ac) {
					dismissProgress();
				}
				// The count rises on every call, but only a call that finds no dialog creates and
				// shows one. For example, two overlapping requests give a count of 2 and one
				// dialog. A finishing activity gets no dialog but is still counted.
				progressCount++;
				if (progress == null && !ac.isFinishing()) {
					progressOwner = ac;
					progress = MyTool.createLoadingDialog(ac, "加载中...");
					progress.show();
				}
			}
		});
	}

	public static void stopProgress(final Activity ac) {
		ac.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Guarded so a surplus stop cannot push the count below 0.
				if (progressCount > 0) {
					progressCount--;
				}
				// With two requests running, the first stop takes the count from 2 to 1 and keeps
				// the dialog; the second takes it to 0 and dismisses it. A stop from an activity
				// that is not the owner dismisses at once.
				if (progressCount == 0 || progressOwner != ac) {
					dismissProgress();
				}
			}
		});
	}

	private static void dismissProgress() {
		// dismiss is skipped while the owner is finishing. The state is cleared either way, so the
		// next startProgress builds a fresh dialog.
		if (progress != null && !progressOwner.isFinishing()) {
			progress.dismiss();
		}
		progress = null;
		progressOwner = null;
		progressCount = 0;
	}

	/**
	 * 查询可用余额，以纯数字写入 tv
	 */
	public static void getMoney(final Activity ac, final TextView tv, boolean showPrompt) {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		// Logged out sends memberId 0, through getMemberid.
		pair.add(new BasicNameValuePair("memberId", getMemberid(ac) + ""));
		HttpRequest.create(new AsyncTask(ac, ac.getString(R.string.url) + "calMemberTotalMoneyInfo.action",
				showPrompt ? "查询余额中" : "", pair, new HttpRequest.onServiceResult() {

					@Override
					public void Success(String result) {
						try {
							// The reply is parsed as PersonaMoney. A parse error or a null bean is
							// swallowed, leaving tv as it was and showing no message.
							PersonaMoney bean = new Gson().fromJson(result, PersonaMoney.class);
							tv.setText(bean.getsAccountBalance());
						} catch (Exception e) {
						}
					}

					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(ac, errorMessage);
					}
				}));
	}

	/**
	 * 充值(type 0)、提现(type 1)前查询托管开户和授权状态
	 */
	public static void getRenzen(final Activity ac, int memberId, final int type) {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", memberId + ""));
		HttpRequest.create(new AsyncTask(ac, ac.getString(R.string.url) + "findMemberVarifyInfo.action",
				"查询认证状态中", pair, new HttpRequest.onServiceResult() {

					@Override
					public void Success(String result) {
						// Any value that is missing or not an int stays 0. An unreadable reply is
						// therefore treated as an unopened account and leads to the createError
						// prompt.
						int isOpenAccount = 0, isOpenShouQuan = 0;
						try {
							JSONObject obj = new JSONObject(result);
							isOpenAccount = obj.getInt("isOpenAccount");
							isOpenShouQuan = obj.getInt("isOpenShouQuan");
						} catch (Exception e) {
						}
						// The account is checked first. With isOpenAccount 1, an isOpenShouQuan of
						// 0 opens PersonTwofengpei with the same type; any other value opens
						// Recharge for type 0 and Wd for every other type. For example,
						// {isOpenAccount:1, isOpenShouQuan:2} with type 0 opens Recharge.
						if (isOpenAccount != 1) {
							MyTool.createError(ac, "你尚未开通双乾资金托管，立即开通？", type);
						} else if (isOpenShouQuan == 0) {
							ac.startActivity(new Intent(ac, PersonTwofengpei.class).putExtra("type", type));
							forward(ac);
						} else {
							ac.startActivity(new Intent(ac, type == 0 ? Recharge.class : Wd.class));
							forward(ac);
						}
					}

					@Override
					public void fild(String errorMessage) {
						MyTool.makeToast(ac, errorMessage);
					}
				}));
	}

	/**
	 * 发送短信(type 1)或邮箱(type 2)验证码，成功后开始倒计时
	 */
	public static void getYanzhenMa(final Activity ac, String phone, String email, int type,
			final Button btn, boolean setJSESSIONID, boolean getJSESSIONID) {
		// Captured before the countdown rewrites the button, so it can be restored when the count
		// reaches 0.
		final CharSequence text = btn.getText();
		// A Handler built with no Looper argument binds to the calling thread's Looper, so
		// getYanzhenMa must run on the UI thread for these button updates to land there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 120 is handled. An arg1 above 0, such as 59, shows that number of
				// seconds; 0 or less restores the saved text and the select_bt_lan background.
				if (msg.what == 120) {
					Button bt = (Button) msg.obj;
					if (msg.arg1 > 0) {
						bt.setText(msg.arg1 + "秒后重新获取");
					} else {
						bt.setText(text);
						bt.setBackgroundResource(R.drawable.select_bt_lan);
					}
				}
			}
		};
		final int codeType = type;
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("phone", phone));
		pair.add(new BasicNameValuePair("email", email));
		pair.add(new BasicNameValuePair("type", type + ""));
		HttpRequest.create(new AsyncTask(ac, ac.getString(R.string.url) + "sendAppValidateCode.action",
				"发送中", pair, new HttpRequest.onServiceResult() {

					@Override
					public void Success(String result) {
						// Only the exact reply "0" counts as sent. Any other text goes to fild as
						// the error; a reply of "1", for example, re-enables the button and toasts
						// "1".
						if (result.equals("0")) {
							MyTool.makeToast(ac, "验证码已发送");
							// The thread is kept in the static daojishiThread before it starts, so
							// other code can stop it; a later successful send overwrites the
							// reference.
							daojishiThread = new DaoJishiThread(codeType, handler, ac, btn);
							new Thread(daojishiThread).start();
						} else {
							fild(result);
						}
					}

					@Override
					public void fild(String errorMessage) {
						// This method never disables btn itself; fild makes it clickable again
						// with the select_bt_lan background for another try.
						btn.setBackgroundResource(R.drawable.select_bt_lan);
						btn.setClickable(true);
						MyTool.makeToast(ac, errorMessage);
					}
				}, setJSESSIONID, getJSESSIONID));
	}

	/**
	 * 千分位："1234567.00" → "1,234,567.00"；不是数字时原样返回
	 */
	public static String numAddSeparator(String num) {
		// Only plain decimals pass: an optional minus, digits, and an optional dot followed by at
		// least one digit. Inputs such as "1e5", "1,000", "" or null come back unchanged.
		if (num == null || !num.matches("-?\\d+(\\.\\d+)?")) {
			return num;
		}
		int dot = num.indexOf('.');
		String integer = dot < 0 ? num : num.substring(0, dot);
		// The lookahead puts a comma after each digit that is followed by a multiple of three
		// digits up to the end of the integer part. For example, "-1234567.891" gives integer
		// "-1234567", which becomes "-1,234,567", and ".891" is appended untouched.
		return integer.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,") + (dot < 0 ? "" : num.substring(dot));
	}

	public static String getStringToFloat(String num) {
		// Always two decimals, for example "3" becomes "3.00" and "1.5" becomes "1.50". The
		// separator follows the default locale. A non-number throws NumberFormatException and null
		// throws NullPointerException.
		return new DecimalFormat("0.00").format(Double.parseDouble(num));
	}

	/**
	 * Keeps the first character and replaces each remaining one with *, so "abcdef" becomes
	 * "a*****". Null and one-character names are returned as they are.
	 */
	public static String daManame(String name) {
		if (name == null || name.length() < 2) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name.substring(0, 1));
		for (int i = 1; i < name.length(); i++) {
			sb.append("*");
		}
		return sb.toString();
	}

	/**
	 * Keeps the first 3 and last 4 characters with exactly four * between them, whatever the
	 * length. "13800000001" becomes "138****0001", and "1234567" becomes "123****4567". Anything
	 * shorter than 7 characters is returned unchanged.
	 */
	public static String daManPhone(String phone) {
		if (phone == null || phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * 6 to 20 characters with no whitespace; symbols are allowed. String.matches must cover the
	 * whole string.
	 */
	public static boolean isMatchpass(String pass) {
		return pass != null && pass.matches("\\S{6,20}");
	}

	/**
	 * 6 to 30 characters, each either an ASCII \w character (letter, digit or underscore) or an
	 * ideograph in U+4E00 to U+9FA5.
	 */
	public static boolean isMatchUname(String name) {
		return name != null && name.matches("[\\w\\u4e00-\\u9fa5]{6,30}");
	}

	/**
	 * Exactly 11 digits starting with 1, with no country code or separators.
	 */
	public static boolean isMatchPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/**
	 * Requires at least one dot after the @, so "a@localhost" fails and "a.b+c@x-y.cn" passes.
	 */
	public static boolean isMatchEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 2 to 15 characters, each from the same ideograph range or the middle dot.
	 */
	public static boolean isMatchName(String name) {
		return name != null && name.matches("[\\u4e00-\\u9fa5·]{2,15}");
	}

	/**
	 * Either 15 digits, or 17 digits followed by a digit or X/x. Only length and character classes
	 * are tested.
	 */
	public static boolean isMatchIdCard(String idCard) {
		return idCard != null && idCard.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/**
	 * 投资按钮：0 募集中可投资，-1 预热，其余已结束
	 */
	public static void setBiaoButton(int statu, RelativeLayout rl, TextView tv) {
		// Any status other than 0 and -1, such as 1 or 5, shows the ended text.
		if (statu == 0) {
			rl.setBackgroundResource(R.color.orange);
			tv.setText("立即投资");
		} else {
			rl.setBackgroundResource(R.color.txt_color_shenhui);
			tv.setText(statu == -1 ? "即将开始" : "投资已结束");
		}
	}

	/**
	 * 显示服务器转义过的HTML
	 */
	public static void forHtmlView(HtmlView view, String html) {
		if (html == null) {
			return;
		}
		// The replacements run in order. &lt; and &gt; are unescaped first, then doubly escaped
		// spaces and ampersands. Tokens from 15px to 30px are then deleted before each
		// "font-size:" gets 13px appended, so "font-size:16px" ends as "font-size:13px". Images
		// are then stretched to full width, and &quot; becomes a single quote.
		String content = html.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;nbsp;", "　")
				.replace("&amp;amp;", "&").replaceAll("(1[5-9]|2\\d|30)px", "")
				.replace("font-size:", "font-size:13px").replace("<img", "<img style='width:100%'")
				.replace("&quot;", "'");
		// With a null base URL, relative links and images in the content have no origin to resolve
		// against.
		view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
	}
}
