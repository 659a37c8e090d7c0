/*
 * Stand-in for the Alibaba IM SDK's SysUtil (com.alibaba.wxlib.util.SysUtil): tells whether this
 * is the IM SDK's separate TCMS service process (":TcmsService").
 */
package com.alibaba.wxlib.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class SysUtil {

    public static void setApplication(Application app) {
    }

    public static boolean isTCMSServiceProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName != null && info.processName.endsWith(":TcmsService");
            }
        }
        return false;
    }
}
