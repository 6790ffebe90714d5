package com.quameno;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

	/** The shipped settings with values changed: pairs of a key (of settings.json or its country) and a value. */
	public static void setting(Object... keysAndValues) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject json = new JSONObject(Utils.readAsset(app, "settings.json"));
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String key = (String) keysAndValues[i];
			(json.has(key) ? json : json.getJSONObject("country")).put(key, keysAndValues[i + 1]);
		}
		ApplicationMgr.getInstance().setGeneralData(new GeneralData(json));
	}

	public static void grantPermissions() {
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** The carousel item whose text view of that id shows the text, scrolled into view. */
	public static View item(RecyclerView carousel, int id, String text) {
		for (int step = 0; step < 20; step++) {
			for (int i = 0; i < carousel.getChildCount(); i++) {
				if (text.equals(((TextView) carousel.getChildAt(i).findViewById(id)).getText().toString())) {
					return carousel.getChildAt(i);
				}
			}
			carousel.scrollBy(200, 200);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		throw new AssertionError("no item " + text);
	}
}
