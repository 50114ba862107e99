/*
 * Tests AppUtil and DeviceUtil against Robolectric's application and shadow package manager. setUp
 * fetches the app's own mutable PackageInfo, so tests can change requested permissions and install
 * times in place. install adds fake packages that each carry one signature. The tests cover two
 * kinds of permission check, process and foreground state, and system service getters that throw
 * when a permission is missing. They also cover opening a URI and looking up packages and
 * signatures.
 */
package com.kochava.core.util.internal;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class AppDeviceUtilTest
{
    private Application context;
    private ShadowPackageManager packageManager;
    /**
     * The app's own PackageInfo as held by the shadow package manager; the fields written here are
     * what the later AppUtil lookups in the same test read back.
     */
    private PackageInfo ownPackage;

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
        packageManager = shadowOf(context.getPackageManager());
        ownPackage = packageManager.getInternalMutablePackageInfo(context.getPackageName());
    }

    /**
     * Grants the permission at install time, as the manifest would.
     */
    private void requestInManifest(final String permission)
    {
        // Replaces the arrays rather than appending, so after each call the package requests
        // exactly one permission, marked granted.
        ownPackage.requestedPermissions = new String[] {permission};
        ownPackage.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
    }

    @Test
    public void permissionChecksNeedTheManifestAndTheRuntimeGrant()
    {
        final String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // With nothing requested in the manifest, the permission reads as not granted.
        assertFalse(AppUtil.isPermissionGranted(context, permission));

        requestInManifest(permission);
        assertTrue(AppUtil.isPermissionGranted(context, permission));
        // The manifest grant alone passes isPermissionGranted but not isRuntimePermissionGranted,
        // which also needs the permission granted on the context.
        assertFalse(AppUtil.isRuntimePermissionGranted(context, permission));

        shadowOf(context).grantPermissions(permission);
        assertTrue(AppUtil.isRuntimePermissionGranted(context, permission));
    }

    @Test
    public void readsTheAppsProcessForegroundInstantAndInstallState()
    {
        assertEquals(context.getPackageName(), AppUtil.getProcessName(context));
        // With the default shadow state, the app's own process reads as foreground and the app is
        // not an instant app.
        assertTrue(AppUtil.isForeground(context));
        assertFalse(AppUtil.isInstantApp(context));

        // Install and update times come from these PackageInfo fields, so 1000 and 2000 set here
        // are returned unchanged.
        ownPackage.firstInstallTime = 1000;
        ownPackage.lastUpdateTime = 2000;
        assertEquals(1000, AppUtil.getInstallTime(context));
        assertEquals(2000, AppUtil.getUpdateTime(context));

        // A one-entry process list for this pid with cached importance replaces the default list,
        // which turns isForeground false.
        final ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), new String[] {context.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        assertFalse(AppUtil.isForeground(context));
    }

    @Test
    public void systemServiceGettersNeedTheirPermissions()
    {
        assertNotNull(DeviceUtil.getTelephonyManager(context));
        assertNotNull(DeviceUtil.getWindowManager(context));
        assertNotNull(DeviceUtil.getDisplayMetrics(context));
        // With no permissions requested, both the connectivity and Wi-Fi getters throw
        // UnsupportedOperationException instead of returning a manager.
        assertThrows(UnsupportedOperationException.class, () -> DeviceUtil.getConnectivityManager(context));
        assertThrows(UnsupportedOperationException.class, () -> DeviceUtil.getWifiManager(context));

        // Without the permission the network is taken as connected.
        assertTrue(DeviceUtil.isNetworkConnected(context));

        requestInManifest(Manifest.permission.ACCESS_NETWORK_STATE);
        // Once ACCESS_NETWORK_STATE is in the manifest, the getter returns the manager and the
        // default active network reads as connected; clearing the active network info then makes
        // isNetworkConnected false.
        final ConnectivityManager connectivityManager = DeviceUtil.getConnectivityManager(context);
        assertTrue(DeviceUtil.isNetworkConnected(context));
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertFalse(DeviceUtil.isNetworkConnected(context));
    }

    @Test
    public void openUriStartsAViewIntent()
    {
        final Uri uri = Uri.parse("https://host/path");
        // openUri reports true, and the shadow records the started activity so its intent can be
        // checked: view action, the same URI as data, and the new-task flag, which an activity
        // started from an application context needs.
        assertTrue(DeviceUtil.openUri(context, uri));

        final Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private void install(final String packageName, final boolean enabled, final Signature signature)
    {
        // Builds a minimal PackageInfo with the package name on both the info and its
        // ApplicationInfo, the enabled flag, and signing info holding just the one given
        // signature.
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[] {signature});
        packageManager.installPackage(info);
    }

    @Test
    public void findsInstalledPackagesAndTheirSignatures()
    {
        install("com.example.installed", true, new Signature("abcd"));
        install("com.example.disabled", false, new Signature("abcd"));

        assertTrue(DeviceUtil.isPackageInstalled(context, "com.example.installed"));
        // A package that is installed but disabled counts as not installed, the same as one that
        // was never installed.
        assertFalse(DeviceUtil.isPackageInstalled(context, "com.example.disabled"));
        assertFalse(DeviceUtil.isPackageInstalled(context, "com.example.missing"));

        assertTrue(DeviceUtil.isPackageInstalledAndSignatureValid(context, "com.example.installed", "abcd"));
        // With a null expected signature an installed package passes; a different signature, or a
        // package that is not installed, gives false.
        assertTrue(DeviceUtil.isPackageInstalledAndSignatureValid(context, "com.example.installed", null));
        assertFalse(DeviceUtil.isPackageInstalledAndSignatureValid(context, "com.example.installed", "ef01"));
        assertFalse(DeviceUtil.isPackageInstalledAndSignatureValid(context, "com.example.missing", null));
    }
}
