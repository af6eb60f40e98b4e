/*
 * Hosts the app's four-tab main screen, where a RadioGroup picks which fragment
 * ChangeFragment.AddFragment puts into frame_main and which title widgets are visible. onCreate
 * starts an update check through UpdateManger, then initView wires the views and checks the home
 * tab, which fires the listener and loads the first page. The activity and personal tabs require
 * UtilToos.isLogin; without a login the selection falls back to home and the Login activity is
 * started. Leaving takes two back presses within two seconds.
 */
package com.bribebex.qianjindai;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribebex.qianjindai.fragment.ActivityArea;
import com.bribebex.qianjindai.fragment.HomePage;
import com.bribebex.qianjindai.fragment.Invest;
import com.bribebex.qianjindai.fragment.Personal;
import com.bribebex.qianjindai.login.Login;
import com.bribebex.qianjindai.util.ChangeFragment;
import com.bribebex.qianjindai.util.UpdateManger;
import com.bribebex.qianjindai.util.UtilToos;

public class MainActivity extends Activity {

  private RadioGroup rgp;
  private RadioButton rbt_homepage, rbt_invest, rbt_activity, rbt_person;
  private FrameLayout frameLayout;
  private FragmentManager fragmentManager;
  private FragmentTransaction fragmentTransaction;
  private HomePage homePage;
  private Invest invest;
  private ActivityArea activityArea;
  private Personal personal;
  private ImageView iv_title;
  private ChangeFragment changeFragment;
  private TextView tv_right;// 右上角按钮
  private TextView common_titlestr;
  private RelativeLayout commontitle;
  /**
   * Time of the last back press that showed the exit toast; it starts at 0, so the first press can
   * only show the toast.
   */
  private long mExitTime = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    UpdateManger update = new UpdateManger(this, "getVersionNumApp.action");
    update.selectVa(this);// 查询更新
    initView();
  }

  /**
   * 初始化
   */
  private void initView() {
    rgp = (RadioGroup) findViewById(R.id.radioGroup_main);
    rbt_homepage = (RadioButton) findViewById(R.id.radio_homepage);
    rbt_invest = (RadioButton) findViewById(R.id.radio_invest);
    rbt_activity = (RadioButton) findViewById(R.id.radio_activity);
    rbt_person = (RadioButton) findViewById(R.id.radio_person);
    tv_right = (TextView) findViewById(R.id.tv_right);
    commontitle = (RelativeLayout) findViewById(R.id.commontitle);
    common_titlestr = (TextView) findViewById(R.id.common_titlestr);
    iv_title = (ImageView) findViewById(R.id.iv_title);
    rgp.setOnCheckedChangeListener(changeListener);
    changeFragment = new ChangeFragment();
    // Checking home here fires changeListener, which needs both the listener set above and
    // changeFragment from the previous line; this is what loads the first fragment.
    rbt_homepage.setChecked(true);
  }

  private RadioGroup.OnCheckedChangeListener changeListener =
      new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
          // arg1 is the id of the newly checked button; each branch builds a new fragment instance
          // and passes common_titlestr with that tab's title string to AddFragment.
          switch (arg1) {
            case R.id.radio_homepage:
              changeFragment.AddFragment(getFragmentManager(), fragmentTransaction, new HomePage(),
                  R.id.frame_main, common_titlestr, getString(R.string.main_homepage));
              // The home tab shows the iv_title image in place of the text title.
              tv_right.setVisibility(View.INVISIBLE);
              iv_title.setVisibility(View.VISIBLE);
              common_titlestr.setVisibility(View.GONE);
              break;
            case R.id.radio_invest:
              changeFragment.AddFragment(getFragmentManager(), fragmentTransaction, new Invest(),
                  R.id.frame_main, common_titlestr, getString(R.string.main_invest));
              // This branch leaves tv_right alone, so it keeps whatever visibility the previous
              // tab set.
              iv_title.setVisibility(View.GONE);
              common_titlestr.setVisibility(View.VISIBLE);
              break;
            case R.id.radio_activity:
              if (UtilToos.isLogin(MainActivity.this)) {
                changeFragment.AddFragment(getFragmentManager(), fragmentTransaction,
                    new ActivityArea(), R.id.frame_main, common_titlestr,
                    getString(R.string.main_activityarea));
                tv_right.setVisibility(View.INVISIBLE);
                iv_title.setVisibility(View.GONE);
                common_titlestr.setVisibility(View.VISIBLE);
              } else {
                // 没有登录
                rbt_activity.setChecked(false);
                // Checking home re-enters this listener with radio_homepage, so the home fragment
                // and title are set up before Login opens.
                rbt_homepage.setChecked(true);
                startActivity(new Intent(MainActivity.this, Login.class));
                UtilToos.forward(MainActivity.this);
              }
              break;
            case R.id.radio_person:
              if (UtilToos.isLogin(MainActivity.this)) {
                changeFragment.AddFragment(getFragmentManager(), fragmentTransaction,
                    new Personal(), R.id.frame_main, common_titlestr,
                    getString(R.string.main_personal));
                tv_right.setVisibility(View.INVISIBLE);
                iv_title.setVisibility(View.GONE);
                common_titlestr.setVisibility(View.VISIBLE);
              } else {
                // 没有登录
                rbt_person.setChecked(false);
                // Same fallback as the activity tab: home is reselected, then Login is started.
                rbt_homepage.setChecked(true);
                startActivity(new Intent(MainActivity.this, Login.class));
                UtilToos.forward(MainActivity.this);
              }
              break;
          }
        }

      };

  @Override
  public void onBackPressed() {
    // Example: a press at time t shows the toast and records t; another press before t+2000 ms
    // exits, while one after that shows the toast again and restarts the window.
    if (System.currentTimeMillis() - mExitTime > 2000) {
      Toast.makeText(this, getResources().getString(R.string.main_back), Toast.LENGTH_SHORT).show();
      mExitTime = System.currentTimeMillis();
    } else {
      // After finishing, an ACTION_MAIN intent with CATEGORY_HOME opens the device's home screen,
      // and UtilToos.back is called last.
      this.finish();
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      startActivity(intent);
      UtilToos.back(MainActivity.this);
    }

  }
}
