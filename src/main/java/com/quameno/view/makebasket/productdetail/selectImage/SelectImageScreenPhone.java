/*
 * Phone image picker. initData builds the starting selection and file list in retainObject from
 * intent extras, onFileItemClick either opens a folder or toggles or picks an image under per-mode
 * limits, and onNextButtonClick sends a copy of the selection to ImageWorkspace, AutoCollage or
 * handlePrints. The mode is read from the extras categoriesNum, selectMode, selectOption,
 * categoryType, returnToWorkspace and pageOverviewMode. retainObject is the shared state and is
 * taken over from a replaced instance via getLastNonConfigurationInstance. configureCounterText
 * and configureSelectAllButtons keep the counter, the Next button and the select-all bar in line
 * with it.
 */
package com.quameno.view.makebasket.productdetail.selectImage;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.ImageMgr;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.FileUtils;
import com.quameno.util.ImageUtils;
import com.quameno.util.Utils;
import com.quameno.view.customview.FileItem;
import com.quameno.view.makebasket.autocollage.AutoCollage;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.medion.aldiphotonew.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Observer;

public class SelectImageScreenPhone extends SelectImageScreen implements Observer {
    /**
     * Intent extra key. When true, the selection starts empty, image taps are counted against the
     * product's pages, and Next stores the selection in ApplicationMgr before opening the
     * workspace.
     */
    private static final String PAGEOVERVIEW_MODE = "pageOverviewMode";

    /**
     * Set from the intent in both initData and configureCounterText, so it holds the right value
     * whichever of them runs first.
     */
    private boolean isCalledFromPageOverView;

