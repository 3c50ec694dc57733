/*
 * A settings screen with two tabs for changing two kinds of password, both confirmed by an
 * SMS-style check code sent to the stored phone number. The radio group switches the page,
 * relabels the fields, and records the page in both current_page and the submit button's tag. The
 * "same" checkbox, shown only on the second tab, hides the new-password block. Code requests and
 * submits go through httpRequestHelper with the shared params map. onTaskComplete routes each
 * reply by its token: it starts the countdown after a code is sent, or clears the fields after a
 * password change succeeds.
 */
package com.lorrarel.www.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarel.www.R;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.util.EncryptionUtil;
import com.lorrarel.www.util.TimerUtils;
import com.lorrarel.www.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全管理
 */
public class SafeManagerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, AsyncTaskCompleteListener<JSONObject> {
    /**
     * 0 for the first tab and 1 for the second; filterPass uses it to decide whether the
     * new-password fields must be checked.
     */
    private int current_page = 0;//当前选择的页
    private LinearLayout ll_same, ll_yuanpsw, ll_xinpsw;// 页面布局;相同，原密码，新密码
    private RadioGroup rg_type; //页面的切换

    private TextView tv_company, tv_phone, tv_psw, tv_psw2, tv_psw3;//公司，电话，注释
    private EditText et_MobileCheckCode, et_OrginalJiaoYiPasswd, et_NewJiaoYiPasswd, et_NewJiaoYiPasswd2; //验证码 原密码  新密码 确定密码
    private CheckBox ck_same;//是否设置为相同
    private Button btn_code, btn_tijiao; //获取验证码，提交
    /**
     * Countdown bound to btn_code, started only after a successful code request and stopped on tab
     * switch and destroy.
     */
    private TimerUtils tu; //计时器	
    /**
     * Stored user record loaded in initValue; getCode reads the user name from it, so it must be
     * set before the code button is used.
     */
    private PermanentSavedObject obj;

