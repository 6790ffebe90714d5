/*
 * Keeps one app-wide instance that holds the loaded settings, the catalogue, the carousel
 * categories, the order and the product being made, so that every screen and BussinessClass read
 * and change the same objects. BaseApp fills the settings, the catalogue and the stored order at
 * start. Getters hand out the held lists and objects themselves, so a change made through one is
 * seen everywhere.
 */
package com.quameno.application;

import com.quameno.application.setting.CategorySetting;
import com.quameno.application.setting.CountrySetting;
import com.quameno.application.setting.GeneralData;
import com.quameno.bussinesslayer.Product;

import java.util.ArrayList;

/**
 * Holds the app's state: settings, catalogue, carousel categories, the order, the product being
 * made and the images selected for it.
 */
public class ApplicationMgr {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ApplicationMgr INSTANCE = new ApplicationMgr();

	private GeneralData generalData;
	private ArrayList<Product> products = new ArrayList<Product>();
	/**
	 * Stays null until set, and BussinessClass checks for that before walking the categories.
	 */
	private ArrayList<CategorySetting> carouselConfigCategories;
	private final OrderRequest orderRequest = new OrderRequest();
	private Product currentProduct = new Product();
	private ArrayList<String> selectedImagesURL = new ArrayList<String>();

	public static ApplicationMgr getInstance() {
		return INSTANCE;
	}

	public GeneralData getGeneralData() {
		return generalData;
	}

	public void setGeneralData(GeneralData generalData) {
		this.generalData = generalData;
	}

	public CountrySetting getCurrentCountry() {
		// Needs setGeneralData to have run first, since generalData starts null.
		return generalData.getCountry();
	}

	public CountrySetting getCurrentCountryValue() {
		return generalData.getCountry();
	}

	/** The product catalogue. */
	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public ArrayList<CategorySetting> getCarouselConfigCategories() {
		return carouselConfigCategories;
	}

	public void setCarouselConfigCategories(ArrayList<CategorySetting> carouselConfigCategories) {
		this.carouselConfigCategories = carouselConfigCategories;
	}

	public OrderRequest getOrderRequest() {
		return orderRequest;
	}

	public Product getCurrentProduct() {
		return currentProduct;
	}

	public void setCurrentProduct(Product currentProduct) {
		this.currentProduct = currentProduct;
	}

	/**
	 * addNewProduct puts this very object into the order, so a fresh one must replace it before
	 * the next product is made, or later edits would change the ordered one.
	 */
	public void renewCurrentProduct() {
		currentProduct = new Product();
	}

	public ArrayList<String> getSelectedImagesURL() {
		return selectedImagesURL;
	}

	public void setSelectedImagesURL(ArrayList<String> selectedImagesURL) {
		this.selectedImagesURL = selectedImagesURL;
	}
}
