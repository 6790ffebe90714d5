/*
 * Represents a catalogue entry read from the shipped JSON, or an ordered copy that also carries
 * images, recipients, a background colour, an album option and a quantity. The JSON constructor
 * fills the catalogue fields. The copy constructor and clone copy only those fields, which gives a
 * fresh order item with no images and quantity 1. getAllVariants merges the two variant maps for
 * BussinessClass's variant matching.
 */
package com.quameno.bussinesslayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A product of the catalogue, or an ordered one with its images and quantity. Prices are in the
 * smallest currency unit.
 */
public class Product implements Serializable {

	private int productId;
	private String displayName;
	private String displayCategory;
	private String productGroup;
	private int price;
	/**
	 * Empty rather than null for products built without JSON.
	 */
	private String displayImage = "";
	/**
	 * Insertion-ordered, so the order in which readMap puts keys is the order in which variants
	 * are offered.
	 */
	private LinkedHashMap<String, String> variants = new LinkedHashMap<String, String>();
	private HashMap<String, String> globalVariants = new HashMap<String, String>();
	/**
	 * Stays 1:1 until the JSON constructor reads the real ratio.
	 */
	private int aspectRatioWidth = 1;
	private int aspectRatioHeight = 1;
	private int maxAspectRatioWidth = 1;
	private int maxAspectRatioHeight = 1;
	private int optimalWidth;
	private int optimalHeight;
	private int realPages;
	private String cover;
	private ArrayList<EcceImage> images = new ArrayList<EcceImage>();
	private ArrayList<String> recipients = new ArrayList<String>();
	private String mBackgroundColor;
	private String saveyourmemoriesOption;
	/**
	 * New and copied products start at quantity 1, and clone leaves this field as it is.
	 */
	private int quantity = 1;

	public Product() {
	}

	/** A new product with the catalogue data of the given one, no images and quantity 1. */
	public Product(Product product) {
		// Field initialisers run first, so images, recipients and quantity keep their defaults.
		clone(product);
	}

	/** Reads a product of the shipped catalogue. */
	public Product(JSONObject json) throws JSONException {
		productId = json.getInt("id");
		displayName = json.getString("name");
		displayCategory = json.getString("category");
		productGroup = json.optString("group", null);
		price = json.getInt("price");
		displayImage = json.optString("image");
		readMap(json.optJSONObject("variants"), variants);
		readMap(json.optJSONObject("globalVariants"), globalVariants);
		// aspectRatio and optimalSize are required [width, height] arrays; a missing one throws
		// JSONException.
		JSONArray ar = json.getJSONArray("aspectRatio");
		aspectRatioWidth = ar.getInt(0);
		aspectRatioHeight = ar.getInt(1);
		ar = json.optJSONArray("maxAspectRatio");
		// Without maxAspectRatio the maximum equals the fixed ratio, e.g. aspectRatio [3,2] gives
		// a maximum of 3:2 too.
		maxAspectRatioWidth = ar == null ? aspectRatioWidth : ar.getInt(0);
		maxAspectRatioHeight = ar == null ? aspectRatioHeight : ar.getInt(1);
		ar = json.getJSONArray("optimalSize");
		optimalWidth = ar.getInt(0);
		optimalHeight = ar.getInt(1);
		// pages defaults to 1 when absent, and cover to null.
		realPages = json.optInt("pages", 1);
		cover = json.optString("cover", null);
	}

	private static void readMap(JSONObject json, Map<String, String> map) throws JSONException {
		// Nothing is read when the object is absent, which leaves the map empty.
		if (json != null) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.getString(key));
			}
		}
	}

	/** Copies the catalogue data of the given product into this one. */
	public void clone(Product product) {
		productId = product.productId;
		displayName = product.displayName;
		displayCategory = product.displayCategory;
		productGroup = product.productGroup;
		price = product.price;
		displayImage = product.displayImage;
		// Fresh maps, so changing the copy's variants never touches the catalogue product.
		variants = new LinkedHashMap<String, String>(product.variants);
		globalVariants = new HashMap<String, String>(product.globalVariants);
		aspectRatioWidth = product.aspectRatioWidth;
		aspectRatioHeight = product.aspectRatioHeight;
		maxAspectRatioWidth = product.maxAspectRatioWidth;
		maxAspectRatioHeight = product.maxAspectRatioHeight;
		optimalWidth = product.optimalWidth;
		optimalHeight = product.optimalHeight;
		realPages = product.realPages;
		cover = product.cover;
	}

	/** The product's variants followed by its global variants. */
	public Map<String, String> getAllVariants() {
		// Global variants are added last, so on a shared name the global value wins, e.g. variants
		// {size:A4} with global {size:A3} give size A3.
		LinkedHashMap<String, String> all = new LinkedHashMap<String, String>(variants);
		all.putAll(globalVariants);
		return all;
	}

	public int getProductId() {
		return productId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayCategory() {
		return displayCategory;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public int getPrice() {
		return price;
	}

	public String getDisplayImage() {
		return displayImage;
	}

	public void setDisplayImage(String displayImage) {
		this.displayImage = displayImage;
	}

	public HashMap<String, String> getGlobalVariants() {
		// Returns the held map, so changes made through it alter the product.
		return globalVariants;
	}

	public void setGlobalVariants(HashMap<String, String> globalVariants) {
		this.globalVariants = globalVariants;
	}

	public int getAspectRatioWidth() {
		return aspectRatioWidth;
	}

	public int getAspectRatioHeight() {
		return aspectRatioHeight;
	}

	public int getMaxAspectRatioWidth() {
		return maxAspectRatioWidth;
	}

	public int getMaxAspectRatioHeight() {
		return maxAspectRatioHeight;
	}

	public int getOptimalWidth() {
		return optimalWidth;
	}

	public int getOptimalHeight() {
		return optimalHeight;
	}

	public int getRealPages() {
		return realPages;
	}

	public String getCover() {
		return cover;
	}

	public ArrayList<EcceImage> getImages() {
		// Returns the held list itself, not a copy.
		return images;
	}

	public void setImages(ArrayList<EcceImage> images) {
		this.images = images;
	}

	public void setRecipients(ArrayList<String> recipients) {
		this.recipients = recipients;
	}

	public String getmBackgroundColor() {
		return mBackgroundColor;
	}

	public void setmBackgroundColor(String backgroundColor) {
		mBackgroundColor = backgroundColor;
	}

	public String getSaveyourmemoriesOption() {
		return saveyourmemoriesOption;
	}

	public void setSaveyourmemoriesOption(String saveyourmemoriesOption) {
		this.saveyourmemoriesOption = saveyourmemoriesOption;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
