/*
 * Backs the tablet basket list: each row shows a product thumbnail, name, quantity and a delete
 * control, reading names and quantities from two parallel string lists and product details from
 * the order held by ApplicationMgr. setDataProvider must run before the list draws, since getView
 * uses the basket screen, the screen context and the lists it stores. Every row click handler
 * first turns the tapped row into an adapter position and stores it in removeIndex; the quantity
 * dialog, the delete confirmation and the enlarged-image dialog then read that shared index.
 * Quantity changes are written back to the quantity list and passed to the basket screen through
 * changeQuantity, and deletions through removeView.
 */
package com.quameno.view.makebasket.basket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quameno.application.ApplicationMgr;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Constants;
import com.quameno.util.FileUtils;
import com.quameno.util.NLUtils;
import com.quameno.util.Pref;
import com.quameno.util.Utils;
import com.quameno.view.customview.BasketItem;
import com.quameno.view.customview.Photo;
import com.medion.aldiphotonew.R;

import java.util.ArrayList;

/**
 * Adapter class for basket items in tablet view
 * Manages display, interactions, and product information
 */
public class BasketItemAdapterTablet extends BaseAdapter {

    /** Index of item to be removed from basket */
    public int removeIndex = -1;

    /** Reference to parent BasketScreenTablet */
    private BasketScreenTablet basket;

    /** Unused photo buffer */
    private Photo buffer;

    /** Context for the screen */
    private Context contextScreen;

    /** List of product names */
    private ArrayList<String> nameProduct = null;

    /** List of product quantities */
    private ArrayList<String> quantityProduct = null;

    /** Application context */
    private Context appContext;

    /** TextView for quantity input popup */
    private TextView textViewPopUp = null;

    /** SeekBar for quantity selection */
    private SeekBar seekBar = null;

    /** Screen orientation */
    private String orientation;

    /** Device height */
    private int height;

    /** Device width */
    private int width;

    /** LayoutInflater for creating views */
    private LayoutInflater inflater;

    /** Number picker for quantity selection */
    private NumberPicker mNumberPicker = null;

    /**
     * Click listener for delete button toggle
     */
    private View.OnClickListener onClickChangeDeleteButton = new View.OnClickListener() {
        // Records which row was tapped and opens the delete confirmation; the dialog's Yes button
        // later reads the same removeIndex.
        public void onClick(View v) {

            ListView listview = (ListView) BasketItemAdapterTablet.this.basket
                    .getLayoutRelative(R.id.makebasket_basket_listview);
            View par = (View) v.getParent();
            // The tapped view's parent is the row, a direct child of the ListView, so its
            // visible-child index plus the first visible adapter position gives the row's adapter
            // position: with position 5 at the top and the row as child 2, removeIndex becomes 7.
            removeIndex = listview.getFirstVisiblePosition()
                    + listview.indexOfChild(par);
            Log.d("basket", "click change @ : " + removeIndex);

            deleteButton();

        }
    };

    /**
     * Click listener for Quantity TextView
     */
    private View.OnClickListener OnClickTextQuantity = new View.OnClickListener() {
        // Opens the quantity picker for the tapped row, except for products whose display category
        // is cards; those rows also get no drop-down arrow in getView.
        public void onClick(View v) {

            ListView listview = (ListView) BasketItemAdapterTablet.this.basket
                    .getLayoutRelative(R.id.makebasket_basket_listview);
            View par = (View) v.getParent();
            removeIndex = listview.getFirstVisiblePosition()
                    + listview.indexOfChild(par);

            // The same position indexes the order's product list, so that list and the name and
            // quantity lists are expected to run in the same order.
            Product product = ApplicationMgr.getInstance().getOrderRequest()
                    .getOrderProducts().get(removeIndex);
            if (!"cards".equals(product.getDisplayCategory())) {
                changeButton();
            }
        }
    };

