/*
 * Decides where the next button of a phone product detail screen leads and, when images are
 * needed, shows a chooser for the camera, Google Photos import or the on-device gallery.
 * onNextButtonClicked rebuilds the current product in ApplicationMgr, then takes one branch:
 * editor type selection, a two-option dialog for black or white auto-collages, the carousel
 * collage selector, a template screen, a calendar theme screen or the default chooser. Chooser
 * taps start the image selection screen or the camera. The camera's output uri is kept in
 * imageUri, carried across configuration changes and read back in onActivityResult, which opens
 * ImageWorkspace or deletes the unused entry. A collage choice returned under request 4369 is
 * written into this activity's own intent, and onNextButtonClicked then runs again.
 */
package com.quameno.view.makebasket.productdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.PermissionHelper;
import com.quameno.bussinesslayer.EcceImage;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Constants;
import com.quameno.util.FileUtils;
import com.quameno.util.Utils;
import com.quameno.view.makebasket.imageCrop.CoreWorkspaceFragment;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.labelPrinting.TemplateScreen;
import com.quameno.view.makebasket.productdetail.selectImage.SelectImageScreen;
import com.quameno.view.makebasket.products.CarouselCollageTypeSelectorScreen;
import com.quameno.view.makebasket.products.CollageTypeSelectorScreen;
import com.quameno.view.makebasket.themecalendar.CalendarThemeScreen;
import com.medion.aldiphotonew.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Class ProductDetailScreenPhone.
 */
public class ProductDetailScreenPhone extends ProductDetailScreen {

    /*
      * (non-Javadoc)
      * 
      * @see
      * com.quameno.view.makebasket.productdetail.ProductDetailScreen#onCreate(android
      * .os.Bundle)
      */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setLocale(this);
        // Both static ImageWorkspace flags are set to false each time this screen is created, so
        // their value does not depend on screens shown earlier.
        ImageWorkspace.setShouldRemoveLastProduct(false);
        ImageWorkspace.shouldRemoveLastItems = false;
        ((Button) findViewById(R.id.makebasket_productdetail_NextButton))
                .setOnClickListener(nextButtonClickListener);

        // Only one image view gets the listener: the carousel image when the carousel is enabled,
        // otherwise the plain product image. Tapping it acts the same as the next button.
        if (Utils.isCarouselEnabled(this))
            ((ImageView) findViewById(R.id.product_detail_view_carousel_product_image))
                    .setOnClickListener(nextButtonClickListener);
        else
            ((ImageView) findViewById(R.id.makebasket_productdetail_imageview))
                    .setOnClickListener(nextButtonClickListener);

