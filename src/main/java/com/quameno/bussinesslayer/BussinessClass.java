package com.quameno.bussinesslayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.CategorySetting;
import com.quameno.application.setting.GeneralData;
import com.quameno.application.setting.ProductDetailSetting;
import com.quameno.util.Pref;
import com.quameno.util.Utils;
import com.quameno.view.makebasket.products.ProductVariants;

import java.util.ArrayList;
import java.util.Map;

/**
 * The ordering rules over the catalogue, the carousel categories and the order held by
 * ApplicationMgr.
 */
public class BussinessClass {

	public BussinessClass() {
	}

	public BussinessClass(Context context) {
	}

	private static GeneralData settings() {
		return ApplicationMgr.getInstance().getGeneralData();
	}

	/** The catalogue's products of a category, in catalogue order. */
	public ArrayList<Product> productList_GetProduct(String type) {
		ArrayList<Product> list = new ArrayList<Product>();
		for (Product p : ApplicationMgr.getInstance().getProducts()) {
			if (p.getDisplayCategory().equalsIgnoreCase(type)) {
				list.add(p);
			}
		}
		return list;
	}

	/** One product for each display name, the cheapest, in order of first appearance. */
	public ArrayList<Product> productList_GetGroupProduct(ArrayList<Product> products) {
		ArrayList<Product> groups = new ArrayList<Product>();
		for (Product p : products) {
			int index = indexOfDisplayName(groups, p.getDisplayName());
			if (index < 0) {
				groups.add(p);
			} else if (p.getPrice() < groups.get(index).getPrice()) {
				groups.set(index, p);
			}
		}
		return groups;
	}

	private static int indexOfDisplayName(ArrayList<Product> products, String displayName) {
		for (int i = 0; i < products.size(); i++) {
			if (products.get(i).getDisplayName().equalsIgnoreCase(displayName)) {
				return i;
			}
		}
		return -1;
	}

	/** The display name at a position of the list; null outside it. */
	public String productItem_GetDisplayName(ArrayList<Product> products, int position) {
		return position >= 0 && position < products.size() ? products.get(position).getDisplayName() : null;
	}

	public boolean productList_HasMultiplePrices(ArrayList<Product> products, String displayName) {
		Integer price = null;
		for (Product p : products) {
			if (p.getDisplayName().equalsIgnoreCase(displayName)) {
				if (price != null && price != p.getPrice()) {
					return true;
				}
				price = p.getPrice();
			}
		}
		return false;
	}

	/** The products of a display name whose variants agree with every choice made so far. */
	private static ArrayList<Product> matching(ArrayList<Product> products, String displayName, Map<String, String> chosen) {
		ArrayList<Product> list = new ArrayList<Product>();
		for (Product p : products) {
			if (p.getDisplayName().equalsIgnoreCase(displayName) && agrees(p.getAllVariants(), chosen)) {
				list.add(p);
			}
		}
		return list;
	}