    /**
     * Seekbar change quantity item listener
     */
    private SeekBar.OnSeekBarChangeListener mQuantityChange = new SeekBar.OnSeekBarChangeListener() {
        // Last progress value and its text, kept between callbacks.
        int mProgress = -1;
        String mStrProgress = "";

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            mProgress = seekBar.getProgress();

            // A progress of 0 is pushed back to 1, so the shown quantity never drops below one;
            // the setProgress call fires this callback again with 1.
            if (mProgress == 0) {
                mProgress = 1;
                seekBar.setProgress(mProgress);

            }

            mStrProgress = String.valueOf(mProgress);

            // The popup text view is optional; without it the progress is only tracked.
            if (textViewPopUp != null) {
                textViewPopUp.setText(mStrProgress);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Shows the starting value as soon as a drag begins, before any change arrives.
            mProgress = seekBar.getProgress();

            mStrProgress = String.valueOf(mProgress);

            if (textViewPopUp != null) {
                textViewPopUp.setText(mStrProgress);
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // DO nothing

        }
    };

    /**
     * Creates the adapter
     *
     * @param context context used to create the layout inflater
     */
    public BasketItemAdapterTablet(Context context) {
        // Only the inflater is set here; everything getView needs from the basket screen arrives
        // later through setDataProvider.
        inflater = LayoutInflater.from(context);

    }

    /**
     * getDataProvider
     *
     * @return the nameProduct
     */
    public ArrayList<String> getDataProvider() {
        return nameProduct;
    }

    /**
     * setDataProvider
     *
     * @param mNameProduct        the nameProduct to set
     * @param mQuantityProduct    the quantityProduct to set
     * @param context             the contextScreen to set
     * @param screenContext       the basket to set
     * @param mContextofApp       the appContext to set
     */
    public void setDataProvider(ArrayList<String> mNameProduct,
                                ArrayList<String> mQuantityProduct, Context context,
                                BasketScreenTablet screenContext, Context mContextofApp) {
        // The lists are kept by reference, so quantities written by the quantity dialog land in
        // the same list object the caller passed in.
        nameProduct = mNameProduct;
        quantityProduct = mQuantityProduct;
        contextScreen = context;
        basket = screenContext;
        appContext = mContextofApp;
    }

    /**
     * getCount
     *
     * @return the number of basket items
     */
    @Override
    public int getCount() {

        // Row count follows the name list alone; the quantity list is read at the same positions
        // and must hold at least as many entries.
        return nameProduct.size();

    }

    /**
     * Returns an item at a specified position
     * No implementation (returns null)
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    /**
     * Returns an item id at a specified position
     * Default implementation that returns position
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * getView
     * Creates and configures view for each basket item in tablet view
     * Handles image loading, layout, click listeners, and product information display
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a new row is inflated and its child views cached in a BasketItem tag
        // once, and later calls reuse that holder.
        BasketItem holder;
        int nameWidthTablet;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.makebasket_basket_item,
                    null);
            holder = new BasketItem();

            holder.setTxtQuantity((TextView) convertView
                    .findViewById(R.id.makebasket_basket_item_quantity));
            holder.setTxtName((TextView) convertView.findViewById(R.id.makebasket_basket_item_name));

            holder.setTxt_delete((TextView) convertView
                    .findViewById(R.id.makebasket_basket_item_changedeletebutton));

            holder.setTxthidden((TextView) convertView
                    .findViewById(R.id.makebasket_basket_item_hidden));

            holder.setImageView((ImageView) convertView
                    .findViewById(R.id.makebasket_basket_item_imageview));
            convertView.setTag(holder);
        } else {
            holder = (BasketItem) convertView.getTag();
        }

        // The display width read here, in a local that hides the width field, drives every size
        // below; the field width only picks the image divider.
        Display display = basket.getWindowManager()
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = display.getWidth();
        nameWidthTablet = width;
        // The thumbnail gets a tenth of the display width, for example 128 px on a 1280 px
        // display.
        nameWidthTablet = nameWidthTablet / 10;

        // Refreshes the height and width fields on every row.
        getHeightWidth();

        // Add image
        int Imgwidth_divider = 8;

        // Orientation is taken from the current configuration only while no value has been set;
        // after that it changes only through setOrientation.
        if (orientation == null) {
            if (contextScreen.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orientation = "portrait";
            } else {
                orientation = "landscape";
            }
        }

        // Landscape uses a divider of 14; in portrait the field width picks 10 for exactly 1536
        // px, 8 for exactly 600 px and 12 otherwise. On a 1280 px landscape display the resulting
        // width is 1280 / 14 = 91 px.
        if (orientation.equalsIgnoreCase("landscape")) {
            Imgwidth_divider = 14;
        } else {
            if (this.width == 1536) {
                Imgwidth_divider = 10;
            } else if (this.width == 600) {
                Imgwidth_divider = 8;
            } else {
                Imgwidth_divider = 12;
            }
        }

        int imgWidthTablet = 0;

        imgWidthTablet = width / Imgwidth_divider;

        int ComWidthTablet = 0;
        // Six tenths and two tenths of the display width; on 1280 px these give 768 and 256 px.
        ComWidthTablet = width * 6 / 10;

        int btnWidthTablet = 0;
        btnWidthTablet = width * 2 / 10;

        // Rows are 55 dp high, converted to pixels: 110 px at a density of 2.
        int absListViewHeight = (int) (55 * contextScreen.getResources().getDisplayMetrics().density);

        final String pathFile;

        // All image work runs in one try block, so a missing product or image skips the thumbnail
        // without stopping the name and quantity from being filled.
        try {

            Product lsubItem = ApplicationMgr.getInstance()
                    .getOrderRequest().getOrderProducts().get(position);

            int imageIndex = 0;

            // Photobooks with a back cover show their second image
            if (Constants.CATEGORIES_PHOTOBOOKS.contains(lsubItem
                    .getDisplayCategory())) {
                if (NLUtils.hasBackCover(lsubItem)) {
                    imageIndex = 1;
                }
            }

            // Prints and saveyourmemories show the image's original file, other categories the
            // file from getFilepath.
            if (lsubItem.getDisplayCategory().equals("prints")
                    || lsubItem.getDisplayCategory().equals(
                    "saveyourmemories")) {
                pathFile = lsubItem.getImages().get(imageIndex)
                        .getOriginalFilepath();
            } else {

                pathFile = lsubItem.getImages().get(imageIndex).getFilepath();
            }

            // Glide loads the thumbnail asynchronously with a loading placeholder, replacing
            // whatever a recycled row showed.
            Glide.with(contextScreen)
                    .load(FileUtils.getFileUrl(pathFile))
                    .apply(RequestOptions.placeholderOf(R.drawable.file_loading_basket))
                    .into(holder.getImageView());

            // The preview click handler is attached only when a path exists.
            if (pathFile != null) {

                RelativeLayout.LayoutParams paramsimgWidth = new RelativeLayout.LayoutParams(
                        nameWidthTablet, absListViewHeight);

                // A multiplier of 1 leaves the screen size in raw pixels.
                final float densityMultiplier = 1.0f;

                int screenWidth = (int) (size.x * densityMultiplier);
                int screenHeight = (int) (size.y * densityMultiplier);
                float screenRatio = screenWidth / (float) screenHeight;

                // Read only the image bounds to get its aspect ratio
                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                bmpFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathFile, bmpFactoryOptions);
                // imageRatio is width over height, for example 4000 × 3000 gives 1.33.
                float imageRatio = bmpFactoryOptions.outWidth
                        / (float) bmpFactoryOptions.outHeight;

                // The preview may use at most 80% of each screen dimension; these limits are
                // computed once per row and captured by the click handler.
                final int screenWidthPercent = (int) (screenWidth * 0.8);
                final int screenHeightPercent = (int) (screenHeight * 0.8);

                holder.getImageView().setLayoutParams(paramsimgWidth);
                holder.getImageView().setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                try {
                                    ListView listview = (ListView) BasketItemAdapterTablet.this.basket
                                            .getLayoutRelative(R.id.makebasket_basket_listview);
                                    View par = (View) v.getParent();
                                    // Same position lookup as the other listeners; if it throws,
                                    // removeIndex keeps its previous value and is still used
                                    // below.
                                    removeIndex = listview
                                            .getFirstVisiblePosition()
                                            + listview.indexOfChild(par);
                                    Log.d("basket", "click @ : " + removeIndex);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Passes the position to the basket screen's setImageViewBitmap
                                // and keeps it in BasketScreenTablet.mLastIndex.
                                BasketItemAdapterTablet.this.basket
                                        .setImageViewBitmap(removeIndex);
                                BasketScreenTablet.mLastIndex = removeIndex;

                                // Show the image enlarged in a dialog, fitted to 80% of the screen
                                ImageView image = new ImageView(appContext);
                                int w = screenWidthPercent;
                                int h = screenHeightPercent;
                                // On a portrait 1200 × 1920 screen (ratio 0.625, limits 960 ×
                                // 1536), a 1.33 image is wider than the screen, so width stays 960
                                // and height becomes 720; a 0.5 image instead keeps height 1536
                                // and gets width 768. A square screen always takes the last
                                // branch.
                                if (screenRatio < 1 && imageRatio > screenRatio) {
                                    h = (int) (w / imageRatio);
                                } else if (screenRatio > 1
                                        && imageRatio > screenRatio) {
                                    h = (int) (w / imageRatio);
                                } else {
                                    // Landscape example: 1920 × 1200 (ratio 1.6, limits 1536 ×
                                    // 960) with a 1.33 image keeps height 960 and gets width 1280.
                                    w = (int) (h * imageRatio);
                                }

                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        1.0f);
                                image.setAdjustViewBounds(true);
                                image.setLayoutParams(lp);
                                image.setScaleType(ImageView.ScaleType.FIT_CENTER);

                                // The preview loads the same path captured for the thumbnail.
                                Glide.with(contextScreen)
                                        .load(FileUtils.getFileUrl(pathFile))
                                        .apply(RequestOptions.placeholderOf(R.drawable.file_loading_basket))
                                        .into(image);

                                final Dialog dialog = new Dialog(
                                        contextScreen);
                                // The title feature has to be requested before setContentView,
                                // which the window would otherwise reject.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                dialog.setContentView(image);

                                // Setting dialogview
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawable(new ColorDrawable(
                                        Color.TRANSPARENT));
                                dialog.setCancelable(true);
                                dialog.show();

                                // Size is applied after show by copying the window's current
                                // attributes and overriding only width and height with the
                                // computed w and h.
                                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                layoutParams.copyFrom(dialog.getWindow()
                                        .getAttributes());
                                layoutParams.width = w;
                                layoutParams.height = h;
                                dialog.getWindow().setAttributes(layoutParams);

                                // Tapping the enlarged image closes it; setCancelable above also
                                // lets the back key close it.
                                image.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();

                                    }
                                });
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A recycled row keeps neither the previous item's image nor its preview.
            Glide.with(contextScreen).clear(holder.getImageView());
            holder.getImageView().setOnClickListener(null);
        }

        // Name and quantity share this one params object, so the left margin of 10 set next also
        // reaches the name until the name gets its own params below.
        RelativeLayout.LayoutParams paramsComWidth = new RelativeLayout.LayoutParams(
                imgWidthTablet, absListViewHeight);
        paramsComWidth.addRule(RelativeLayout.RIGHT_OF, holder.getImageView()
                .getId());
        holder.getTxtName().setLayoutParams(paramsComWidth);
        paramsComWidth.leftMargin = 10;
        holder.getTxtQuantity().setLayoutParams(paramsComWidth);

        // The name then gets its own params, six tenths of the width with a left margin of 30,
        // placed right of the quantity.
        RelativeLayout.LayoutParams paramsbtnWidth = new RelativeLayout.LayoutParams(
                ComWidthTablet, absListViewHeight);
        paramsbtnWidth.addRule(RelativeLayout.RIGHT_OF, holder.getTxtQuantity()
                .getId());
        paramsbtnWidth.leftMargin = 30;
        holder.getTxtName().setLayoutParams(paramsbtnWidth);

        RelativeLayout.LayoutParams paramswidth_padding = new RelativeLayout.LayoutParams(
                btnWidthTablet, absListViewHeight);
        paramswidth_padding.addRule(RelativeLayout.RIGHT_OF, holder.getTxtName().getId());

        Product product = null;

        // Restore the ordered products from preferences if the list holds no entry for this row
        if (ApplicationMgr.getInstance()
                .getOrderRequest().getOrderProducts().size() <= position) {
            Pref mPref = new Pref(appContext);
            // If preferences hold no saved list, the order stays as it is and product stays null
            // for this row.
            if (mPref.getOrderedProduct() != null) {
                ApplicationMgr.getInstance()
                        .getOrderRequest()
                        .setOrderProducts(mPref.getOrderedProduct());
            }
        }

        // Checked again because the restored list can still be too short.
        if (ApplicationMgr.getInstance()
                .getOrderRequest().getOrderProducts().size() > position) {
            product = ApplicationMgr.getInstance()
                    .getOrderRequest().getOrderProducts().get(position);
        }
        // No product, or a cards product, shows no drop-down arrow, matching the quantity click
        // handler that opens no picker for cards.
        if (product == null
                || "cards".equals(product.getDisplayCategory())) {
            holder.getTxtQuantity().setCompoundDrawablesWithIntrinsicBounds(0,
                    0, 0, 0);

        } else {
            holder.getTxtQuantity().setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.ic_drop_down_icon, 0);

        }

        holder.getTxtName().setPadding(5, 0, 0, 0);
        holder.getTxtName().setText(nameProduct.get(position));

        // Quantities below 9 get a trailing space, so 3 shows as "3 " while 12 shows unchanged;
        // the stored string must parse as an integer.
        if (Integer.parseInt(quantityProduct.get(position)) < 9) {
            holder.getTxtQuantity().setText(quantityProduct.get(position) + " ");
        } else {
            holder.getTxtQuantity().setText(quantityProduct.get(position));
        }

        holder.getTxthidden().setText(String.valueOf(99));

        // The same shared listeners go on every row; the row is found from the clicked view at
        // click time, so recycled rows need no per-position listener.
        holder.getTxt_delete().setOnClickListener(
                onClickChangeDeleteButton);
        holder.getTxtQuantity().setOnClickListener(OnClickTextQuantity);

        return convertView;

    }

    /**
     * changeButton
     * Displays number picker dialog to change quantity of selected product
     */
    private void changeButton() {

        String ok = appContext.getString(R.string.common_button_ok);
        String cancel = appContext.getString(R.string.common_button_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(contextScreen);

        // removeIndex must already hold the row, as OnClickTextQuantity sets it, and the stored
        // quantity becomes the picker's starting value within 1 to 99.
        int mQuantity = Integer.parseInt(quantityProduct.get(removeIndex));

        mNumberPicker = new NumberPicker(contextScreen);
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(99);
        mNumberPicker.setValue(mQuantity);
        // Wrapping is off, so scrolling stops at 1 and 99.
        mNumberPicker.setWrapSelectorWheel(false);

        // Find the picker's text input to react to typed values
        EditText textInput = null;
        // NumberPicker exposes no getter for its text field, so its children are searched for the
        // first EditText; if none is found, typed input is not watched.
        for (int i = 0; i < mNumberPicker.getChildCount(); i++) {
            View child = mNumberPicker.getChildAt(i);
            if (child instanceof EditText) {
                textInput = (EditText) child;
                break;
            }
        }

        if (textInput != null) {
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each typed change is parsed and pushed into the picker at once.
                    setAmountNumberPickerValue(editable.toString());
                }
            });

        }

