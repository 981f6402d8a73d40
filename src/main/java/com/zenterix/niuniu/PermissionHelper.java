/*
 * Checks and requests two runtime permissions for one activity and calls a listener once all are
 * granted. The host activity must forward its onRequestPermissionsResult and onActivityResult
 * calls here. The first fires the listener only when every result is granted; the second ignores
 * its arguments and re-checks the current grants.
 */
package com.zenterix.niuniu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 申请运行时权限（读手机状态、写存储卡），全部允许后回调。
 */
@SuppressLint("NewApi")
public class PermissionHelper {

	private static final int REQUEST_CODE = 101;
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Activity mActivity;
	private OnApplyPermissionListener mListener;

	public interface OnApplyPermissionListener {
		void onAfterApplyAllPermission();
	}

	public PermissionHelper(Activity activity) {
		mActivity = activity;
	}

	public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
		mListener = listener;
	}

	public boolean isAllRequestedPermissionGranted() {
		for (String p : PERMISSIONS) {
			if (mActivity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void applyPermissions() {
		mActivity.requestPermissions(PERMISSIONS, REQUEST_CODE);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results of other requests are ignored, as is an empty array, which Android delivers when
		// the request was interrupted.
		if (requestCode != REQUEST_CODE || grantResults.length == 0) {
			return;
		}
		// A single denied permission returns here, so the listener hears nothing and the caller
		// may apply again.
		for (int r : grantResults) {
			if (r != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		if (mListener != null) {
			mListener.onAfterApplyAllPermission();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked, so any return to the activity fires the
		// listener while both permissions are held.
		if (isAllRequestedPermissionGranted() && mListener != null) {
			mListener.onAfterApplyAllPermission();
		}
	}
}
