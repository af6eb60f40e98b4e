/*
 * Builds the personal account screen and keeps it in step with the server. onCreateView inflates
 * the layout and caches the member id from the application object. initView looks up the views and
 * routes their clicks to onClick. On each resume with a non-zero id, getData posts the id to
 * GetHomeInfo.action and setData fills the views from the parsed PersonalBean. setData also sets
 * the isKaihui and isShuiquan flags, which setVisialbeShuiquan then reads to choose the label and
 * target of the shuiquan view. The exit dialog clears the member info and the saved login
 * preferences, then switches the host to the home tab.
 */
package com.bribebex.qianjindai.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bribebex.qianjindai.AppContext;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.PersonalBean;
import com.bribebex.qianjindai.personal.AllMoney;
import com.bribebex.qianjindai.personal.Connect;
import com.bribebex.qianjindai.personal.MyBank;
import com.bribebex.qianjindai.personal.MyBorrow;
import com.bribebex.qianjindai.personal.MyIntegeal;
import com.bribebex.qianjindai.personal.MyInvest;
import com.bribebex.qianjindai.personal.MyLoan;
import com.bribebex.qianjindai.personal.MyRed;
import com.bribebex.qianjindai.personal.MyReplace;
import com.bribebex.qianjindai.personal.PersonIdCard;
import com.bribebex.qianjindai.personal.PersonTwofengpei;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Personal extends Fragment implements View.OnClickListener {
	private RelativeLayout rl_allmoney;
	private RelativeLayout rl_mybank;
	private RelativeLayout rl_myloan;
	private RelativeLayout rl_myinvest;
	private RelativeLayout rl_myborrow;
	private RelativeLayout rl_myintegeal;
	private RelativeLayout rl_myreplace;
	private RelativeLayout rl_myred;
	private RelativeLayout rl_connect;
	private RelativeLayout rl_exit;
	private TextView tv_recharge;
	private TextView tv_wd;
	private TextView tv_name;
	private TextView tv_loginname;
	private TextView tv_allmoney;
	private TextView tv_banknum;
	private TextView tv_brorrowmoney;
	private TextView tv_investmoney;
	private TextView tv_integeal;
	private TextView tv_myreplacenum;
	private TextView tv_hongbao;
	private ImageView iv_touxiang;
	private AppContext app;
	/**
	 * Read only once, in onCreateView; 0 means there was no member info then, and onResume skips
	 * the fetch in that case.
	 */
	private int memberid = 0;
	private TextView shuiquan;
	private boolean isShuiquan = false;
	private boolean isKaihui = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View vi = inflater.inflate(R.layout.personal, null);
		app = (AppContext) getActivity().getApplication();
		if (app.getMerberinfo() != null) {
			memberid = app.getMerberinfo().getMemberid();
		}
		initView(vi);
		return vi;
	}

	private void initView(View vi) {
		rl_allmoney = (RelativeLayout) vi.findViewById(R.id.rl_allmoney);
		rl_mybank = (RelativeLayout) vi.findViewById(R.id.rl_mybank);
		rl_myloan = (RelativeLayout) vi.findViewById(R.id.rl_myloan);
		rl_myinvest = (RelativeLayout) vi.findViewById(R.id.rl_myinvest);
		rl_myborrow = (RelativeLayout) vi.findViewById(R.id.rl_myborrow);
		rl_myintegeal = (RelativeLayout) vi.findViewById(R.id.rl_myintegeal);
		rl_myreplace = (RelativeLayout) vi.findViewById(R.id.rl_myreplace);
		rl_myred = (RelativeLayout) vi.findViewById(R.id.rl_myred);
		rl_connect = (RelativeLayout) vi.findViewById(R.id.rl_connect);
		rl_exit = (RelativeLayout) vi.findViewById(R.id.rl_exit);
		tv_recharge = (TextView) vi.findViewById(R.id.tv_recharge);
		tv_wd = (TextView) vi.findViewById(R.id.tv_wd);
		tv_name = (TextView) vi.findViewById(R.id.tv_name);
		tv_loginname = (TextView) vi.findViewById(R.id.tv_loginname);
		tv_allmoney = (TextView) vi.findViewById(R.id.tv_allmoney);
		tv_banknum = (TextView) vi.findViewById(R.id.tv_banknum);
		tv_brorrowmoney = (TextView) vi.findViewById(R.id.tv_brorrowmoney);
		tv_investmoney = (TextView) vi.findViewById(R.id.tv_investmoney);
		tv_integeal = (TextView) vi.findViewById(R.id.tv_integeal);
		tv_myreplacenum = (TextView) vi.findViewById(R.id.tv_myreplacenum);
		tv_hongbao = (TextView) vi.findViewById(R.id.tv_hongbao);
		iv_touxiang = (ImageView) vi.findViewById(R.id.iv_touxiang);
		shuiquan = (TextView) vi.findViewById(R.id.shuiquan);

		rl_allmoney.setOnClickListener(this);
		rl_mybank.setOnClickListener(this);
		rl_myloan.setOnClickListener(this);
		rl_myinvest.setOnClickListener(this);
		rl_myborrow.setOnClickListener(this);
		rl_myintegeal.setOnClickListener(this);
		rl_myreplace.setOnClickListener(this);
		rl_myred.setOnClickListener(this);
		rl_connect.setOnClickListener(this);
		rl_exit.setOnClickListener(this);
		tv_recharge.setOnClickListener(this);
		tv_wd.setOnClickListener(this);
		// Stays hidden until setData has run setVisialbeShuiquan, so it stays hidden if no data
		// ever arrives.
		shuiquan.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends one pair, memberId as a decimal string, and handles the reply in the callbacks; a
	 * failure only shows its message as a toast.
	 */
	private void getData() {
		ArrayList<NameValuePair> pair = new ArrayList<NameValuePair>();
		pair.add(new BasicNameValuePair("memberId", memberid + ""));
		HttpRequest.create(
				new AsyncTask(getActivity(), getActivity().getString(R.string.url) + "GetHomeInfo.action", pair,
						new HttpRequest.onServiceResult() {

							@Override
							public void Success(String result) {
								// Any exception from parsing or from setData is swallowed, so
								// views already set keep their new values and later ones keep
								// their old ones.
								try {
									PersonalBean bean = new Gson().fromJson(result, PersonalBean.class);
									if (null != bean) {
										setData(bean);
									}
								} catch (Exception e) {

								}

							}

							@Override
							public void fild(String errorMessage) {
								MyTool.makeToast(getActivity(), errorMessage);
							}
						}));
	}

	private void setData(PersonalBean bean) {
		if (TextUtils.isEmpty(bean.getLogName())) {
			tv_name.setText("您好");
		} else {
			tv_name.setText(bean.getLogName() + ",您好");
		}
		// isKaihui is true only for a non-empty third-party mark; the label shows "--" otherwise.
		if (TextUtils.isEmpty(bean.getThirdPartyMark()) || bean.getThirdPartyMark().equals(null)) {
			tv_loginname.setText("托管账户名:--");
			isKaihui = false;
		} else {
			isKaihui = true;
			tv_loginname.setText("托管账户名:" + bean.getThirdPartyMark());
		}
		// isShuiquan is true only when the value is exactly "1"; null or any other string gives
		// false. Both flags must be set before setVisialbeShuiquan reads them.
		String re = bean.getOpenSecondDistribute();
		if (re == null) {
			isShuiquan = false;
		} else {
			if (re.equals("1")) {
				isShuiquan = true;
			} else {
				isShuiquan = false;
			}
		}
		setVisialbeShuiquan();
		// An empty balance clears the text, while an empty borrow or invest total below shows a
		// fixed 0.00.
		if (TextUtils.isEmpty(bean.getUserBalance())) {
			tv_allmoney.setText("");
		} else {
			tv_allmoney.setText("￥" + UtilToos.getStringToFloat(bean.getUserBalance()));
		}
		if (TextUtils.isEmpty(bean.getTotalBanckCard())) {
			tv_banknum.setText("0张");
		} else {
			tv_banknum.setText(bean.getTotalBanckCard() + "张");
		}

		if (TextUtils.isEmpty(bean.getTotalBorrowAmount())) {
			tv_brorrowmoney.setText("累计借款￥0.00");
		} else {
			tv_brorrowmoney.setText("累计借款￥" + UtilToos.getStringToFloat(bean.getTotalBorrowAmount()));
		}

		if (TextUtils.isEmpty(bean.getTotalInvestAmount())) {
			tv_investmoney.setText("累计投资￥0.00");
		} else {
			tv_investmoney.setText("累计投资￥" + UtilToos.getStringToFloat(bean.getTotalInvestAmount()));
		}

		// Integer division drops the remainder: a total of 12345 shows as 123. The same value is
		// also stored on the application as a string.
		int a_totalintegra = bean.getTotalIntegral() / 100;
		app.setIntegeal(a_totalintegra + "");
		tv_integeal.setText(a_totalintegra + "分");
		if (TextUtils.isEmpty(bean.getTotalVouchers())) {
			tv_myreplacenum.setText("0张");
		} else {
			// Integer.valueOf throws on non-numeric text. The catch in getData then swallows it,
			// and the gift balance and head picture below are left unset. A value of "250" shows
			// as 2.
			int data_much_replace = Integer.valueOf(bean.getTotalVouchers());
			int data_much_replace_int = data_much_replace / 100;
			tv_myreplacenum.setText(data_much_replace_int + "张");
		}
		if (TextUtils.isEmpty(bean.getGiftBalance())) {
			tv_hongbao.setText("");
		} else {
			tv_hongbao.setText("￥" + UtilToos.getStringToFloat(bean.getGiftBalance()));
		}
		// Passes the drawable resource along with the picture address and the target view.
		MyTool.setImage(bean.getHeadPic(), iv_touxiang, R.drawable.touxiang);

	}

	/**
	 * Three cases. With no account opened, the label is "开户" and it opens PersonIdCard. With an
	 * account opened but not authorised, the label is "授权" and it opens PersonTwofengpei. With
	 * both true, the view is hidden. The two intents carry type 2, and each call sets a new
	 * listener that replaces the previous one.
	 */
	private void setVisialbeShuiquan() {
		if (isKaihui) {
			if (isShuiquan) {
				shuiquan.setVisibility(View.INVISIBLE);
			} else {
				shuiquan.setVisibility(View.VISIBLE);
				shuiquan.setText("授权");
				shuiquan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						getActivity().startActivity(new Intent(getActivity(), PersonTwofengpei.class).putExtra("type", 2));

					}
				});
			}
		} else {
			shuiquan.setVisibility(View.VISIBLE);
			shuiquan.setText("开户");
			shuiquan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getActivity().startActivity(new Intent(getActivity(), PersonIdCard.class).putExtra("type", 2));
				}
			});
		}
	}

	/**
	 * Each row starts its activity first and then calls UtilToos.forward. Recharge and withdraw
	 * call getRenzen with the cached member id and codes 0 and 1.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_allmoney:
			startActivity(new Intent(getActivity(), AllMoney.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_mybank:
			startActivity(new Intent(getActivity(), MyBank.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_myloan:
			startActivity(new Intent(getActivity(), MyLoan.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_myinvest:
			startActivity(new Intent(getActivity(), MyInvest.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_myborrow:
			startActivity(new Intent(getActivity(), MyBorrow.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_myintegeal:
			startActivity(new Intent(getActivity(), MyIntegeal.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_myreplace:
			startActivity(new Intent(getActivity(), MyReplace.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_myred:
			startActivity(new Intent(getActivity(), MyRed.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_connect:
			startActivity(new Intent(getActivity(), Connect.class));
			UtilToos.forward(getActivity());
			break;
		case R.id.rl_exit:
			// Logout happens only after the user confirms in the dialog.
			createExitDialog();
			break;
		case R.id.tv_recharge:
			// 充值
			UtilToos.getRenzen(getActivity(), memberid, 0);

			break;
		case R.id.tv_wd:
			// 提现
			UtilToos.getRenzen(getActivity(), memberid, 1);
			break;
		default:
			break;
		}
	};

	/**
	 * setContentView must come before findViewById, or the two buttons would not be found.
	 */
	public void createExitDialog() {
		final Dialog view_selcet = new Dialog(getActivity(), R.style.CustomDialogStyle);
		view_selcet.setContentView(R.layout.exit_dialog);
		view_selcet.show();
		TextView button1 = (TextView) view_selcet.findViewById(R.id.btn_sure_exit);
		TextView button2 = (TextView) view_selcet.findViewById(R.id.btn_cancle_exit);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on the host activity's layout containing radio_homepage; a missing view
				// would throw here.
				RadioButton rb_homepage = (RadioButton) getActivity().findViewById(R.id.radio_homepage);
				rb_homepage.setChecked(true);
				view_selcet.dismiss();
				// The application object then has no member info, but this fragment's memberid
				// field keeps its old value.
				app.setMerberinfo(null);
				SharedPreferences sp = getActivity().getSharedPreferences("actoLogin", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				// Removes every key in the "actoLogin" file; commit writes at once, and its
				// boolean result is ignored.
				ed.clear();
				ed.commit();
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_selcet.dismiss();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (memberid != 0) {
			getData();
		}
	}
}
