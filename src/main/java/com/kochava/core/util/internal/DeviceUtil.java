package com.kochava.core.util.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Device level helpers
 */
@AnyThread
public final class DeviceUtil
{
    /**
     * Throws instead of returning null. Requires ACCESS_NETWORK_STATE to be granted.
     */
    @NonNull
    public static ConnectivityManager getConnectivityManager(@NonNull final Context context) throws UnsupportedOperationException
    {
        if (AppUtil.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            @SuppressLint("MissingPermission") final ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                return manager;
            }
            throw new UnsupportedOperationException("Unable to get ConnectivityManager");
        }
        throw new UnsupportedOperationException("Missing permission ACCESS_NETWORK_STATE");
    }

    @Deprecated
    @NonNull
    public static WifiManager getWifiManager(@NonNull final Context context) throws UnsupportedOperationException
    {
        if (AppUtil.isPermissionGranted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            // Uses the application context, as the Android lint for WifiManager requires, so the
            // service does not hold an Activity.
            @SuppressLint("MissingPermission") final WifiManager manager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                return manager;
            }
            throw new UnsupportedOperationException("Unable to get WifiManager");
        }
        throw new UnsupportedOperationException("Missing permission ACCESS_WIFI_STATE");
    }

    @NonNull
    public static TelephonyManager getTelephonyManager(@NonNull final Context context) throws UnsupportedOperationException
    {
        final TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager;
        }
        throw new UnsupportedOperationException("Cannot retrieve TelephonyManager");
    }

    @NonNull
    public static WindowManager getWindowManager(@NonNull final Context context) throws UnsupportedOperationException
    {
        final WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            return manager;
        }
        throw new UnsupportedOperationException("Cannot retrieve WindowManager");
    }

    @NonNull
    public static DisplayMetrics getDisplayMetrics(@NonNull final Context context) throws UnsupportedOperationException
    {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            return metrics;
        }
        throw new UnsupportedOperationException("Cannot retrieve DisplayMetrics");
    }

    /**
     * Errs toward connected. It returns false only when there is no active network or it reports
     * not connected.
     */
    public static boolean isNetworkConnected(@NonNull final Context context)
    {
        if (!AppUtil.isPermissionGranted(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // Permission not available, so assume connected.
            return true;
        }

        try {
            @SuppressLint("MissingPermission") final NetworkInfo info = getConnectivityManager(context).getActiveNetworkInfo();
            if (info == null) {
                // No active network.
                return false;
            }
            return info.isConnected();
        } catch (final Throwable ignore) {
            // An error occurred, so assume there is network access to be safe.
            return true;
        }
    }

    public static boolean openUri(@NonNull final Context context, @NonNull final Uri url)
    {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, url);
            // NEW_TASK lets this start from a non-Activity context. Returns false when no activity
            // handles the URI or on any other failure.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (final Throwable ignore) {
            return false;
        }
    }

    /**
     * Queries the package manager to determine if the application is installed.
     *
     * @param context     The application context
     * @param packageName The name of the package
     * @return True if it is installed and enabled.
     */
    public static boolean isPackageInstalled(@NonNull final Context context, @NonNull final String packageName)
    {
        // Only a NameNotFoundException means not installed. Any other failure is reported as
        // installed. A disabled package returns false.
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (final PackageManager.NameNotFoundException ignore) {
            return false;
        } catch (final Throwable ignore) {
            return true;
        }
    }

    /**
     * Queries the package manager to determine if the application is installed with a matching signature.
     *
     * @param context              The application context
     * @param packageName          The name of the package
     * @param validSignatureOrNull The signature to match, or null to accept any signature
     * @return True if it is installed and has a matching signature, or no signature to match was given.
     */
    public static boolean isPackageInstalledAndSignatureValid(@NonNull final Context context, @NonNull final String packageName, @Nullable final String validSignatureOrNull)
    {
        try {
            final Signature[] signatures = getPackageInfoSignatures(context, packageName);

            // Even with no signature to match, the package must report at least one signature.
            if (signatures.length < 1) {
                return false;
            }

            // A null or blank expected signature accepts any signature.
            if (!TextUtil.isNullOrBlank(validSignatureOrNull)) {
                for (final Signature sig : signatures) {
                    // Compares against the hex character form from toCharsString, so the expected
                    // value must use that form.
                    if (validSignatureOrNull.equals(sig.toCharsString())) {
                        return true;
                    }
                }
            } else {
                // No signature to match was provided.
                return true;
            }

            return false;
        } catch (final Throwable ignore) {
            // Unable to get the signatures.
            return false;
        }
    }

    /**
     * Helper to abstract use of getPackageInfo for signatures prior to API 28. This method may produce a lint warning that should be ignored.
     *
     * @param context     The context
     * @param packageName The name of the package
     * @return The array of signatures. Will never be {@code null} but may be of zero length.
     */
    @NonNull
    @SuppressLint("PackageManagerGetSignatures")
    public static Signature[] getPackageInfoSignatures(@NonNull final Context context, @NonNull final String packageName)
    {
        // Returns an empty array when the package is missing, signing info is absent or any call
        // throws.
        try {
            // API 33 needs the PackageInfoFlags overload; API 28 to 32 use the int flag; older
            // releases only offer GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= 33) {
                // API 33 introduces PackageInfoFlags, replacing the deprecated flags parameter.
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));

                final SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    return signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
                }
            } else if (Build.VERSION.SDK_INT >= 28) {
                // `getPackageInfo(..., GET_SIGNING_CERTIFICATES)` is only supported on API 28 (P) devices and higher.
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);

                final SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    return signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
                }
            } else {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                return packageInfo.signatures;
            }
        } catch (final Throwable ignore) {
        }
        return new Signature[0];
    }
}
