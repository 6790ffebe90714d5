/*
 * Adapts a product list to rows showing a name, a price and a "from" or "for" label. Rows come
 * from mDataProvider, while mProductList is used only to ask whether a display name has several
 * prices. Each price is divided by mUnitCurrency, rounded to two places with mDecimalPlace,
 * prefixed with the currency and suffixed with "*". The data provider, product list, unit and
 * currency must be set before the list draws, since getCount and getView read them.
 */
package com.quameno.view.makebasket.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Utils;
import com.quameno.view.customview.ProductItem;
import com.medion.aldiphotonew.R;

import java.util.ArrayList;

public class ProductItemAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * This default is replaced in the constructor by a context-aware instance.
     */
    private BussinessClass business = new BussinessClass();
    private ArrayList<Product> mProductList;

    private ArrayList<Product> mDataProvider;

    private String mDecimalPlace;

    /**
     * Divisor for every shown price; it must be set to a non-zero value before rows are drawn.
     */
    private double mUnitCurrency;

    private String mCurrency;


    public ProductItemAdapter(Context aContext){

        this.mInflater = LayoutInflater.from(aContext);
        business = new BussinessClass(aContext);
    }


    public void setProductList(ArrayList<Product> aProductList) {
        mProductList = aProductList;
    }

    public String getDecimalPlace() {
        return mDecimalPlace;
    }

    public void setDecimalPlace(String aDecimalPlace) {
        mDecimalPlace = aDecimalPlace;
    }

    public void setUnitCurrency(double aUnitCurrency) {
        mUnitCurrency = aUnitCurrency;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String aCurrency) {
        mCurrency = aCurrency;
    }

    public ArrayList<Product> getDataProvider() {
        return mDataProvider;
    }

    public void setDataProvider(ArrayList<Product> aDataProvider) {
        mDataProvider = aDataProvider;
    }

    @Override
    public int getCount()
    {
        // Requires setDataProvider to have been called before the adapter is attached.
        return mDataProvider.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The row ID is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        //init the component model if it not exists
        if (convertView == null)
        {
            // Only new rows inflate the layout; recycled rows reuse the ProductItem holder stored
            // in the tag.
            convertView = mInflater.inflate(R.layout.makebasket_products_item, null);
            ProductItem pItem = new ProductItem();

            pItem.setName((TextView) convertView.findViewById(R.id.ListViewProductName));
            pItem.setImage((ImageView) convertView.findViewById(R.id.ListViewProductImage));
            pItem.setPrice((TextView) convertView.findViewById(R.id.ListViewProductPrice));
            pItem.setFrom((TextView) convertView.findViewById(R.id.ListViewFromText));
            convertView.setTag(pItem);
        }

        ProductItem pItem = (ProductItem) convertView.getTag();

        // "from" is shown when the product list has several prices under this row's display name,
        // and "for" otherwise.
        if (business.productList_HasMultiplePrices(mProductList, mDataProvider.get(position).getDisplayName()))
            pItem.getFrom().setText(R.string.makebasket_categories_from);
        else
            pItem.getFrom().setText(R.string.makebasket_categories_for);

        pItem.getName().setText(mDataProvider.get(position).getDisplayName());

        //round the price to two decimal places
        pItem.getPrice().setText(mCurrency + " " + Utils.round(mDataProvider.get(position).getPrice() / mUnitCurrency, 2, mDecimalPlace) + "*");

        return convertView;
    }


}
