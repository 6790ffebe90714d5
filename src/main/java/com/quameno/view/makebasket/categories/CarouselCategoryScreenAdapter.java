/*
 * Binds CategorySetting entries to carousel tiles: title, a drawable looked up by image name,
 * price label, description and info button. The adapter keeps its own copy of the list it
 * receives. Each ViewHolder records the list size so that a click can be reported through
 * IViewHolderClicks as a data index rather than an adapter position. In vertical mode each tile is
 * sized from the screen width, which is read once and cached. Prices and the "from"/"for" choice
 * come from BussinessClass.
 */
package com.quameno.view.makebasket.categories;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quameno.application.setting.CategorySetting;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.util.Utils;
import com.medion.aldiphotonew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CarouselCategoryScreenAdapter extends RecyclerView.Adapter<CarouselCategoryScreenAdapter.ViewHolder> {

	/**
	 * Filled with addAll in the constructor, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	private ArrayList<CategorySetting> mCategoriesData = new ArrayList<>();
	private Context mContext;
	private ViewHolder.IViewHolderClicks mHolderListener;

	private BussinessClass mBussinessClass;

	private boolean mIsCategoryOrientationVertical = false;
	/**
	 * Stays -1 until the first vertical holder is created, then caches the display width.
	 */
	private int mScreenWidth = -1;

	public CarouselCategoryScreenAdapter(ArrayList<CategorySetting> categoriesData, Context context, ViewHolder.IViewHolderClicks mHolderClicks){
		mContext = context;
		mCategoriesData.addAll(categoriesData);
		mHolderListener = mHolderClicks;
		mBussinessClass = new BussinessClass(context);
		mIsCategoryOrientationVertical = Utils.isCarouselOrientationVertical(context) && !Utils.isTablet(context);
	}

	static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView categoryImage;
		TextView categoryTitle;
		TextView categoryPrice;
		TextView categoryPriceFrom;
		TextView categoryDescription;
		ImageView infoButton;
		LinearLayout categoryPriceLayout;
		RelativeLayout categoryDescriptionLayout;
		/**
		 * The list size when the holder was created, used as the modulus in onClick.
		 */
		int dataSize;

		IViewHolderClicks mListener;

		/**
		 * Both the whole tile and the info button report through the same onClick; the screen
		 * tells them apart by view id.
		 */
		public ViewHolder(View itemView, IViewHolderClicks mListener, int dataSize){
			super(itemView);
			this.dataSize = dataSize;
			this.mListener = mListener;
			categoryPriceFrom = (TextView) itemView.findViewById(R.id.category_price_from);
			categoryImage = (ImageView) itemView.findViewById(R.id.category_image);
			categoryPrice = (TextView) itemView.findViewById(R.id.category_starting_price);
			categoryTitle = (TextView) itemView.findViewById(R.id.category_title);
			categoryDescription = (TextView) itemView.findViewById(R.id.category_description);
			infoButton = (ImageView) itemView.findViewById(R.id.cat_info_button);
			categoryDescriptionLayout = (RelativeLayout) itemView.findViewById(R.id.category_description_layout);
			categoryPriceLayout = (LinearLayout) itemView.findViewById(R.id.category_price_layout);
			itemView.setOnClickListener(this);
			infoButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// Map the (possibly looped) adapter position back to the data index
			int adjustedPos = dataSize > 0 ? getAdapterPosition() % dataSize
					: dataSize;
			mListener.onClick(adjustedPos, view);
		}

		public interface IViewHolderClicks {
			void onClick(int position, View view);
		}
	}

	@Override
	public CarouselCategoryScreenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.carousel_category_item, parent, false);
		// Vertical tiles fill the width and are as tall as the screen is wide: a 1080 px wide
		// display gives 1080 px tall tiles.
		if (mIsCategoryOrientationVertical) {
			if (mScreenWidth < 0) {
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				//noinspection deprecation
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				mScreenWidth = size.x;
			}

			ViewGroup.LayoutParams lp = v.getLayoutParams();

			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					mScreenWidth);
			v.setLayoutParams(lp);
			v.setPadding(
					0,
					(int) mContext.getResources().getDimension(
							R.dimen.carousel_tile_vertical_margins_vertical_scrolling),
					0,
					(int) mContext.getResources().getDimension(
							R.dimen.carousel_tile_vertical_margins_vertical_scrolling));
		}
		// Each holder gets the size at the time it is created.
		return new CarouselCategoryScreenAdapter.ViewHolder(v,
				this.mHolderListener, mCategoriesData.size());
	}

	@Override
	public int getItemCount() {
		return mCategoriesData.size();
	}

	@Override
	public void onBindViewHolder(CarouselCategoryScreenAdapter.ViewHolder holder, int position) {

		CategorySetting categoryData = mCategoriesData.get(position);

		if (categoryData != null) {
			holder.categoryTitle.setText(categoryData.getTitle());

			String imageName = categoryData.getImage();
			if (imageName != null) {
				// getIdentifier returns 0 when no drawable has that lower-cased name, and then the
				// image view is left unchanged.
				int resId = mContext.getResources().getIdentifier(imageName.toLowerCase(), "drawable", mContext.getPackageName());
				if(resId != 0) {				
					ImageLoader.getInstance().displayImage("drawable://" + resId, holder.categoryImage);
				}
			}				

			holder.categoryPrice.setText(getPriceLabelString(categoryData));
			holder.categoryDescription.setText(categoryData.getDescription());

			// Picks the "from" label for categories with several prices and the "for" label
			// otherwise.
			if(mBussinessClass.category_HasMultiplePrices(categoryData.getType())){
				holder.categoryPriceFrom.setText(mContext.getString(R.string.makebasket_categories_from));
			} else {
				holder.categoryPriceFrom.setText(mContext.getString(R.string.makebasket_categories_for));
			}

			if(categoryData.getInfoUrl() != null && !categoryData.getInfoUrl().isEmpty()) {
				holder.infoButton.setVisibility(View.VISIBLE);
			} else {
				holder.infoButton.setVisibility(View.GONE);
			}
			// Only in landscape: the description shows on tablets and is hidden on phones; in
			// portrait its visibility is left as laid out.
			if(Configuration.ORIENTATION_LANDSCAPE == mContext.getResources().getConfiguration().orientation){
				if(Utils.isTablet(mContext)){
					holder.categoryDescriptionLayout.setVisibility(View.VISIBLE);
				}else{
					holder.categoryDescriptionLayout.setVisibility(View.GONE);
				}
			}

			// Promo tiles hide the price and the info button, overriding the info-button choice
			// above.
			if (categoryData.isPromoCategory()) {
				holder.infoButton.setVisibility(View.GONE);
				holder.categoryPriceLayout.setVisibility(View.GONE);
			} else {
				holder.categoryPriceLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Fills the "[price]" and "[currency]" placeholders of the price format and appends '*'.
	 * Format "[price] [currency]" with price "4.99" and currency "EUR" gives "4.99 EUR*". With a
	 * null or empty format the result is "4.99*".
	 */
	protected String getPriceLabelString(CategorySetting catSetting) {
		String priceStr;
		// get the minimum price of the category
		if ("virtual".equalsIgnoreCase(catSetting.getName())) {
			priceStr = mBussinessClass.virtualcategory_GetMinPrice(catSetting.getProductDetailSetting());
		} else {
			priceStr = mBussinessClass.category_GetMinPrice(catSetting.getName());
		}	
		
		if( mBussinessClass.getPriceFormat() != null && 
				!mBussinessClass.getPriceFormat().isEmpty()){
				
			String priceText = mBussinessClass.getPriceFormat().replace(
					"[price]",priceStr);
	
	        return priceText.replace("[currency]",
					mBussinessClass.getCurrency()) + '*';
		} 
        return(priceStr + '*');
	}
}
