/*
 * Keeps Java-serialized lists in a private SharedPreferences file named "pref", each stored as a
 * Base64 string under its own key. setOrderedProduct writes the order, and both getters decode
 * through read, which gives null when the key is absent or the stored bytes cannot be
 * deserialized.
 */
package com.quameno.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.quameno.application.setting.CategorySetting;
import com.quameno.bussinesslayer.Product;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the app stores between runs: the order, and a category list received after the shipped one.
 */
public class Pref {

	private static final String ORDERED_PRODUCTS = "orderedProducts";
	private static final String CATEGORY_LIST = "categoryList";

	private final SharedPreferences mPreferences;

	public Pref(Context context) {
		mPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
	}

	/** The stored category list; null where none is stored. */
	@SuppressWarnings("unchecked")
	public ArrayList<CategorySetting> getCategoryListData() {
		return (ArrayList<CategorySetting>) read(CATEGORY_LIST);
	}

	/** The stored order; null where none is stored. */
	@SuppressWarnings("unchecked")
	public ArrayList<Product> getOrderedProduct() {
		return (ArrayList<Product>) read(ORDERED_PRODUCTS);
	}

	public void setOrderedProduct(ArrayList<Product> products) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// Every element must be Serializable, or writeObject throws.
			out.writeObject(new ArrayList<Product>(products));
			out.close();
			// NO_WRAP matches the flag that read decodes with; apply updates the in-memory
			// preferences at once and writes to disk in the background.
			mPreferences.edit().putString(ORDERED_PRODUCTS, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
		} catch (IOException e) {
			// Serialization failures reach the caller as an unchecked IllegalStateException
			// instead of an IOException.
			throw new IllegalStateException(e);
		}
	}

	private Serializable read(String key) {
		String stored = mPreferences.getString(key, null);
		if (stored == null) {
			return null;
		}
		try {
			return (Serializable) new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP))).readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}
}
