/*
 * Reads one carousel tile from its JSON object, with its optional fields, nested sub-categories
 * and listed products, and keeps them unchanged afterwards. BussinessClass walks the tiles and
 * their sub-categories to find titles, parent types and lowest prices.
 */
package com.quameno.application.setting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A tile of the category carousel, as shipped in assets/categories.json. Dates are yyyy-MM-dd.
 */
public class CategorySetting implements Serializable {

	private final String name;
	private final String type;
	private final String title;
	private final String image;
	private final String description;
	private final String infoUrl;
	private final String allowedUrl;
	private final String startDate;
	private final String expirationDate;
	private final boolean promoCategory;
	private final ArrayList<CategorySetting> mSubCategories = new ArrayList<CategorySetting>();
	private final ArrayList<ProductDetailSetting> productDetailSetting = new ArrayList<ProductDetailSetting>();

	public CategorySetting(JSONObject json) throws JSONException {
		name = json.getString("name");
		// A missing type falls back to the name, e.g. {"name":"prints"} gives type "prints".
		type = json.optString("type", name);
		title = json.getString("title");
		// The optional fields read with a null default are null when absent, while description
		// falls back to an empty string.
		image = json.optString("image", null);
		description = json.optString("description");
		infoUrl = json.optString("infoUrl", null);
		allowedUrl = json.optString("allowedUrl", null);
		startDate = json.optString("startDate", null);
		expirationDate = json.optString("expirationDate", null);
		// An absent promo reads as false.
		promoCategory = json.optBoolean("promo");
		JSONArray list = json.optJSONArray("subCategories");
		for (int i = 0; list != null && i < list.length(); i++) {
			// Each sub-category is parsed the same way, so they can nest to any depth, and a
			// malformed one throws JSONException out of the whole tile.
			mSubCategories.add(new CategorySetting(list.getJSONObject(i)));
		}
		list = json.optJSONArray("products");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject product = list.getJSONObject(i);
			// Each product entry needs an int id or the whole tile fails; a missing image becomes
			// an empty string.
			productDetailSetting.add(new ProductDetailSetting(product.getInt("id"), product.optString("image")));
		}
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getDescription() {
		return description;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public String getAllowedUrl() {
		return allowedUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getExpirationDate() {
		return expirationDate;
	}

	public boolean isPromoCategory() {
		return promoCategory;
	}

	public ArrayList<CategorySetting> getmSubCategories() {
		return mSubCategories;
	}

	public ArrayList<ProductDetailSetting> getProductDetailSetting() {
		return productDetailSetting;
	}
}