    /**
     * Restores or creates retainObject, then fills in only the parts that are still null. A
     * recreated activity therefore keeps its selection, folder and list instead of rebuilding them
     * from the intent.
     */
    @Override
    protected void initData() {
        ApplicationMgr instance = ApplicationMgr.getInstance();

        retainObject = (RetainObject)getLastNonConfigurationInstance();
        if(retainObject == null) {
            retainObject = new RetainObject();
        }

        isCalledFromPageOverView = getIntent().getBooleanExtra(PAGEOVERVIEW_MODE, false);


        // The selection starts as a copy of ApplicationMgr's list. It is reset to empty for
        // page-overview mode, for selectMode new_images_from_album, gallery or fromsd, and for
        // selectOption first_use_from_albums. Any reset replaces the copy.
        if(retainObject.getSelectedImages() == null) {
            retainObject.setSelectedImages(new ArrayList<String>());

            //lots of cases...
            //-if we were started from PageOverview Mode we want to start with an empty selectedImages list
            if(isCalledFromPageOverView) {
                retainObject.setSelectedImages(new ArrayList<String>());
            }
            else {
                //we clone the array here because we just want to copy the paths in the list
                //if we don't clone it, we will just copy a reference to the same array as in ApplicationMgr
                retainObject.setSelectedImages((ArrayList<String>) instance.getSelectedImagesURL().clone());
            }

            //-if we are calling the screen for new images that shall be added from an album
            //we won't need old selection
            try {

                String select = getIntent().getStringExtra("selectMode");
                Log.d("selectMode", select);
                if ("new_images_from_album".equals(select)) {
                    retainObject.setSelectedImages(new ArrayList<String>());
                }
                if ("gallery".equals(select)) {
                    retainObject.setSelectedImages(new ArrayList<String>());
                }
                if ("fromsd".equals(select)) {
                    retainObject.setSelectedImages(new ArrayList<String>());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //-if we are calling the screen the first time from albums we won't need old selection
            try {

                String selectOption = getIntent().getStringExtra("selectOption");
                if ("first_use_from_albums".equals(selectOption)) {
                    retainObject.setSelectedImages(new ArrayList<String>());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The folder view opens at homeDir unless a restored instance already holds a path.
        if(retainObject.getViewPath() == null) {
            retainObject.setViewPath(homeDir);
        }
        //check if we need to fill the screen with albums or gallery at first
        if(retainObject.getFileList() == null) {
            String productCode = getIntent().getStringExtra("categoryType");
            //-if we are calling the screen for new images that shall be added from an album
            //and we start with folder overview
            //we need to fill the screen with albums
            //normal gallery picture selection does not need this section

            boolean firstUseFromAlbums = false;
            try {
                String selectOption = getIntent().getStringExtra("selectOption");
                firstUseFromAlbums = "first_use_from_albums".equals(selectOption);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // For the saveyourmemories product outside page-overview mode, the first view shows
            // the images already selected in ApplicationMgr when selectMode is absent, when this
            // is first use from albums, or when selectMode is new_images_from_album. Every other
            // case lists homeDir. categoryType is dereferenced directly here.
            if(!isCalledFromPageOverView &&
                    productCode.equals("saveyourmemories") &&
                    (getIntent().getStringExtra("selectMode") == null || firstUseFromAlbums
                            || getIntent().getStringExtra("selectMode").equals("new_images_from_album"))) {

                //fill the screen with the selected pictures as its first view
                retainObject.setFileList(instance.getSelectedImagesURL());
            }
            else {
                retainObject.setFileList(getFilePaths(homeDir));
            }
        }
        retainObject.setRotate(false);
        // The folder icon is decoded once at 150x150 and then reused for as long as folderImage
        // stays non-null.
        if(folderImage == null) {
            folderImage = ImageUtils.getThumbnailFromResourceId(getResources(), R.drawable.others_folder, 150, 150);
        }

        configureSelectAllButtons();

        Utils.isSelectingForAutoCollage(getIntent().getExtras(), ApplicationMgr.getInstance().getCurrentProduct());
    }


    /**
     * Returns without action on an empty selection. Otherwise it clones the list, so later edits
     * to retainObject do not alter what the intent carries. Routing: multiprint goes to
     * handlePrints, returnToWorkspace hands the intent back as the result, and page-overview,
     * collage and all other modes store the selection in ApplicationMgr before starting
     * ImageWorkspace or AutoCollage.
     */
    @Override
    protected void onNextButtonClick() {
        removeDialog(0);
        checkRetain();

        if(retainObject.getSelectedImages() != null) {
            if(retainObject.getSelectedImages().isEmpty()) {
                return;
            }
            ArrayList<String> imagesToProcess = (ArrayList<String>) retainObject.getSelectedImages().clone();

            //check to identify multiprint
            if (getIntent().getExtras().getInt("categoriesNum") == 110) {
                handlePrints(imagesToProcess);
            } else {
                Log.w("arcmenu", "setting result!");
                Intent intent = new Intent(getApplicationContext(), ImageWorkspace.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("images", imagesToProcess);

                if (getIntent().getExtras().getBoolean("returnToWorkspace", false)) {
                    Log.w("arcmenu", "setting result!");
                    // When this screen runs inside a parent activity, the result has to be set on
                    // the parent, because that is the activity whose result the caller receives.
                    if (getParent() == null) {
                        setResult(RESULT_OK, intent);
                    } else {
                        getParent().setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                else if(isCalledFromPageOverView) {
                    Log.e("arcmenu", "isCalledFromPageOverView");

                    ApplicationMgr.getInstance().setSelectedImagesURL(retainObject.getSelectedImages());
                    startActivity(intent);
                    finish();
                } else if(Utils.isSelectingForAutoCollage(getIntent().getExtras(), ApplicationMgr.getInstance().getCurrentProduct())) {
                    Intent intentToCollage = new Intent(getApplicationContext(), AutoCollage.class);
                    intentToCollage.putExtras(getIntent().getExtras());
                    intentToCollage.putExtra("images", imagesToProcess);
                    ApplicationMgr.getInstance().setSelectedImagesURL(retainObject.getSelectedImages());
                    // This branch does not call finish, unlike its siblings, so leaving
                    // AutoCollage comes back to this picker.
                    startActivity(intentToCollage);
                }
                else {
                    Log.e("arcmenu", "else");

                    ApplicationMgr.getInstance().setSelectedImagesURL(retainObject.getSelectedImages());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Tapping a folder opens it and rebuilds the list. Tapping an image does nothing while
     * ImageMgr reports it as loading or load fail. Otherwise the tap is handled by mode: a counted
     * toggle for page-overview or categories 113 and 111, a plain toggle for multiprint, a toggle
     * capped at the collage maximum, opening ImageWorkspace directly, or returning subimage_path
     * to the workspace.
     */
    @Override
    protected void onFileItemClick(final View view, final int pos) {
        checkRetain();
        File selectedFile = new File(retainObject.getFileList().get(pos));

        try {
            if (selectedFile.isDirectory()) {
                retainObject.setViewPath(selectedFile );
                String select = "";

                // Posted, so the jump to the top runs after this handler, once the grid holds the
                // new folder's list.
                gridview.post(new Runnable() {
                    public void run() {
                        gridview.setSelection(0);
                    }
                });
                try {
                    select = getIntent().getStringExtra("selectMode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Gallery mode lists only images, using the image column count. Other modes list
                // folders and files with the folder column count, and retainObject records which
                // style is active.
                if ("gallery".equals(select)) {
                    retainObject.setFileList(getImgPaths(retainObject.getViewPath()));
                    retainObject.setColumnStyleImages(true);
                    gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_images));
                } else {
                    retainObject.setFileList(getFilePaths(retainObject.getViewPath()));
                    retainObject.setColumnStyleImages(false);
                    gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_folders));
                }

                checkParentFolder(selectedFile);
                // For saveyourmemories the list is rebuilt as images only, then everything is
                // selected (gallery) or only new images are selected (new_images_from_album). A
                // null categoryType or selectMode throws inside the try, and this step is skipped.
                try {
                    String category = getIntent().getStringExtra("categoryType");
                    if (category.equals("saveyourmemories") && getIntent().getStringExtra("selectMode").equals("gallery")) {
                        retainObject.setFileList(getImgPaths(retainObject.getViewPath()));
                        selectAllImages();
                    } else if (category.equals("saveyourmemories") && getIntent().getStringExtra("selectMode").equals("new_images_from_album")) {
                        retainObject.setFileList(getImgPaths(retainObject.getViewPath()));
                        selectNewImagesInAlbum();
                    }
                } catch (Exception e) {
                }

                // On first use from albums, the folder-and-file listing replaces any image-only
                // list and all of it is selected. A missing selectOption ends in the catch and
                // skips the step.
                try {
                    String category = getIntent().getStringExtra("categoryType");
                    if (category.equals("saveyourmemories") && getIntent().getStringExtra("selectOption").equals("first_use_from_albums")) {
                        retainObject.setFileList(getFilePaths(retainObject.getViewPath()));
                        selectAllImages();
                    }
                } catch (Exception e) {
                }
                // Required after each list replacement above, so the grid redraws from the new
                // paths.
                adapter.notifyDataSetChanged();
            } else {
                //return if image selected is currently loading, or if loading did fail
                if(ImageMgr.getInstance().getDataByPath(selectedFile.getPath()).getStatus().equals("loading") || ImageMgr.getInstance().getDataByPath(selectedFile.getPath()).getStatus().equals("load fail")){
                    return;
                }
                int cat = getIntent().getExtras().getInt("categoriesNum");
                // These modes count only when not returning to the workspace. With
                // returnToWorkspace set, the same categories fall through to the later branches.
                if ((cat == 113 || cat == 111 || isCalledFromPageOverView) && !getIntent().getExtras().getBoolean("returnToWorkspace", false)) {
                    if(isCalledFromPageOverView) {
                        getIntent().getExtras().getInt("imgpos");
                    }
                    Product product = ApplicationMgr.getInstance().getCurrentProduct();

                    // Capacity is the product's real page count, plus one when
                    // calendarHasFrontCover is true. Example: 12 pages with a cover gives 13.
                    int totalImage = product.getRealPages();
                    boolean hasGraphicsPackage = Utils.calendarHasFrontCover(product);
                    totalImage = hasGraphicsPackage ? totalImage + 1 : totalImage;
                    Log.w("selection", "current product is: " + product.getDisplayName());

                    // Images already placed in the product use up capacity. Entries with a null or
                    // empty filepath count as free slots.
                    int currentTotalImage = 0;
                    for (int i = 0; i < product.getImages().size(); i++) {
                        if(product.getImages().get(i).getFilepath() != null && !"".equals(product.getImages().get(i).getFilepath())) currentTotalImage++;
                    }
                    Log.e("selection", "totalImage: " + totalImage);
                    Log.e("selection", "currentTotalImage: " + currentTotalImage);

                    for(String i: retainObject.getSelectedImages()) {
                        Log.w("imgs", "i: " + i);
                    }

                    FileItem fileView = (FileItem) view.getTag();
                    // A pick is added only if the item is unchecked and still fits. Example: with
                    // 13 slots, 10 placed and 2 selected, 12 < 13 allows a third pick. At 3
                    // selected, a tap on an unchecked item takes the else branch, which hides an
                    // already hidden mark and removes a path not in the list, so nothing changes.
                    if (fileView.getCheckBox().getVisibility() == View.INVISIBLE &&
                            retainObject.getSelectedImages().size() + currentTotalImage < totalImage) {
                        fileView.getCheckBox().setVisibility(View.VISIBLE);
                        retainObject.getSelectedImages().add(selectedFile.toString());
                    } else {
                        fileView.getCheckBox().setVisibility(View.INVISIBLE);
                        retainObject.getSelectedImages().remove(selectedFile.toString());
                    }
                    // Shows placed plus selected over capacity, e.g. "13/13".
                    updateCounterText(retainObject.getSelectedImages().size() + currentTotalImage + "/" + totalImage);
                } else if (cat == 110) {
                    //multiprint: toggle the selection of the clicked image
                    FileItem fileView = (FileItem) view.getTag();
                    // No upper limit applies. The selected state is read back from the check mark
                    // that the adapter drew from isImageSelected.
                    if (fileView.getCheckBox().getVisibility() == View.INVISIBLE) {
                        fileView.getCheckBox().setVisibility(View.VISIBLE);
                        retainObject.getSelectedImages().add(selectedFile.toString());
                    } else {
                        fileView.getCheckBox().setVisibility(View.INVISIBLE);
                        retainObject.getSelectedImages().remove(selectedFile.toString());
                    }
                } else if(Utils.isSelectingForAutoCollage(getIntent().getExtras(), ApplicationMgr.getInstance().getCurrentProduct())) {
                    // Here every entry in the product's image list counts, even one without a file
                    // path, unlike the page mode above.
                    int maxImages = Utils.getMaxCollageImageNumberByProductName(ApplicationMgr.getInstance().getCurrentProduct(), SelectImageScreenPhone.this);
                    int currentImages = ApplicationMgr.getInstance().getCurrentProduct().getImages().size();

                    FileItem fileView = (FileItem) view.getTag();
                    //no more than maximum images
                    if (fileView.getCheckBox().getVisibility() == View.INVISIBLE &&
                            retainObject.getSelectedImages().size() + currentImages < maxImages) {
                        fileView.getCheckBox().setVisibility(View.VISIBLE);
                        retainObject.getSelectedImages().add(selectedFile.toString());
                    } else {
                        fileView.getCheckBox().setVisibility(View.INVISIBLE);
                        retainObject.getSelectedImages().remove(selectedFile.toString());
                    }

                    // Example: maximum 10, with 4 images in the product and 3 selected, gives 7.
                    // That enables Next and shows "7/10". A total of 2 disables Next.
                    int selectedImages = retainObject.getSelectedImages().size() + currentImages;
                    Log.v("selectedImages", selectedImages + "");

                    //next button is disabled if current images < 3 or > maximum images
                    if(selectedImages >= 3 && selectedImages <= maxImages) {
                        mNextButton.setEnabled(true);
                        Log.v("mNextButton", "mNextButton.setEnabled(true)");
                    }
                    else {
                        mNextButton.setEnabled(false);
                        Log.v("mNextButton", "mNextButton.setEnabled(false)");
                    }

                    updateCounterText(selectedImages + "/" + maxImages);
                } else if (!getIntent().getExtras().getBoolean("returnToWorkspace", false)) {
                    //put the selected item's path into selectedImages string array and jump to
                    //workspace
                    Intent intent = new Intent(getApplicationContext(), ImageWorkspace.class);
                    // The tapped path is appended to whatever is already selected. A copy goes
                    // into the intent, and the shared list is then emptied.
                    retainObject.getSelectedImages().add(selectedFile.toString());
                    intent.putExtra("images", (ArrayList<String>)retainObject.getSelectedImages().clone());
                    retainObject.getSelectedImages().clear();
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                    finish();
                } else {
                    Log.w("DBG10", "should return to workspace");
                    Log.w("DBG10", "path is: " + selectedFile.toString());
                    // Only the tapped path goes back, as subimage_path; the selection list is not
                    // sent.
                    Intent intent = new Intent(getApplicationContext(), ImageWorkspace.class);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("subimage_path", selectedFile.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
            // Runs after every branch that does not return early, including folder navigation,
            // because the new list may or may not contain images.
            configureSelectAllButtons();

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for this request code closes the picker, whatever its resultCode. Request
        // 1001 is passed on to pickActivityResult.
        if(requestCode == 0x01010103){
            finish();
        }
        if(requestCode == 1001){
            pickActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the multiprint select-all bar, or the counter for categories 113, 111 and
     * page-overview, only if the current list holds at least one non-directory entry. An empty or
     * folder-only list leaves both at GONE. The multiprint button labels are reset on every call.
     */
    @Override
    protected void configureSelectAllButtons() {
        int visibility = View.GONE;
        for(String s : retainObject.getFileList()){
            if(!FileUtils.isDirectory(s)){
                visibility = View.VISIBLE;
                break;
            }
        }

        int cat = getIntent().getExtras().getInt("categoriesNum");
        if (cat == 110) {
            selectBtnView.setVisibility(visibility);
            ((Button)findViewById(R.id.button_select_all)).setText(getString(R.string.common_button_selectall));
            ((Button)findViewById(R.id.button_deselect_all)).setText(getString(R.string.common_button_deselectall));
            ((Button)findViewById(R.id.button_select_new)).setText(getString(R.string.common_button_selectnew));
        } else if (cat == 113 || cat == 111 || isCalledFromPageOverView) {
            mCounterText.setVisibility(visibility);
        }
    }

    /**
     * Calls checkRetain first and reads its mode flags from the intent itself. The page counter
     * counts placed images only, without the current selection, and skips subimage requests. The
     * collage counter adds the selection: for example, 4 in the product plus 2 selected shows
     * 6/max and enables Next when 6 lies between 3 and max. All other modes hide the counter.
     */
    @Override
    protected void configureCounterText() {
        checkRetain();
        mCounterText = (TextView)findViewById(R.id.textView_counter);
        Product product = null;

        isCalledFromPageOverView = getIntent().getBooleanExtra(PAGEOVERVIEW_MODE, false);

        int cat = getIntent().getExtras().getInt("categoriesNum");
        boolean isSubimage = getIntent().getExtras().getBoolean("subimage", false);

        if ((cat == 113 || cat == 111 || isCalledFromPageOverView) && !isSubimage) {
            mCounterText.setVisibility(View.VISIBLE);
            product = ApplicationMgr.getInstance().getCurrentProduct();
            int totalImage = product.getRealPages();


            int currentTotalImage = 0;
            for (int i = 0; i < product.getImages().size(); i++) {
                if(product.getImages().get(i).getFilepath() != null && !"".equals(product.getImages().get(i).getFilepath())) currentTotalImage++;
            }

            // Here the front-cover slot is added only for category 111, while the tap handler adds
            // it for any counted mode.
            totalImage = (cat == 111 && Utils.calendarHasFrontCover(product)) ? totalImage + 1 : totalImage;
            updateCounterText(currentTotalImage + "/" + totalImage);
        } else if(Utils.isSelectingForAutoCollage(getIntent().getExtras(), ApplicationMgr.getInstance().getCurrentProduct())) {
            Log.v("Collage", "counter should be visible");
            //at least 3 images but not more than maximum number for the collage
            int maxImages = Utils.getMaxCollageImageNumberByProductName(ApplicationMgr.getInstance().getCurrentProduct(), SelectImageScreenPhone.this);
            int currentImages = ApplicationMgr.getInstance().getCurrentProduct().getImages().size();

            if(retainObject != null && retainObject.getSelectedImages() != null) {
                currentImages += retainObject.getSelectedImages().size();
            }
            updateCounterText(currentImages + "/" + maxImages);

            //next button is disabled if current images < 3 or > maximum images
            if(currentImages >= 3 && currentImages <= maxImages) {
                mNextButton.setEnabled(true);
                Log.v("mNextButton", "mNextButton.setEnabled(true)");
            }
            else {
                mNextButton.setEnabled(false);
                Log.v("mNextButton", "mNextButton.setEnabled(false)");
            }

            mCounterText.setVisibility(View.VISIBLE);
        } else {
            mCounterText.setVisibility(View.GONE);
        }

    }
}
