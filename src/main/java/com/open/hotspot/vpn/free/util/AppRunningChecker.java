/*
 * Decides whether another app, given by package name, is installed or running, by asking the
 * package manager and the activity manager. isAppRunning is the entry point. On API 26 and 27 it
 * returns the installed check. Elsewhere it returns true if any of four checks does, evaluated
 * left to right and stopping at the first true. The private helpers look up the package's uid,
 * match running process names against the package name, and match running services against that
 * uid.
 */
package com.open.hotspot.vpn.free.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.open.hotspot.vpn.free.processes.ProcessUtil;

import java.util.List;

public class AppRunningChecker
{
    /**
     * 判断进程某个包名是否正在运行
     */
    private static boolean isProcessRunning(Context context, String packageName)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null or empty list makes the method return false.
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList != null && processList.size() > 0)
        {
            for (ActivityManager.RunningAppProcessInfo process : processList)
            {
                // Exact match on the process name, so processes named with a suffix after the
                // package name are not counted.
                if (process.processName.equals(packageName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从系统获取某个包对应的uid
     * @return -1是找不到对应的
     */
    private static int getPackageUid(Context context, String packageName)
    {
        try
        {
            // A package that is not installed throws here, and the catch turns that into -1.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null)
            {
                e.a.a_2.a("手机程序", "getPackageUid: " + applicationInfo.uid);
                return applicationInfo.uid;
            }
        }
        catch (Exception e)
        {
            return -1;
        }
        return -1;
    }

    private static boolean isUidServiceRunning(Context context, int uid)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 200 running services; a service beyond that limit is not seen.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(200);
        if (runningServiceInfos.size() > 0)
        {
            for (ActivityManager.RunningServiceInfo appProcess : runningServiceInfos)
            {
                /* 如果查找到Uid对应的进程, 即可返回正在运行 */
                if (uid == appProcess.uid)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isAppActive(Context context, String packageName)
    {
        int uid =  getPackageUid(context, packageName);
        // Both the -1 from a failed lookup and uid 0 are rejected here, so the activity manager is
        // only asked about a uid that was found.
        if( uid > 0 )
        {
            // The process-name check runs first, and the service scan only runs when it fails.
            return  isProcessRunning(context,packageName) || isUidServiceRunning(context,uid);
        }
        return false;
    }

    /**
     * 检查安装的应用
     *
     * @param context     上下文
     * @param packageName 包名
     */
    public static boolean isInstalled(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> appInfoList = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : appInfoList)
        {
            // System apps are skipped, so a package installed as a system app reports false.
            if (!isSystemApp(appInfo))
            {
                if (appInfo.packageName.equals(packageName))
                {
                    boolean isHas = appInfo.packageName.equals(packageName);
                    e.a.a_2.b(appInfo.packageName + "-----" + packageName + "---" + isHas);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查应用是否是系统应用
     *
     * @param appInfo 应用信息
     */
    private static boolean isSystemApp(ApplicationInfo appInfo)
    {
        // Tests one bit of the flags field; a non-zero result marks a system app.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 判断应用是否正在运行
     */
    public static boolean isAppRunning(Context context, String pkgName)
    {
        /* Android 8.0/8.1上只检查是否已安装 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            return isInstalled(context, pkgName);
        }

        return  isAppActive(context,pkgName) || ProcessUtil.hasProcess(pkgName)
                || ProcessUtil.hasRunningProcess(context,pkgName) || ProcessUtil.hasAppProcess(pkgName);
    }

}
