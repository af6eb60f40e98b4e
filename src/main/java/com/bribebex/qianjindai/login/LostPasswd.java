/*
 * Runs the forgotten-password screen, where the user enters a username, a new password twice and a
 * verification code, and the server resets the password. When the username field loses focus,
 * getPhoneOrEmail fetches the account's bound phone and email into the shared phone and email
 * fields. The spinner index in type_tyep then picks which of the two is shown, which one receives
 * the code, and which one commit sends as connectNo. A confirm tap validates the input locally
 * before commit posts it, and onDestroy stops any running code countdown.
 */
package com.bribebex.qianjindai.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bribebex.qianjindai.R;
import com.bribebex.qianjindai.util.AsyncTask;
import com.bribebex.qianjindai.util.CheckUserByMD5;
import com.bribebex.qianjindai.util.HttpRequest;
import com.bribebex.qianjindai.util.MyTool;
import com.bribebex.qianjindai.util.UtilToos;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class LostPasswd extends Activity implements View.OnClickListener {
    private Button login_lostpwd_tv_getcheckcode;
    private EditText in_username;
    private EditText in_psw;
    private EditText in_psw_sec;
    private EditText in_checkcode;
    private Button confirmbt;
    private Spinner sp_drop;
    private TextView login_lostpwd_et_bindphonenumber;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Index of the selected spinner entry: 0 means the bound phone and 1 the bound email. It
     * decides which contact the code request and commit use.
     */
    private int type_tyep = 0;
    /**
     * Both start empty and are filled only by a successful getPhoneOrEmail reply, so the code
     * button refuses to send until a username lookup has returned a contact.
     */
    String phone = "";
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_lostpwd);
        inintview();
    }

    private void inintview() {
        tv_title = (TextView) findViewById(R.id.common_titlestr);
        tv_title.setText("找回密码");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        in_username = (EditText) findViewById(R.id.login_lostpwd_et_username);
        in_psw = (EditText) findViewById(R.id.login_lostpwd_et_newpwd);
        in_psw_sec = (EditText) findViewById(R.id.login_lostpwd_et_pwd_sec);
        in_checkcode = (EditText) findViewById(R.id.login_lostpwd_et_checkcode);
        login_lostpwd_et_bindphonenumber = (TextView) findViewById(R.id.login_lostpwd_et_bindphonenumber);
        login_lostpwd_tv_getcheckcode = (Button) findViewById(R.id.login_lostpwd_tv_getcheckcode);
        sp_drop = (Spinner) findViewById(R.id.sp_drop);
        confirmbt = (Button) findViewById(R.id.login_lostpwd_confirmbutton);
        // The entry order fixes the meaning of type_tyep: position 0 is the phone entry and
        // position 1 the email entry.
        List<String> string_drop = new ArrayList<String>();
        string_drop.add("绑定手机");
        string_drop.add("绑定邮箱");
        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.comnon_spinner, string_drop);
        ad.setDropDownViewResource(R.layout.comnon_spinner_item);
        sp_drop.setAdapter(ad);
        sp_drop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the contact already fetched for the new choice; if the lookup has not run
                // yet, this shows an empty string.
                parent.setVisibility(View.VISIBLE);
                type_tyep = position;
                if (type_tyep == 0) {
                    login_lostpwd_et_bindphonenumber.setText(phone);
                } else {
                    login_lostpwd_et_bindphonenumber.setText(email);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        confirmbt.setOnClickListener(this);
        login_lostpwd_tv_getcheckcode.setOnClickListener(this);
        Log.e("状态", type_tyep + "");
        in_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus triggers the lookup, so a username that is typed but never
                // left does not fill phone or email.
                if (!hasFocus) {
                    yanZhenUsername();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finish followed by UtilToos.back is the same pair used by onBackPressed and
                // after a successful reset.
                finish();
                UtilToos.back(this);
                break;
            case R.id.login_lostpwd_confirmbutton:
                String name_et = in_username.getText().toString().trim();
                String pass_et = in_psw.getText().toString().trim();
                String passsec_et = in_psw_sec.getText().toString().trim();
                String yanzhema = in_checkcode.getText().toString().trim();
                // The checks run in order and stop at the first failure with a toast: empty
                // username, empty password, a format rejected by UtilToos.isMatchpass, a mismatch
                // with the second entry, then an empty code.
                if (TextUtils.isEmpty(name_et)) {
                    MyTool.makeToast(this, "用户名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(pass_et)) {
                    MyTool.makeToast(this, "密码不能为空");
                    return;
                }
                if (!UtilToos.isMatchpass(pass_et)) {
                    MyTool.makeToast(this, "密码格式不正确");
                    return;
                }
                if (!pass_et.equals(passsec_et)) {
                    MyTool.makeToast(this, "两次密码输入不一样");
                    return;
                }
                if (TextUtils.isEmpty(yanzhema)) {
                    MyTool.makeToast(this, "验证码不能为空");
                    return;
                }
                // Only the MD5 of the new password from CheckUserByMD5 is sent, not the typed
                // text.
                commit(name_et, CheckUserByMD5.getMD5(pass_et), yanzhema);
                break;
            case R.id.login_lostpwd_tv_getcheckcode:
                // The button is restyled and made unclickable before the request, and
                // UtilToos.getYanzhenMa receives the button itself. The empty-contact branches
                // below restore the style and clickability on their own.
                login_lostpwd_tv_getcheckcode.setBackgroundResource(R.drawable.shape_lanshi);
                login_lostpwd_tv_getcheckcode.setClickable(false);
                if (!TextUtils.isEmpty(type_tyep == 0 ? phone : email)) {
                    if (type_tyep == 0) {
                        // The numeric argument is 1 on the phone path and 2 on the email path,
                        // matching the way values that commit sends.
                        UtilToos.getYanzhenMa(LostPasswd.this, phone, "", 1, login_lostpwd_tv_getcheckcode, false, false);
                    } else {
                        UtilToos.getYanzhenMa(LostPasswd.this, "", email, 2, login_lostpwd_tv_getcheckcode, false, false);
                    }
                } else {
                    if (type_tyep == 0) {
                        MyTool.makeToast(this, "手机号为空");
                        login_lostpwd_tv_getcheckcode.setBackgroundResource(R.drawable.select_bt_lan);
                        login_lostpwd_tv_getcheckcode.setClickable(true);
                    } else {
                        MyTool.makeToast(this, "邮箱号为空");
                        login_lostpwd_tv_getcheckcode.setBackgroundResource(R.drawable.select_bt_lan);
                        login_lostpwd_tv_getcheckcode.setClickable(true);
                    }
                }
                break;
        }
    }

    private void yanZhenUsername() {
        String name = in_username.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            MyTool.makeToast(this, "请先输入用户名");
        } else {
            // A name rejected by UtilToos.isMatchUname is reported without a network call; only a
            // matching name reaches getPhoneOrEmail.
            if (!UtilToos.isMatchUname(name)) {
                MyTool.makeToast(this, "该用户不存在");
            } else {
                getPhoneOrEmail(name);
            }
        }
    }

    private void commit(String name, String newpwd,
                        String validatecode) {
        // The request sends username, the hashed newpwd and validatecode. It then adds connectNo
        // and way from type_tyep: the phone with way 1 at index 0, otherwise the email with way 2.
        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("username", name + ""));
        pair.add(new BasicNameValuePair("newpwd", newpwd + ""));
        pair.add(new BasicNameValuePair("validatecode", validatecode + ""));
        if (type_tyep == 0) {
            pair.add(new BasicNameValuePair("connectNo", phone + ""));
            pair.add(new BasicNameValuePair("way", "1"));
        } else {
            pair.add(new BasicNameValuePair("connectNo", email + ""));
            pair.add(new BasicNameValuePair("way", "2"));
        }
        HttpRequest.create(new AsyncTask(this, getString(R.string.url) + "saveAppBaseInfo.action", pair, new HttpRequest.onServiceResult() {
            @Override
            public void fild(String errorMessage) {
                MyTool.makeToast(LostPasswd.this, errorMessage);
            }

            @Override
            public void Success(String result) {
                // A reply of "0" toasts success and closes the screen, and "2" gets the code-error
                // toast. Any other reply shows a generic failure toast and keeps the screen open.
                if (result.equals("0")) {
                    MyTool.makeToast(LostPasswd.this, "找回成功");
                    finish();
                    UtilToos.back(LostPasswd.this);
                } else {
                    if (result.equals("2")) {
                        MyTool.makeToast(LostPasswd.this, "验证码错误");
                    } else {
                        MyTool.makeToast(LostPasswd.this, "失败");
                    }
                }
            }
        }, true, false));
    }

    private void getPhoneOrEmail(String name) {
        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("username", name));
        HttpRequest.create(new AsyncTask(this, getString(R.string.url) + "getAppPhoneByUserName.action", pair, new HttpRequest.onServiceResult() {
            @Override
            public void fild(String errorMessage) {
                MyTool.makeToast(LostPasswd.this, errorMessage);
            }

            @Override
            public void Success(String result) {
                // The reply is read as a JSON array holding the phone at index 0 and the email at
                // index 1; if it does not parse, nothing is updated or shown.
                JSONArray arr = null;
                try {
                    arr = new JSONArray(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (arr != null) {
                    try {
                        // Each index is read separately, so a failure on one leaves that field
                        // with whatever it held before, and the other is still read.
                        phone = arr.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        email = arr.getString(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(email)) {
                        MyTool.makeToast(LostPasswd.this, "不存在该用户，请重新输入！");
                    } else {
                        // JSONArray.getString turns a JSON null into the text "null", so both
                        // being "null" is also treated as an unknown user.
                        if (phone.equals("null") && email.equals("null")) {
                            MyTool.makeToast(LostPasswd.this, "不存在该用户，请重新输入！");
                        } else {
                            // If the current choice has no value, the spinner switches to the
                            // other entry. Example: with type_tyep 0, an empty phone and a set
                            // email, setSelection(1) runs; the spinner listener then sets
                            // type_tyep to 1 and shows the email.
                            if (type_tyep == 0) {
                                if (TextUtils.isEmpty(phone)) {
                                    sp_drop.setSelection(1);
                                    login_lostpwd_et_bindphonenumber.setText(email);
                                } else {
                                    login_lostpwd_et_bindphonenumber.setText(phone);
                                }
                            } else {
                                if (TextUtils.isEmpty(email)) {
                                    sp_drop.setSelection(0);
                                    login_lostpwd_et_bindphonenumber.setText(phone);
                                } else {
                                    login_lostpwd_et_bindphonenumber.setText(email);
                                }
                            }
                        }
                    }
                }
            }
        }));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        UtilToos.back(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // daojishiThread is reached through the UtilToos class, so it outlives this activity. When
        // a countdown exists, it is stopped and cleared here on destroy.
        if (UtilToos.daojishiThread != null) {
            UtilToos.daojishiThread.setGoing(false);
            UtilToos.daojishiThread.setClear(false);
            UtilToos.daojishiThread.clearYanzhen();
        }
    }
}
