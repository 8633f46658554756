/*
 * Buffers error records in a static list and writes them as one batch to a .log file in the report
 * directory. A batch is written when more than nine records are pending, or whenever CrashHelper
 * or CrashUpload calls writeCache. Each record is Unix seconds, a tag and a JSON object with
 * content and stacktrace, ended by a NUL character that separates records in the file. The
 * three-argument saveErrorLog and writeCache are both synchronized on the singleton, so adding and
 * flushing never interleave.
 */
package com.misarel.hei.android.crash;

import android.text.TextUtils;
import android.util.Log;

import com.misarel.hei.android.utils.FileUtils;
import com.misarel.hei.android.utils.HeLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * log以及error的缓存类，用作上报
 */
public class ErrorLogHelper {
    /**
     * ErrorLogHelper TAG
     */
    private static final String TAG = "[ErrorLogHelper] ";

    /**
     * arrayList 缓存服务类
     */
    private static ArrayList<StringBuffer> arrayList = new ArrayList<>();

    private ErrorLogHelper() {
    }

    public static ErrorLogHelper getInstance() {
        return ErrorLogHandler.instance;
    }

    /**
     * 保存Error log信息
     *
     * @param content:错误日志信息
     * @param throwable：错误
     */
    public void saveErrorLog(String content, Throwable throwable) {
        // A null throwable gives an empty stacktrace; this overload always uses the tag "java".
        String stackTrace = "";
        if (throwable != null) {
            stackTrace = Log.getStackTraceString(throwable);
        }
        saveErrorLog(content, stackTrace, "java");
    }


    /**
     * 保存Error log信息
     *
     * @param content：上报日志内容
     * @param stacktrace：堆栈信息
     */
    public synchronized void saveErrorLog(String content, String stacktrace, String tag) {
        //拼装数据 --> content , stacktrace , timestamp , category
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("stacktrace", stacktrace);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer stringBuffer = new StringBuffer();
        // Produces lines such as 1234 [java|ERROR]:{"content":"x","stacktrace":""}.
        stringBuffer.append(System.currentTimeMillis() / 1000);
        stringBuffer.append(" [" + tag + "|ERROR]:");
        stringBuffer.append(jsonObject.toString());

        HeLog.d(TAG + " 当前body信息：" + stringBuffer.toString());

        // The trailing '\0' is the record terminator, since content and stack traces may contain
        // newlines.
        StringBuffer record = new StringBuffer().append(stringBuffer.toString()).append('\0');

        arrayList.add(record);
        // A flush happens when the tenth record is added.
        if (arrayList.size() > 9) {
            writeCache();
        }

    }

    /**
     * 写入缓存
     */
    public synchronized void writeCache() {
        // With no report path, records are not written or cleared, so they stay in memory and keep
        // accumulating.
        if (!TextUtils.isEmpty(CrashConfig.getReportPath())) {
            if (arrayList == null || arrayList.size() == 0) {
                HeLog.d(TAG + " 内存中暂无 errorLog");
                return;
            }

            long timeStamp = System.currentTimeMillis() / 1000;
            // "version&seconds.log", for example "2.1&1234.log", is the form CrashUpload.getUrl
            // splits on '&'.
            String fileName = CrashUpload.game_version + "&" + timeStamp + ".log";

            HeLog.d(TAG + " fileName：" + fileName);

            String PATH = CrashConfig.getReportPath() + "/" + fileName;

            StringBuffer stringBuffer = new StringBuffer();

            for (int i = 0; i < arrayList.size(); i++) {
                stringBuffer.append(arrayList.get(i));
            }

            // The list is cleared before the file write, so it is empty whatever the write's
            // outcome.
            arrayList.clear();

            FileUtils.writeFilesToCache(stringBuffer.toString(), PATH);
        }
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call.
     */
    private static class ErrorLogHandler {
        private static ErrorLogHelper instance = new ErrorLogHelper();
    }
}
