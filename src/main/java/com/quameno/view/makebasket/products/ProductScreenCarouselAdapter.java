/*
 * Binds product tiles for a RecyclerView carousel: title, an image resolved from the product's
 * display image name, a "from" or "for" label and the lowest price among products sharing the
 * display name. The constructor copies the given lists into its own, so later changes to the
 * caller's lists are not seen. Taps on a tile or its info button reach the listener with the
 * position taken modulo the item count.
 */
package com.quameno.view.makebasket.products;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Utils;
import com.medion.aldiphotonew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductScreenCarouselAdapter extends RecyclerView.Adapter<ProductScreenCarouselAdapter.ViewHolder>
{

	private Context mContext;

	private String mDecimalPlace;
	private double mUnitCurrency;
	private String mCurrency;
	/**
	 * One tile per entry; getItemCount is its size.
	 */
	private ArrayList<Product> mProductsData = new ArrayList<Product>();
	/**
	 * All products, searched by display name for the price label and the lowest price.
	 */
	private ArrayList<Product> mProductsList = new ArrayList<Product>();
	private ViewHolder.IViewHolderClicks mHolderListener;

	/**
	 * Replaced in the constructor by an instance built with the context.
	 */
	private BussinessClass business = new BussinessClass();

	private boolean mIsCategoryOrientationVertical = false;
	private int mScreenWidth = -1;

	public ProductScreenCarouselAdapter(ArrayList<Product> productsData, ArrayList<Product> productsList,
                                        Context context, ViewHolder.IViewHolderClicks listener)
	{
		mContext = context;
		mProductsData.addAll(productsData);
		mHolderListener = listener;
		mProductsList.addAll(productsList);
		business = new BussinessClass(mContext);
		// The vertical layout applies only on non-tablets.
		mIsCategoryOrientationVertical = Utils.isCarouselOrientationVertical(context) && !Utils.isTablet(context);
	}

	@Override
	public int getItemCount()
	{
		return mProductsData.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int position)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carousel_product_item, parent, false);
		// In vertical mode each tile fills the width and takes the screen width as its height,
		// making it square; the width is read once and cached, -1 meaning not yet measured.
		if (mIsCategoryOrientationVertical)
		{
			if (mScreenWidth < 0)
			{
				WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				mScreenWidth = size.x;
			}
			ViewGroup.LayoutParams params = v.getLayoutParams();
			v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenWidth));
			v.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.carousel_tile_vertical_margins_vertical_scrolling),
							0, (int) mContext.getResources().getDimension(R.dimen.carousel_tile_vertical_margins_vertical_scrolling));
		}
		return new ViewHolder(v, mHolderListener, mProductsData.size());
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		Product product = mProductsData.get(position);
		if(product != null){
			holder.productTitle.setText(product.getDisplayName());
			BussinessClass bc = new BussinessClass(mContext);
			// Image name is the display image up to its first dot, e.g. "poster.png" gives
			// "poster".
			String imageName = product.getDisplayImage().split("\\.")[0];
			String uri = "";
			int drawableId = 0;
			if (mIsCategoryOrientationVertical)
			{
				drawableId = mContext.getResources().getIdentifier(imageName + "_land", "drawable", mContext.getPackageName());
				// getIdentifier returns 0 for a missing resource, so vertical mode falls back from
				// "poster_land" to "poster".
				if (drawableId < 1)
				{
					drawableId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
				}
			}
			else
			{
				drawableId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
			}
			uri = "drawable://" + drawableId;

			// "From" is shown when products with this display name have several prices, "for"
			// otherwise.
			if(business.productList_HasMultiplePrices(mProductsList, mProductsData.get(position).getDisplayName())){
				holder.productPriceFrom.setText(R.string.makebasket_categories_from);
			}else{
				holder.productPriceFrom.setText(R.string.makebasket_categories_for);
			}

			// The lowest price is divided by the unit currency and rounded to two places, e.g.
			// 1299 with unit currency 100 gives 12.99.
			String price = Utils.round(getMinPrice(mProductsData.get(position).getDisplayName()) / mUnitCurrency, 2, mDecimalPlace);

			// The format's "[price]" and "[currency]" placeholders are replaced; without a format
			// the bare number is used. An asterisk is appended either way.
			if (business.getPriceFormat() != null && !business.getPriceFormat().isEmpty()) {
				String priceFormat = bc.getPriceFormat().replace("[price]", price);
				priceFormat = priceFormat.replace("[currency]", business.getCurrency());
				price = priceFormat;
            }
			price += "*";
			holder.productPrice.setText(price);

			ImageLoader.getInstance().displayImage(uri, holder.productImage);

			if(BussinessClass.displayProductInfoButton()) {
				holder.infoButton.setVisibility(View.VISIBLE);
			} else {
				holder.infoButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Names match without case; Integer.MAX_VALUE comes back when no product matches.
	 */
	private int getMinPrice(String displayName) {
		int min = Integer.MAX_VALUE;
		for(Product p: mProductsList){
			if(displayName.equalsIgnoreCase(p.getDisplayName())){
				if(min > p.getPrice()){
					min = p.getPrice();
				}
			}
		}
		return min;
	}

	public String getDecimalPlace()
	{
		return mDecimalPlace;
	}

	public void setDecimalPlace(String mDecimalPlace)
	{
		this.mDecimalPlace = mDecimalPlace;
	}

	public void setUnitCurrency(double mUnitCurrency)
	{
		this.mUnitCurrency = mUnitCurrency;
	}

	public String getCurrency()
	{
		return mCurrency;
	}

	public void setCurrency(String mCurrency)
	{
		this.mCurrency = mCurrency;
	}

	static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		ImageView productImage;

		TextView productPriceFrom;
		TextView productPrice;
		TextView productTitle;
		ImageView infoButton;

		IViewHolderClicks mListener;
		/**
		 * Item count captured when the holder was created.
		 */
		int dataSize;

		public ViewHolder(View itemView, IViewHolderClicks listener, int dataSize)
		{
			super(itemView);
			this.dataSize = dataSize;
			mListener = listener;
			productImage = (ImageView) itemView.findViewById(R.id.product_image);
			productPriceFrom = (TextView) itemView.findViewById(R.id.product_price_from);
			productPrice = (TextView) itemView.findViewById(R.id.product_starting_price);
			productTitle = (TextView) itemView.findViewById(R.id.product_title);
			infoButton = (ImageView) itemView.findViewById(R.id.prod_info_button);
			itemView.setOnClickListener(this);
			infoButton.setOnClickListener(this);
		}

		/**
		 * Reduces the adapter position modulo dataSize, e.g. position 7 with 5 items gives 2; with
		 * no items it reports 0. If getAdapterPosition returns -1, Java's % keeps the sign, so -1
		 * is reported.
		 */
		@Override
		public void onClick(View v)
		{
			int position = 0;
			if (dataSize > 0)
			{
				position = getAdapterPosition() % dataSize;
			}
			else
			{
				position = dataSize;
			}
			mListener.onClick(position, v);
		}

		public interface IViewHolderClicks
		{
			void onClick(int position, View view);
		}
	}
}
