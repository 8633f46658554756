/*
 * Installs itself as the process-wide uncaught-exception handler and as the listener of an ANR
 * watchdog, turning Java crashes and main-thread stalls into text reports written as files under
 * the configured report directory. Both paths render the throwable and its cause into a string
 * through a PrintWriter over a StringWriter, then pass it to saveCrashMsg. saveCrashMsg first
 * flushes buffered error logs through ErrorLogHelper, then writes a file named from the version, a
 * tag and Unix seconds. init must be called before anything is captured, and it keeps the previous
 * default handler. After a handled crash the process is killed.
 */
package com.misarel.hei.android.crash;

import android.text.TextUtils;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.misarel.hei.android.utils.FileUtils;
import com.misarel.hei.android.utils.HeLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：捕获并处理程序中的异常
 */
public class CrashHelper implements Thread.UncaughtExceptionHandler, ANRWatchDog.ANRListener {

    /**
     * CrashHelper TAG
     */
    private static final String TAG = "[CrashHandler] ";
    /**
     * Eagerly created singleton; the constructor builds the watchdog but does not start it, so
     * nothing is watched until init runs.
     */
    private static CrashHelper INSTANCE = new CrashHelper();

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Map<String, String> infos = new HashMap<>();
    /**
     * ANRWatchDog 类
     */
    private ANRWatchDog anrWatchDog;

    /**
     * 私有化构造函数
     */
    private CrashHelper() {
        // An 8000 ms timeout means the main thread must stay unresponsive for about eight seconds
        // before onAppNotResponding is called.
        anrWatchDog = new ANRWatchDog(8000);
    }

    public static CrashHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 设置默认异常处理器，开始捕获 JAVA Crash
     */
    public void init() {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        // The listener is attached before start so the first detected stall already reaches this
        // object.
        anrWatchDog.setANRListener(this).start();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, and only then, with a saved
        // handler, is the previous handler used; every other case, including null with no saved
        // handler, falls into the sleep-and-kill branch.
        if (!handleException(thread, ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            //阻塞线程 2000ms 后结束进程
            try {
                // Interruption is swallowed, so the kill below still follows even if the sleep
                // ends early.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
            }
            // Kills the current process by its pid; System.exit(1) ends the VM with status 1 if
            // execution still reaches it.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,收集错误信息并保存
     */
    private boolean handleException(Thread thread, Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        // The report is written synchronously on the crashing thread, before the log line and
        // before returning.
        saveCrashInfo2File(thread, throwable);

        HeLog.i("程序出错，即将退出。");

        return true;
    }

    /**
     * 保存错误信息到文件中
     */
    private void saveCrashInfo2File(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The header line names the crashing thread so the report shows where it happened.
        writer.write(thread.getName() + " crashed" + "\n");

        PrintWriter pw = new PrintWriter(writer);

        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();
        // Appends a separate full trace for every cause down the chain; for A caused by B caused
        // by C, the traces of A, B and C follow one another.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter into the StringWriter so toString sees the whole trace.
        pw.close();
        String content = writer.toString();

        //缓存到文件
        saveCrashMsg(content, "JAVA");
    }

    /**
     * Nothing is written when no report path is configured. Pending error logs go to their own
     * .log file first. With version "2.1", tag "JAVA" and timestamp 1234, the file is
     * "2.1&ANDROID_JAVA_1234.crash"; the '&' is what CrashUpload.getUrl splits on.
     */
    public void saveCrashMsg(String content, String tag) {
        if (!TextUtils.isEmpty(CrashConfig.getReportPath())) {
            ErrorLogHelper.getInstance().writeCache();
            long timeStamp = System.currentTimeMillis() / 1000;
            String fileName = CrashUpload.game_version + "&ANDROID_" + tag + "_" + timeStamp + ".crash";
            String PATH = CrashConfig.getReportPath() + "/" + fileName;
            HeLog.d(TAG + " CrashMsg 将缓存到 ： " + PATH);
            FileUtils.writeFilesToCache(content, PATH);
        }
    }

    @Override
    public void onAppNotResponding(ANRError anrError) {
        // Only records the stall; unlike a crash, the process is not killed here.
        HeLog.d("发生ANR异常：" + anrError.getMessage());

        saveAnrInfo2File(anrError);
    }

    /**
     * 保存ANR信息到文件中
     */
    private void saveAnrInfo2File(ANRError throwable) {
        StringWriter writer = new StringWriter();
        writer.write("anr crashed" + "\n");
        PrintWriter pw = new PrintWriter(writer);

        throwable.printStackTrace(pw);
        // Only the first cause is printed, unlike the full chain walked for crashes.
        Throwable cause = throwable.getCause();
        if (cause != null) {
            cause.printStackTrace(pw);
        }
        pw.close();
        String content = writer.toString();

        // Reports longer than 4096 characters keep just their first 4096 characters.
        if (content.length() > 1024 * 4) {
            content = content.substring(0, 1024 * 4);
        }
        //缓存到文件
        saveCrashMsg(content, "JAVA");
    }

}
