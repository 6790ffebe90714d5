/*
 * Lets the user pick a calendar theme from a horizontal carousel and then sends them on to choose
 * an image with that theme attached. Themes are parsed from an XML asset in the current country's
 * config directory. They are shown through CalendarThemeAdapter, with this activity as both click
 * listener. A preview click opens ThemePreviewScreen. A theme click goes straight to
 * CalendarWorkspace on tablets, while phones get a camera-or-album dialog. The camera path keeps
 * its output Uri and the chosen theme in fields that survive recreation through the retained
 * non-configuration instance, and onActivityResult turns the photo into a file and opens
 * ImageWorkspace.
 */
package com.quameno.view.makebasket.themecalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.PermissionHelper;
import com.quameno.application.setting.CalendarTheme;
import com.quameno.bussinesslayer.EcceImage;
import com.quameno.customViewPager.LoopRecyclerViewPager;
import com.quameno.customViewPager.RecyclerViewPager;
import com.quameno.util.FileUtils;
import com.quameno.util.Utils;
import com.quameno.util.XmlUtils;
import com.quameno.view.BaseScreen;
import com.quameno.view.makebasket.imageCrop.CalendarWorkspace;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.productdetail.selectImage.SelectImageScreen;
import com.medion.aldiphotonew.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CalendarThemeScreen extends BaseScreen implements CalendarThemeAdapter.CalendarThemeItemClickListener, CalendarThemeAdapter.CalendarThemePreviewClickListener {

    /**
     * Either a looping or a plain pager, picked in onCreate by how many themes were parsed.
     */
    private RecyclerViewPager mCarouselList;

    /**
     * Taken from the "product_id" extra, and 0 when that extra is absent.
     */
    private int product_id;
    private TextView noTemplate;
    /**
     * Content Uri of the MediaStore row the camera writes into. onActivityResult and
     * removeImageError both need it after the camera returns.
     */
    protected Uri imageUri;
    PermissionHelper permissionHelper = new PermissionHelper(this);
    /**
     * Set on every theme click and read when the camera result arrives, so it has to outlive a
     * recreation of the activity.
     */
    private CalendarTheme mSelectedCalendarTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // title and mainView are assigned before the super call, so they are already set when
        // BaseScreen.onCreate runs.
        Utils.setLocale(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setShopingCardShow(false);
        title = getString(R.string.template_title);
        mainView = inflater.inflate(R.layout.calendar_theme_screen, (ViewGroup) findViewById(R.id.calendar_theme_layout));
        super.onCreate(savedInstanceState);
        product_id = getIntent().getIntExtra("product_id", 0);
        // After a recreation while the camera is open, the camera output Uri and the chosen theme
        // come back from onRetainNonConfigurationInstance.
        Object[] retained = (Object[]) getLastNonConfigurationInstance();
        if (retained != null) {
            imageUri = (Uri) retained[0];
            // Index order must match the array built in onRetainNonConfigurationInstance: the Uri
            // at 0, the theme at 1.
            mSelectedCalendarTheme = (CalendarTheme) retained[1];
        }

        RelativeLayout carouselLayout = (RelativeLayout) findViewById(R.id.calendar_theme_carousel_container);
        View btnBack = findViewById(R.id.calendar_theme_BackButton);
        btnBack.setOnClickListener((v) -> onBackPressed());

        noTemplate = (TextView) findViewById(R.id.calendar_theme_noTheme);
        ArrayList<CalendarTheme> calendarThemes = parseCalendarThemes();

        // Looping is used only with two or more themes. With one theme, or with none or null, a
        // plain pager is used.
        if (calendarThemes != null && calendarThemes.size() >= 2) {
            mCarouselList = new LoopRecyclerViewPager(this);
        } else {
            mCarouselList = new RecyclerViewPager(this);
        }

        mCarouselList.setTriggerOffset(-0.5f);
        mCarouselList.setSinglePageFling(false);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Padding on both sides the width of one tile, together with setClipToPadding(false), lets
        // neighbouring tiles draw into the padding so they peek in beside the centred one.
        int padding = (int) getResources().getDimension(R.dimen.carousel_tile_width);
        mCarouselList.setPadding(padding, 0, padding, 0);
        mCarouselList.setClipToPadding(false);
        mCarouselList.setLayoutParams(layoutParams);

        carouselLayout.addView(mCarouselList);

        LinearLayoutManager layout = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL,
                false);
        mCarouselList.setLayoutManager(layout);

        // A null list (asset read failed) and an empty list both hide the carousel and show the
        // "no theme" text instead.
        if (calendarThemes != null && calendarThemes.size() > 0) {
            CalendarThemeAdapter calendarThemeAdapter = new CalendarThemeAdapter(this, calendarThemes);
            calendarThemeAdapter.setCalendarThemeItemClickListener(this);
            calendarThemeAdapter.setCalendarThemePreviewClickListener(this);

            mCarouselList.setAdapter(calendarThemeAdapter);
        } else {
            noTemplate.setVisibility(View.VISIBLE);
            carouselLayout.setVisibility(View.GONE);
        }
    }

    private ArrayList<CalendarTheme> parseCalendarThemes() {

        AssetManager assetManager = getResources().getAssets();
        ArrayList<CalendarTheme> calendarThemes = new ArrayList<CalendarTheme>();

        try {
            // The path is "<configDirectory>/calendar-themes.xml" inside the APK assets, so each
            // country can ship its own theme list.
            InputStream inputStream = assetManager.open(ApplicationMgr.getInstance().getCurrentCountryValue().getConfigDirectory()+"/calendar-themes.xml", AssetManager.ACCESS_UNKNOWN);
            calendarThemes = XmlUtils.getCalendarThemes(inputStream);

        } catch (IOException e) {
            e.printStackTrace();
            // Returning null instead of the empty list lets onCreate treat a read failure exactly
            // like having no themes.
            return null;
        }

        return calendarThemes ;
    }

    /**
     * Builds the row labels for the phone dialog. Index 0 is always the camera.
     */
    private String[] getDialogOptions(){

        ArrayList<String> options = new ArrayList<>() ;

        options.add(getString(R.string.common_choice_takeashot));

        File f = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        // The album row is added only when a DCIM folder exists on external storage. The dialog
        // then has one or two rows, and index 1 can only mean the album.
        if (f.exists())
            options.add(getString(R.string.common_choice_photoalbum));

        String[] optionArray = new String[options.size()] ;

        // Copies the labels into an array in list order for AlertDialog.setItems.
        for(String option: options) {
            optionArray[options.indexOf(option)] =option ;
        }

        return optionArray ;
    }

    @Override
    public void onPreviewButtonClick(CalendarTheme theme) {
        Intent intent = new Intent(this, ThemePreviewScreen.class);

        // Only the preview asset path is passed on, and ThemePreviewScreen reads it from the same
        // "calendar_theme_preview" key.
        intent.putExtra("calendar_theme_preview", theme.getPreview());
        startActivity(intent);
    }

    @Override
    public void onItemClick(CalendarTheme calendarTheme) {

        // Stored before branching, because the camera result handled later in onActivityResult
        // reads the theme from this field.
        mSelectedCalendarTheme = calendarTheme ;


        if (Utils.isTablet(this)) {
            //tablet
            Intent intent = new Intent(getApplicationContext(), CalendarWorkspace.class);
            // The launching intent's extras are copied first and the theme keys are put
            // afterwards, so the theme values win over any same-named keys.
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("calendar_theme", calendarTheme.getName());
            intent.putExtra("calendar_theme_title", calendarTheme.getTitle());
            intent.putExtra("calendar_theme_preview", calendarTheme.getPreview());
            startActivity(intent);
        } else {
            //phone
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.common_choice_title));
            builder.setItems(getDialogOptions(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int itemIndex) {
                    switch (itemIndex) {
                        case 0:
                            //run camera event
                            if (permissionHelper.checkCameraPermission()) {
                                // Inserting an empty MediaStore row yields a content Uri for the
                                // camera app to write the full-size photo into through
                                // EXTRA_OUTPUT.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.TITLE, "new-photo-name.jpg");
                                values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
                                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

                                intent.putExtra("calendar_theme", calendarTheme.getName());
                                intent.putExtra("calendar_theme_title", calendarTheme.getTitle());
                                intent.putExtra("calendar_theme_preview", calendarTheme.getPreview());

                                // Request code 1000 is the value onActivityResult checks.
                                startActivityForResult(intent, 1000);
                            }
                            break;
                        case 1:
                            //pick from album
                            if (permissionHelper.checkCameraPermission()) {
                                String stateMounted = android.os.Environment.MEDIA_MOUNTED;
                                // Shows an error toast and stays on this screen when external
                                // storage is not mounted.
                                if (!stateMounted.equals(Environment.getExternalStorageState())) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.common_choice_errormsg), Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), SelectImageScreen.selectScreenForContext(CalendarThemeScreen.this));
                                    intent.putExtras(getIntent().getExtras());
                                    intent.putExtra("selectMode", "gallery");
                                    intent.putExtra("calendar_theme", calendarTheme.getName());
                                    intent.putExtra("calendar_theme_title", calendarTheme.getTitle());
                                    intent.putExtra("calendar_theme_preview", calendarTheme.getPreview());

                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack once the
                                    // selection screen has taken over.
                                    finish();
                                }
                            }
                            break;
                    }
                }
            });
            builder.create().show();
        }

    }

    /**
     * Index 0 holds the Uri and index 1 the theme, which is the layout that onCreate,
     * onActivityResult and removeImageError all read.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        // Keeps the camera output Uri and the chosen theme when the activity is recreated while
        // the camera is open.
        return new Object[] { imageUri, mSelectedCalendarTheme };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {

                // After a recreation while the camera is open, onCreate has already restored the
                // field; the retained non-configuration instance is read here only as a fallback.
                if (imageUri == null) {
                    imageUri = (Uri) ((Object[]) getLastNonConfigurationInstance())[0];
                }

                // Resolves the MediaStore content Uri to a file on disk so it can be passed on by
                // path.
                File fileImage = FileUtils.convertImageUriToFile(imageUri, this);

                //go to image edit
                EcceImage eImage = new EcceImage();
                eImage.setFilename(fileImage.getName());
                eImage.setFilepath(fileImage.getPath());
                // ImageWorkspace receives a one-element list under "images", holding the path of
                // the captured photo.
                ArrayList<String> list = new ArrayList<String>();
                list.add(eImage.getFilepath());

                Intent intent = new Intent(getApplicationContext(), ImageWorkspace.class);
                intent.putExtra("images", list);
                // The copied extras come after "images" and before the theme keys, so a same-named
                // extra from the launching intent replaces "images", while the theme values
                // replace the copied ones.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("calendar_theme", mSelectedCalendarTheme.getName());
                intent.putExtra("calendar_theme_title", mSelectedCalendarTheme.getTitle());

                startActivity(intent);
                // Finishing here means Back from the workspace does not land on the theme carousel
                // again.
                finish();
            } else {
                Toast.makeText(this, getString(R.string.common_msgerror_photonottaken), Toast.LENGTH_SHORT).show();
                // A cancelled or failed capture would leave the MediaStore row created before
                // launching the camera, so its file is deleted.
                removeImageError();
            }
        }
    }

    /**
     * Deletes the file behind imageUri. Any exception along the way, including a missing Uri, is
     * printed and swallowed, so a failed cleanup never interrupts the screen.
     */
    private void removeImageError() {
        try {
            if (imageUri == null) {
                imageUri = (Uri) ((Object[]) getLastNonConfigurationInstance())[0];
            }
            File fileImage = FileUtils.convertImageUriToFile(imageUri, this);
            FileUtils.deleteFile(fileImage.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
