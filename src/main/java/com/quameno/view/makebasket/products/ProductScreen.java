/*
 * Shows one category's products in a list and leads the user through choosing variant values
 * before opening the chosen product's screen. onCreate fills mProductList and mProductViewList
 * through setdata, and a tap goes through clickListViewItem, which checks memory and order-group
 * conflicts and then calls updateDialogID. updateDialogID asks the business layer for the next
 * open variant, shows a choice dialog and calls itself again after each pick until none remain,
 * then starts the next screen with the resolved product id. A RetainObject carries the tapped
 * position, product name, chosen variants and the dialog across configuration changes, so the
 * dialog can be rebuilt on the new instance.
 */
package com.quameno.view.makebasket.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.ProductDetailSetting;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Utils;
import com.quameno.view.BaseScreen;
import com.quameno.view.makebasket.basket.BasketScreenPhone;
import com.quameno.view.makebasket.basket.BasketScreenTablet;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.productdetail.ProductDetailScreen;
import com.quameno.view.makebasket.saveyourmemories.SaveYourMemoriesScreen;
import com.quameno.view.menu.ShipmentRegularitiesScreen;
import com.medion.aldiphotonew.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

public class ProductScreen extends BaseScreen{
	private BussinessClass mBussinessClass;
	/**
	 * Every product of the category as loaded by setdata; variant and product id lookups run
	 * against this list.
	 */
	private ArrayList<Product> mProductList;
	/**
	 * Grouped list from productList_GetGroupProduct that the ListView displays, so list positions
	 * index into this list, not into mProductList.
	 */
	private ArrayList<Product> mProductViewList;
	
	private RetainObject mRetainObject;
	
	/**
	 * Passed to showDialog and matched in onCreateDialog; each id selects which dialog is built.
	 */
	private static final int DIALOG_ID = 1000;
	private static final int CATEGORY_CONFLIC_DIALOG_ID = 0x01010101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 Utils.setLocale(this);
		 Log.d("ProductScreen", "onCreate()");
		 ImageWorkspace.setShouldRemoveLastProduct(false);
		 // The retained object from the torn-down instance, or null on a first start, in which
		 // case a fresh one is made.
		 mRetainObject = (RetainObject)getLastNonConfigurationInstance();
		 if(mRetainObject==null) {
			 mRetainObject = new RetainObject();
		 }
		if (mBussinessClass == null)
			mBussinessClass = new BussinessClass(this);
		
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		title = mBussinessClass.category_GetDisplayNameByType(getIntent().getStringExtra("categoryType"));
		mainView = inflater.inflate(R.layout.makebasket_products, (ViewGroup) this.findViewById(R.id.makebasket_products));
		super.onCreate(savedInstanceState);
		
		ListView listView = (ListView) this.findViewById(R.id.makebasket_products_ListView);
		ProductItemAdapter listViewAdapter = new ProductItemAdapter(this);
		listViewAdapter.setCurrency(ApplicationMgr.getInstance().getGeneralData().getCurrency());
		listViewAdapter.setUnitCurrency(ApplicationMgr.getInstance().getGeneralData().getUnitCurrency());
		// Must run before the adapter is given the lists, because it is what assigns mProductList
		// and mProductViewList.
		this.setdata(this.getIntent().getExtras().getInt("categoriesNum"));
		listViewAdapter.setProductList(mProductList);
		listViewAdapter.setDataProvider(mProductViewList);
		listViewAdapter.setDecimalPlace(ApplicationMgr.getInstance().getGeneralData().getDecimalPlace());
		listView.setAdapter(listViewAdapter);
		listView.setTextFilterEnabled(true);
		
		listView.setOnItemClickListener(this.listViewItemClickListener);
		
		Button button = (Button) this.findViewById(R.id.makebasket_products_BackButton);
		button.setText(getString(R.string.common_button_back));
		button.setOnClickListener(this.backButtonClick);
		
		TextView shipmentLink = (TextView) findViewById(R.id.makebasket_products_text);
		
		shipmentLink.setOnClickListener(shipmentClickListener);
		
