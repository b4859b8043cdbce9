package com.galmetra.android.defaults.live.polyvpermission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** The camera and microphone permissions a POLYV operation needs; granted ones run the callback. */
public class PolyvPermission {

    public enum OperationType {
        play
    }

    public interface ResponseCallback {
        void callback();
    }

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_BASE = 0x70;

    private Activity activity;
    private ResponseCallback responseCallback;

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    /** Runs the callback when all are granted, else asks for them (the answer comes to the activity). */
    public void applyPermission(Activity activity, OperationType type) {
        this.activity = activity;
        if (granted()) {
            if (responseCallback != null) {
                responseCallback.callback();
            }
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_BASE + type.ordinal());
        }
    }

    /** Whether the request {@code requestCode} was this one's and all are now granted. */
    public boolean operationHasPermission(int requestCode) {
        return requestCode >= REQUEST_BASE && requestCode < REQUEST_BASE + OperationType.values().length && granted();
    }

    /** Tells the user the operation needs the permissions. */
    public void makePostRequestSnack() {
        if (activity != null) {
            Toast.makeText(activity, "需要相机和麦克风权限才能开播", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean granted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
