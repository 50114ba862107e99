package com.kochava.core.util.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Application level helpers
 */
@AnyThread
public final class AppUtil
{
    /**
     * Requires both the install-time grant and, on API 23 and up, the runtime grant. Below 23 a
     * manifest grant is enough.
     */
    public static boolean isRuntimePermissionGranted(@NonNull final Context context, @NonNull final String permission)
    {
        if (!isPermissionGranted(context, permission)) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 23) {
            return (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }

    /**
     * Checks this app's own package. This is the install-time grant only; use
     * isRuntimePermissionGranted for dangerous permissions.
     */
    public static boolean isPermissionGranted(@NonNull final Context context, @NonNull final String permission)
    {
        return (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isUiThread()
    {
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    @NonNull
    public static String getProcessName(@NonNull final Context context)
    {
        // Any failure, a missing ActivityManager or no match returns the package name, so this
        // never returns null.
        try {
            final int pid = Process.myPid();
            final ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) {
                return context.getPackageName();
            }
            for (final ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if ((processInfo != null) && (processInfo.pid == pid)) {
                    return processInfo.processName;
                }
            }
            // Services are checked only after no app process matched this pid. The MAX_VALUE limit
            // lists every running service.
            for (final ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
                if ((serviceInfo != null) && (serviceInfo.pid == pid)) {
                    return serviceInfo.process;
                }
            }
        } catch (final Throwable ignore) {
        }

        return context.getPackageName();
    }

    /**
     * Returns true whenever the state cannot be read: no manager, a null or empty process list, a
     * null pkgList, or any throwable. False only when a readable list has no foreground process
     * naming this package.
     */
    public static boolean isForeground(@NonNull final Context context)
    {
        try {
            final String packageName = context.getPackageName();
            final ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if ((manager == null) || (packageName == null)) {
                return true;
            }

            final List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes == null) {
                return true;
            } else if (processes.size() == 0) {
                return true;
            }
            for (final ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if ((processInfo != null) && (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                    final String[] packages = processInfo.pkgList;
                    // A foreground process with no package list is counted as this app.
                    if (packages == null) {
                        return true;
                    }
                    for (final String p : packages) {
                        if (packageName.equals(p)) {
                            return true;
                        }
                    }
                }
            }
        } catch (final Throwable ignore) {
            return true;
        }
        return false;
    }

    /**
     * Queries if the app is running as an Instant App.
     *
     * @param context The context
     * @return True if the app is running as an Instant App. Prior to Android O this relies on the google play services helper library and is false if it is not present.
     */
    @AnyThread
    public static boolean isInstantApp(@NonNull final Context context)
    {
        // The device is O+, and we can use the package manager.
        if (Build.VERSION.SDK_INT >= 26) {
            return context.getPackageManager().isInstantApp();
        }

        // Reflection avoids a compile-time dependency on the helper library. Any lookup or
        // invocation failure falls through to false.
        try {
            // The device is prior to O, but we can use the google play services helper library.
            final Class<?> clazz = Class.forName("com.google.android.gms.common.wrappers.InstantApps");
            final Method method = clazz.getMethod("isInstantApp", Context.class);
            final Object result = method.invoke(null, context);
            // A non-Boolean or null result also ends in false.
            if (result instanceof Boolean) {
                return (boolean)result;
            }
        } catch (final Throwable ignore) {
        }

        // The presence of the google play services helper library was not detected.
        return false;
    }

    /**
     * Queries the first install time of the app
     *
     * @param context The context
     * @return The epoch millis of the first install time.
     */
    @AnyThread
    public static long getInstallTime(@NonNull final Context context)
    {
        // Returns 0 when unavailable, so callers must treat 0 as unknown rather than as the epoch.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (final Throwable ignore) {
            // Value not available
            return 0;
        }
    }

    /**
     * Queries the last update time of the app
     *
     * @param context The context
     * @return The epoch millis of the last update time.
     */
    @AnyThread
    public static long getUpdateTime(@NonNull final Context context)
    {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (final Throwable ignore) {
            // Value not available
            return 0;
        }
    }
}
