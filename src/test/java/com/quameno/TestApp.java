package com.quameno;

import android.Manifest;
import android.app.Application;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.GeneralData;
import com.quameno.util.Utils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Test helpers: a clean order, changed settings and granted permissions. */
public final class TestApp {

	private TestApp() {
	}

	/** Empties the order and the product being made, which outlive a test. */
	public static void reset() {
		ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().clear();
		ApplicationMgr.getInstance().renewCurrentProduct();
		ApplicationMgr.getInstance().getSelectedImagesURL().clear();
	}

	/** The shipped settings with one value changed (a key of settings.json or of its country). */
	public static void setting(String key, Object value) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject json = new JSONObject(Utils.readAsset(app, "settings.json"));
		(json.has(key) ? json : json.getJSONObject("country")).put(key, value);
		ApplicationMgr.getInstance().setGeneralData(new GeneralData(json));
	}

	public static void grantPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
