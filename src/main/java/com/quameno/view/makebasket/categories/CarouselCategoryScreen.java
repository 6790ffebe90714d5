/*
 * Shows category tiles in a RecyclerView carousel, taking the list from stored preferences, an
 * application-wide holder or a local config file. onCreate sets orientation, layout and retained
 * state before calling super.onCreate. getCategoriesData then loads the list, drops "virtual"
 * categories outside their date window, descends into a sub-category when the intent carries a
 * path, and builds the carousel. A tile click opens a web link, starts another instance of this
 * screen one level deeper, or moves to the products. In horizontal mode, scroll and layout
 * listeners rescale the tiles so the centred one is the largest.
 */
package com.quameno.view.makebasket.categories;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.CategorySetting;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.customViewPager.LoopRecyclerViewPager;
import com.quameno.customViewPager.RecyclerViewPager;
import com.quameno.util.ImageUtils;
import com.quameno.util.Pref;
import com.quameno.util.Utils;
import com.medion.aldiphotonew.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CarouselCategoryScreen extends CategoryScreen {

	// Minimum vertical scale of an item away from the center
	private static final float ANIM_SCALE_AMMOUNT = 0.6f;
	/**
	 * Amount added on top of the minimum scale; 0.6 + 0.4 gives 1.0, so a centred item shows at
	 * its natural height.
	 */
	private static final float ANIM_SCALE_FACTOR = 0.4f;
	// Minimum horizontal scale of an item away from the center
	private static final float X_ANIM_SCALE_AMMOUNT = 0.8f;
	/**
	 * 0.8 + 0.2 gives 1.0, so a centred item shows at its natural width.
	 */
	private static final float X_ANIM_SCALE_FACTOR = 0.2f;

	/**
	 * Set only when the screen opens a sub-category; setupMiscViews uses it to show or hide the
	 * back button.
	 */
	private boolean canGoBack = false;

	private RecyclerView mCarouselList;
	private CarouselCategoryScreenAdapter mCarouselAdapter;
	/**
	 * Click positions index this list, so it must hold the same items in the same order as the
	 * adapter's copy.
	 */
	private ArrayList<CategorySetting> mCategoriesListData;
	private CategorySetting mCurrentSubCategory;

	/**
	 * True only on phones with the vertical carousel setting; it selects a plain RecyclerView with
	 * no scaling listeners and a quarter of the side padding.
	 */
	private boolean isCategoryOrientationVertical = false;

	private CarouselCategoryScreenAdapter.ViewHolder.IViewHolderClicks mCarouselListOnClickListener = new CarouselCategoryScreenAdapter.ViewHolder.IViewHolderClicks() {
		public void onClick(int position, View view) {
			CategorySetting categoryInfo = mCategoriesListData.get(position);
			// The info button is checked first, so tapping it never navigates, even on a web tile.
			if (view.getId() == R.id.cat_info_button) {
				infoButtonClick(categoryInfo);
			} else {
				// A name ending in "//web" (compared in lower case) marks a link tile; nothing
				// happens when its info URL is null or blank.
				if (categoryInfo.getName().toLowerCase()
						.endsWith("//web".toLowerCase())) {
					if (categoryInfo.getInfoUrl() != null && !"".equalsIgnoreCase(categoryInfo.getInfoUrl().trim())) {
						Intent intentUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(categoryInfo.getInfoUrl()));
						intentUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intentUrl);
					}
				} else if (!categoryInfo.getmSubCategories().isEmpty()){
					// The new screen reloads the top-level list and follows the path of positions
					// from it: this screen's path, then this position.
					Intent intent = new Intent(CarouselCategoryScreen.this, CarouselCategoryScreen.class);
					ArrayList<Integer> path = new ArrayList<Integer>();
					if (getIntent().hasExtra("sub-category-path")) path.addAll(getIntent().getIntegerArrayListExtra("sub-category-path"));
					path.add(position);
					// "sub-category" holds only the top-level index, and getCategoriesData enters
					// sub-category mode when it is not -1. Tapping 2 at the top gives path [2];
					// tapping 1 on that screen gives [2, 1] with "sub-category" 2.
					intent.putExtra("sub-category", path.get(0));
					intent.putIntegerArrayListExtra("sub-category-path", path);
					CarouselCategoryScreen.this.startActivity(intent);
				} else {
					// The shared product list is replaced only when this category has products of
					// its own; otherwise mCurrentProducts keeps its earlier contents for
					// moveToProducts.
					if (categoryInfo.getProductDetailSetting() != null && ! categoryInfo.getProductDetailSetting().isEmpty()) {
						mCurrentProducts.clear();
						mCurrentProducts.addAll(categoryInfo.getProductDetailSetting());
					}
					CarouselCategoryScreen.this.moveToProducts(position);
				}
			}
		}
	};

	private RecyclerView.OnScrollListener mCarouselScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			int childCount = mCarouselList.getChildCount();
			// Every child is assumed to be as wide as the first one.
			int itemWidth = mCarouselList.getChildAt(0).getWidth();

			// the width inside which the scale animation happens
			int lessVar = (mCarouselList.getWidth() - itemWidth) / 2;

			for (int i = 0; i < childCount; i++) {
				View child = recyclerView.getChildAt(i);
				float distFromCenter = 0.0f;

				// Items shrink as they move away from the center
				if (child.getLeft() <= lessVar) {
					float offset;
					// Left of centre, offset goes from 0 at the centre to 1 once the item has
					// moved a full width left. With lessVar 300 and width 400, left 100 gives
					// offset 0.5, scaleY 0.8 and scaleX 0.9. Left -100 or less gives 0.6 and 0.8.
					if (child.getLeft() >= lessVar - child.getWidth()) {
						offset = (lessVar - child.getLeft()) * 1.0f / child.getWidth();
					} else {
						offset = 1.0f;
					}

					ViewCompat.setScaleY(child,
							1.0f - ANIM_SCALE_FACTOR * offset);
					ViewCompat.setScaleX(child,
							1.0f - offset * X_ANIM_SCALE_FACTOR);

				} else {
					// Right of centre, distFromCenter falls from about 1 near the centre to 0 at
					// left = width - lessVar. With the numbers above, left 500 gives 0.5 and
					// scales 0.8 and 0.9. Items further right stay at 0, the minimum scale.
					if (child.getLeft() <= recyclerView.getWidth() - lessVar) {
						distFromCenter = (recyclerView.getWidth() - lessVar - child
								.getLeft()) * 1.0f / child.getWidth();
					}

					ViewCompat.setScaleY(child,
							ANIM_SCALE_AMMOUNT + ANIM_SCALE_FACTOR * distFromCenter);
					ViewCompat.setScaleX(child,
							X_ANIM_SCALE_AMMOUNT + distFromCenter * X_ANIM_SCALE_FACTOR);
				}
			}
		}
	};

	/**
	 * Sets the minimum scale on side items after layout, before any scroll has happened. With
	 * fewer than three children only child 1 is shrunk; otherwise children 0 and 2 are shrunk and
	 * child 1 keeps its current scale.
	 */
	private View.OnLayoutChangeListener mCarouselLayoutChangeListener = new View.OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

			if (mCarouselList.getChildCount() < 3) {
				if (mCarouselList.getChildAt(1) != null) {
					View v1 = mCarouselList.getChildAt(1);
					ViewCompat.setScaleY(v1, ANIM_SCALE_AMMOUNT);
					ViewCompat.setScaleX(v1, X_ANIM_SCALE_AMMOUNT);
				}
			} else {
				if (mCarouselList.getChildAt(0) != null) {
					View v0 = mCarouselList.getChildAt(0);
					ViewCompat.setScaleY(v0, ANIM_SCALE_AMMOUNT);
					ViewCompat.setScaleX(v0, X_ANIM_SCALE_AMMOUNT);
				}
				if (mCarouselList.getChildAt(2) != null) {
					View v2 = mCarouselList.getChildAt(2);
					ViewCompat.setScaleY(v2, ANIM_SCALE_AMMOUNT);
					ViewCompat.setScaleX(v2, X_ANIM_SCALE_AMMOUNT);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.setLocale(this);
		// Tablets are locked to landscape and phones to portrait; the vertical carousel is allowed
		// only on phones.
		if (Utils.isTablet(CarouselCategoryScreen.this)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		isCategoryOrientationVertical = Utils
				.isCarouselOrientationVertical(this) && !Utils.isTablet(this);

		LayoutInflater lf = LayoutInflater.from(this);
		title = getString(R.string.makebasket_categories_title);

		this.setTitleCenter(true);

		// mainView, title, bussinessClass and retainObject are filled in before super.onCreate
		// runs below.
		mainView = lf.inflate(R.layout.carousel_category_layout,
				(ViewGroup) findViewById(R.id.makebasket_categories));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,

				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainView.setLayoutParams(lp);
		Log.d("title carousel: ", "title: ".concat( title));
		bussinessClass = new BussinessClass(this);

		// Reuses the object kept across a configuration change, or makes a new one when there is
		// none.
		retainObject = (RetainObject) getLastNonConfigurationInstance();
		if (retainObject == null) {
			retainObject = new RetainObject();
		}

		// The background thumbnail is decoded only when the retained object lacks one, so a
		// configuration change reuses it.
		if (retainObject.getThumbnailBackground() == null) {
			retainObject
					.setThumbnailBackground(ImageUtils
							.getThumbnailFromResourceId(getResources(),
									R.drawable.categories_background1280x600,
									468, 158));
		}

		super.onCreate(savedInstanceState);

		// The header touch listener is attached only on the top-level screen.
		if(getIntent().getIntExtra("sub-category", -1) == -1)
			setOnTouchForHeader(onTouchLogoListener);

		// Must run before setupMiscViews, because it sets canGoBack, which decides whether the
		// back button is visible.
		getCategoriesData();

		setupMiscViews();

		super.setCategoryScreen(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Order of sources: a preferences copy, when present, replaces the application-wide list. If
	 * the holder is still empty, the local config file is read. Preferences are the fallback when
	 * that read leaves nothing or throws.
	 */
	private void getCategoriesData() {
		mCategoriesListData = new ArrayList<CategorySetting>();
		Pref pref = new Pref(this);

		if (pref.getCategoryListData() != null) {
			ApplicationMgr.getInstance().setCarouselConfigCategories(
					pref.getCategoryListData());
		}
		if (ApplicationMgr.getInstance().getCarouselConfigCategories() != null) {
			mCategoriesListData.addAll(ApplicationMgr.getInstance()
					.getCarouselConfigCategories());
		} else {
			try {
				Utils.readCarouselCategoryConfigLocalFile(this);
				if (ApplicationMgr.getInstance().getCarouselConfigCategories() != null) {
					mCategoriesListData.addAll(ApplicationMgr.getInstance()
							.getCarouselConfigCategories());
				} else {
					if (pref.getCategoryListData() != null) {
						mCategoriesListData.addAll(pref.getCategoryListData());
					}
				}
			} catch (Exception e) {
				if (pref.getCategoryListData() != null) {
					mCategoriesListData.addAll(pref.getCategoryListData());
				}
			}
		}

		// Only the top-level list is filtered by date here; sub-category lists taken below are
		// not.
		removeExpiredCategories();
		
		if(getIntent().getIntExtra("sub-category", -1) != -1) {
			// Index 0 of the path was already used through "sub-category", so the loop starts at
			// 1. For path [2, 1] it takes top-level item 2, then that item's sub-category 1, whose
			// children become the list.
			mCurrentSubCategory = mCategoriesListData.get(getIntent().getIntExtra("sub-category", -1));
			ArrayList<Integer> path = getIntent().getIntegerArrayListExtra("sub-category-path");
			for (int i = 1; path != null && i < path.size(); i++) {
				mCurrentSubCategory = mCurrentSubCategory.getmSubCategories().get(path.get(i));
			}
			mCategoriesListData.clear();
			// From here on, click positions index the children shown on this screen.
			mCategoriesListData.addAll(mCurrentSubCategory.getmSubCategories());
			canGoBack = true;
			TextView title = (TextView)findViewById(R.id.title_view_text_view);
			title.setText(mCurrentSubCategory.getTitle());
		}
			
		// Both lists are filled in list order, one entry per category.
		categoryNameList = new ArrayList<String>();
		categoryTitleList = new ArrayList<String>();
		
		for (CategorySetting mCategoryData : mCategoriesListData) {
			categoryNameList.add(mCategoryData.getType());
			categoryTitleList.add(mCategoryData.getTitle());
		}

		setupCarouselList();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When request 106 is granted, the activity restarts itself with the same intent; a denial
		// or an empty result leaves the screen as it is.
		if (requestCode == 106) {
			if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				finish();
				startActivity(getIntent());
			}
		}
	}

	@SuppressWarnings("ResourceType") private void setupCarouselList() {
		RelativeLayout mCarouselContainer = (RelativeLayout) this
				.findViewById(R.id.carousel_container);

		// The looping pager needs at least two categories in horizontal mode; a single category
		// uses the non-looping pager.
		if (mCategoriesListData.size() >= 2 && !isCategoryOrientationVertical) {
			mCarouselList = new LoopRecyclerViewPager(this);
		} else if (isCategoryOrientationVertical) {
			mCarouselList = new RecyclerView(this);
		} else {
			mCarouselList = new RecyclerViewPager(this);
		}

		// The pager tuning is skipped for the plain vertical RecyclerView.
		if (mCarouselList instanceof RecyclerViewPager) {
			((RecyclerViewPager) mCarouselList).setTriggerOffset(-0.5f);
			((RecyclerViewPager) mCarouselList).setSinglePageFling(false);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		int padding = (int) this.getResources().getDimension(
				R.dimen.carousel_tile_width);

		if (isCategoryOrientationVertical) {
			padding = padding / 4;
		}
		// Side padding with clipToPadding off lets neighbouring tiles show in the padded area
		// beside the current one.
		mCarouselList.setPadding(padding, 0, padding, 0);
		mCarouselList.setClipToPadding(false);

		mCarouselList.setLayoutParams(lp);
		mCarouselContainer.addView(mCarouselList);

		LinearLayoutManager llm;
		if (isCategoryOrientationVertical) {
			llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
					false);
		} else {
			llm = new LinearLayoutManager(this,
					LinearLayoutManager.HORIZONTAL, false);
		}

		mCarouselList.setLayoutManager(llm);

		// The scale effects are only attached in horizontal mode; vertical tiles keep their
		// natural size.
		if (!isCategoryOrientationVertical) {
			mCarouselList.setOnScrollListener(mCarouselScrollListener);
			mCarouselList.addOnLayoutChangeListener(mCarouselLayoutChangeListener);
		}

		// With an empty list no adapter is set and only a toast is shown.
		if (!mCategoriesListData.isEmpty()) {
			mCarouselAdapter = new CarouselCategoryScreenAdapter(
					mCategoriesListData, this, mCarouselListOnClickListener);

			mCarouselList.setAdapter(mCarouselAdapter);
		} else {
			Toast.makeText(this, "There are no products available in this category", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Passes both URLs through as they are, including null values.
	 */
	public void infoButtonClick(CategorySetting categoryInfo){
		Intent intent = new Intent(CarouselCategoryScreen.this,CategoryScreenInfo.class);
		String buttonURL = categoryInfo.getAllowedUrl();
		String infoUrl = categoryInfo.getInfoUrl();
		intent.putExtra("allowedUrl", buttonURL);
		intent.putExtra("infoUrl", infoUrl);
		startActivity(intent);
	}

	/**
	 * Only "virtual" categories with both dates set are checked, and a date that fails to parse
	 * keeps the category. A "yyyy-MM-dd" date parses to midnight, so a category is shown from the
	 * start of its start day and removed during its expiry day.
	 */
	private void removeExpiredCategories() {
		Iterator<CategorySetting> itr = mCategoriesListData.iterator();

		while (itr.hasNext()) {
			CategorySetting mCategoryData = itr.next();
			String startDate = mCategoryData.getStartDate();
			String expiryDate = mCategoryData.getExpirationDate();

			if (startDate != null && expiryDate != null) {
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Utils.getLocale());
				try {
					Date expiryDateParsed = mSimpleDateFormat.parse(expiryDate);
					Date startDateParsed = mSimpleDateFormat.parse(startDate);

					Date currentDate = new Date();
					if (mCategoryData.getType().equals("virtual")) {
						if (currentDate.after(expiryDateParsed)
								|| currentDate.before(startDateParsed)) { // Expired or not yet started
							itr.remove();
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Phone title bars are made 10 px taller than in the layout; tablet title bars keep their
	 * height.
	 */
	private void setupMiscViews() {
		RelativeLayout mTitleViewLayout = (RelativeLayout) this
				.findViewById(R.id.title_view_layout);
		LinearLayout.LayoutParams newParams = null;
		if (Utils.isTablet(CarouselCategoryScreen.this)) {
			newParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					mTitleViewLayout.getLayoutParams().height);
		} else {
			newParams = new LinearLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					mTitleViewLayout.getLayoutParams().height + 10);
		}

		if (mTitleViewLayout != null) {
			mTitleViewLayout.setLayoutParams(newParams);
		}

		TextView mTitleViewTextView = (TextView) this
				.findViewById(R.id.title_view_text_view);

		if (mTitleViewTextView != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleViewTextView
					.getLayoutParams();
			// Margins grow by 1/32 and 1/40 of an inch from xdpi: at 320 dpi that is 10 px to the
			// left and 8 px to the top.
			lp.leftMargin += 0.03125 * this.getResources().getDisplayMetrics().xdpi;
			lp.topMargin += 0.025 * this.getResources().getDisplayMetrics().xdpi;

			mTitleViewTextView.setLayoutParams(lp);
			mTitleViewTextView.setTextColor(this.getResources().getColor(
					R.color.categoryview_title));
			mTitleViewTextView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
			if(Utils.isTablet(this)){
				mTitleViewTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
            }else
            {
                mTitleViewTextView
                        .setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.categoryview_title_size));
            }
		}

		TextView shipCostNoteTextView = (TextView) this
				.findViewById(R.id.star_note);
		// shipmentClickListener comes from CategoryScreen.
		shipCostNoteTextView.setOnClickListener(shipmentClickListener);

		ImageButton mTitleViewBack = (ImageButton) this
				.findViewById(R.id.title_view_back);
		// The back button is shown only for sub-category screens; on the top-level screen the
		// title's click listener is also removed.
		if (canGoBack) {
			mTitleViewBack.setVisibility(View.VISIBLE);
		} else {
			mTitleViewBack.setVisibility(View.GONE);
			mTitleViewTextView.setOnClickListener(null);
		}
	}
}