        LinearLayout linearLayout = new LinearLayout(contextScreen);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The layout is 300 px wide, half of 600.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(600 / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(15, 5, 15, 5);
        linearLayout.addView(mNumberPicker);

        builder.setView(linearLayout);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // The picker's value is stored as text in the quantity list, the list is redrawn,
                // and the basket screen receives the same value as an int.
                String mCount = String.valueOf(mNumberPicker.getValue());

                quantityProduct.set(removeIndex, mCount);
                notifyDataSetChanged();
                basket.changeQuantity(removeIndex, Utils.stringToInt(mCount));

                dialog.cancel();

            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create();
        builder.show();

    }

    /**
     * Sets the amount value in the number picker dialog.
     * Validates numeric value from input and updates the number picker.
     *
     * @param value The string value to set as the quantity amount
     */
    private void setAmountNumberPickerValue(String value) {
        try {
            // Input that is not a whole number, such as a cleared field while typing, is logged
            // and leaves the picker value unchanged.
            int amount = Integer.valueOf(value);
            mNumberPicker.setValue(amount);
        } catch (NumberFormatException e) {
            Log.w("", e);
        }
    }

    /**
     * deleteButton
     * Shows delete confirmation dialog for removing selected product from basket
     */
    private void deleteButton() {
        String alert = appContext.getString(R.string.makebasket_basket_button_alert);
        String ok = appContext.getString(R.string.common_button_yes);
        String cancel = appContext.getString(R.string.common_button_no);

        AlertDialog.Builder builder = new AlertDialog.Builder(contextScreen);
        builder.setMessage(alert);
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // removeIndex was set by the delete button listener before this dialog opened.
                basket.removeView(removeIndex);
                dialog.cancel();
            }
        });
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so their text size of 16 is set in
        // the show listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog shownDialog = (AlertDialog) dialogInterface;
                shownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(16);
                shownDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(16);
            }
        });

        alertDialog.show();

    }

    /**
     * setOrientation
     *
     * @param mOrientation the orientation to set
     */
    public void setOrientation(String mOrientation) {
        // Redrawing makes every visible row pick its image divider again from the new value.
        this.orientation = mOrientation;
        notifyDataSetChanged();

    }

    /**
     * getHeightWidth
     * Gets and stores the device screen height and width
     */
    public void getHeightWidth() {
        // contextScreen must be an Activity for this cast; the fields then hold the current
        // display size in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) contextScreen).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;

    }

}
