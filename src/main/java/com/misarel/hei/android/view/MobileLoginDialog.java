/*
 * Runs a phone-number login in two stages inside one dialog. In the first stage the user picks a
 * country from a list read from an asset JSON file and asks for an SMS code. In the second stage
 * the user enters the code and the login service is called. The isGetCode flag decides which stage
 * the single submit button runs, and the back button returns to the first stage. A code request
 * stores the area code and number in fields that the login and resend calls reuse, and a
 * successful request starts a 60-second countdown that makes the resend text clickable again when
 * it ends. Each step is reported through dcMobileStep, which the setBindAccount flag routes either
 * to bind reporting or to login reporting.
 */
package com.misarel.hei.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.gsp.android.dc.GspDcAgent;
import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.helper.HeSDKAccountHelper;
import com.misarel.hei.android.okhttp.util.Parameter;
import com.misarel.hei.android.utils.CommonUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.NetworkUtils;
import com.misarel.hei.android.utils.RR;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.android.utils.UIUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.usercenter.HeSDKUserCenterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileLoginDialog extends Dialog {

    private final static String TAG = "[MobileLoginDialog]  ";

    private EditText phoneNum;
    private EditText phoneCode;
    private TextView localCounty;
    private ImageView arrow;
    private TextView countDown;
    private TextView submit;
    private ImageButton close;
    private ImageButton back;
    private ListView lv_list;
    private RelativeLayout relGetCode;
    private RelativeLayout relLogin;
    private TextView getCodeMsg;
    private onCancelClickListener noOnclickListener;
    private onConfrimClickListener yesOnclickListener;
    /**
     * Maps each country display name (the "cn" field) to its dial code. Duplicate names keep the
     * last code read.
     */
    private Map<String , String> countrys_map;
    /**
     * Country names in file order, which is also the row order of lv_list, so a list position
     * indexes this list directly.
     */
    private List<String> countrys;
    private JSONArray array;
    private Activity context;
    /**
     * Area code and number from the latest code request, set in its callback whether the request
     * succeeded or failed; login and resend read these values, not the input fields.
     */
    private String getCodePhoneNum,getCodeAreaCode;
    /**
     * Expected SMS code length from the server; 0 turns the length check off.
     */
    private int codeLength = 0;
    private boolean isCountryListShow = false;
    /**
     * True while the dialog shows the first stage (choose country and request a code), false while
     * it shows the code entry and login stage.
     */
    private boolean isGetCode = false;
    /**
     * Defaults to false, so steps are reported as login events unless setBindAccount(true) is
     * called.
     */
    private boolean isBindAccount;

    public interface onCancelClickListener {

        void onCloseClick();
    }

    public interface onConfrimClickListener {
        /**
         * token receives the raw login response body, and phone receives the "area-number" string
         * that was used for the request.
         */
        void onConfrimClick(String token,String phone);
    }

    public MobileLoginDialog(Activity context) {
        super(context, R.style.HeDialog);
        this.context = context;

    }

    public void setOnCancelClickListener(onCancelClickListener listener) {
        this.noOnclickListener = listener;
    }

    public void setOnConfirmclickListener(onConfrimClickListener listener) {
        this.yesOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_login_phonenum);
        setCanceledOnTouchOutside(false);
        initData();
        initView();
        initEvent();

    }

    /**
     * Reads countrycode.json from assets and fills the name list and the name-to-code map
     * together. If the text does not parse as a JSON array, the exception is caught, both
     * collections stay empty and the country list shows no rows.
     */
    private void initData() {

        countrys = new ArrayList<>();
        countrys_map = new HashMap<>();
        String source = CommonUtils.readAssetsTxt(context, "countrycode.json");
        try {
            array = new JSONArray(source);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                String cn = item.optString("cn");
                String phone_code = item.optString("phone_code");
                countrys.add(cn);
                countrys_map.put(cn,phone_code);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initEvent() {

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First stage: the dial code is looked up from the country name currently shown,
                // and the phone format is checked only when that code is "86".
                if (isGetCode) {
                    String code = countrys_map.get(localCounty.getText().toString());
                    String phone = phoneNum.getText().toString();
                    if (code.equals("86") && !RegexUtils.isMobile(phone)) {
                        HeLog.d(TAG + "手机号格式错误");
                        Toast.makeText(context, RR.stringTo(context,"he_login_phonenum_error"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getVerifyCode(code,phone);
                } else {
                    String code = phoneCode.getText().toString();
                    // The length check is skipped when codeLength is 0. For example, with
                    // codeLength 6 the input "12345" is rejected, while with 0 any length is sent.
                    if (code.length() != codeLength && codeLength != 0) {
                        Toast.makeText(context, RR.stringTo(context,"he_login_phonecode_error"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Sends the area code and number saved from the last code request together
                    // with the typed code.
                    loginWithMobile(getCodeAreaCode,getCodePhoneNum,code);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onCloseClick();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the views and the stage flag change here; the saved number and a running
                // countdown are left as they are.
                relGetCode.setVisibility(View.VISIBLE);
                relLogin.setVisibility(View.GONE);
                back.setVisibility(View.GONE);
                isGetCode = true;
                submit.setText("获取验证码");
            }
        });

        localCounty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the country text toggles the list and swaps the arrow image to match.
                if (isCountryListShow) {
                    isCountryListShow = false;
                    lv_list.setVisibility(View.GONE);
                    arrow.setImageResource(R.drawable.he_arrow_up);
                } else {
                    lv_list.setVisibility(View.VISIBLE);
                    arrow.setImageResource(R.drawable.he_arrow_down);
                    isCountryListShow = true;
                }

            }
        });



        // Picking an entry hides the list, so the next tap on the country text opens it again.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                localCounty.setText(countrys.get(position));
                lv_list.setVisibility(View.GONE);
                isCountryListShow = false;
                arrow.setImageResource(R.drawable.he_arrow_up);
            }
        });

        countDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends to the saved number. This text is made unclickable when a code is sent,
                // and the timer's onFinish makes it clickable again.
                getVerifyCode(getCodeAreaCode,getCodePhoneNum);
            }
        });

    }

    /**
     * Finds the views and puts the dialog in the first stage, with the country list hidden.
     */
    private void initView() {

        close = (ImageButton) findViewById(R.id.he_login_btn_close);
        back = (ImageButton) findViewById(R.id.he_login_btn_back);
        submit = (TextView) findViewById(R.id.he_login_btn_confirm);
        relGetCode = (RelativeLayout) findViewById(R.id.he_login_rel_code);
        relLogin = (RelativeLayout) findViewById(R.id.he_login_rel_login);
        relGetCode.setVisibility(View.VISIBLE);
        relLogin.setVisibility(View.GONE);
        back.setVisibility(View.GONE);
        isGetCode = true;

        localCounty = (TextView) findViewById(R.id.he_login_tv_code_select);
        phoneNum = (EditText) findViewById(R.id.he_login_et_code);
        arrow = (ImageView) findViewById(R.id.he_login_iv_select);

        countDown = (TextView) findViewById(R.id.he_login_tv_num);
        phoneCode = (EditText) findViewById(R.id.he_login_et_num);
        getCodeMsg = (TextView) findViewById(R.id.he_login_tv_msg);

        // The adapter wraps the same countrys list that initData filled, so list positions match
        // that list.
        ArrayAdapter adapter = new ArrayAdapter<>(context, R.layout.he_login_lv_country, R.id.he_login_tv_country, countrys);
        lv_list = (ListView) findViewById(R.id.he_login_lv_country);
        lv_list.setAdapter(adapter);
        lv_list.setVisibility(View.GONE);
    }

    /**
     * The phone parameter is built as area code, a hyphen, then the number; for example, area code
     * 86 and number 123 give "86-123".
     */
    private void getVerifyCode(final String localNum,final String phoneNum){

        dcMobileStep("get_code", "", "");
        UIUtils.showLoadingDialog(context);
        Parameter parameter = new Parameter();
        parameter.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        parameter.add("channelName", "mobile");
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("phone",localNum+"-"+phoneNum); //区号(国家代码)-手机号
        parameter.add("ip", NetworkUtils.getIpAddress(context));
        parameter.add("source","login");
        HeSDKUserCenterHelper.getInstance().getVerifyCode(context, parameter, "YOUR_APP_KEY", "YOUR_APP_SECRET", new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String response) {
                // Saved before the result is checked, so a failed request still replaces the
                // number used by resend and login.
                getCodePhoneNum = phoneNum;
                getCodeAreaCode = localNum;
                UIUtils.hideLoadingDialog(context);
                if (code == ResultCode.SUCCESS){
                    HeLog.d(TAG + "获取验证码成功");
                    try {
                        JSONObject jo = new JSONObject(response);
                        // optInt returns 0 when codeLength is absent, and 0 turns off the length
                        // check on submit.
                        codeLength = jo.optInt("codeLength");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    dcMobileStep("get_code_result", "success", "");
                    relGetCode.setVisibility(View.GONE);
                    relLogin.setVisibility(View.VISIBLE);
                    back.setVisibility(View.VISIBLE);
                    getCodeMsg.setText("验证码已发送至手机号： "+localNum+"-"+phoneNum);
                    isGetCode = false;
                    // The timer starts here, and the resend text stays unclickable until the
                    // timer's onFinish runs.
                    timer.start();
                    countDown.setText("0");
                    countDown.setClickable(false);
                    submit.setText("立即登录");

                }else {
                    HeLog.d(TAG + "获取验证码失败 "+response);
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                    dcMobileStep("get_code_result", "failed", response);

                }
            }
        });
    }

    /**
     * Sends the same "area-number" phone string together with the SMS code. On success it saves
     * that string and passes the response to the confirm listener; on failure it shows a toast.
     */
    private void loginWithMobile(final String localNum,final String phoneNum,String smsCode){
        dcMobileStep("login_confirm_before", "", "");
        UIUtils.showLoadingDialog(context);
        Parameter parameter = new Parameter();
        parameter.add("platform", HeSDKBuilder.getInstance().getDcPlatform());
        parameter.add("channelName", "mobile");
        parameter.add("appId", HeSDKBuilder.getInstance().getAppId());
        parameter.add("phone",localNum+"-"+phoneNum); //区号(国家代码)-手机号
        parameter.add("code", smsCode);
        HeSDKUserCenterHelper.getInstance().loginUserCenter(context, parameter, "YOUR_APP_KEY", "YOUR_APP_SECRET", new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String response) {
                UIUtils.hideLoadingDialog(context);
                if (code == ResultCode.SUCCESS){
                    HeLog.d(TAG + "登录成功");
                    // Saves the full "area-number" string under the key heLogin_phoneNum.
                    HeSharedPreferences.put(context,"heLogin_phoneNum",localNum+"-"+phoneNum);
                    dcMobileStep("login_confirm_after", "success", "");
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(response,localNum+"-"+phoneNum);
                    }
                }else {
                    HeLog.d(TAG + "登录失败");
                    Toast.makeText(context,RR.stringTo(context,"he_login_failed"), Toast.LENGTH_SHORT).show();
                    dcMobileStep("login_confirm_after", "failed", response);
                }

            }
        });
    }

    /**
     * Runs for 60 seconds and ticks once per second. Each tick shows the whole seconds left by
     * integer division, so 59400 ms shows as 59.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            long time = millisUntilFinished/1000;
            if (time==0){
                onFinish();
            }
            if (time != 0)
                countDown.setText(time+"");
        }

        @Override
        public void onFinish() {
            countDown.setText(RR.stringTo(context,"he_login_getcode"));
            countDown.setClickable(true);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // A closed dialog counts down no longer.
        timer.cancel();
    }

    /**
     * Chooses whether later step reports go to bind or to login reporting. Only steps reported
     * after the call are affected.
     */
    public void setBindAccount(boolean bindAccount) {
        isBindAccount = bindAccount;
    }

    /**
     * The bind branch also reads the channel uid of the currently signed-in user from
     * HeSDKAccountHelper; the login branch passes the login channel name and the log index
     * instead.
     */
    private void dcMobileStep(String step, String type, String extra) {
        if (isBindAccount) {
            GspDcAgent.getInstance().dcBind(HeSDKBuilder.getInstance().getLoginChannelName(), "mobile", HeSDKAccountHelper.getInstance().getUser().getChannelUid(), "", step, extra, type);
        } else {
            GspDcAgent.getInstance().dcLogin(HeSDKBuilder.getInstance().getLoginChannelName(), step, type, extra, "", false, HeSDKBuilder.getInstance().getLogIndex());
        }
    }
}
