/*
 * Connects Android runtime permissions to native code through the Cocos2d-x activity. The
 * permission set is always the list the app's manifest requests, read from PackageManager. Query
 * methods return names joined by the control character \01. Request methods ask only for ungranted
 * permissions, under one request code. Results reach native code through
 * nativeRequirePermissionResult, either at once when a single permission is already granted, or
 * later from onRequestPermissionsResult, which must be fed the activity's permission callback.
 */
package klib.other;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PermissionHelper {

    /**
     * The request code for every request made here. Callbacks carrying any other code are ignored.
     */
    private static final int PERMISSION_HELPER = 3001;

    public static String checkPermissionsNeed() {
        String[] permissions = getRequiredPermissions();
        StringBuilder permissionList = new StringBuilder();
        for (String permission : permissions) {
            if (!permission.isEmpty()) {
                if (permissionList.length() > 0) {
                    // The separator goes only between entries, so "a" and "b" become a\01b with no
                    // trailing separator.
                    permissionList.append('\01');
                }
                permissionList.append(permission);
            }
        }

        return permissionList.toString();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_HELPER) {
            // Empty or mismatched arrays, as after a cancelled request, are reported as one empty
            // name with false, so native code still gets an answer.
            if (permissions.length == grantResults.length && permissions.length > 0) {
                for (int i = 0; i < permissions.length; ++i) {
                    nativeRequirePermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
            } else {
                nativeRequirePermissionResult("", false);
            }
        }
    }

    /**
     * Opens this app's system details page in a new task, kept out of history and recents. A
     * failure is only printed.
     */
    public static void showPermissionSetting() {
        Activity activity = Cocos2dxHelper.getActivity();
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A lookup exception, a missing list or an empty list all give an empty array.
     * isAllPermissionsGranted then returns true, and the list methods return an empty string.
     */
    private static String[] getRequiredPermissions() {
        try {
            Activity activity = Cocos2dxHelper.getActivity();
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null && packageInfo.requestedPermissions != null && packageInfo.requestedPermissions.length > 0) {
                return packageInfo.requestedPermissions;
            }
        }
        catch (Exception e) {
        }

        return new String[0];
    }

    public static boolean isPermissionGranted(String permission) {
        Activity activity = Cocos2dxHelper.getActivity();
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAllPermissionsGranted() {
        String[] permissions = getRequiredPermissions();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same \01 format as checkPermissionsNeed, but limited to ungranted permissions, and empty
     * names are not filtered out.
     */
    public static String getPermissionsNoGrant() {
        String[] permissions = getRequiredPermissions();
        StringBuilder permissionList = new StringBuilder();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                if (permissionList.length() > 0) {
                    permissionList.append('\01');
                }
                permissionList.append(permission);
            }
        }

        return permissionList.toString();
    }

    public static void requestAllPermissions() {
        String[] permissions = getRequiredPermissions();
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                permissionList.add(permission);
            }
        }

        // When everything is already granted, no request is made, so no native callback follows.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), permissionList.toArray(new String[0]), PERMISSION_HELPER);
        }
    }

    /**
     * An already granted permission gets an immediate true result. Otherwise the answer arrives
     * later through onRequestPermissionsResult.
     */
    public static void requestPermission(String permission) {
        if (isPermissionGranted(permission)) {
            nativeRequirePermissionResult(permission, true);
            return;
        }

        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), permissionList.toArray(new String[0]), PERMISSION_HELPER);
    }

    /**
     * True when the system advises showing an explanation before asking for this permission again.
     */
    public static boolean shouldShowRequestPermission(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(Cocos2dxHelper.getActivity(), permission);
    }

    // native
    private static native void nativeRequirePermissionResult(String permissionName, boolean isGranted);
}
