package com.quameno.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quameno.application.setting.GeneralData;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Pref;
import com.quameno.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The application: at start it sets up the image loader and loads the shipped settings, the
 * product catalogue, the carousel categories and the order stored by an earlier run.
 */
public class BaseApp extends Application {

	/** Tells observers, such as the basket, how the saving of selected images goes. */
	public static class ValueObservable extends Observable {
		private String value = "";

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
			setChanged();
			notifyObservers(value);
		}
	}

	private final ValueObservable observer = new ValueObservable();

	@Override
	public void onCreate() {
		super.onCreate();
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		try {
			ApplicationMgr.getInstance().setGeneralData(new GeneralData(new JSONObject(Utils.readAsset(this, "settings.json"))));
			JSONArray catalogue = new JSONArray(Utils.readAsset(this, "products.json"));
			ArrayList<Product> products = new ArrayList<Product>();
			for (int i = 0; i < catalogue.length(); i++) {
				products.add(new Product(catalogue.getJSONObject(i)));
			}
			ApplicationMgr.getInstance().setProducts(products);
			Utils.readCarouselCategoryConfigLocalFile(this);
			ArrayList<Product> storedOrder = new Pref(this).getOrderedProduct();
			if (storedOrder != null) {
				ApplicationMgr.getInstance().getOrderRequest().setOrderProducts(storedOrder);
			}
		} catch (Exception e) {
			throw new IllegalStateException("The shipped settings cannot be read", e);
		}
	}

	public ValueObservable getObserver() {
		return observer;
	}
}
