/*
 * Collects a person's name and ID card number, checks them locally and sends them, with the
 * current game user id, to the certification service. On success the response is read as an
 * integer, saved in shared preferences under the user id and passed to the confirm listener. On
 * failure a toast is shown through the activity's UI thread. The close button only forwards to the
 * cancel listener.
 */
package com.misarel.hei.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.misarel.hei.android.HeSDKBuilder;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.hei.android.utils.RegexUtils;
import com.misarel.hei.android.utils.UIUtils;
import com.misarel.hei.core.R;
import com.misarel.hei.net.callback.HeSDKNetCallback;
import com.misarel.hei.net.certification.HeSDKCertHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NameVarifyDialog extends Dialog {

    private final static String TAG = "[NameVarifyDialog]  ";

    private EditText name;
    private EditText idNum;
    private TextView submit;
    private ImageButton close;
    private onCancelClickListener noOnclickListener;
    private onConfrimClickListener yesOnclickListener;
    private Activity context;

    public interface onCancelClickListener {

        void onCloseClick();
    }

    public interface onConfrimClickListener {
        /**
         * The second argument, although named name, carries the integer result parsed from the
         * certification response.
         */
        void onConfrimClick(boolean isSuccess,int name);
    }

    public NameVarifyDialog(Activity context) {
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
        setContentView(R.layout.he_nameverify);
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();

    }

    private void initEvent() {

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameValue = name.getText().toString();
                String id = idNum.getText().toString();
                // Any failing check shows the same toast and returns without sending anything.
                if(TextUtils.isEmpty(nameValue)||TextUtils.isEmpty(id)){
                    Toast.makeText(context, "请输入正确的身份信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A one-character name is rejected even though it is not empty.
                if(nameValue.length()==1){
                    Toast.makeText(context, "请输入正确的身份信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only input that passes RegexUtils.checkIdCard reaches the network call.
                if (!RegexUtils.checkIdCard(id)) {
                    HeLog.d(TAG + "身份证号格式不正确");
                    Toast.makeText(context, "请输入正确的身份信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The arguments are passed in the order realName expects: ID number first, then
                // name.
                realName(id,nameValue);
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

    }

    private void initView() {

        name = (EditText) findViewById(R.id.he_verify_et_name);
        idNum = (EditText) findViewById(R.id.he_verify_et_id);
        close = (ImageButton) findViewById(R.id.he_verify_btn_close);
        submit = (TextView) findViewById(R.id.he_verify_btn_confirm);

    }

    /**
     * Builds the JSON body from the game user id, the ID number and the name, and hands it to
     * HeSDKCertHelper.addForCube.
     */
    private void realName(String idCard,String realName){
        UIUtils.showLoadingDialog(context);

        JSONObject jo = new JSONObject();
        // A JSONException here is only logged, and the request is still sent with whatever fields
        // were set.
        try {
            jo.put("gameUserId", HeSDKBuilder.getInstance().getUserId());
            jo.put("idCard", idCard);
            jo.put("name", realName);
        }catch (JSONException e){
            e.printStackTrace();
        }

        HeSDKCertHelper.getInstance().addForCube(context,jo, new HeSDKNetCallback() {
            @Override
            public void onResult(ResultCode code, String response) {
                UIUtils.hideLoadingDialog(context);
                if (code == ResultCode.SUCCESS){
                    HeLog.d(TAG + "实名成功 "+response);
                    // The response body is read as an integer, and that value is stored under the
                    // user id as the key.
                    int ret = Integer.valueOf(response);
                    HeSharedPreferences.put(context, HeSDKBuilder.getInstance().getUserId(),ret);
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onConfrimClick(true,ret);
                    }
                }else {
                    HeLog.d(TAG + "实名失败");
                    // The failure toast is posted through runOnUiThread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "实名失败,请检查您的实名信息", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