        // removeDialog drops any managed chooser kept from an earlier instance, so the next
        // showDialog builds it again through onCreateDialog with freshly computed options.
        removeDialog(CollageTypeSelectorScreen.PRODUCTDETAIL_DIALOG_ID);
        // The global list of selected image URLs starts empty on each creation of this screen.
        ApplicationMgr.getInstance().setSelectedImagesURL(new ArrayList<String>());
    }


    /**
     * Built with this activity when the instance is constructed. Its camera permission check gates
     * every option of both chooser dialogs.
     */
    PermissionHelper permissionHelper = new PermissionHelper(this);

    private Intent getCurrentIntent() {
        return this.getIntent();
    }

    private int code;

    /**
     * -1 means no auto-collage background colour. onNextButtonClicked resets it to -1 and sets it
     * only in the black or white branch, and dialog 1052945 forwards it only when it is above -1.
     */
    private int mAutoCollageBackgroundcolor = -1;

    @Override
    protected Dialog onCreateDialog(int id) {

        // Only PRODUCTDETAIL_DIALOG_ID and 1052945 build a dialog. Any other id yields null.
        if (id == CollageTypeSelectorScreen.PRODUCTDETAIL_DIALOG_ID) {
            // The which index is the position in the array from getDialogOptions: 0 is the camera,
            // 1 is the Google Photos import and 2 is the photo album. Without a DCIM folder the
            // list holds only two items, so case 2 cannot be chosen.
            AlertDialog.Builder ald = new AlertDialog.Builder(this);
            ald.setTitle(getString(R.string.common_choice_title));
            ald.setItems(getDialogOptions(), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            code = 100;
                            if (permissionHelper.checkCameraPermission()) {
                                // A MediaStore row is inserted first so the camera has a content
                                // uri to write into through EXTRA_OUTPUT. The uri is kept in
                                // imageUri because onActivityResult does not read it from the
                                // result intent.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg");
                                values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                                imageUri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                final Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                intent2.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                                intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                // The result comes back to onActivityResult under
                                // CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
                                startActivityForResult(intent2, CollageTypeSelectorScreen.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
                            }
                            break;
                        case 1:
                            if (permissionHelper.checkCameraPermission()) {
                                // Each gallery path first checks that external storage is mounted.
                                // If it is not, only a toast is shown and nothing starts.
                                final String SD_CARD_STATE = Environment.getExternalStorageState();
                                if (Environment.MEDIA_MOUNTED.equals(SD_CARD_STATE)) {
                                    final Intent intent = new Intent(getApplicationContext(), SelectImageScreen.selectScreenForContext(ProductDetailScreenPhone.this));
                                    // All extras of this screen's intent are copied and then the
                                    // selection modes are added, so the selection screen gets the
                                    // same product context. This screen then finishes, so going
                                    // back does not return here.
                                    intent.putExtras(ProductDetailScreenPhone.this.getIntent().getExtras());
                                    intent.putExtra("selectMode", "gallery");
                                    intent.putExtra("importMode", "googlephotos");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    toast(getString(R.string.common_choice_errormsg), Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                        case 2:
                            code = 102;
                            if (permissionHelper.checkCameraPermission()) {
                                final String SD_CARD_STATE1 = Environment.getExternalStorageState();
                                if (Environment.MEDIA_MOUNTED.equals(SD_CARD_STATE1)) {
                                    final Intent intent1 = new Intent(getApplicationContext(), SelectImageScreen.selectScreenForContext(ProductDetailScreenPhone.this));
                                    intent1.putExtras(ProductDetailScreenPhone.this.getIntent().getExtras());
                                    intent1.putExtra("selectMode", "gallery");
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    toast(getString(R.string.common_choice_errormsg), Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                    }
                }
            });
            return ald.create();
        } else if (id == 1052945) {
            // Built from getDialogOptionsTwoWay, so index 0 is the Google Photos import and index
            // 1 is the photo album, which is listed only when DCIM exists. onNextButtonClicked
            // opens this dialog for black or white auto-collages.
            AlertDialog.Builder ald = new AlertDialog.Builder(this);
            ald.setTitle(getString(R.string.common_choice_title));
            ald.setItems(getDialogOptionsTwoWay(), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case 0:
                            if (permissionHelper.checkCameraPermission()) {

                                final String SD_CARD_STATE_1 = Environment.getExternalStorageState();
                                if (Environment.MEDIA_MOUNTED.equals(SD_CARD_STATE_1)) {
                                    final Intent intent1 = new Intent(getApplicationContext(), SelectImageScreen.selectScreenForContext(ProductDetailScreenPhone.this));
                                    // mAutoCollageBackgroundcolor was read from the same intent
                                    // key, so the extras copied next carry the same value for it.
                                    if (mAutoCollageBackgroundcolor > -1)
                                        intent1.putExtra("intentAutoCollageBackgroundColor",
                                                mAutoCollageBackgroundcolor);
                                    intent1.putExtras(ProductDetailScreenPhone.this.getIntent().getExtras());
                                    intent1.putExtra("selectMode", "gallery");
                                    intent1.putExtra("importMode", "googlephotos");
                                    intent1.putExtra("product_id", ApplicationMgr.getInstance().getCurrentProduct().getProductId());
                                    // Unlike the first dialog, this one does not call finish, so
                                    // backing out of the selection screen returns here.
                                    startActivity(intent1);
                                } else {
                                    toast(getString(R.string.common_choice_errormsg), Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                        case 1:

                            code = 102;
                            if (permissionHelper.checkCameraPermission()) {
                                final String SD_CARD_STATE2 = Environment.getExternalStorageState();
                                if (Environment.MEDIA_MOUNTED.equals(SD_CARD_STATE2)) {
                                    final Intent intent1 = new Intent(getApplicationContext(), SelectImageScreen.selectScreenForContext(ProductDetailScreenPhone.this));
                                    if (mAutoCollageBackgroundcolor > -1)
                                        intent1.putExtra("intentAutoCollageBackgroundColor",
                                                mAutoCollageBackgroundcolor);
                                    intent1.putExtras(ProductDetailScreenPhone.this.getIntent().getExtras());
                                    intent1.putExtra("selectMode", "gallery");
                                    intent1.putExtra("product_id", ApplicationMgr.getInstance().getCurrentProduct().getProductId());
                                    startActivity(intent1);
                                } else {
                                    toast(getString(R.string.common_choice_errormsg), Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                    }
                }
            });

            return ald.create();
        } else {
            return null;
        }
    }

    /*
      * (non-Javadoc)
      * 
      * @see android.app.Activity#onRetainNonConfigurationInstance()
      */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Passes imageUri to the next instance after a configuration change. onActivityResult and
        // removeImageError read it back with getLastNonConfigurationInstance when the field is
        // null.
        return imageUri;
    }

    /*
      * (non-Javadoc)
      * 
      * @see android.app.Activity#onActivityResult(int, int,
      * android.content.Intent)
      */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        // The camera shot returns here. After a configuration change imageUri may be null, so
        // it is read back from the object kept by onRetainNonConfigurationInstance before the file
        // is resolved.
        if (requestCode == CollageTypeSelectorScreen.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (imageUri == null) {
                        imageUri = (Uri) getLastNonConfigurationInstance();
                    }
                    // The camera has already written into imageUri. The uri is mapped to a File,
                    // and that file's path becomes the only entry of the images list that
                    // ImageWorkspace receives along with this screen's extras.
                    final File imageFile = FileUtils.convertImageUriToFile(imageUri, this);
                    final EcceImage image = new EcceImage();
                    image.setFilename(imageFile.getName());
                    image.setFilepath(imageFile.getPath());
                    final ArrayList<String> images = new ArrayList<String>();
                    images.add(image.getFilepath());
                    final Intent intent = new Intent(getApplicationContext(), ImageWorkspace.class);
                    intent.putExtra("images", images);
                    intent.putExtras(this.getIntent().getExtras());
                    startActivity(intent);
                    break;
                // Any result other than RESULT_OK, including a cancel, shows an error toast and
                // deletes the file behind the MediaStore entry that was inserted before the
                // capture.
                default:
                    toast(getString(R.string.common_msgerror_photonottaken), Toast.LENGTH_SHORT);
                    removeImageError();
                    break;
            }
        } else if (requestCode == 4369) {
            // 4369 is the request code that onNextButtonClicked uses to open
            // CarouselCollageTypeSelectorScreen.
            if (resultCode == Activity.RESULT_OK) {

                // The chosen colour (1 if the result lacks it) and the position (only when it is
                // not -1) are written into this activity's own intent so that the re-run of
                // onNextButtonClicked reads them. The intent now holds
                // intentAutoCollageBackgroundColor, so the carousel branch, which needs that key
                // to be absent, is skipped. A black or white value leads to dialog 1052945.
                this.getIntent().putExtra("intentAutoCollageBackgroundColor",
                        data.getIntExtra("intentAutoCollageBackgroundColor", 1));
                if (data.getIntExtra("position", -1) != -1) {
                    getIntent().putExtra("position", data.getIntExtra("position", -1));
                }
                onNextButtonClicked();
            }
        }
    }

    /**
     * Deletes the file that was created for a camera shot that was not taken.
     */
    private void removeImageError() {
        // Any failure, such as a uri that stays null or cannot be resolved to a file, is caught
        // and only printed.
        try {
            if (imageUri == null) {
                imageUri = (Uri) getLastNonConfigurationInstance();
            }
            final File imageFile = FileUtils.convertImageUriToFile(imageUri, this);
            FileUtils.deleteFile(imageFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String[] getDialogOptions() {
        final List<String> optionsList = new ArrayList<String>();

        // The order of these adds fixes the which index handled in onCreateDialog. The photo album
        // entry comes last and is added only when a DCIM folder exists under external storage.
        optionsList.add(getString(R.string.common_choice_takeashot));
        optionsList.add(getString(R.string.image_selection_import_google_photos));
        if (new File(Environment.getExternalStorageDirectory(), "DCIM").exists()) {
            optionsList.add(getString(R.string.common_choice_photoalbum));
        }

        final String[] optoinsArray = new String[optionsList.size()];
        // Each string goes to its index in the list, so the array keeps the list order. With DCIM
        // present it is [take a shot, Google Photos, photo album].
        for (final String s : optionsList) {
            optoinsArray[optionsList.indexOf(s)] = s;
        }
        return optoinsArray;
    }

    private String[] getDialogOptionsTwoWay() {
        final List<String> optionsList = new ArrayList<String>();

        // Same as getDialogOptions but without the camera entry. Cases 0 and 1 of dialog 1052945
        // depend on this order.
        optionsList.add(getString(R.string.image_selection_import_google_photos));
        if (new File(Environment.getExternalStorageDirectory(), "DCIM").exists()) {
            optionsList.add(getString(R.string.common_choice_photoalbum));
        }

        final String[] optoinsArray = new String[optionsList.size()];
        for (final String s : optionsList) {
            optoinsArray[optionsList.indexOf(s)] = s;
        }
        return optoinsArray;
    }

    private View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            onNextButtonClicked();
        }
    };

    private void onNextButtonClicked() {
        // The incoming key is productId, while the screens started from here receive product_id.
        int productId = this.getIntent().getExtras().getInt("productId");
        // The previous current product is captured before it may be renewed or replaced, so its
        // background colour can be carried into the new product below.
        final Product theCurrentProductInfo = ApplicationMgr.getInstance().getCurrentProduct();

        if (!Utils.isTablet(this))
            CoreWorkspaceFragment.setCoverPage(true);
        // getInt on the extras gives 0 when categoriesNum is absent, while getIntExtra below falls
        // back to -1. Either way only the exact values 113 and 111 select their branches.
        if (this.getIntent().getExtras().getInt("categoriesNum") == 113) {
            ApplicationMgr.getInstance().renewCurrentProduct();
        }

        // The product is loaded again by id and copied, then made current with empty recipients
        // and images and an effects count of 0, so no edits from an earlier product stay attached.
        final Product product = new Product(bussinessClass.getProductById(productId));
        Product newProduct = new Product(product);
        newProduct.setmBackgroundColor(theCurrentProductInfo.getmBackgroundColor());    // save the old selected background color
        ApplicationMgr.getInstance().setCurrentProduct(newProduct);
        ApplicationMgr.getInstance().getCurrentProduct().setRecipients(new ArrayList<>());
        ApplicationMgr.getInstance().getCurrentProduct().setImages(new ArrayList<EcceImage>());
        ImageWorkspace.mEffectsCount = 0;

        // Cleared here so a colour from an earlier tap reaches dialog 1052945 only if the black or
        // white branch sets it again.
        mAutoCollageBackgroundcolor = -1;
        final int categoriesNum = getIntent().getIntExtra("categoriesNum", -1);
        boolean shouldOpenStyleSelection = Utils.phoneScreenIsLargeEnoughForDoubleWorkspace(this.getCurrentActivity());

        // The branches are tested in order and exactly one runs. For example, categoriesNum 113 on
        // a phone large enough for the double workspace goes to editor type selection even when an
        // auto-collage colour is set.
        if (categoriesNum == 113 && shouldOpenStyleSelection) {
            final Intent intent2 = new Intent(getApplicationContext(), EditorTypeSelectionScreenPhone.class);
            intent2.putExtras(this.getIntent().getExtras());
            startActivity(intent2);
        } else if (getIntent().getExtras().getInt("intentAutoCollageBackgroundColor") == CollageTypeSelectorScreen.COLLAGE_TYPE_BLACK ||
                getIntent().getExtras().getInt("intentAutoCollageBackgroundColor") == CollageTypeSelectorScreen.COLLAGE_TYPE_WHITE) {
            // The dialog appears only when the storage permission check returns true. Otherwise
            // this tap shows nothing.
            final PermissionHelper permissionHelper = new PermissionHelper(this);
            if (permissionHelper.checkStoragePermission()) {
                mAutoCollageBackgroundcolor = getIntent().getExtras()
                        .getInt("intentAutoCollageBackgroundColor");
                showDialog(1052945);
            }
        } else if (Constants.CATEGORIES_AUTOCOLLAGE.contains(ApplicationMgr.getInstance().getCurrentProduct().getDisplayCategory()) &&
                ApplicationMgr.getInstance().getCurrentCountry().isProductDetailBeforeLayoutSelection()
                && !getIntent().getExtras().containsKey("intentLayoutType")
                && !getIntent().getExtras().containsKey("intentAutoCollageBackgroundColor")) {
            // Reached only for auto-collage categories, in countries configured to show product
            // detail before layout selection, and only while neither a layout type nor a
            // background colour is in the extras. The result returns under 4369.
            final Intent intent = new Intent(getApplicationContext(), CarouselCollageTypeSelectorScreen.class);
            intent.putExtras(this.getIntent().getExtras());
            startActivityForResult(intent, 4369);
        } else if ("spirituosen".equals(ApplicationMgr.getInstance().getCurrentProduct().getDisplayCategory()) ||
                "bier".equals(ApplicationMgr.getInstance().getCurrentProduct().getDisplayCategory()) ||
                "gewuerze".equals(ApplicationMgr.getInstance().getCurrentProduct().getDisplayCategory()) ||
                "lebensmittel".equals(ApplicationMgr.getInstance().getCurrentProduct().getDisplayCategory()) ||
                "kosmetik".equals(ApplicationMgr.getInstance().getCurrentProduct().getDisplayCategory())) {
            // These fixed display categories go to the label template screen, which receives the
            // current product id.
            final Intent intent1 = new Intent(this, TemplateScreen.class);
            intent1.putExtras(this.getIntent().getExtras());
            intent1.putExtra("product_id", ApplicationMgr.getInstance().getCurrentProduct().getProductId());
            startActivity(intent1);
        } else if (categoriesNum == 111) {
            // theme calendar when the country config ships calendar themes
            boolean hasCalendarThemes = false;
            // The theme calendar opens only when the country's config directory in assets lists
            // calendar-themes.xml. If listing throws, the flag stays false and the default chooser
            // is shown.
            try {
                List<String> assetList = Arrays.asList(getResources().getAssets().list(ApplicationMgr.getInstance().getCurrentCountryValue().getConfigDirectory()));
                hasCalendarThemes = assetList.contains("calendar-themes.xml");
            } catch (IOException e) {
                Log.e("theme calendar", "no assets?");
            }
            if (hasCalendarThemes) {
                final Intent intent = new Intent(this, CalendarThemeScreen.class);
                intent.putExtras(this.getIntent().getExtras());
                intent.putExtra("product_id", ApplicationMgr.getInstance().getCurrentProduct().getProductId());
                startActivity(intent);
            } else {
                showDialog(CollageTypeSelectorScreen.PRODUCTDETAIL_DIALOG_ID);
            }

        } else {
            showDialog(CollageTypeSelectorScreen.PRODUCTDETAIL_DIALOG_ID);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        // Request 103 shows the chooser only when both the first and the second result in
        // grantResults are granted.
        if (requestCode == 103 && grantResults.length != 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            showDialog(CollageTypeSelectorScreen.PRODUCTDETAIL_DIALOG_ID);
        }
    }

    /**
     * Display a toast message
     *
     * @param message  string
     * @param duration toast duration
     */
    private void toast(final String message, final int duration) {
        final Toast toast = Toast.makeText(this, message, duration);
        toast.show();
    }
    /**
     * Returns this activity. It is passed to Utils.phoneScreenIsLargeEnoughForDoubleWorkspace in
     * onNextButtonClicked.
     */
    private Activity getCurrentActivity() {
        return this;
    }
}
