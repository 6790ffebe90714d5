/*
 * Holds one mvs-item entry read from local-config.xml: an image name, category, variant and an
 * optional list of product IDs.
 */
package com.quameno.view.makebasket.products;

import java.util.ArrayList;

class MVSConfigItem {
    private String mImage;
    private String mCategory;
    private String mVariant;
    private ArrayList<String> mProductIDs;

    MVSConfigItem() {
    }

    protected MVSConfigItem(String image) {
        mImage = image;
    }

    protected String getImage() {
        return mImage;
    }

    protected void setImage(String image) {
        mImage = image;
    }

    protected String getCategory() {
        return mCategory;
    }

    protected void setCategory(String category) {
        mCategory = category;
    }

    protected String getVariant() {
        return mVariant;
    }

    protected void setVariant(String variant) {
        mVariant = variant;
    }

    protected ArrayList<String> getProductIDs() {
        return mProductIDs;
    }

    protected void setProductIDs(ArrayList<String> productIDs) {
        mProductIDs = productIDs;
    }

    /**
     * The list is created on the first add, so it stays null for entries without product IDs, and
     * the lookup treats those as product wildcards.
     */
    protected void addProductID(String productID) {
        if (mProductIDs == null) {
            mProductIDs = new ArrayList<String>();
        }
        mProductIDs.add(productID);
    }
}
