/*
 * Base for SDK activities: after DeviceInfo.initActivity it stores itself as context and activity
 * for subclasses, and it wraps runtime permission requests in a callback.
 * performCodeWithPermission keeps one pending PermissionCallback. It calls onGranted at once when
 * the permissions are already held or runtime permissions don't apply; otherwise it requests them,
 * with a rationale dialog first if the system asks for one. onRequestPermissionsResult then calls
 * onGranted or onDenied for request code 88 and clears the callback, so it fires once per request.
 */
package com.teldelin.gamesdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.teldelin.gamesdk.DeviceInfo;

public class BaseActivity extends Activity {
    /**
     * A fixed code shared by every request from this class; results with any other code are passed
     * to the superclass.
     */
    private int requestCode = 88;
    /**
     * Holds a single callback, so a second performCodeWithPermission before the first result
     * arrives replaces the first callback.
     */
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private void requestPermissionsWithRationale(String rationale, final int reqCode, final String[] perms) {
        // The explanation dialog appears only when the system reports the user has already refused
        // at least one of these permissions. The request is then made after the user confirms;
        // dismissing it instead reports the permissions as denied.
        if (shouldShowRationale(perms)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, perms, reqCode);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onRequestPermissionsResult(reqCode, perms, new int[0]);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, perms, reqCode);
        }
    }

    /**
     * Returns false at the first permission that is not granted; an empty array gives true. When
     * the target SDK read from PackageManager is M or higher it uses Context.checkSelfPermission,
     * otherwise PermissionChecker, which also takes app-op state into account. A failed package
     * lookup leaves the target at 0 and so takes the PermissionChecker path.
     */
    @SuppressLint("NewApi")
    private boolean hasPermissions(String[] perms) {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            for (String permission : perms) {
                if (context.checkSelfPermission(permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else {
            for (String permission : perms) {
                if (PermissionChecker.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true if any of the permissions wants a rationale, and stops at the first one that
     * does.
     */
    private boolean shouldShowRationale(String[] perms) {
        boolean result = false;
        for (String perm : perms) {
            result = ActivityCompat.shouldShowRequestPermissionRationale(this, perm);
            if (result) {
                break;
            }
        }
        return result;
    }


    /**
     * Assigned in onCreate, so both fields are null until a subclass's super.onCreate call has
     * run.
     */
    public Context context;
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo.initActivity(this);
        this.context = this;
        this.activity = this;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull int[] paramArrayOfInt) {
        if (requestCode == this.requestCode) {//申请权限返回
            if (verifyPermissions(paramArrayOfInt)) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                    permissionCallback = null;
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                    permissionCallback = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, paramArrayOfInt);
        }
    }

    /**
     * Does nothing, not even a callback, when perms is null or empty. A runtime request is made
     * only when both the app's target SDK and the device are at M or above. Otherwise the
     * permissions are granted at install, and onGranted runs synchronously inside this call.
     */
    public void performCodeWithPermission(String rationale, PermissionCallback permissionCallback, String... perms) {
        if (perms == null || perms.length == 0) {
            return;
        }
        this.permissionCallback = permissionCallback;
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(perms)) {
                requestPermissionsWithRationale(rationale, requestCode, perms);
            } else {
                /*
                另外一种场景,执行到此处时权限已经申请过了,这也是符合预期的,直接执行请求权限后的逻辑
                 */
                if (this.permissionCallback != null) {
                    this.permissionCallback.onGranted();
                    this.permissionCallback = null;
                }
            }
        } else {
            if (this.permissionCallback != null) {
                this.permissionCallback.onGranted();
                this.permissionCallback = null;
            }
        }
    }


    /**
     * An empty array counts as denied. This covers the cancelled rationale dialog and an
     * interrupted request that returns no results.
     */
    public boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
