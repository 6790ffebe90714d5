/*
 * Shows the products of one category as a carousel and leads the user through picking a product
 * and its variants before opening the next screen. onCreate fills productList and productListView
 * through setdata, then setupCarouselList builds either a horizontal pager with scaling side tiles
 * or a plain vertical list. A tap runs clickListViewItem, which checks memory and product-group
 * conflicts against the current order and then starts updateDialogID. updateDialogID keeps asking
 * the business layer for the next variant to choose, prompting with a dialog or a separate
 * activity, until none remain and a product id can be resolved. The selection state lives in
 * RetainObject, which is handed to the next instance across a configuration change; results from
 * the collage selector and the moody variant activity re-enter the walk through onActivityResult.
 */
package com.quameno.view.makebasket.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.ProductDetailSetting;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.customViewPager.LoopRecyclerViewPager;
import com.quameno.customViewPager.RecyclerViewPager;
import com.quameno.util.Constants;
import com.quameno.util.Pref;
import com.quameno.util.Utils;
import com.quameno.view.BaseScreen;
import com.quameno.view.makebasket.basket.BasketScreenPhone;
import com.quameno.view.makebasket.basket.BasketScreenTablet;
import com.quameno.view.makebasket.categories.CategoryScreenInfo;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.productdetail.ProductDetailScreen;
import com.quameno.view.makebasket.saveyourmemories.SaveYourMemoriesScreen;
import com.quameno.view.menu.ShipmentRegularitiesScreen;
import com.medion.aldiphotonew.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

public class ProductScreenCarousel extends BaseScreen {

	public static int				total_pages		= 0;

	/**
	 * Full product list of the category, with every variant as its own entry; variant and
	 * product-id lookups search this list.
	 */
	private ArrayList<Product>			productList;
	/**
	 * Grouped list built from productList by productList_GetGroupProduct; carousel positions and
	 * positionClick index this list.
	 */
	private ArrayList<Product>			productListView;
	private BussinessClass			buss;
	private RetainObject				retainObject;

	private RecyclerView				mCarouselList;
	private ProductScreenCarouselAdapter mCarouselAdapter;

	/**
	 * True only on phones whose carousel setting is vertical; it selects a plain RecyclerView, a
	 * vertical layout and no scaling listeners.
	 */
	private boolean							mIsCategoryOrientationVertical	= false;
	private boolean							mIsVariantSelectionTypeMoody	= false;
	private MoodyVariantSelectionConfig		mMoodyVariantSelectionConfig	= null;

	/**
	 * Passed to showDialog and answered by onCreateDialog with the basket-conflict menu; DIALOG_ID
	 * instead returns the retained variant dialog.
	 */
	private static final int	CATEGORY_CONFLIC_DIALOG_ID		= 0x01010101;
	private static final int	DIALOG_ID						= 1000;

	// scroll animation on vertical axis
	private static final float ANIM_SCALE_FACTOR = 0.4f;

	// minimum vertical scale of side items
	private static final float ANIM_SCALE_AMMOUNT = 0.6f;

	// scroll animation on horizontal axis
	private static final float X_ANIM_SCALE_FACTOR = 0.2f;

	// minimum horizontal scale of side items
	private static final float X_ANIM_SCALE_AMMOUNT = 0.8f;

	
	
	
	/**
	 * Selection state for one variant walk. positionClick indexes productListView, productName is
	 * that item's display name, currentVariant maps each variant name to its chosen value,
	 * variants holds the choices still open, and dialogVariant with dialogStatus track the plain
	 * variant dialog so it can be rebuilt after rotation.
	 */
	public class RetainObject {
		private String					productName;
		private int						positionClick;
		/**
		 * Seeded from the global variants of products already in the order, then grows by one
		 * entry per answered variant.
		 */
		private Map<String, String>		currentVariant;
		private ProductVariants			variants;
		private AlertDialog				dialogVariant;
		private boolean					dialogStatus;

		public void setVariants(ProductVariants variants) {
			this.variants = variants;
		}

		public ProductVariants getVariants() {
			return variants;
		}

		public Map<String, String> getCurrentVariant() {
			return currentVariant;
		}