    private static final String TOKEN_CODE = "getCode";//获取验证码字值
    private static final String TOKEN_JIAOYI = "ChangeZhiFuPasswd";//修改交易密码
    private static final String TOKEN_ZHIFU = "ChangeJiaoYiPasswd";//修改支付密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safemanager);
        init();
    }

    /**
     * Success is read as an int here; a missing or non-numeric "Success" lands in the
     * JSONException catch and no toast is shown. The server's "Message" is decoded with wu before
     * display.
     */
    @Override
    public void onTaskComplete(JSONObject json, String token) {
        if (json != null) {
            String msg = null;
            try {
                if (json.getInt("Success") == 1) {
                    if (token.equals(TOKEN_CODE)) {
                        // The countdown starts only once the server confirms the code was sent, so
                        // a failed request leaves the button usable.
                        tu.start();
                        msg = getResources().getString(R.string.yzetips);
                    } else if (token.equals(TOKEN_ZHIFU)) {
                        clearText();//清空文本内容
                        msg = wu.decode2String(json.getString("Message"));
                    } else if (token.equals(TOKEN_JIAOYI)) {
                        msg = wu.decode2String(json.getString("Message"));
                        clearText();//清空文本内容
                    }
                } else {
                    msg = wu.decode2String(json.getString("Message"));
                }
                ToastUtil.showMsg_By_String(this, msg, Toast.LENGTH_SHORT);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply is reported with a generic interface-error toast, whatever the token.
            ToastUtil.showMsg_By_ID(SafeManagerActivity.this, R.string.jiekouchuwenti,
                    Toast.LENGTH_SHORT);
        }
    }

    private void init() {
        rg_type = (RadioGroup) findViewById(R.id.type_menu);//切换选项
        rg_type.setOnCheckedChangeListener(this);//设置选择改变监听
        initView();
        ((RadioButton) rg_type.getChildAt(0)).setChecked(true);//模仿点击事件，让第一个被选中
        // Created after initView because it needs btn_code to be found first.
        tu = new TimerUtils(btn_code);
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setBtn(View.GONE, View.GONE, View.VISIBLE);
    }

    private void initView() {
        ll_same = (LinearLayout) findViewById(R.id.same);//相同
        ll_yuanpsw = (LinearLayout) findViewById(R.id.yuanpsw);//原密码
        ll_xinpsw = (LinearLayout) findViewById(R.id.xinpsw);//新密码

        et_MobileCheckCode = (EditText) findViewById(R.id.MobileCheckCode);//验证码
        et_OrginalJiaoYiPasswd = (EditText) findViewById(R.id.OrginalJiaoYiPasswd);//原密码
        et_NewJiaoYiPasswd = (EditText) findViewById(R.id.NewJiaoYiPasswd);//新密码
        et_NewJiaoYiPasswd2 = (EditText) findViewById(R.id.NewJiaoYiPasswd2);//确认密码

        tv_company = (TextView) findViewById(R.id.company);//公司
        tv_phone = (TextView) findViewById(R.id.phone);//电话

        btn_code = (Button) findViewById(R.id.code);//获取验证码
        btn_tijiao = (Button) findViewById(R.id.tijiao);//提交

        ck_same = (CheckBox) findViewById(R.id.issame);//是否相同

        tv_psw = (TextView) findViewById(R.id.psw);//原来
        tv_psw2 = (TextView) findViewById(R.id.psw2);
        tv_psw3 = (TextView) findViewById(R.id.psw3);

        ck_same.setOnCheckedChangeListener(this);//设置选择改变监听
        btn_code.setOnClickListener(this);
        btn_tijiao.setOnClickListener(this);
        btn_tijiao.setTag(0);

        tv_titleaname = (TextView) findViewById(R.id.titleaname);
        tv_titleaname.setText(getResources().getString(R.string.huiyuananquan));
    }

    private void initValue() {
        // Loads the user saved under "info_user"; the phone shown here is later sent by getCode as
        // MobileNumber.
        obj = (PermanentSavedObject) spu.getInfo("info_user");
        tv_company.setText(obj.getUser().getComName());
        tv_phone.setText(obj.getUser().getMobileNumber());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //计时器不为空情况下
        if (tu != null) {
            tu.stop();
            btn_code.setText("获取验证码");
        }

        clearText();//清空文本内容

        if (checkedId == group.getChildAt(0).getId()) {
            current_page = 0;//交易密码页
            // Unchecking "same" on the first tab keeps the new-password block visible, because
            // that block is also shown explicitly on the next line.
            ck_same.setChecked(false);//关闭相同
            ll_same.setVisibility(View.GONE);
            ll_xinpsw.setVisibility(View.VISIBLE);
            btn_tijiao.setTag(0);
            tv_psw.setText(getResources().getString(R.string.yuanlaipsw));
            tv_psw2.setText(getResources().getString(R.string.xinpas));
            tv_psw3.setText(getResources().getString(R.string.xinpas2));
        } else if (checkedId == group.getChildAt(1).getId()) {
            current_page = 1;//支付密码页
            ll_same.setVisibility(View.VISIBLE);
            // The tag mirrors current_page; onClick reads it as a string, so Integer 1 becomes "1"
            // and selects updatezhifu.
            btn_tijiao.setTag(1);
            tv_psw.setText(getResources().getString(R.string.zfyuanlaipsw));
            tv_psw2.setText(getResources().getString(R.string.zfxinpas));
            tv_psw3.setText(getResources().getString(R.string.zfxinpas2));
        }
    }

    private void clearText() {
        et_MobileCheckCode.setText("");
        et_OrginalJiaoYiPasswd.setText("");
        et_NewJiaoYiPasswd.setText("");
        et_NewJiaoYiPasswd2.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == btn_code.getId()) {
            getCode();
        } else if (id == btn_tijiao.getId()) {
            // Tag 0, set by the first tab and in initView, sends the first password change; any
            // other tag sends the second.
            if (v.getTag().toString().equals("0"))
                updatejiaoyi();
            else
                updatezhifu();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tu != null)
            tu.stop();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When "same" is checked, the new and confirm password fields are hidden and filterPass
        // skips validating them.
        if (isChecked) {
            ll_xinpsw.setVisibility(View.GONE);
        } else {
            ll_xinpsw.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The phone number is taken from the displayed text, not from obj directly. If decoding the
     * user name fails, the request is still sent, just without UserName.
     */
    private void getCode() {
        String phonenum = tv_phone.getText().toString();
        params.clear();
        params.put("action", "GetMobileCheckedCode");
        params.put("MobileNumber", phonenum);
        try {
            params.put("UserName", wu.decode2String(obj.getUser().getUserName()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequestHelper.sendHTData2Server(this, TOKEN_CODE, params, "data");
    }

    private void updatejiaoyi() {
        if (filterPass())//过滤密码,不相同，就不执行提交请求
        {
            params.clear();
            params.put("action", "ChangeJiaoYiPasswd");
            // The Editable itself is put into params; how it is turned into text depends on params
            // and httpRequestHelper.
            params.put("MobileCheckCode", et_MobileCheckCode.getText());

            // Prefixing "" turns the Editable into a String. An empty old password is sent as an
            // empty value instead of being hashed.
            String oldPsw = "" + et_OrginalJiaoYiPasswd.getText();
            if (oldPsw.length() > 0) {
                params.put("OrginalJiaoYiPasswd", EncryptionUtil.md5(oldPsw));//MD5进行加密
            } else {
                params.put("OrginalJiaoYiPasswd", "");
            }

            params.put("NewJiaoYiPasswd", EncryptionUtil.md5("" + et_NewJiaoYiPasswd.getText()));//MD5进行加密
            httpRequestHelper.sendHTData2Server(this, TOKEN_JIAOYI, params, "data");
        }
    }

    private void updatezhifu() {

        if (filterPass()) {
            params.clear();
            params.put("action", "ChangeZhiFuPasswd");
            params.put("MobileCheckCode", et_MobileCheckCode.getText());

            // Tells the server whether the second password should match the first instead of using
            // the new fields, which stay hidden and unvalidated when checked.
            if (ck_same.isChecked()) {
                params.put("isSameJiaoYiPasswd", "1");
            } else {
                params.put("isSameJiaoYiPasswd", "0");
            }

            String oldPsw = "" + et_OrginalJiaoYiPasswd.getText();
            if (oldPsw.length() > 0) {
                params.put("OrginalZhiFuPasswd", EncryptionUtil.md5(oldPsw));//MD5进行加密
            } else {
                params.put("OrginalZhiFuPasswd", "");
            }
            params.put("NewZhiFuPasswd", EncryptionUtil.md5("" + et_NewJiaoYiPasswd.getText()));//MD5进行加密
            httpRequestHelper.sendHTData2Server(this, TOKEN_ZHIFU, params, "data");
        }
    }

    /**
     * Validation stops at the first failure and each failure shows its own toast. Example: on page
     * 1 with "same" checked and code "1234", the result is true without looking at the password
     * fields.
     */
    private boolean filterPass() {
        boolean b = true;

        if (et_MobileCheckCode.getText().toString().length() < 1) {
            ToastUtil.showMsg_By_String(this, getResources().getString(R.string.meiyoutianxie, "验证码"), Toast.LENGTH_SHORT);
            b = false;
        }

        if (current_page == 0 && b == true) {
            b = filterPSW();
        } else if (!ck_same.isChecked() && b) {
            b = filterPSW();
        }
        return b;
    }

    /**
     * An empty new password is reported first; only a non-empty one is compared with the confirm
     * field, so "abc" vs "abd" shows the mismatch toast.
     */
    private boolean filterPSW() {
        boolean b = true;
        if (et_NewJiaoYiPasswd.getText().toString().length() < 1) {
            b = false;
            ToastUtil.showMsg_By_String(this, getResources().getString(R.string.meiyoutianxie, "密码"), Toast.LENGTH_SHORT);
        } else if (!et_NewJiaoYiPasswd.getText().toString().equals(et_NewJiaoYiPasswd2.getText().toString())) {
            b = false;
            ToastUtil.showMsg_By_String(this, getResources().getString(R.string.mimabutong), Toast.LENGTH_SHORT);
        }
        return b;
    }

}
