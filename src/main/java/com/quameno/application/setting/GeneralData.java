package com.quameno.application.setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings as shipped in assets/settings.json: prices, screens and the country.
 */
public class GeneralData {

	private final JSONObject json;
	private final CountrySetting country;

	public GeneralData(JSONObject json) throws JSONException {
		this.json = json;
		country = new CountrySetting(json.getJSONObject("country"));
	}

	public CountrySetting getCountry() {
		return country;
	}

	public String getCurrency() {
		return json.optString("currency");
	}

	/** The number of smallest units in one currency unit, e.g. 100 cents. */
	public double getUnitCurrency() {
		return json.optDouble("unitCurrency", 100);
	}

	/** The decimal separator of prices. */
	public String getDecimalPlace() {
		return json.optString("decimalPlace", ".");
	}

	/** Such as "[price] [currency]"; empty for the bare price. */
	public String getPriceFormat() {
		return json.optString("priceFormat");
	}

	/** "fix" crops prints to the product's aspect ratio, "max" accepts any ratio up to its maximum. */
	public String getPrintMode() {
		return json.optString("printMode", "fix");
	}

	public boolean isCarouselEnabled() {
		return json.optBoolean("carousel", true);
	}

	public boolean isCarouselOrientationVertical() {
		return json.optBoolean("carouselVertical");
	}

	/** "moody" shows variant choices beside a mood image, anything else in a plain list. */
	public String getVariantSelectionType() {
		return json.optString("variantSelection");
	}

	public String getVariantDisplayName(String variantName) {
		return json.optJSONObject("variantNames").optString(variantName, variantName);
	}

	public int getMaxCollageImages(String productName) {
		return json.optJSONObject("collageMaxImages").optInt(productName, 20);
	}

	public boolean isProductInfoButton() {
		return json.optBoolean("productInfoButton");
	}

	/** The info page of a product; "[productId]" stands for its id. */
	public String getProductInfoUrl() {
		return json.optString("productInfoUrl");
	}

	public String getAllowedProductInfoUrl() {
		return json.optString("allowedProductInfoUrl");
	}
}