		public void setCurrentVariant(Map<String, String> hashMap) {
			this.currentVariant = hashMap;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Utils.setLocale(this);
        Log.d("ProductScreen", "onCreate()");

        // Locks tablets to landscape and phones to portrait, so only tablet or phone layouts for
        // the carousel are ever shown.
        if(Utils.isTablet(this)) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        
        ImageWorkspace.setShouldRemoveLastProduct(false);
        
        // Null on a first launch, so a fresh RetainObject is made; after a configuration change it
        // is the previous instance's state, which keeps an unfinished variant walk.
        retainObject = (RetainObject) getLastNonConfigurationInstance();

		if (retainObject == null)
		{
			retainObject = new RetainObject();
		}

		if (buss == null)
		{
			buss = new BussinessClass(this);
		}
		
		mIsCategoryOrientationVertical = Utils.isCarouselOrientationVertical(this) && !Utils.isTablet(this);
		
		mIsVariantSelectionTypeMoody = Utils.isVariantSelectionTypeMoody(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The screen title is the display name of the category type passed in the intent.
		title = buss.category_GetDisplayNameByType(getIntent()
                .getStringExtra(
                        "categoryType"));
        

        super.setTitleCenter(true);
		mainView = inflater.inflate(R.layout.carousel_product_screen,
				(ViewGroup) this.findViewById(R.id.makebasket_products));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mainView.setLayoutParams(lp);

		super.onCreate(savedInstanceState);

		ProductItemAdapter productListAdapter = new ProductItemAdapter(this);

        
		
		ApplicationMgr.getInstance().getGeneralData().getCurrency();

		Bundle data = getIntent().getExtras();
		int categoriesNum = data.getInt("categoriesNum");

		// Must run before setupCarouselList, which reads productListView to pick the widget and
		// build the adapter.
		setdata(categoriesNum);

		setupCarouselList();

		String decimalPlace = ApplicationMgr.getInstance().getGeneralData()
				.getDecimalPlace();
		productListAdapter.setDecimalPlace(decimalPlace);
		
		this.findViewById(R.id.star_note).setOnClickListener(shipmentClickListener);	
		
		// Builds the dialog again, on this instance, unless a lone product's walk showed a new one.
		if (retainObject.dialogVariant != null && retainObject.dialogStatus && !retainObject.dialogVariant.isShowing()) 
		{
			updateDialogID();
		}
		
		setTitle();
	}
	
	/**
	 * Sizes the title bar (10 px taller on phones), caches the carousel category list in
	 * ApplicationMgr from preferences when it is not yet loaded, and styles the title text from
	 * the intent's "title" extra.
	 */
	private void setTitle()
	{
		 LinearLayout.LayoutParams rlp;

		 RelativeLayout titleLayout = (RelativeLayout) this.findViewById(R.id.title_view_layout);

		 if(Utils.isTablet(this)) {
			 rlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, titleLayout.getLayoutParams().height);
		 } else {
			 rlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, titleLayout.getLayoutParams().height + 10);
		 }
		 
		if (titleLayout != null) {
            titleLayout.setLayoutParams(rlp);
        }
		
		ArrayList categoryList = new ArrayList();
		if (ApplicationMgr.getInstance().getCarouselConfigCategories() == null) 
		{
            Pref data = new Pref(this);
            ApplicationMgr.getInstance().setCarouselConfigCategories(data.getCategoryListData());
        }
		categoryList.addAll(ApplicationMgr.getInstance().getCarouselConfigCategories());

		TextView titleTextView = (TextView) findViewById(R.id.title_view_text_view);
		titleTextView.setText(getIntent().getStringExtra("title"));