	private static boolean agrees(Map<String, String> variants, Map<String, String> chosen) {
		for (Map.Entry<String, String> choice : chosen.entrySet()) {
			if (variants.containsKey(choice.getKey()) && !variants.get(choice.getKey()).equals(choice.getValue())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first variant not yet chosen, with its values among the products that agree with the
	 * choices so far. Its values are empty when every variant is chosen or no product agrees.
	 */
	public ProductVariants productList_GetVariantList(ArrayList<Product> products, String displayName, Map<String, String> chosen) {
		ArrayList<Product> candidates = matching(products, displayName, chosen);
		for (Product candidate : candidates) {
			for (String name : candidate.getAllVariants().keySet()) {
				if (!chosen.containsKey(name)) {
					ArrayList<String> values = new ArrayList<String>();
					for (Product p : candidates) {
						String value = p.getAllVariants().get(name);
						if (value != null && !values.contains(value)) {
							values.add(value);
						}
					}
					return new ProductVariants(name, settings().getVariantDisplayName(name), values);
				}
			}
		}
		return new ProductVariants(null, null, new ArrayList<String>());
	}

	/** The id of the first product that agrees with the choices; -1 where none does. */
	public int productItem_GetProductId(ArrayList<Product> products, String displayName, Map<String, String> chosen) {
		ArrayList<Product> candidates = matching(products, displayName, chosen);
		return candidates.isEmpty() ? -1 : candidates.get(0).getProductId();
	}

	/** A copy of the catalogue's product with that id; null where there is none. */
	public Product getProductById(int productId) {
		for (Product p : ApplicationMgr.getInstance().getProducts()) {
			if (p.getProductId() == productId) {
				return new Product(p);
			}
		}
		return null;
	}

	/** The title of the carousel category of that type, or the type itself. */
	public String category_GetDisplayNameByType(String type) {
		for (CategorySetting category : allCategories()) {
			if (category.getType().equalsIgnoreCase(type)) {
				return category.getTitle();
			}
		}
		return type;
	}

	private static ArrayList<CategorySetting> allCategories() {
		ArrayList<CategorySetting> all = new ArrayList<CategorySetting>();
		if (ApplicationMgr.getInstance().getCarouselConfigCategories() != null) {
			for (CategorySetting category : ApplicationMgr.getInstance().getCarouselConfigCategories()) {
				all.add(category);
				all.addAll(category.getmSubCategories());
			}
		}
		return all;
	}

	/** The type of the carousel category whose sub-categories hold that category; null if none. */
	public static String getSuperCategoryName(String category) {
		for (CategorySetting parent : allCategories()) {
			for (CategorySetting child : parent.getmSubCategories()) {
				if (child.getType().equalsIgnoreCase(category)) {
					return parent.getType();
				}
			}
		}
		return null;
	}

	/** The lowest price of a category's products, with those of its sub-categories. */
	public String category_GetMinPrice(String name) {
		return minPrice(categoryProducts(name));
	}

	/** A category's products with those of its sub-categories. */
	private ArrayList<Product> categoryProducts(String name) {
		ArrayList<Product> products = productList_GetProduct(name);
		for (CategorySetting category : allCategories()) {
			if (category.getName().equals(name)) {
				for (CategorySetting sub : category.getmSubCategories()) {
					products.addAll(productList_GetProduct(sub.getType()));
				}
			}
		}
		return products;
	}

	public String virtualcategory_GetMinPrice(ArrayList<ProductDetailSetting> settings) {
		ArrayList<Product> products = new ArrayList<Product>();
		for (ProductDetailSetting setting : settings) {
			Product p = getProductById(setting.getmId());
			if (p != null) {
				products.add(p);
			}
		}
		return minPrice(products);
	}

	/** The lowest price as the product screens show it; empty without products. */
	private static String minPrice(ArrayList<Product> products) {
		if (products.isEmpty()) {
			return "";
		}
		int min = Integer.MAX_VALUE;
		for (Product p : products) {
			min = Math.min(min, p.getPrice());
		}
		return Utils.round(min / settings().getUnitCurrency(), 2, settings().getDecimalPlace());
	}

	public boolean category_HasMultiplePrices(String type) {
		ArrayList<Product> products = categoryProducts(type);
		for (Product p : products) {
			if (p.getPrice() != products.get(0).getPrice()) {
				return true;
			}
		}
		return false;
	}

	public String getPriceFormat() {
		return settings().getPriceFormat();
	}

	public String getCurrency() {
		return settings().getCurrency();
	}

	public static boolean displayProductInfoButton() {
		return settings().isProductInfoButton();
	}

	public static String allowedProductInfoUrl() {
		return settings().getAllowedProductInfoUrl();
	}

	public static String productInfoUrl(String productId) {
		return settings().getProductInfoUrl().replace("[productId]", productId);
	}

	/** Adds the product being made to the order. */
	public void addNewProduct() {
		synchronized (ApplicationMgr.getInstance().getOrderRequest()) {
			ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().add(ApplicationMgr.getInstance().getCurrentProduct());
		}
	}

	/** Empties the order. */
	public void resetOrderInfo(boolean clearProducts) {
		if (clearProducts) {
			ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().clear();
		}
	}

	/**
	 * Stores the order, for Pref.getOrderedProduct to read back, and the time as the last order date
	 * of each album whose new photos the order holds, for the image selection's "select new".
	 */
	public void writeFile(Context context) {
		synchronized (ApplicationMgr.getInstance().getOrderRequest()) {
			new Pref(context).setOrderedProduct(ApplicationMgr.getInstance().getOrderRequest().getOrderProducts());
			SharedPreferences.Editor albums = context.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit();
			for (Product product : ApplicationMgr.getInstance().getOrderRequest().getOrderProducts()) {
				String album = product.getSaveyourmemoriesOption();
				if (album != null && !"first_use".equals(album)) {
					albums.putLong(album, System.currentTimeMillis());
				}
			}
			albums.apply();
		}
	}
}
