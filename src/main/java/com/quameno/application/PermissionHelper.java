package com.quameno.application;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Checks the permissions that taking and choosing photos need, and asks for the missing ones.
 * The screens answer request 103 (camera and storage) and 106 (storage).
 */
public class PermissionHelper {

	private final Activity mActivity;

	public PermissionHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean checkCameraPermission() {
		return check(103, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public boolean checkStoragePermission() {
		return check(106, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private boolean check(int requestCode, String... permissions) {
		for (String permission : permissions) {
			if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				mActivity.requestPermissions(permissions, requestCode);
				return false;
			}
		}
		return true;
	}
}
