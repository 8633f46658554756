/*
 * Startup gate shown before the main game activity. On first run it shows a privacy page after a
 * short delay and remembers the user's agreement in private preferences. Once agreement is stored,
 * it checks the PERMISSONS list, asks for the missing ones and moves on to AppActivity. A refusal
 * ends the process. Each path ends in launch(), which starts AppActivity and finishes this
 * activity.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.misarel.hei.android.helper.HeSDKCoreHelper;
import com.misarel.hei.android.utils.HeSharedPreferences;
import com.misarel.xstorycncatdetective.app.R;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class PremissionSplashActivity extends Activity {
    /**
     * Reused across calls: created on the first check, cleared on later ones, so it only holds
     * permissions found missing in the latest scan.
     */
    private List<String> permissionList;
    public static final int PERMISSON_REQ_ID = 6600;

    /**
     * Checked in array order; requestPermsssion starts its scan at index firstRequestCount, so the
     * order decides which entries can be skipped.
     */
    public static final String[] PERMISSONS =
            {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
    private static final String TAG = "X001";

    public static final String PRIVACY_URL = "http://studio.example/site/privacy/";
    private View m_PrivacyPage;
    private ViewGroup m_Container;
    private SharedPreferences m_SharedPreferences;

    /**
     * Counts permission results received; requestPermsssion uses it as the starting index, so
     * after one result the scan would begin at ACCESS_WIFI_STATE.
     */
    private int firstRequestCount = 0;
    /**
     * Holds the largest count of missing permissions seen so far; scans finding 3 and then 1 leave
     * it at 3.
     */
    private int firstUnGranted = 0;

    /**
     * Display labels keyed by permission name, covering the same five entries as PERMISSONS.
     */
    public static final Dictionary<String, String> PERMISSON_NAMES = new Hashtable<String, String>() {
        {
            put(Manifest.permission.READ_PHONE_STATE, "获取设备信息");
            put(Manifest.permission.ACCESS_WIFI_STATE, "获取无线网络装状态");
            put(Manifest.permission.INTERNET, "网络访问");
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限");
            put(Manifest.permission.READ_EXTERNAL_STORAGE, "文件读取权限");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View splashView = View.inflate(this, R.layout.activity_splash, null);
        setContentView(splashView);

        m_Container = (ViewGroup) splashView.findViewById(R.id.container_box);

        m_SharedPreferences = getSharedPreferences("policy_flag", Context.MODE_PRIVATE);

        // The same key names both the preferences file and the flag; false until OnAgree stores
        // true, so a fresh install shows the privacy page.
        boolean flag = m_SharedPreferences.getBoolean("policy_flag", false);
        Log.i(TAG, "onCreate Flag：" + String.valueOf(flag));

        if (flag) {
            requestPermsssion();
        } else {
            // A no-argument Handler posts to the current thread's looper, so the page is built on
            // the UI thread about half a second after onCreate.
            new Handler().postDelayed(() -> showPrivacy(), 500);
        }
    }

    /**
     * Its View parameter gives it the shape of a click callback. The agreement goes both to this
     * activity's preferences and, under a separate key, to HeSharedPreferences.
     */
    public void OnAgree(View v) {
        Log.i(TAG, "OnAgree：");
        // m_PrivacyPage is the container returned by inflate, so this hides the whole privacy
        // area.
        m_PrivacyPage.setVisibility(View.GONE);
        m_SharedPreferences.edit().putBoolean("policy_flag", true).apply();
        HeSharedPreferences.put(this, "agreePrivacyPolicy", true);

        boolean flag = m_SharedPreferences.getBoolean("policy_flag", false);
        Log.i(TAG, "OnAgree Flag：" + String.valueOf(flag));
        requestPermsssion();
    }

    public void OnRefuse(View v) {
        Log.i(TAG, "OnRefuse：");
        m_PrivacyPage.setVisibility(View.GONE);

        finish();
        // finish() alone would only close this activity; the exit ends the whole process.
        System.exit(0);
    }

    private void showPrivacy() {
        Log.i(TAG, "showPrivacy：");

        // With a root given and attachToRoot left at true, inflate returns m_Container itself, not
        // the inflated layout's top view.
        m_PrivacyPage = LayoutInflater.from(this).inflate(R.layout.privacy_page, m_Container);
        TextView tv = (TextView) m_PrivacyPage.findViewById(R.id.editText4);
        SpannableString sp = new SpannableString(this.getResources().getString(R.string.content_2));

        // Link spans sit at fixed character offsets within content_2
        URLSpan span = new URLSpan("http://studio.example/site/protocol/");
        // Both ranges are end-exclusive and six characters long; any edit to content_2 that shifts
        // its text moves the links off their words.
        sp.setSpan(span, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        URLSpan span2 = new URLSpan(PRIVACY_URL);
        sp.setSpan(span2, 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(sp);
        // Without LinkMovementMethod the URLSpans would be drawn but taps would not open them.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void requestPermsssion() {
        Log.i(TAG, "requestPermsssion:" + firstRequestCount);

        PackageManager pm = this.getPackageManager();
        if (permissionList == null) {
            permissionList = new ArrayList<>();
        } else {
            permissionList.clear();
        }
        for (int i = firstRequestCount; i < PERMISSONS.length; i++) {
            // Checks through PackageManager by package name rather than through the activity.
            int granted = pm.checkPermission(PERMISSONS[i], this.getPackageName());
            if (granted != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(PERMISSONS[i]);
                Log.i(TAG, "ungranted permsssion:" + PERMISSONS[i]);
            }
        }

        firstUnGranted = (permissionList.size() > firstUnGranted) ? permissionList.size() : firstUnGranted;
        String[] permission = permissionList.toArray(new String[permissionList.size()]);
        Log.i(TAG, "requestPermsssion count:" + permission.length);
        // Runtime permissions start at API 23 (M); below it the app launches directly.
        if (permission.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.requestPermissions(permission, PERMISSON_REQ_ID);
        } else {
            launch();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the SDK helper before local handling, so the helper sees every
        // request code.
        HeSDKCoreHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        this.firstRequestCount++;

        switch (requestCode) {
            case PERMISSON_REQ_ID: {
                List<String> result = new ArrayList<String>();
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        try {
                            result.add(permission);

                            Log.i(TAG, "onRequestPermissionsResult refuse:" + permission);
                        } catch (Exception e) {
                            Log.e("permissionTool", "自动允许或拒绝权限,无法判断权限：" + permission);
                        }
                    }
                }
                launch();
                break;
            }
            default:
                break;
        }
    }


    private void redirectTo () {
        Intent intent = new Intent(this, AppActivity.class);
        // Tells AppActivity it was opened from this permission screen.
        intent.putExtra("from", "permisson");
        startActivity(intent);
        finish();
    }


    private void launch() {
        Log.i(TAG, "launch：");
        this.redirectTo();
    }


}