		ImageButton backButton = (ImageButton) findViewById(R.id.title_view_back);
		backButton.setVisibility(View.VISIBLE);
		if (titleTextView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleTextView
					.getLayoutParams();
			// Margins grow with screen density: at an xdpi of 320 the top margin gains 0.025 × 320
			// = 8 px and the left margin 0.03125 × 320 = 10 px.
			lp.topMargin = (int) (lp.topMargin + 0.025 * this.getResources()
					.getDisplayMetrics().xdpi);
			lp.leftMargin = (int) (lp.leftMargin + 0.03125 * this.getResources()
					.getDisplayMetrics().xdpi);
			titleTextView.setLayoutParams(lp);

			titleTextView.setGravity(RelativeLayout.CENTER_VERTICAL);
			titleTextView.setTextColor(this.getResources().getColor(
					R.color.categoryview_title));
			titleTextView.setTypeface(Typeface.create("sans-serif-condensed",
					Typeface.NORMAL));

			if(Utils.isTablet(this)) {
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			} else {
				float bck_fontsz = this.getResources().getInteger(
						R.integer.categoryview_title_size);
				titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bck_fontsz);
			}
		}
		
		
	}
	
    /**
     * Chooses the list widget: vertical mode always uses a plain RecyclerView; horizontal mode
     * uses the looping pager for two or more items and the plain pager otherwise. With fewer than
     * two items it also starts the selection for item 0 at once, so a single product skips the
     * carousel.
     */
    private void setupCarouselList() {
    	
    	RelativeLayout carouselContainer = (RelativeLayout) this.findViewById(R.id.carousel_container);
    	
    	if (productListView.size() >= 2) {
    		if(mIsCategoryOrientationVertical) {
    			mCarouselList = new RecyclerView(this);
    		} else {
    			mCarouselList = new LoopRecyclerViewPager(this);
    		}
	    } else {
			if(mIsCategoryOrientationVertical) {
				mCarouselList = new RecyclerView(this);
			} else {
				mCarouselList = new RecyclerViewPager(this);
			}
			// even if there's only 1 product, we take the user directly to the
	        // detail product screen
			getIntent().putExtra("position", 0);
			clickListViewItem(0);
		}
    	
    	if(mCarouselList instanceof RecyclerViewPager) {
    		((RecyclerViewPager)mCarouselList).setTriggerOffset(-0.5f);
    		((RecyclerViewPager)mCarouselList).setSinglePageFling(false);
    	}
    	
    	
        // Init layout params
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Padding on both sides equal to one tile width, with clipping off, lets the neighbouring
        // tiles show beside the centred one; the vertical list uses a quarter, e.g. a 200 px tile
        // gives 200 px horizontally but 50 px vertically.
        int leftRightPadding = (int)ProductScreenCarousel.this.getResources().getDimension(R.dimen.carousel_tile_width);
        
        if(mIsCategoryOrientationVertical) {
            leftRightPadding = leftRightPadding / 4;
        }
        
        mCarouselList.setPadding(leftRightPadding, 0, leftRightPadding, 0);
        mCarouselList.setClipToPadding(false);
        
        mCarouselList.setLayoutParams(recyclerParams);
        carouselContainer.addView(mCarouselList);

        LinearLayoutManager llm = null;
        
        if(mIsCategoryOrientationVertical) {
    		llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    	} else {
    		llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    	}
        
        mCarouselList.setLayoutManager(llm);
        // The scale effect is tied to horizontal positions, so the listeners are added only in
        // horizontal mode.
        if(!mIsCategoryOrientationVertical) {
        	 mCarouselList.setOnScrollListener(mCarouselScrollListener);

        	 mCarouselList.addOnLayoutChangeListener(mCarouselLayoutChangeListener);

        }


        // With no products the adapter is never set and a toast is shown instead; the adapter
        // receives both the grouped and the full list.
        if (!productListView.isEmpty()) {
        	mCarouselAdapter = new ProductScreenCarouselAdapter(productListView, productList, ProductScreenCarousel.this, mCarouselListOnClickListener);

        	String currency = ApplicationMgr.getInstance().getGeneralData()
        			.getCurrency();
        	
        	mCarouselAdapter.setCurrency(currency);
    		mCarouselAdapter.setUnitCurrency(ApplicationMgr
				.getInstance().getGeneralData().getUnitCurrency());
    		mCarouselAdapter.setDecimalPlace(ApplicationMgr.getInstance()
    					.getGeneralData().getDecimalPlace());
    	
        	 mCarouselList.setAdapter(mCarouselAdapter);
        } else {
            Toast.makeText(ProductScreenCarousel.this, "There are no products available in this category", Toast.LENGTH_LONG).show();
        }
    }

	private OnClickListener shipmentClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(),
					ShipmentRegularitiesScreen.class);
			startActivity(intent);
		}
	};

	private OnClickListener backButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * A tap on the info button opens the product's info page; any other tap stores the position in
	 * the intent and starts the selection walk.
	 */
	private ProductScreenCarouselAdapter.ViewHolder.IViewHolderClicks mCarouselListOnClickListener = new ProductScreenCarouselAdapter.ViewHolder.IViewHolderClicks() {
		
		@Override
		public void onClick(int position, View v) {
			
			Product product = productListView.get(position);
			
			if (v.getId() == R.id.prod_info_button) {
				infoButtonClick(product);
			} else {
				getIntent().putExtra("position", position);
				clickListViewItem(position);
			}
			
		}
	};
	
	/**
	 * Opens CategoryScreenInfo with the info URL built from the product id and the allowed URL
	 * from the business class.
	 */
	public void infoButtonClick(Product product) {
		Intent intent = new Intent(this, CategoryScreenInfo.class);
		intent.putExtra("allowedUrl", BussinessClass.allowedProductInfoUrl());
		intent.putExtra("infoUrl",
				BussinessClass.productInfoUrl(String
						.valueOf(product.getProductId())));
		startActivity(intent);
	}

	private RecyclerView.OnScrollListener mCarouselScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

		}

		// Scales each visible tile by its distance from the centre slot, whose left edge is
		// sidesSpace. Tiles to the left shrink toward 0.6 × 0.8 as they leave; tiles to the right
		// grow from 0.6 × 0.8 as they arrive. Example with list 1000 px and tile 400 px:
		// sidesSpace is 300; a tile at left 100 gets scale 200/400 = 0.5, so Y 0.8 and X 0.9; a
		// tile at left 500 gets (1000 − 300 − 500)/400 = 0.5, also Y 0.8 and X 0.9; a tile at left
		// 300 stays at full size.
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			for (int i = 0, n = mCarouselList.getChildCount(); i < n; i++) {
				float scale;
				
				// Uses the first child's width for every tile, so all tiles must share one width
				// for the centre slot to be right.
				int itemWidth = mCarouselList.getChildAt(0).getWidth();
				int sidesSpace = (mCarouselList.getWidth() - itemWidth) / 2;
				
				View child = recyclerView.getChildAt(i);
				
				if(child.getLeft() <= sidesSpace) {
					if(child.getLeft() >= sidesSpace - child.getWidth()) {
						scale = (1.0f*(sidesSpace - child.getLeft()))/child.getWidth();
					} else {
						scale = 1.0f;
					}
					ViewCompat.setScaleY(child, 1.0f - (ANIM_SCALE_FACTOR * scale));
					ViewCompat.setScaleX(child, 1.0f - (X_ANIM_SCALE_FACTOR * scale));
					
				} else {
					if(child.getLeft() <= recyclerView.getWidth() - sidesSpace) {
						scale = (1.0f * (recyclerView.getWidth() - sidesSpace - child.getLeft()))/child.getWidth();
					} else {
						scale = 0.0f;
					}
					
					ViewCompat.setScaleY(child, ANIM_SCALE_AMMOUNT + (ANIM_SCALE_FACTOR * scale));
					ViewCompat.setScaleX(child, X_ANIM_SCALE_AMMOUNT + (X_ANIM_SCALE_FACTOR * scale));
				}
				
			}

		}
	};

	/**
	 * Sets the resting scale after each layout, before any scroll has happened: with fewer than
	 * three children only the second is shrunk, otherwise the first and third are shrunk and the
	 * middle one stays at full size.
	 */
	private View.OnLayoutChangeListener mCarouselLayoutChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			
			if(mCarouselList.getChildCount() < 3) {
				if(mCarouselList.getChildAt(1) != null) {
				    View secondChild = mCarouselList.getChildAt(1);

				 	ViewCompat.setScaleY(secondChild, ANIM_SCALE_AMMOUNT);
		            ViewCompat.setScaleX(secondChild, X_ANIM_SCALE_AMMOUNT);

				}
			}
			else {
			
				if(mCarouselList.getChildAt(0) != null) {
				    View firstChild = mCarouselList.getChildAt(0);
				    ViewCompat.setScaleY(firstChild, ANIM_SCALE_AMMOUNT);
		            ViewCompat.setScaleX(firstChild, X_ANIM_SCALE_AMMOUNT);
				}
				
				if(mCarouselList.getChildAt(2) != null) {
				    View secondChild = mCarouselList.getChildAt(2);
					ViewCompat.setScaleY(secondChild, ANIM_SCALE_AMMOUNT);
		            ViewCompat.setScaleX(secondChild, X_ANIM_SCALE_AMMOUNT);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 is the collage type selector. Storing its background colour (1 when the result
		// lacks one) makes the extra differ from -1, so the next updateDialogID passes the collage
		// check instead of opening the selector again.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			this.getIntent().putExtra(
					"intentAutoCollageBackgroundColor",
					data.getIntExtra(
							"intentAutoCollageBackgroundColor", 1));
			// Takes the position from the result only when one was sent; otherwise the position
			// stored before the selector was opened stays.
			if (data.getIntExtra("position", -1) != -1) {
				this.getIntent().putExtra(
						"position",
						data.getIntExtra("position", -1));
			}
			updateDialogID();
		}else if(requestCode == MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_REQUEST_CODE){
			if(data != null){
				int itemPosition = data.getIntExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_RESULT_DATA, -1);
				
				// The returned index is mapped to a value of the open variant and recorded, then
				// the walk resumes; a missing or negative index leaves the walk stopped.
				if(itemPosition > -1){
					String variantName = retainObject.variants.getVariantName();
					String itemName = retainObject.variants.getVariantValues().get(itemPosition);
					
					retainObject.currentVariant.put(variantName, itemName);
					updateDialogID();
				}
			}
		}
	}

	/**
	 * Recovers the retained state when the field is null; the dialog and click paths call it
	 * before they touch retainObject.
	 */
	protected void checkRetain() {
		if (retainObject == null) {
			retainObject = (RetainObject) getLastNonConfigurationInstance();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() 
	{
		// Remembers whether the variant dialog was open and cancels it, so it is not left attached
		// to the old window. onCreate builds it again when dialogStatus is true.
		if (retainObject.dialogVariant != null) {
			retainObject.dialogStatus = retainObject.dialogVariant.isShowing();

			if (retainObject.dialogStatus) {
				retainObject.dialogVariant.cancel();
			}
		}
		return retainObject;
	}

	/**
	 * Returns the retained variant dialog for DIALOG_ID or builds the basket-conflict menu; any
	 * exception leads to a null return.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		try {
			checkRetain();

			if (id == DIALOG_ID) {
				return retainObject.dialogVariant;

			} else if (id == CATEGORY_CONFLIC_DIALOG_ID) {

				ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_button_cancel));
				items.add(getString(R.string.makebasket_categories_limitorder_button_deletebasket));
				items.add(getString(R.string.makebasket_categories_limitorder_button_gotobasket1));

				AlertDialog.Builder menuDialog = new AlertDialog.Builder(this);

				// Copies the three labels into the array setItems needs, in the same order, so
				// which values 0, 1 and 2 mean cancel, delete basket and go to basket.
				final String[] rateOptions = new String[items.size()];

				for (String item : items) {
					int index = items.indexOf(item);
					rateOptions[index] = item;
				}

				menuDialog.setTitle(getString(R.string.makebasket_categories_limitorder_message));
				menuDialog.setItems(rateOptions,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = null;
								switch (which) {
								case 0:
									break;

								// Renews the current product, resets and writes out the order,
								// then re-seeds the variants from the now cleared order and
								// restarts the walk for the clicked product without a second
								// conflict check.
								case 1:
									ApplicationMgr.getInstance()
											.renewCurrentProduct();
									clearOrderDatas();
									retainObject.currentVariant = getCurrentGlobalVariants();
									retainObject.productName = buss
											.productItem_GetDisplayName(
													productListView,
													retainObject.positionClick);
									updateDialogID();
									break;
								case 2:
									intent = new Intent();
									if (Utils.isTablet(getApplicationContext())) {
										intent.setClass(
												getApplicationContext(),
												BasketScreenTablet.class);
									} else {
										intent.setClass(
												getApplicationContext(),
												BasketScreenPhone.class);
									}
									// The basket screen receives -1 as its category number.
									intent.putExtra("categoriesNum", -1);
									startActivity(intent);
									break;
								}
							}
						});

				return menuDialog.create();
			}
		} catch (Exception e) {
		}
		return null;
	}

	private OnItemClickListener listViewItemClickListener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int which,
				long arg3) {
			clickListViewItem(which);
		}
	};

	/**
	 * Fills productList from one of three sources: for "virtual" the ProductDetailSetting list in
	 * the intent, for "saveyourmemories" the prints filtered by the country's list, and otherwise
	 * the business list for the type; then builds the grouped view list.
	 */
	@SuppressWarnings("unchecked")
	private void setdata(int categoriesNum) {
		String type = getIntent().getStringExtra("categoryType");
		Log.d("ProductScreen.getdata", "type: " + type);
		if (type.equals("virtual")) {
			ArrayList<ProductDetailSetting> productDetailSettings = new ArrayList<ProductDetailSetting>();
			productDetailSettings.addAll((ArrayList<ProductDetailSetting>) getIntent().getSerializableExtra("products"));


			productList = new ArrayList<Product>();
			for (ProductDetailSetting productDetailSetting : productDetailSettings) {
				// Settings whose id does not resolve to a product are dropped; a non-empty image
				// in the setting replaces the product's display image.
				if (buss.getProductById(productDetailSetting.getmId()) != null) {

					Product p = buss.getProductById(productDetailSetting.getmId());
					
					if(productDetailSetting.getImage() != null && !productDetailSetting.getImage().isEmpty()) {
						p.setDisplayImage(productDetailSetting.getImage());
					}
					
					productList.add(p);
				}
			}

			Log.d("product", "Producssize: " + productList.size());
		} else {
			if (type.equals("saveyourmemories")) 
			{
				productList = buss.productList_GetProduct("prints");
				deleteExtraProduts();
			} else {
				productList = buss.productList_GetProduct(type);
				Log.d("product", "Producssize: " + productList.size());
			}
		}
		// productListView stays empty when no product was found, which makes setupCarouselList
		// show the toast.
		productListView = new ArrayList<Product>();
		if (!productList.isEmpty()) {
			productListView = buss.productList_GetGroupProduct(productList);
		}
	}

    /**
     * Removes each product whose id, as a decimal string, is not in the country's
     * save-your-memories list; e.g. with the list "12" and "15", product 13 is removed. Items are
     * collected first and removed after the loop so the list is not changed during iteration.
     */
    private void deleteExtraProduts()
    {
        ArrayList<String> saveYourMemoriesProducts = ApplicationMgr.getInstance().getCurrentCountryValue().getSaveYourMemoriesProducts();

        ListIterator<Product> itr = productList.listIterator();
        Collection<Product> productsToBeDeleted = new ArrayList<Product>();
        while (itr.hasNext())
        {
            Product prod = itr.next();
            if(!saveYourMemoriesProducts.contains(""+prod.getProductId()))
            {
                productsToBeDeleted.add(prod);
            }
        }
        productList.removeAll(productsToBeDeleted);
    }

	/**
	 * Maps a category type to a fixed category number, ignoring case, and returns -1 when no rule
	 * matches; "cards" is tested first, and "Prints" or "saveyourmemories" both give 110.
	 */
	public static int getCategoryNumForCategoryType(String categoryType) {
		
		int num = -1;
		
		if ("cards".equalsIgnoreCase(categoryType)) {
			num = 199;
		} else {
			if (Constants.CATEGORIES_PHOTOBOOKS.contains(categoryType.toLowerCase())) {
				num = 113;
			} else if ("prints".equalsIgnoreCase(categoryType)
					|| "saveyourmemories".equalsIgnoreCase(categoryType)) {
				num = 110;
			} else if ("kalender".equalsIgnoreCase(categoryType)){
				num = 111;
			}
		}
		
		return num;
	}

	/**
	 * One step of the variant walk. It asks for the open variant of the clicked product given the
	 * values chosen so far. With none left it resolves the product id and opens the next screen,
	 * or shows the cannot-combine alert when the id is not positive. With one value it picks it
	 * and recurses; with several it prompts, and each answer calls this method again. Example:
	 * size offers one value and colour two; size is set at once, a dialog asks for colour, and
	 * after "matte" the next call finds no variants and opens the product.
	 */
	private void updateDialogID() {
		retainObject.variants = buss.productList_GetVariantList(productList,
				buss.productItem_GetDisplayName(productListView,
						retainObject.positionClick), retainObject.currentVariant);
		
		Log.d("---TEST---", "mRetainObject.variants " + (retainObject.variants == null ? null : retainObject.variants.getVariantValues()));

		if (retainObject.variants == null
				|| retainObject.variants.getVariantValues() == null
				|| retainObject.variants.getVariantValues().size() == 0) {
			// The id is looked up by the retained productName, while the variant list above uses
			// the display name at positionClick.
			int prodId = buss.productItem_GetProductId(productList,
					retainObject.productName, retainObject.currentVariant);
			if (prodId > 0) {
				Intent indentData;
				
				String prodType = getIntent().getStringExtra("categoryType");
				
				// Save-your-memories products go to their own screen and skip the collage check.
				if (prodType.equals("saveyourmemories")) 
				{
					indentData = new Intent(getApplicationContext(),
							SaveYourMemoriesScreen.class);
					
				} else {

					int pos = getIntent().getIntExtra("position", -1);
					
					Product product = productListView.get(pos);
					
					
					// An auto-collage product, in a country that chooses the layout before the
					// detail screen, with no background colour chosen yet, first goes to the
					// collage type selector; its result re-enters here through onActivityResult.
					if (Constants.CATEGORIES_AUTOCOLLAGE.contains(product.getDisplayCategory())
							&& !ApplicationMgr.getInstance()
							.getCurrentCountry()
							.isProductDetailBeforeLayoutSelection()
							&& getIntent().getIntExtra(
									"intentAutoCollageBackgroundColor",
									-1) == -1) {
						Intent intent = new Intent(getApplicationContext(),
								CarouselCollageTypeSelectorScreen.class);
						intent.putExtra("position", pos);
						startActivityForResult(intent, 0);
						return;
					}
					indentData = new Intent(getApplicationContext(),
							ProductDetailScreen.productDetailForContext(this));
				}
				// Passes on every extra of this screen, including category, position and collage
				// colour, so the next screen sees the same context.
				indentData.putExtras(getIntent().getExtras());
				// For a virtual category, the product's own display category replaces categoryType
				// and categoriesNum, so the next screen gets a concrete category.
				if(prodType.equalsIgnoreCase("virtual")){

					String globalPhotobookCategory = buss.getProductById(productListView.get(retainObject.positionClick).getProductId()).getDisplayCategory();

					indentData.putExtra("categoriesNum", getCategoryNumForCategoryType(globalPhotobookCategory));
					indentData.putExtra("categoryType", globalPhotobookCategory);

				}

				indentData.putExtra("productId", prodId);
				startActivity(indentData);
				// When the carousel was skipped because it had fewer than two items, this screen
				// is finished instead of staying on the back stack.
				finishIfOnlyOneProduct();
			} else {
				Utils.showAlert(
						getString(R.string.makebakset_products_productcannotcombine),
						getApplicationContext(), this);
			}
		} else {
			Log.d("variants",
					"v size: " + retainObject.variants.getVariantValues().size());
			// A variant with a single value needs no prompt; the recursion goes one level deeper
			// for each such variant.
			if (retainObject.variants.getVariantValues().size() == 1) {
				retainObject.currentVariant.put(retainObject.variants
						.getVariantName(), retainObject.variants.getVariantValues().get(0));
				updateDialogID();
			} else {
				final String[] rateOptions = new String[retainObject.variants
						.getVariantValues().size()];

				for (int i = 0; i < retainObject.variants.getVariantValues()
						.size(); i++) {
					rateOptions[i] = retainObject.variants.getVariantValues().get(i);
				}
				
				// The moody style prompts in a separate activity, a tablet or phone class, whose
				// answer comes back through onActivityResult under its request code.
				if(mIsVariantSelectionTypeMoody){
					if (mMoodyVariantSelectionConfig == null) {
						mMoodyVariantSelectionConfig = new MoodyVariantSelectionConfig(this);
					}
															
					Intent intent;
					
					if(Utils.isTablet(this)) {
						intent = new Intent(this, MoodyVariantSelectionDialog.class);
		    		} else {
		    			intent = new Intent(this, MoodyVariantSelectionDialogPhone.class);
		    		}
					
					intent.putExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_OPTIONS_DATA, rateOptions);
					intent.putExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_VARIANT_TITLE, retainObject.variants.getDisplayVariantName());
					intent.putExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_IMAGE, 
							mMoodyVariantSelectionConfig.getMoodyVariantSelectionImage(
									buss.getProductById(productListView.get(retainObject.positionClick).getProductId()), 
									mMoodyVariantSelectionConfig, 
									retainObject.variants.getVariantName()));
					startActivityForResult(intent, MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_REQUEST_CODE);
					
				} else {
					AlertDialog.Builder menuDialog = new AlertDialog.Builder(this);
					menuDialog.setTitle(retainObject.variants.getDisplayVariantName());
					menuDialog.setItems(rateOptions,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// update variant value
									String name = retainObject.variants.getVariantName();
									String value = retainObject.variants.getVariantValues().get(which);
									
									retainObject.currentVariant.put(name, value);
									
									updateDialogID();
								}
							});
	
					// Kept in retainObject so a configuration change can cancel it and the next
					// instance can rebuild it.
					retainObject.dialogVariant = menuDialog.create();
					retainObject.dialogVariant.show();
				}
				
				
			}
			// The walk pauses here; it continues from the dialog's click listener or from
			// onActivityResult.
			return;
		}
		Log.d("---TEST---", "mRetainObject.variants2 " + (retainObject.variants == null ? null : retainObject.variants.getVariantValues()));
	}

	/**
	 * Merges the global variants of every product in the order into a new map; a later product
	 * overwrites an earlier one on the same key, and an empty order gives an empty map.
	 */
	private Map<String, String> getCurrentGlobalVariants() {
		Map<String, String> variantsValues = new HashMap<String, String>();
		
		ArrayList<Product> items = ApplicationMgr.getInstance().getOrderRequest().getOrderProducts();
		
		for (Product product : items) {
			variantsValues.putAll(product.getGlobalVariants());
		}
		
		return variantsValues;
	}

	/**
	 * Resets the order info and writes it to storage through a new business object; any exception
	 * is ignored.
	 */
	private void clearOrderDatas() {
		checkRetain();

		try {

			BussinessClass bussClass = new BussinessClass(this);

			bussClass.resetOrderInfo(true);
			bussClass.writeFile(getApplicationContext());

		} catch (Exception ex) {
		}
	}

	/**
	 * Seeds the walk for the tapped item, blocks products too large in memory for an auto-collage
	 * selection, and shows the conflict menu when the order already holds another product group;
	 * otherwise starts updateDialogID.
	 */
	private void clickListViewItem(int which) {
		checkRetain();

		retainObject.positionClick = which;
		retainObject.productName = buss.productItem_GetDisplayName(
				productListView, retainObject.positionClick);
		retainObject.currentVariant = getCurrentGlobalVariants();

		boolean needsWarning = false;

		try {
			
			if(productListView.size() > retainObject.positionClick) {
				Product prdForClick = buss.getProductById(productListView.get(retainObject.positionClick).getProductId());
				// Divides by 1048576 (2^20) to get megabytes, and the budget is a quarter of the
				// heap limit: a 256 MB limit gives 64 MB, so a product estimated at 80 MB is
				// refused when selecting for an auto collage.
				double totalMemoryForProduct = Runtime.getRuntime().totalMemory() / 1048576L;
		
		        double freeMemoryForProduct = Runtime.getRuntime().freeMemory() / 1048576L;
		
		        double maxMemoryForProduct = Runtime.getRuntime().maxMemory() / 1048576L / 4;
		        
		        double productFutureSizeInMmry = Utils.getProductBitmapSizeInMemoryMB(prdForClick);
		        
		        Log.e("totalMemoryForProduct", "" + totalMemoryForProduct);
		        Log.e("freeMemoryForProduct", "" + freeMemoryForProduct);
		        Log.e("maxMemoryForProduct", "" + maxMemoryForProduct);
		        Log.e("productFutureSizeInMmry", "" + productFutureSizeInMmry);
				
				
				// Oversized products are blocked only for an auto-collage selection; other
				// selections go on.
				if (productFutureSizeInMmry > maxMemoryForProduct) {
		
					if (Utils.isSelectingForAutoCollage(getIntent().getExtras(), prdForClick)) {
						Utils.showNotEnoughMemoryForProductDialog(this);
						return;
					}
				}
		
				// look for conflicts
				for (Product p : ApplicationMgr.getInstance()
						.getOrderRequest().getOrderProducts()) {
					// A conflict needs both groups to be non-null and different; products without
					// a group never raise the warning.
					if (p.getProductGroup() != null
							&& prdForClick.getProductGroup() != null
							&& !p.getProductGroup().equals(
									prdForClick.getProductGroup())) {
						needsWarning = true;
						break;
					}
				}
			} else {
				// A position outside the grouped list ends the click with no dialog and no walk.
				return;
			}

		} catch (Exception e) 
		{
			e.printStackTrace();
		} 

		// An exception in the checks above still leads here, with needsWarning as far as it was
		// set.
		if (needsWarning) {
			showDialog(CATEGORY_CONFLIC_DIALOG_ID);
		} else {
			updateDialogID();
		}
	}
	
	/**
	 * Returns the carousel screen when the carousel is enabled for this context, otherwise the
	 * list-based ProductScreen.
	 */
	public static Class<?> productScreenForContext(Context context) {

		if (Utils.isCarouselEnabled(context)) 
		{
			return ProductScreenCarousel.class;
		}
		
		return ProductScreen.class;

	}
	
	/**
	 * Fewer than two items means the carousel was skipped by setupCarouselList.
	 */
	private void finishIfOnlyOneProduct() 
	{
		 if(productListView.size() < 2) 
		 {
			// even if there's only 1 product, we take the user directly to the
			// detail product screen
			finish();
		}
	}

	

}