		// Builds the dialog again, on this instance, if it was showing when the last one was torn down.
		if(mRetainObject.dialogVariant!=null && mRetainObject.dialogStatus)
			updateDialogID();
	}
	
	/**
	 * Falls back to the retained object only when the field is null; it stays null if nothing was
	 * retained.
	 */
	protected void checkRetain() {
        if (mRetainObject == null) {
           mRetainObject = (RetainObject)getLastNonConfigurationInstance();
        }
    }
	
	private View.OnClickListener shipmentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), ShipmentRegularitiesScreen.class);
			startActivity(intent);
		}
	};
			
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			clickListViewItem(position);
		}
	};
	
	/**
	 * Selection state that has to survive a configuration change; ProductScreen reads and writes
	 * its fields directly.
	 */
	public class RetainObject {
		private ProductVariants variants;
		private String productName;
		/**
		 * Variant name mapped to chosen value, seeded from the order's global variants and filled
		 * in as the user picks.
		 */
		private Map<String, String> currentVariant;
		private int positionClick;
		private AlertDialog dialogVariant;
		private boolean dialogStatus;
		
		public void setVariants(ProductVariants variants) {
			this.variants = variants;
		}
		
		public ProductVariants getVariants() {
			return variants;
		}

		public Map<String, String> getCurrentVariant() {
			return currentVariant;
		}

		public void setCurrentVariant(Map<String, String> currentVariant) {
			this.currentVariant = currentVariant;
		}
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Records whether the variant dialog was showing and cancels it, so no dialog outlives
		// this instance; onCreate builds it again when dialogStatus is true.
		if(mRetainObject.dialogVariant!=null) {
			mRetainObject.dialogStatus = mRetainObject.dialogVariant.isShowing();
			if(mRetainObject.dialogStatus)
				mRetainObject.dialogVariant.cancel();
		}
		return mRetainObject;
	}
	
	/**
	 * DIALOG_ID hands back the dialog built in updateDialogID; the conflict id builds a
	 * three-option list; unknown ids and any exception give null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		try {
			checkRetain();
			if (id == DIALOG_ID) {
				
				return mRetainObject.dialogVariant;
			} else if (id == CATEGORY_CONFLIC_DIALOG_ID) {
				ArrayList<String> listOptions = new ArrayList<String>();
				listOptions.add(getString(R.string.common_button_cancel));
				listOptions.add(getString(R.string.makebasket_categories_limitorder_button_deletebasket));
				listOptions.add(getString(R.string.makebasket_categories_limitorder_button_gotobasket1));
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				final CharSequence[] items = new CharSequence[listOptions.size()];
				for (String option: listOptions) {
					items[listOptions.indexOf(option)] = option;
				}
				builder.setTitle(getString(R.string.makebasket_categories_limitorder_message));
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        // Item 0 (cancel) does nothing. Item 1 empties the order, reseeds variants
				        // from the now empty order and restarts selection for the tapped product.
				        // Item 2 opens the basket screen for the device type.
				        switch (item) {
						case 1:
							ApplicationMgr.getInstance().renewCurrentProduct();
							clearOrderDatas();
							mRetainObject.currentVariant = getCurrentGlobalVariants();
							mRetainObject.productName = mBussinessClass.productItem_GetDisplayName(mProductViewList, mRetainObject.positionClick);
							updateDialogID();
							break;
						case 2:
							Intent intent = new Intent();
							if(Utils.isTablet(getApplicationContext()))
								intent.setClass(getApplicationContext(), BasketScreenTablet.class);
							else
								intent.setClass(getApplicationContext(), BasketScreenPhone.class);
							intent.putExtra("categoriesNum", -1);
							startActivity(intent);
							break;
						default:
							break;
						}
				    }
				});
				return builder.create();
			} else
				return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Picks the product source by the categoryType extra: "virtual" looks up each id in the
	 * serialized "products" extra, "saveyourmemories" takes the prints list and filters it, and
	 * any other type names the product list directly.
	 */
	private void setdata(int categoriesNum) {
		String type = getIntent().getStringExtra("categoryType");
		Log.d("ProductScreen.getdata", "type: " + type);
		if (type.equals("virtual")) {
      ArrayList<ProductDetailSetting> tmpList = new ArrayList<ProductDetailSetting>();
      tmpList.addAll((ArrayList<ProductDetailSetting>)this.getIntent().getSerializableExtra("products"));
      mProductList = new ArrayList<Product>();
			for (ProductDetailSetting pd: tmpList){
        mProductList.add(mBussinessClass.getProductById(pd.getmId()));
      }
			Log.d("product", "Producssize: " + mProductList.size());
		}
		else if(type.equals("saveyourmemories")) {
			mProductList = mBussinessClass.productList_GetProduct("prints");
			deleteExtraProduts();
		}else {
			mProductList = mBussinessClass.productList_GetProduct(type);
			Log.d("product", "Producssize: " + mProductList.size());
		}
		mProductViewList = mBussinessClass.productList_GetGroupProduct(mProductList);
	}
	
	/**
	 * Keeps only products whose id, as a string, is on the country whitelist; e.g. whitelist
	 * ["12"] with products 12 and 15 drops 15.
	 */
	private void deleteExtraProduts(){
		ArrayList<String> productIdWhiteList = ApplicationMgr.getInstance().getCurrentCountryValue().getSaveYourMemoriesProducts();
		
		ListIterator<Product> li = mProductList.listIterator();
		ArrayList<Product> productsToDelete = new ArrayList<Product>();
		Product tempProduct = null;
		
		// Matches are collected first and removed after the loop, so the list is not changed while
		// the iterator walks it.
		while(li.hasNext()) {
			tempProduct = li.next();
			if(!productIdWhiteList.contains(""+tempProduct.getProductId()))
				productsToDelete.add(tempProduct);
		}
		mProductList.removeAll(productsToDelete);
	}

	/**
	 * Resolves one variant step for the tapped product. With no open variant it looks up the
	 * product id from the name and chosen variants and opens the next screen, or alerts if the id
	 * is not positive. A single value is chosen automatically and the method runs again; several
	 * values become a dialog whose click records the value and runs it again.
	 */
	private void updateDialogID() {
		mRetainObject.variants = mBussinessClass.productList_GetVariantList(mProductList, mBussinessClass.productItem_GetDisplayName(mProductViewList, mRetainObject.positionClick), mRetainObject.currentVariant);
		Log.d("---TEST---", "mRetainObject.variants " +  (mRetainObject.variants == null ? null : mRetainObject.variants.getVariantValues()));
		  
		if (mRetainObject.variants == null || mRetainObject.variants.getVariantValues() == null || mRetainObject.variants.getVariantValues().size() == 0) {
				int productId = mBussinessClass.productItem_GetProductId(mProductList, mRetainObject.productName, mRetainObject.currentVariant);
				if (productId > 0)
				{
					Intent intent;
					String type = getIntent().getStringExtra("categoryType");
					if(type.equals("saveyourmemories")) {
						intent = new Intent(getApplicationContext(), SaveYourMemoriesScreen.class);
					} else {
						Class<?> cls = ProductDetailScreen.productDetailForContext(this);
						intent = new Intent(getApplicationContext(), cls);
					}
					// Forwards every incoming extra, including categoryType, and adds the resolved
					// product id.
					intent.putExtras(getIntent().getExtras());
					intent.putExtra("productId", productId);
					startActivity(intent);
				}
				else
				{
					Utils.showAlert(getString(R.string.makebakset_products_productcannotcombine), getApplicationContext(), this);
				}
				Log.d("---TEST---", "mRetainObject.variants2 " +  (mRetainObject.variants == null ? null : mRetainObject.variants.getVariantValues()));
		} else {
			Log.d("variants", "v size: " + mRetainObject.variants.getVariantValues().size());
			// E.g. if only one size is offered, it is put into currentVariant and the next variant
			// is looked up without asking.
			if (mRetainObject.variants.getVariantValues().size() == 1) {
				mRetainObject.currentVariant.put(mRetainObject.variants.getVariantName(), mRetainObject.variants.getVariantValues().get(0));
				updateDialogID();
				return;
			}
			final String[] items = new String[mRetainObject.variants.getVariantValues().size()];
			for (int index = 0; index < mRetainObject.variants.getVariantValues().size(); index++)
				items[index] = mRetainObject.variants.getVariantValues().get(index);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(mRetainObject.variants.getDisplayVariantName());
			builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String variantName = mRetainObject.variants.getVariantName();
				String variantValue = mRetainObject.variants.getVariantValues().get(which);
				mRetainObject.currentVariant.put(variantName, variantValue);
				updateDialogID();
			}
			});
			// Stored in the retain object so a rotation can tell whether it was showing.
			mRetainObject.dialogVariant = builder.create();
			mRetainObject.dialogVariant.show();
		}
	}
	
	/**
	 * Merges the global variants of all products already in the order; with HashMap.putAll a later
	 * product's value replaces an earlier one for the same key.
	 */
	private Map<String, String> getCurrentGlobalVariants() {
		Map<String, String> currentGlobalVariants = new HashMap<String, String>();
		for (Product p: ApplicationMgr.getInstance().getOrderRequest().getOrderProducts())
			currentGlobalVariants.putAll(p.getGlobalVariants());
		
		return currentGlobalVariants;
	}
	
	/**
	 * Uses a separate BussinessClass to reset the order and write it to file; any exception is
	 * swallowed so the dialog flow continues.
	 */
	private void clearOrderDatas() {
		checkRetain();
		try
	    {
			BussinessClass bc = new BussinessClass(this);
	      	bc.resetOrderInfo(true);
	    	bc.writeFile(this.getApplicationContext());
	    }
	    catch(Exception e) {}
	}
	
	/**
	 * Records the tapped row and its display name, seeds variants from the order, then either
	 * shows the conflict dialog or starts variant selection.
	 */
	private void clickListViewItem(int position) {
		checkRetain();
		mRetainObject.positionClick = position;
		mRetainObject.productName = mBussinessClass.productItem_GetDisplayName(mProductViewList, mRetainObject.positionClick);
		
		mRetainObject.currentVariant = getCurrentGlobalVariants();
		
		boolean isShowDialog = false;
		try {
            Product tmpProduct = mBussinessClass.getProductById(mProductViewList.get(mRetainObject.positionClick).getProductId());

			Runtime info = Runtime.getRuntime();
			// Each value is cut to whole megabytes by long division before becoming a double, e.g.
			// 255.9 MB gives 255.
			double totalMemoryForProduct = (info.totalMemory() / 1024 / 1024);			
			double freeMemoryForProduct = (info.freeMemory() / 1024 / 1024);
			// The allowance is a quarter of the max heap: with 256 MB max, 64 MB; a product
			// needing 80 MB is blocked only when it is being selected for an auto collage.
			double maxMemoryForProduct = (info.maxMemory() / 1024 / 1024 / 4);
			
			double productFutureSizeInMemory = Utils.getProductBitmapSizeInMemoryMB(tmpProduct);
                                    
            Log.e("totalMemoryForProduct", "" + totalMemoryForProduct);
            Log.e("freeMemoryForProduct", "" + freeMemoryForProduct);
            Log.e("maxMemoryForProduct", "" + maxMemoryForProduct);
            Log.e("productFutureSizeInMemory", "" + productFutureSizeInMemory);
			if (productFutureSizeInMemory > maxMemoryForProduct && Utils.isSelectingForAutoCollage(getIntent().getExtras(), tmpProduct)) {
				Utils.showNotEnoughMemoryForProductDialog(this);
				return;
			}

			// a product from another group already in the order conflicts with this one
			for (Product curProd: ApplicationMgr.getInstance().getOrderRequest().getOrderProducts())
			{
				
				// A product with no group on either side never counts as a conflict.
				if (curProd.getProductGroup() != null && tmpProduct.getProductGroup() != null
					&& !curProd.getProductGroup().equals(tmpProduct.getProductGroup())) 
				{
					isShowDialog = true;
					break;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (isShowDialog) 
		{
			showDialog(CATEGORY_CONFLIC_DIALOG_ID);
		}
		else
		{
			updateDialogID();
		}
	}
	
	private View.OnClickListener backButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			ProductScreen.this.finish();
		}
	};
}
