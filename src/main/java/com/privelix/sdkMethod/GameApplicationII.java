/*
 * On creation this Application installs a crash callback that only logs, starts Bugly crash
 * reporting, and runs the UUIDS_OLD check, in that order. Bugly uploads are enabled only in the
 * process whose name equals the package name or whose name cannot be read.
 */
package com.privelix.sdkMethod;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.herosdk.SdkApplication;
import com.tencent.bugly.crashreport.CrashReport;

import wyd.android.utils.UUIDS_OLD;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class GameApplicationII extends SdkApplication implements Thread.UncaughtExceptionHandler {
    private final String appId_bugly = "YOUR_BUGLY_APP_ID";
    public static Date pushDate;

    @Override
    public void onCreate() {
        super.onCreate();
        initCrashHandler();
        initBuglySDK();
        UUIDS_OLD.buidleID(this).check();
    }

    private void initBuglySDK() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        // The process name is read from /proc; a null result counts as the main process, so
        // uploads stay on when the name is unknown.
        String processName = getProcessName(android.os.Process.myPid());

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(context, strategy);
    }

    /**
     * @return 获取进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name padded with NUL bytes; readLine takes all of it, and
            // trim strips the NULs because it drops every character at or below a space.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            Log.v("ddd_log","getProcessName:"+processName);
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Only logs; neither the thread nor the throwable is used.
        try {
            Log.v("ddd_log0","uncaughtException");
        } catch (Exception e1) {
            Log.v("ddd_log1","uncaughtException");
            e1.printStackTrace();
        }
    }

    private void initCrashHandler() {
        // The installed callback logs only the message of a non-null throwable.
        ExceptionHandler.install(
                new ExceptionHandler.CustomExceptionHandler() {
                    @Override
                    public void handlerException(Thread t, Throwable e) {
                        if (e != null)
                            Log.e("060ExceptionHandler===", "" + e.getMessage());
                    }
                });

    }
    public boolean isMainProcess() {
        // Returns false no matter which process is running.
        return false;
    }
}
