package com.quameno.application.setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The country the app sells in: its language, its config directory in assets and its rules.
 */
public class CountrySetting {

	private final String language;
	private final String configDirectory;
	private final ArrayList<String> saveYourMemoriesProducts = new ArrayList<String>();
	private final boolean productDetailBeforeLayoutSelection;

	public CountrySetting(JSONObject json) throws JSONException {
		language = json.getString("language");
		configDirectory = json.getString("configDirectory");
		JSONArray ids = json.getJSONArray("saveYourMemoriesProducts");
		for (int i = 0; i < ids.length(); i++) {
			saveYourMemoriesProducts.add(ids.getString(i));
		}
		productDetailBeforeLayoutSelection = json.optBoolean("productDetailBeforeLayoutSelection");
	}

	public String getLanguage() {
		return language;
	}

	public String getConfigDirectory() {
		return configDirectory;
	}

	/** Ids of the print products that save-your-memories offers. */
	public ArrayList<String> getSaveYourMemoriesProducts() {
		return saveYourMemoriesProducts;
	}

	public boolean isProductDetailBeforeLayoutSelection() {
		return productDetailBeforeLayoutSelection;
	}
}
