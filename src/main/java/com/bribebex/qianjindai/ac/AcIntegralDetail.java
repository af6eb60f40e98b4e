/*
 * Shows one item that can be bought with points, passed in as a serialized Ac_integralBean under
 * the "bean" extra, and lets the user choose a quantity before moving on to AcIntegralmall. The
 * quantity lives in et_data: a TextWatcher copies every edit into tv_much, and the minus and plus
 * buttons rewrite et_data through changeCount. The buy button checks the quantity against the item
 * price and the user's points from UtilToos.getIntegeal, then passes the bean and the quantity
 * string on.
 */
package com.bribebex.qianjindai.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinia.view.htmlview.HtmlView;
import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.bean.Ac_integralBean;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

/**
 * @Description: 积分商品详情页
 */
public class AcIntegralDetail extends Activity implements OnClickListener {

  private HtmlView html;
  private TextView tv_jian;
  private TextView tv_jia;
  private TextView tv_nowtobuy;
  private ImageView iv_path;
  private TextView tv_name;
  private TextView tv_much;
  private TextView tv_needmoney;
  private EditText et_data;
  private ImageView iv_back;
  private Ac_integralBean bean;
  private TextView tv_title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.acintegralmalldetail);
    // bean has to be read before initView, because setData at the end of initView reads its
    // fields.
    bean = (Ac_integralBean) getIntent().getSerializableExtra("bean");
    initView();
  }

  private void initView() {
    tv_title = (TextView) findViewById(R.id.common_titlestr);
    tv_title.setText(getResources().getString(R.string.integralmalldetail));
    iv_back = (ImageView) findViewById(R.id.iv_back);
    iv_back.setVisibility(View.VISIBLE);
    iv_back.setOnClickListener(this);
    html = (HtmlView) findViewById(R.id.myhtmlview);
    tv_jian = (TextView) findViewById(R.id.tv_jian);
    tv_jia = (TextView) findViewById(R.id.tv_jia);
    tv_nowtobuy = (TextView) findViewById(R.id.tv_nowtobuy);
    et_data = (EditText) findViewById(R.id.et_data);
    iv_path = (ImageView) findViewById(R.id.iv_path);
    tv_name = (TextView) findViewById(R.id.tv_name);
    tv_needmoney = (TextView) findViewById(R.id.tv_needmoney);
    tv_much = (TextView) findViewById(R.id.tv_much);
    // Both fields start at 1; the watcher is added later, so tv_much is set directly here.
    tv_much.setText("1");// 默认数量为1
    et_data.setText("1");
    tv_jian.setOnClickListener(this);
    tv_jia.setOnClickListener(this);
    tv_nowtobuy.setOnClickListener(this);
    et_data.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Runs on each edit, including setText calls from changeCount, so tv_much follows the
        // trimmed field text.
        tv_much.setText(et_data.getText().toString().trim());
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
      }
    });
    setData();
  }

  private void setData() {
    // TextUtils.isEmpty also covers null, so the image is only loaded when there is a non-empty
    // URL.
    if (!TextUtils.isEmpty(bean.getLogUrl())) {
      MyTool.setImage(bean.getLogUrl(), iv_path, R.drawable.ic_launcher);
    }
    tv_name.setText(String.valueOf(bean.getName()));
    tv_needmoney.setText(String.valueOf(bean.getNeedIntegral()));
    UtilToos.forHtmlView(html, bean.getDiscrib());
  }

  @Override
  public void onClick(View arg0) {
    switch (arg0.getId()) {
      case R.id.tv_jian:
        // 做减号
        changeCount(0);
        break;
      case R.id.tv_jia:
        // 做加号
        changeCount(1);
        break;
      case R.id.tv_nowtobuy:
        if (TextUtils.isEmpty(et_data.getText().toString().trim())) {
          MyTool.makeToast(this, "请输入兑换数量");
          return;
        }
        // 商品需要多少积分
        int need_money = Integer.valueOf(bean.getNeedIntegral());
        int all_integea = Integer.valueOf(UtilToos.getIntegeal(AcIntegralDetail.this));
        // 可兑换数量
        float ratio = all_integea / need_money;
        int canduihua = (int) ratio;
        // 用户想兑换的 数量
        String duihua = et_data.getText().toString().trim();
        int much = Integer.valueOf(duihua);

        // Checks run in this order: not enough points for one item, more than the affordable
        // count, then zero or less. Example: 250 points, price 100 and quantity 3 give the "only
        // 2" message.
        if (need_money > all_integea) {
          MyTool.makeToast(this, "可用积分不足，不可兑换");
          return;
        }
        if (much > canduihua) {
          MyTool.makeToast(this, "只能兑换" + canduihua + "个");
          return;
        }
        if (much <= 0) {
          MyTool.makeToast(this, "请输入兑换数量");
          return;
        }
        // The quantity goes on as the trimmed string under "much", not as the parsed int.
        startActivity(new Intent(this, AcIntegralmall.class).putExtra("bean", bean).putExtra("much",
            et_data.getText().toString().trim()));
        UtilToos.forward(AcIntegralDetail.this);
        break;
      case R.id.iv_back:
        this.finish();
        UtilToos.back(AcIntegralDetail.this);
        break;
      default:
        break;
    }
  }

  /**
   * 调整兑换数量
   * 
   * @param type 0减/1加
   */
  private void changeCount(int type) {
    String data = et_data.getText().toString().trim();
    // With an empty field, minus only shows a toast and plus sets it to 1.
    if (TextUtils.isEmpty(data)) {
      if (type == 0) {
        MyTool.makeToast(AcIntegralDetail.this, "数量为空");
      } else {
        et_data.setText("1");
      }
    } else {
      int i = Integer.valueOf(data);
      if (type == 0) {
        // 减
        int re = i - 1;
        // Minus from 0 would give -1 and is refused, so these buttons never take the field below
        // 0.
        if (re < 0) {
          MyTool.makeToast(AcIntegralDetail.this, "数量不能为负");
        } else {
          et_data.setText(String.valueOf(re));
        }
      } else {
        // 加
        int re = i + 1;
        et_data.setText(String.valueOf(re));
      }
    }
  }

  @Override
  public void onBackPressed() {
    // After the default back handling, UtilToos.back is called, as in the back-arrow branch.
    super.onBackPressed();
    this.finish();
    UtilToos.back(AcIntegralDetail.this);
  };

}
