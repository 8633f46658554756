/*
 * Uploads report files from the report directory to a crash endpoint or a log endpoint, both
 * chosen in init from the server node or an asset override. init must run first, because it sets
 * the context, version, endpoints and cachePath used by every other method. logService is the
 * periodic entry point: on a pool thread it flushes ErrorLogHelper and, on every fourth run, calls
 * uploadCrashFile. uploadCrashFile posts one file and, only after that succeeds, posts the rest.
 * Each request URL carries a file label plus device and user parameters from getUpParams, and a
 * file is deleted only after a 2xx response, so failed uploads stay for a later run.
 */
package com.misarel.hei.android.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.misarel.hei.android.HeSDKBaseInfo;
import com.misarel.hei.android.utils.FileUtils;
import com.misarel.hei.android.utils.HeLog;
import com.misarel.hei.android.utils.HttpUtils;
import com.misarel.hei.android.utils.NetworkUtils;
import com.misarel.hei.android.utils.PropertiesUtils;
import com.misarel.hei.android.utils.SysUtils;
import com.misarel.hei.android.utils.ThreadPoolUtils;
import com.misarel.hei.android.utils.UDIDUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUpload {

    /**
     * TAG
     */
    private static final String TAG = "[CrashUpload] ";
    /**
     * 国内上传路径
     */
    private static final String CRASH_ROPORT_CN = "https://etlog.cn-host.example/crashreport.php";
    private static final String LOG_SERVICE_CN = "https://etlog.cn-host.example/logservice.php";
    /**
     * 海外上传路径
     */
    private static final String CRASH_ROPORT_OVERSEA = "https://etlog.intl-host.example/crashreport.php";
    private static final String LOG_SERVICE_OVERSEA = "https://etlog.intl-host.example/logservice.php";

    /**
     * 当前使用的上传路径
     */
    private static String CRASH_ROPORT = "";
    /**
     * Both endpoints stay empty until init assigns them.
     */
    private static String LOG_SERVICE = "";

    /**
     * 运行的版本号
     */
    public static String game_version = "";
    /**
     * 服务器节点，决定上报域名
     */
    private String gsp_dc_serverNode;
    /**
     * 上下文context
     */
    private Context context;

    /**
     * 文件 写入 读取 路径
     */
    private static String cachePath = "";

    /**
     * Counts logService runs; uploads happen on counts 0, 4, 8 and so on.
     */
    private static int index = 0;

    /**
     * Private constructor; the only instance lives in the holder class and is created on the first
     * getInstance call.
     */
    private CrashUpload() {
    }

    public static CrashUpload getInstance() {
        return CrashUploadHandler.instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 初始化：上传路径：检查HeSDKBaseInfo对象服务器是国内或海外进行域名设置
     * 版本号：获取当前版本
     *
     * @param context：context消息
     */
    public void init(Context context) {
        this.context = context;
        // 版本号
        game_version = com.misarel.hei.android.utils.SysUtils.getVersionName(context);
        //根据服务器节点选择上报地址
        gsp_dc_serverNode = HeSDKBaseInfo.getInstance().getServerNode();
        // Only the exact value "CN" selects the domestic endpoints; an empty or any other node
        // gets the overseas ones.
        if (!TextUtils.isEmpty(gsp_dc_serverNode) && gsp_dc_serverNode.equals("CN")) {
            CRASH_ROPORT = CRASH_ROPORT_CN;
            LOG_SERVICE = LOG_SERVICE_CN;
        } else {
            CRASH_ROPORT = CRASH_ROPORT_OVERSEA;
            LOG_SERVICE = LOG_SERVICE_OVERSEA;
        }
        // A non-empty asset value overrides both endpoints and is used directly as a prefix, so a
        // value ending in '/' yields ".../crashreport.php".
        String crashHost = PropertiesUtils.getInstance().getBasicConfigValueFromAssets(context, "gsp_crash_host");
        if (!TextUtils.isEmpty(crashHost)) {
            CRASH_ROPORT = crashHost + "crashreport.php";
            LOG_SERVICE = crashHost + "logservice.php";
        }
        //获取路径
        cachePath = CrashConfig.getReportPath();
        HeLog.d(TAG + " 当前LogService缓存路径 ： " + CrashConfig.getReportPath());
    }

    /**
     * 上传需要的参数
     *
     * @param version:version
     * @return Map<String, String>
     */
    private Map<String, String> getUpParams(String version) {
        // A HashMap, so the order of parameters in the URL is unspecified.
        Map<String, String> map = new HashMap<>();

        map.put("bundle_name", SysUtils.getPackageName(context));
        map.put("cpuabi", Build.CPU_ABI);
        map.put("lang", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());

        String gaid = "";
        // The real Android ID is sent only after the privacy policy is accepted; otherwise the
        // fixed placeholder "000000" is sent.
        if (HeSDKBaseInfo.getInstance().isAgreePrivacyPolicy()) {
            //获取 Android ID
            gaid = UDIDUtils.getAndroidId(context);
        } else {
            gaid = "000000";
        }

        map.put("udid", gaid);
        map.put("hardwareModel", SysUtils.getPhoneVersion());
        map.put("osVersion", SysUtils.getOsVersion());
        map.put("platform", HeSDKBaseInfo.getInstance().getDcPlatform());
        map.put("uid", HeSDKBaseInfo.getInstance().getUserId());

        // The version parsed from the file name wins; an empty one (as for .dmp files) falls back
        // to the running game_version.
        if (!TextUtils.isEmpty(version)) {
            map.put("version", version);
        } else {
            map.put("version", game_version);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The version code travels as JSON inside the single "other" parameter.
            jsonObject.put("version_code", SysUtils.getVersionCode(context) + "");
            map.put("other", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 上传文件
     *
     * @param PATH:文件路径
     */
    public void uploadCrashFile(String PATH) {
        // Gates on the configured report path, but the directory actually listed is the PATH
        // argument.
        if (TextUtils.isEmpty(CrashConfig.getReportPath())) {
            HeLog.d(TAG + " uploadCrashFile  PATH is null");
            return;
        }
        //检查网络是否连接
        if (!NetworkUtils.isConnect(CrashUpload.getInstance().getContext())) {
            // When offline, returns at once and leaves all files in place for a later run.
            return;
        }
        //获取文件夹
        File dir = new File(PATH);
        //判断文件夹是否存在
        if (!dir.exists()) {
            HeLog.d(TAG + " 上传文件夹不存在");
            return;
        }
        //获取列表文件
        File[] tempList = dir.listFiles();
        // listFiles returns null when PATH is not a directory or cannot be read.
        if (tempList == null || tempList.length == 0) {
            HeLog.d(TAG + "当前无待上传文件 ");
            return;
        }

        HeLog.d(TAG + "开始上传文件" + "   待上传文件数量 ： " + tempList.length);
        if (tempList.length > 0) {
            //读取拿到的第一个等待上传的文件信息
            File firstFile = tempList[0];
            // listFiles gives no guaranteed order, so which file counts as "first" is arbitrary.
            String fileName = firstFile.getName();
            //拼写 URL
            String filePath = getUrl(fileName);
            try {
                //读取文件内容
                byte[] inputStream = FileUtils.readFileToBytes(firstFile);
                if (inputStream != null) {
                    //上传文件
                    int responseCode = com.misarel.hei.android.utils.HttpUtils.byteFromPost(filePath, inputStream);
                    if (responseCode >= 200 && responseCode < 300) {
                        // The remaining files are sent only if the first upload succeeded and its
                        // file was deleted; a first file that fails blocks the others for this
                        // run.
                        if (firstFile.delete()) {
                            HeLog.d(fileName + " 第一条上报成功 文件已被删除！");
                            //判断 >1
                            if (tempList.length > 1) {
                                for (int i = 1; i < tempList.length; i++) {
                                    sendDate(tempList[i]);
                                }
                            }
                        } else {
                            HeLog.d(fileName + " 文件删除失败！");
                        }
                    }
                } else {
                    HeLog.d(fileName + " 文件不存在！");
                }
            } catch (Exception e) {
                e.printStackTrace();
                HeLog.e(TAG, e.getMessage(), e);
            }

        }

    }

    /**
     * Does nothing while cachePath is empty, meaning init has not run or no report path was set;
     * otherwise the work runs asynchronously.
     */
    public void logService() {
        if (!TextUtils.isEmpty(cachePath)) {
            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HeLog.d(TAG + " startLogService  " + index);
                    try {
                        ErrorLogHelper.getInstance().writeCache();

                        // For example, index 0 uploads, 1 to 3 only flush logs, and 4 uploads
                        // again.
                        if (index % 4 == 0) {
                            CrashUpload.getInstance().uploadCrashFile(CrashConfig.getReportPath());
                        }

                        // If an exception escapes before this line, the count is not advanced and
                        // the next run repeats the same count.
                        index++;
                    } catch (Exception e) {
                        HeLog.e(TAG, e.getMessage(), e);
                    }
                }
            });
        }
    }

    /**
     * 单独上传一个文件
     */
    private void sendDate(File file) {
        // Same post-then-delete rule as the first file in uploadCrashFile; on a non-2xx response
        // or an exception the file is kept.
        String fileName = file.getName();
        //拼写 URL
        String filePath = getUrl(fileName);
        try {
            //读取文件内容
            byte[] inputStream = FileUtils.readFileToBytes(file);
            if (inputStream != null) {
                //上传文件
                int responseCode = com.misarel.hei.android.utils.HttpUtils.byteFromPost(filePath, inputStream);
                if (responseCode >= 200 && responseCode < 300) {
                    //上传成功、删除文件
                    if (file.delete()) {
                        HeLog.d(fileName + " 上传成功,文件已被删除！");
                    } else {
                        HeLog.d(fileName + " 文件删除失败！");
                    }
                }
            } else {
                HeLog.d(fileName + " 文件不存在！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取链接
     *
     * @param fileName： 上传文件文件名
     */
    private String getUrl(String fileName) {
        // Crash endpoint by default; only .log files switch to the log service.
        String managerUrl = CRASH_ROPORT;
        String fileStr = "";

        String version = "";

        // A minidump name is wrapped whole and carries no version; "abc.dmp" becomes
        // file=ANDROID_CC_abc.dmp.crash.
        if (fileName.endsWith(".dmp")) {
            fileStr = "ANDROID_CC_" + fileName + ".crash";
        } else if (fileName.endsWith(".log")) {
            managerUrl = LOG_SERVICE;
            // "2.1&1234.log" gives version "2.1" and file "1234.log". A name without '&' throws
            // ArrayIndexOutOfBoundsException, which escapes to the caller.
            String[] property = fileName.split("&");
            version = property[0];
            fileStr = property[1];
        } else if (fileName.endsWith(".crash")) {
            // "2.1&ANDROID_JAVA_1234.crash" gives version "2.1" and file
            // "ANDROID_JAVA_1234.crash"; any other extension leaves the file label empty and uses
            // the crash endpoint.
            String[] property = fileName.split("&");
            version = property[0];
            fileStr = property[1];
        }

        StringBuilder params = new StringBuilder();
        Map<String, String> paramsMap = getUpParams(version);
        boolean first = true;
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // Empty values are left out entirely, and the '&' is added only between emitted pairs.
            if (!TextUtils.isEmpty(entry.getValue())) {
                //如果不是第一个，加&
                if (!first) {
                    //加&
                    params.append("&");
                }
                try {
                    params.append(entry.getKey());
                    params.append("=");
                    // Only values are URL-encoded; the keys and the file label are appended as
                    // they are.
                    params.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    HeLog.e(TAG, e.getMessage(), e);
                }
                first = false;
            }
        }

        String urlPath = managerUrl + "?file=" + fileStr + "&" + params.toString();
        HeLog.d(TAG + " 上传文件url ： " + urlPath);
        return urlPath;
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and once, on first access to this class.
     */
    private static class CrashUploadHandler {
        private static CrashUpload instance = new CrashUpload();
    }
}
