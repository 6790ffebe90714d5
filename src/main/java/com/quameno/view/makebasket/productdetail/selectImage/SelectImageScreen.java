package com.quameno.view.makebasket.productdetail.selectImage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.BaseApp;
import com.quameno.application.ImageMgr;
import com.quameno.application.PermissionHelper;
import com.quameno.application.ThumbnailDecodeThread2;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.EcceImage;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.AlphanumComparator;
import com.quameno.util.FileUtils;
import com.quameno.util.ImageUtils;
import com.quameno.util.MediaStoreBucket;
import com.quameno.util.NLUtils;
import com.quameno.util.Utils;
import com.quameno.util.XmlUtils;
import com.quameno.view.BaseScreen;
import com.quameno.view.customview.Photo;
import com.quameno.view.makebasket.basket.BasketScreen;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.imageCrop.PrintsWorkspace;
import com.medion.aldiphotonew.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * SelectImageScreen, this is an abstract screen for selecting images, it uses an adapter
 * for showing folders and images
 *
 */

public abstract class SelectImageScreen extends BaseScreen implements Observer {

	/**
	 * Action code passed to showLoseWorkDialog; when the user confirms, the dialog runs
	 * gotoCategoryScreen for this value and backButtonAction for ACTION_GO_BACK.
	 */
	protected static final int ACTION_GOTO_CATEGORY = 0x01010111;
	protected static final int ACTION_GO_BACK = 0x01010110;

	/**
	 * Prefix that ThumbnailGenerator.getScreenCreate joins with the current folder path, so each
	 * folder yields a different key.
	 */
	protected static final String SECREEN_ID = "SelectImageScreen";
	/**
	 * Id of the crop dialog built in onCreateDialog; handlePrints shows it, and onCreate and
	 * backButtonAction remove it so a later showDialog builds it again with current counts.
	 */
	protected static final int SELECTIMAGE_DIALOG_ID = 0;
	protected View.OnClickListener backButtonClickListener;
	protected View.OnClickListener nextButtonClickListener;
	protected View.OnClickListener selectAllBtnClickListener;
	/**
	 * Filled in getFilePaths only in album-selection mode; the bucket at index 0 is never listed.
	 */
	private ArrayList<MediaStoreBucket> albums;
	
	// member fields
	protected TextView mCounterText;
	protected Button mNextButton;
	protected RelativeLayout selectBtnView;

	protected AdapterView.OnItemClickListener fileItemClickListenter;
	protected ContentResolver contentResolver;
	protected GridView gridview;
	/**
	 * Read once when the activity object is built; getImgPaths and getFilePaths compare this
	 * stored value with MEDIA_MOUNTED instead of asking again.
	 */
	protected String state = Environment.getExternalStorageState();
	/** Home dir of sdcard **/
	protected File homeDir = new File(Environment.getExternalStorageDirectory()
			.toString());
	/**
	 * Overwritten by every folder listing in getImgPaths and getFilePaths.
	 */
	protected File[] files;
	/**
	 * Returned by getThumbnail for every directory entry; onDestroy recycles it if it is still
	 * live.
	 */
	protected Bitmap folderImage;
	/**
	 * Built in onCreate; refreshes the grid only for UPDATE_UI messages, which is the id
	 * ThumbnailGenerator reports through getIdentifier.
	 */
	protected Handler handler;
	/** hold data that need to retain in the life of object in ram**/
	protected RetainObject retainObject;
	protected ThumbnailGenerator thumbnailThread;
	protected View.OnClickListener parentFolderClickListener;
	protected Button backButton;
	protected FolderViewAdapter adapter;
	/**
	 * Shared by both save tasks and the sym path for addNewProduct and writeFile, while other
	 * helpers build their own BussinessClass.
	 */
	protected BussinessClass bussinessClass = new BussinessClass(
			SelectImageScreen.this);
	protected BaseApp base;
	protected View.OnClickListener selectNewButtonClick;
	protected View.OnClickListener deselectAllBtnClick;
	
	/**
	 * Set only when the "selectMode" extra is "gallery"; it makes getFilePaths list media-store
	 * albums instead of the contents of a directory.
	 */
	private boolean albumSelectionFlag=false;
	
	/**
	 * Cleared in onCreate when FileUtils reports no external SD card path; every branch that
	 * dereferences that path checks this flag first.
	 */
	protected boolean mIsExternalSdCard = true;
	
	/**
	 * When true, the back button and the header ask for confirmation through showLoseWorkDialog
	 * before acting.
	 */
	private boolean showLooseDataWarning = false;

	protected static final int UPDATE_UI = 0x01010101;
	/**
	 * Taken from the "categoryType" extra; the value "saveyourmemories" keeps the import folder
	 * out of every listing this class builds.
	 */
	protected String mCategory = "";

	/**
	 * Makes sure retainObject exists, drops any managed crop dialog, finishes, and resets the
	 * selected-image list shared through ApplicationMgr to an empty list.
	 */
	protected void backButtonAction() {
		checkRetain();
		removeDialog(SELECTIMAGE_DIALOG_ID);
		finish();
		ApplicationMgr.getInstance().setSelectedImagesURL(new ArrayList<String>());
	}
	
	/**
	 * The OK button runs the action chosen by whereto; cancel has no listener and only closes the
	 * dialog.
	 */
	private void showLoseWorkDialog(final int whereto) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.makebasket_saveyourmemories_warning));
		builder.setMessage(getString(R.string.pageoverview_lose_work));
		builder.setPositiveButton(getResources().getString(R.string.common_button_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (whereto == ACTION_GO_BACK) {
					backButtonAction();
				} else if (whereto == ACTION_GOTO_CATEGORY) {
					gotoCategoryScreen();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.common_button_cancel), null);
		builder.create().show();
	}

	/** This is a big method but it makes it easy to view all binds performed on buttons**/
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Locale is applied before any string is loaded or layout inflated, so the title and
		// button texts below use it.
		Utils.setLocale(this);
		boolean isTablet=Utils.isTablet(this);
		System.out.println("SELECTIMAGESCREEN ON CREATE");
		if(isTablet){
			setTitleShow(true);
			setShopingCardShow(true);
		}
		LayoutInflater inflate = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// title and mainView are assigned before super.onCreate is called further down in this
		// method.
		title = getString(R.string.makebasket_selectimage_title);

		mainView = inflate.inflate(R.layout.makebasket_image_select,(ViewGroup) findViewById(R.id.makebasket_image_select));

		// Goes through the warning dialog only while showLooseDataWarning is set; otherwise it
		// leaves the screen at once.
		backButtonClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(showLooseDataWarning) {
					showLoseWorkDialog(ACTION_GO_BACK);
				} else {
					backButtonAction();
				}
			}
		};

		nextButtonClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onNextButtonClick();
			}
		};

		selectAllBtnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				selectAllImages();
			}
		};

		fileItemClickListenter = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				onFileItemClick(v, position);
			}
		};

		parentFolderClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				onParentFolderClick();
			}
		};

		// Thumbnail decoding runs off the UI thread, so the refresh of the grid is posted here as
		// a message and done on the main thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == UPDATE_UI) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				super.handleMessage(msg);
			}
		};

		// Clears the selection in the current list, then reloads the current folder as image files
		// only (getImgPaths lists no folders) and selects those newer than the album's last order.
		// Without storage permission only the deselection happens.
		selectNewButtonClick = new View.OnClickListener() {
			public void onClick(View v) {
				// clear list of selected images
				deselectAllImages();
				// select all images in current album that are newer than last order in this album
				PermissionHelper gph = new PermissionHelper(SelectImageScreen.this);
				if(gph.checkStoragePermission()) {
					retainObject.setFileList(getImgPaths(retainObject.getViewPath()));
					selectNewImagesInAlbum();
				}
			}
		};

		deselectAllBtnClick = new View.OnClickListener() {
			public void onClick(View v) {
				deselectAllImages();
			}
		};
		String selectMode = "";
		
		String importMode = "";
		// getStringExtra returns null for an absent extra; the equals calls on string literals
		// keep null from matching any mode.
		try{
		selectMode = getIntent().getStringExtra("selectMode");
		
		if("gallery".equals(selectMode)){
			albumSelectionFlag=true;
		}
		
		importMode = getIntent().getStringExtra("importMode");
		mCategory = getIntent().getStringExtra("categoryType");
		} catch (Exception e){
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);

		// A fresh RetainObject from checkRetain has null viewPath, fileList and selectedImages;
		// the code after initData dereferences viewPath and fileList, so initData must set them.
		retainObject = (RetainObject) getLastNonConfigurationInstance();

		checkRetain();

		gridview = (GridView) findViewById(R.id.makebasket_image_select_gridView);
		gridview.setSelection(0);
		// set number of columns in GridView according to screen size
		if (retainObject != null && retainObject.isColumnStyleImages()) {
			gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_images));
		} else {
			gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_folders));
		}
		// bind select and deselect all button listeners
		selectBtnView = (RelativeLayout) findViewById(R.id.select_deselect_all);
		Button selectAllButton = (Button) findViewById(R.id.button_select_all);
		selectAllButton.setOnClickListener(selectAllBtnClickListener);
		Button deselectAllButton = (Button) findViewById(R.id.button_deselect_all);
		deselectAllButton.setOnClickListener(deselectAllBtnClick);
		
		// if user wants to select only new images from selected album
		boolean hideBtn = false;
		// The "select new" button appears only in this mode, and the "hideBtn" extra hides it
		// again.
		if ("new_images_from_album".equals(selectMode)) {
			Button selectNewButton = (Button) findViewById(R.id.button_select_new);
			selectNewButton.setOnClickListener(selectNewButtonClick);
			selectNewButton.setVisibility(View.VISIBLE);
			try {
				hideBtn = getIntent().getBooleanExtra("hideBtn", false);
				if (hideBtn) {
					selectNewButton.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// bind button where back to previous activity (start)
		backButton = (Button) findViewById(R.id.makebasket_image_select_backButton);
		backButton.setText(getString(R.string.common_button_back));

		// bind button where forward to next screen (next)
		mNextButton = (Button) findViewById(R.id.makebasket_image_select_nextButton);
		mNextButton.setOnClickListener(nextButtonClickListener);
		mNextButton.setText(getString(R.string.common_button_next));

		// Counter text is configured before initData, so initData can already update the counter.
		configureCounterText();

		initData();

		if(FileUtils.getExternalSdCardPath()==null){
			mIsExternalSdCard = false;
		}
		
		// In "fromsd" mode, while the home directory or the SD card root is shown, the SD card
		// root is prepended to the list unless already present. A failure here is only logged.
		try {
			String selctM = getIntent().getStringExtra("selectMode");
			if ("fromsd".equals(selctM)) {

				if (mIsExternalSdCard && !retainObject.getFileList().contains(FileUtils.getExternalSdCardPath().getAbsolutePath())
						&& (retainObject.viewPath.toString().equals(homeDir.toString()) || retainObject.viewPath.toString().equals(FileUtils.getExternalSdCardPath().getAbsolutePath()))) {
					retainObject.getFileList().add(0, FileUtils.getExternalSdCardPath().getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    // The import folder is created if needed and prepended only while the home directory is
	    // shown, it is not yet listed, and the category is not save-your-memories. Because both
	    // inserts use index 0, the import folder ends up before the SD card entry.
	    if (FileUtils.checkImageImportFolderAndCreateIfNecessary())
	    {
	    	if((retainObject.viewPath.toString().equals(homeDir.toString())) && !retainObject.getFileList().contains(FileUtils.getAbsolutePathForImageImportFolder()) && !"saveyourmemories".equalsIgnoreCase(mCategory)) {
	    		
				retainObject.getFileList().add(0, FileUtils.getAbsolutePathForImageImportFolder());
			}
	    }

		// The adapter is attached only after the list has its final entries.
		adapter = new FolderViewAdapter(this);
		gridview.setAdapter(adapter);

		gridview.setOnItemClickListener(fileItemClickListenter);

		// The image loader keeps loading while the grid scrolls slowly and pauses only during a
		// fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		gridview.setOnScrollListener(listener);

		// Decides from the current folder whether the back button leaves the screen or opens the
		// parent folder.
		checkParentFolder(retainObject.getViewPath());

		base = (BaseApp) getApplication();
		// Registered with the application's observer; update ignores notifications, and onDestroy
		// removes the registration.
		base.getObserver().addObserver(this);

		contentResolver = getContentResolver();

		// A crop dialog restored with the activity would show counts from before; removing it
		// makes the next showDialog build it afresh.
		removeDialog(SELECTIMAGE_DIALOG_ID);
		
		View.OnClickListener headerClick = new View.OnClickListener() {
			
			public void onClick(View v) {
				if(showLooseDataWarning) {
					showLoseWorkDialog(ACTION_GOTO_CATEGORY);
				} else {
					gotoCategoryScreen();
				}
			}
		};
		headerView.setOnClickListener(headerClick);
		// With "openImports" set, opens the import folder as if its grid cell were clicked, but
		// only if that folder is in the list.
		if (getIntent().getBooleanExtra("openImports", false)) {
			int index = retainObject.getFileList().indexOf(FileUtils.getAbsolutePathForImageImportFolder());
			if (index > -1) {
				onFileItemClick(mainView, index);
			}
		}
		
		// The picker opens only in gallery mode with the matching import mode; its result comes
		// back to pickActivityResult under request code 1001.
		if(importMode!=null&&"googlephotos".equalsIgnoreCase(importMode)&&albumSelectionFlag)
         startImportDialog();

	}
	
	/**
	 * Column counts come from integer resources that can differ by configuration, so they are read
	 * again here using the same rule as onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// set number of columns in GridView according to screen size
		if (retainObject != null && retainObject.isColumnStyleImages()) {
			gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_images));
		} else {
			gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_folders));
		}		
	}

	/**
	 * howMany is the number of selected images that need cropping; the message shows it, and it
	 * decides whether the skip button exists.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		if (id == SELECTIMAGE_DIALOG_ID) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			int howMany=imagesBiggerThenMaxAspectratio();
			builder.setTitle(getString(R.string.makebasket_imageselection_needcropping_title));
			builder.setMessage(String.format(getString(R.string.makebasket_imageselection_needcropping_message), howMany));
			// Crop: selected images that fit are added to the basket at once, and the rest go to
			// the crop workspace under "images".
			builder.setPositiveButton(getString(R.string.makebasket_imageselection_needcropping_button_crop), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					// copy list
					ArrayList<String> images = (ArrayList<String>) retainObject.getSelectedImages().clone();
					ArrayList<String> added = new ArrayList<String>();
					
					// sym gets splitted in image and product
					ArrayList<ImgProduct> imgs = null;
					
					// Save-your-memories with fixed prints: each image that matches a product is
					// moved from images to added and queued with its own product.
					if (isSaveYourMemories() && NLUtils.isPrintToFix(getBaseContext())) { 
						// returns a list of string - product tuples
						imgs = matchImagesToProducts(images);
						
						// remove matching ones from list
						for (ImgProduct i : imgs) {
							images.remove(i.path);
							added.add(i.path);
						}
						
						if(imgs.size()!=0){
							addSaveYourMemoriesProductsToBasket(imgs);
						}
						
					} else {

						// getImagesToAdd takes fitting images out of images and returns them, so
						// images keeps only those that need cropping before the fitting ones are
						// saved in batches.
						added = new ArrayList<String>(getImagesToAdd(images));
						images.removeAll(added);
						// start saving
						splitImages(added);
					}

					Intent toPrints;
					if (Utils.isTablet(getBaseContext())) {
						toPrints = new Intent(getApplicationContext(), PrintsWorkspace.class);
					} else {
						toPrints = new Intent(getApplicationContext(), ImageWorkspace.class);
					}
					toPrints.putExtra("type", "prints");
					toPrints.putExtras(getIntent().getExtras());

					// The workspace gets the first grouped save-your-memories product and the
					// single variant entry; products.get(0) assumes the filtered product list is
					// not empty.
					if (isSaveYourMemories() && NLUtils.isPrintToFix(getBaseContext())) {

						ArrayList<Product> products = getProductListSaveYourMemories();

						ApplicationMgr.getInstance().setCurrentProduct(products.get(0));

						String key1=getVariantMap().keySet().iterator().next();
						toPrints.putExtra("variantName", key1);
						toPrints.putExtra("variantValue", getVariantMap().get(key1));
						toPrints.putExtra("productId", products.get(0).getProductId());

					}

					// The workspace receives the paths still to crop and only the count of those
					// already added.
					toPrints.putExtra("images", images);
					toPrints.putExtra("imagesAdded", added.size());
					ApplicationMgr.getInstance().setSelectedImagesURL(retainObject.getSelectedImages());
					startActivity(toPrints);
					finish();

				}
			});
			builder.setNeutralButton(getString(R.string.common_button_cancel), new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			// Skip is offered only when at least one image needs no crop. Example: 10 selected and
			// 3 need cropping, so skip is shown; if all 10 need cropping, nothing could be added
			// and skip is left out.
			if (retainObject.getSelectedImages().size() != howMany) {
				// Skip: adds only the images that fit and drops the rest, then opens the basket
				// with the added paths.
				builder.setNegativeButton(getString(R.string.makebasket_imageselection_needcropping_button_skip), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						// copy list
						ArrayList<String> images = (ArrayList<String>) retainObject.getSelectedImages().clone();
						ArrayList<String> added = new ArrayList<String>();
						
						// sym gets splitted in image and product
						ArrayList<ImgProduct> imgs = null;
					
						if (isSaveYourMemories() && NLUtils.isPrintToFix(getBaseContext())) { 
							
							// returns a list of string - product tuples
							imgs = matchImagesToProducts(images);
							
							// remove matching ones from list
							for (ImgProduct i : imgs) {
								images.remove(i.path);
								added.add(i.path);
							}
							
							if (imgs.size() != 0) {
								addSaveYourMemoriesProductsToBasket(imgs);
						    }	
						} else {

							// A copy is passed, because getImagesToAdd removes the images it
							// returns from the list it is given.
							added = new ArrayList<String>(getImagesToAdd(new ArrayList<String>(images)));
							images.removeAll(added);
							
							// start saving
							splitImages(added);
						}
						Intent intentBack = new Intent(getApplicationContext(), BasketScreen.basketScreenForContext(SelectImageScreen.this));
						intentBack.putExtras(getIntent().getExtras());
						// put added images to intent;
						intentBack.putExtra("images", added);
						
						int imgAdd2 = added.size();
						
						if (isSaveYourMemories()) {
							int imgAdd = 0;
							if (imgs != null) {
								imgAdd = imgs.size();
							} else {
								Log.v("SelectImageScreen", "imgs == null !!!");
							}
						}
						
						// show a small toast message notifying the user that image(s) were added
						String string = getString(R.string.cropped_images_added_to_basket);
						string = String.format(string, imgAdd2);
						Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();
			
						ApplicationMgr.getInstance().setSelectedImagesURL(retainObject.getSelectedImages());
						startActivity(intentBack);
						finish();
					}
				});
			}
			return builder.create();
		}
		return super.onCreateDialog(id);
	}
	
	/** @return images that can be added without cropping, these are removed from the given list */
	private ArrayList<String> getImagesToAdd(ArrayList<String> images) {

		// Both limits are divided from the current product's width and height values, which must
		// not be zero.
		float maxAr = (float) ApplicationMgr.getInstance().getCurrentProduct().getMaxAspectRatioWidth() / (float) ApplicationMgr.getInstance().getCurrentProduct().getMaxAspectRatioHeight();
		float fixAr = (float) ApplicationMgr.getInstance().getCurrentProduct().getAspectRatioWidth() / (float) ApplicationMgr.getInstance().getCurrentProduct().getAspectRatioHeight();
		ArrayList<String> added = new ArrayList<String>();
		
		ListIterator<String> iterator = images.listIterator();
		
		while (iterator.hasNext()) {

			String s = iterator.next();
			float ar = 0;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so
			// checking many large files stays cheap.
			BitmapFactory.decodeFile(s, options);
			int w = options.outWidth;
			int h = options.outHeight;

			if (w > h) {
				ar = (float) w / (float) h;
			} else {
				ar = (float) h / (float) w;
			}

			if (NLUtils.isPrintToMax(getBaseContext()) && ar <= maxAr) {
				added.add(s);
				// Removing through the iterator is what takes the image out of the caller's list;
				// continue stops the fixed-ratio check from adding it a second time.
				iterator.remove();
				Log.w("prints", "should be added!!!!!!!!!!");
				continue;
			}

			if (NLUtils.isPrintToFix(getBaseContext()) && NLUtils.aspectRatioWithinTolerance(fixAr, ar)) {
				added.add(s);
				iterator.remove();
			}
		}
		return added;
	}

	/**
	 * Marks the state as rotated and hands it over; the next instance picks it up with
	 * getLastNonConfigurationInstance in onCreate and checkRetain.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retainObject.setRotate(true);
		return retainObject;
	}

	@Override
	public void onDestroy() {
		// Any exception during teardown is only logged, so the remaining clean-up steps after a
		// failing one are skipped.
		try {
			super.onDestroy();
			((BaseApp) getApplication()).getObserver().deleteObserver(this);
			checkRetain();		
			if(adapter!=null){
			adapter=null;	
			}
			if(gridview!=null){
				gridview=null;
			}
			if(folderImage!=null&&!folderImage.isRecycled()){
			folderImage.recycle();
			folderImage=null;
			}
		} catch (Exception e) {
			Log.d("SelectImageScreen", e.toString());
		}
	}

	/**
	 * Feeds the thumbnail decoder the shared handler, the image paths of the current list, the
	 * content resolver and a fixed size of 150 by 150.
	 */
	class ThumbnailGenerator extends ThumbnailDecodeThread2 {
		public Handler getHandler() {
			return handler;
		}

		public ArrayList<String> getDecodesFilePath() {
			return getImagePaths();
		}

		public String getScreenCreate() {
			return SECREEN_ID + retainObject.getViewPath().getPath();
		}

		public ContentResolver getContentResolver() {
			return contentResolver;
		}

		public int getHeigth() {
			return 150;
		}

		public int getIdentifier() {
			return UPDATE_UI;
		}

		public int getWidth() {
			return 150;
		}
	}

	/**
	 * Called for grid clicks, and also by onCreate and importFinished with mainView to open the
	 * import folder.
	 */
	protected abstract void onFileItemClick(View v, int position);

	protected abstract void onNextButtonClick();

	/**
	 * Called once from onCreate, after the counter text is configured and before the SD card and
	 * import folder entries are added.
	 */
	protected abstract void initData();

	protected abstract void configureSelectAllButtons();

	protected abstract void configureCounterText();

	/**
	 * Picks the tablet or phone screen for the given context with the same Utils.isTablet test
	 * used throughout this class.
	 */
	public static Class<?> selectScreenForContext(Context aContext) {

		if (Utils.isTablet(aContext)) {
			return SelectImageScreenTablet.class;
		}
		return SelectImageScreenPhone.class;
	}

	/**
	 * Lazily restores retainObject from the rotation hand-over, or creates an empty one; many
	 * methods call it first because they can run before onCreate assigns the field.
	 */
	public void checkRetain() {
		if (retainObject == null) {

			retainObject = (RetainObject) getLastNonConfigurationInstance();

			if (retainObject == null) {
				retainObject = new RetainObject();
			}

		}
	}

	/**
	 * Capacity check first: up to 500 products per order. Example: 480 in the basket leaves 20
	 * free, so 25 selected images stop with showToManyProducts. Otherwise it shows the crop dialog
	 * if any image needs cropping, else it adds imagesList and opens the basket.
	 */
	protected void handlePrints(ArrayList<String> imagesList) {

		int usedImgs = retainObject.getSelectedImages().size();
		// usedImgs counts the retained selection, not imagesList, so the capacity check uses the
		// whole selection.
		int freeImgs = 500 - ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().size();

		if (usedImgs > freeImgs) {
			showToManyProducts(this, usedImgs, freeImgs);
			return;
		}

		if (imagesBiggerThenMaxAspectratio() > 0) {
			showDialog(SELECTIMAGE_DIALOG_ID);
		} else {
			
			if (isSaveYourMemories() && NLUtils.isPrintToFix(getBaseContext())) {
				ArrayList<ImgProduct> imgs = matchImagesToProducts(imagesList);
				addSaveYourMemoriesProductsToBasket(imgs);
				
			} else {
				splitImages(imagesList);
			}
			
			Intent intentBack = new Intent(getApplicationContext(), BasketScreen.basketScreenForContext(this));
			intentBack.putExtras(getIntent().getExtras());
			ApplicationMgr.getInstance().setSelectedImagesURL(retainObject.getSelectedImages());
			startActivity(intentBack);
			finish();
		}
	}

	/** @return the directory of the path */
	protected String getDirPath(String path) {
		// Text before the last '/': "/a/b/c.jpg" gives "/a/b". The path must contain a '/';
		// without one, lastIndexOf gives -1 and substring throws.
		return path.substring(0, path.lastIndexOf('/'));
	}

	/**
	 * Returns an empty string when the asset cannot be opened or parsed; the stream is closed
	 * either way.
	 */
	protected String readCropstyle() {

		String cropStyle = "";
		InputStream is = null;

		try {
			is = getAssets().open("app-config.xml");
			cropStyle = XmlUtils.getDefaultCropStyle(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return cropStyle;
	}

	/**
	 * Keeps only the print products whose id, turned into a string, is in the current country's
	 * save-your-memories list, then returns them grouped by BussinessClass. Products to drop are
	 * collected first and removed after the loop.
	 */
	private ArrayList<Product> getProductListSaveYourMemories() {

		BussinessClass bClass = new BussinessClass(this);
		ArrayList<Product> products = bClass.productList_GetProduct("prints");
		ArrayList<String> allowedProducts = ApplicationMgr.getInstance().getCurrentCountryValue().getSaveYourMemoriesProducts();

		ListIterator<Product> iter = products.listIterator();
		ArrayList<Product> toMoveOut = new ArrayList<Product>();

		while (iter.hasNext()) {
			Product p = iter.next();
			if (!allowedProducts.contains("" + p.getProductId())) {
				toMoveOut.add(p);
			}
		}

		products.removeAll(toMoveOut);

		return bClass.productList_GetGroupProduct(products);
	}

	/**
	 * A single-entry map built from the "variantName" and "variantValue" extras; an absent name
	 * becomes a null key.
	 */
	private HashMap<String, String> getVariantMap() {

		String varName = getIntent().getExtras().getString("variantName");
		String varValue = getIntent().getExtras().getString("variantValue");
		HashMap<String, String> mapVar = new HashMap<String, String>();
		mapVar.put(varName, varValue);
		return mapVar;
	}

	private boolean isSaveYourMemories() {
		
		if ("saveyourmemories".equals(getIntent().getStringExtra("categoryType"))) {
			return true;
		} 
		return false;
	}

	/** pair each image with the first save your memories product whose aspect ratio fits */
	private ArrayList<ImgProduct> matchImagesToProducts(ArrayList<String> images) {

		ArrayList<Product> products = getProductListSaveYourMemories();
		ArrayList<ImgProduct> matches = new ArrayList<ImgProduct>();
		ArrayList<ArProduct> arProducts = new ArrayList<ArProduct>();

		for (Product p : products) {
			float ar = (float) p.getAspectRatioWidth() / (float) p.getAspectRatioHeight();
			arProducts.add(new ArProduct(ar, p));
			Log.w("matches", p.getDisplayName());
			Log.w("matches", "\t\t\t ar: " + ar);
		}

		for (String path : images) {
			if (path != null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(path, options);
					float w = options.outWidth;
					float h = options.outHeight;
					float ar = w > h ? w / h : h / w;

					for (ArProduct arProduct : arProducts) {
						if (NLUtils.aspectRatioWithinTolerance(arProduct.ar, ar)) {
							matches.add(new ImgProduct(path, arProduct.product));
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		for (ImgProduct match : matches) {
			Log.w("matches", match.path + " --> " + match.product.getDisplayName());
		}
		return matches;
	}

	/**
	 * Pairs a product with its width-to-height ratio, computed once per product and not once per
	 * image.
	 */
	class ArProduct {
		float ar;
		Product product;

		public ArProduct(float ar, Product product) {
			this.ar = ar;
			this.product = product;
		}
	}

	/**
	 * Pairs an image path with the product it was matched to; the sym task uses both parts.
	 */
	class ImgProduct {
		String path;
		Product product;

		public ImgProduct(String path, Product product) {
			this.path = path;
			this.product = product;
		}
	}

	/**
	 * State that must outlive rotation: the shown folder, the listed paths, the selection, and the
	 * import dialog and task, so an import keeps reporting to the same dialog.
	 */
	class RetainObject {

		private boolean isRotate = false;
		private boolean isColumnStyleImages = false;
		private File viewPath; // the folder currently shown
		private ArrayList<String> fileList;
		private ArrayList<String> selectedImages;

		protected ProgressDialogCustomer mProgressDialog;
		protected ImportImagesTask importTask;

		public boolean isRotate() {
			return isRotate;
		}

		public void setRotate(boolean isRotate) {
			this.isRotate = isRotate;
		}

		public File getViewPath() {
			return viewPath;
		}

		public void setViewPath(File viewPath) {
			this.viewPath = viewPath;
		}

		public ArrayList<String> getFileList() {
			return fileList;
		}

		/**
		 * Sorts the given list in place in natural String order and then reverses it, so entries
		 * end up in descending order; ["a","c","b"] becomes ["c","b","a"]. This ordering replaces
		 * any ordering the list came with.
		 */
		public void setFileList(ArrayList<String> fileList) {
			this.fileList = fileList;
			Collections.sort(fileList);
			Collections.reverse(fileList);
		}

		public ArrayList<String> getSelectedImages() {
			return selectedImages;
		}

		public void setSelectedImages(ArrayList<String> selectedImages) {
			this.selectedImages = selectedImages;
		}

		public boolean isColumnStyleImages() {
			return this.isColumnStyleImages;
		}

		public void setColumnStyleImages(boolean isColumnStyleImages) {
			this.isColumnStyleImages = isColumnStyleImages;
		}

	}

	// compare by filename, disregard rest of path
	static Comparator<? super String> urlAlphanumComparator = new Comparator<String>() {
		AlphanumComparator comparator = new AlphanumComparator();

		@Override
		public int compare(String lhs, String rhs) {
			return comparator.compare(lhs.substring(lhs.lastIndexOf("/") + 1, lhs.length()), rhs.substring(rhs.lastIndexOf("/") + 1, rhs.length()));
		}
	};

	/** @return number of selected images that will be cropped */
	protected int imagesBiggerThenMaxAspectratio() {

		ArrayList<String> images = retainObject.getSelectedImages();

		if (isSaveYourMemories() && NLUtils.isPrintToFix(this)) {

			return images.size() - matchImagesToProducts(images).size();

		} else {
			return images.size() - getImagesToAdd(new ArrayList<String>(images)).size();
		}
	}

	/** select all images in current folder */
	protected void selectAllImages() {
		checkRetain();

		ListIterator<String> iterator = retainObject.getFileList().listIterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!FileUtils.isDirectory(key)) {
				if (!retainObject.getSelectedImages().contains(key)) {
					retainObject.getSelectedImages().add(key);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Keeps image files with a size above zero and drops any path containing "._" followed by a
	 * word character, such as "/DCIM/._IMG1.jpg". When storage is not mounted it returns an empty
	 * list.
	 */
	protected ArrayList<String> getImgPaths(File f) {
		String pathName = "";

		ArrayList<String> list = new ArrayList<String>();

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			files = f.listFiles();

			for (File file : files) {
				pathName = file.getPath();

				if (ImageUtils.isImage(pathName) && !pathName.matches(".*\\._\\w.*") && (FileUtils.getFileSize(pathName) > 0)) {
					list.add(pathName);
				}
			}
		} else {
			Log.d("SelectImageScreen", "External Storage Unaccessible: " + state);
			checkParentFolder(f);
			Collections.sort(list, new AlphanumComparator());
		}
		return list;
	}

	/** reset selection of all images in current album */
	protected void deselectAllImages() {
		checkRetain();

		ListIterator<String> iterator = retainObject.getFileList().listIterator();

		while (iterator.hasNext()) {

			String key = iterator.next();
			if (!FileUtils.isDirectory(key)) {
				retainObject.getSelectedImages().remove(key);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Directories share folderImage; image paths take their bitmap from ImageMgr after the photo's
	 * status is set to "not".
	 */
	public Bitmap getThumbnail(String imagePath) {

		if (FileUtils.isDirectory(imagePath)) {
			return folderImage;
		}

		Photo photoData = ImageMgr.getInstance().getDataByPath(imagePath);
		photoData.setStatus("not");
		return (photoData.getBitmap());
	}

	/**
	 * Directories always count as unselected.
	 */
	public boolean isImageSelected(String path) {
		if (!FileUtils.isDirectory(path)) {
			checkRetain();
			return retainObject.getSelectedImages().contains(path);
		}
		return false;
	}

	/**
	 * Item count for the grid; a missing list gives 0.
	 */
	public int getCount() {
		checkRetain();
		if (retainObject.getFileList() != null) {
			return retainObject.getFileList().size();
		}
		return 0;
	}

	/**
	 * Returns an empty string when there is no list or when the index is out of range, since the
	 * exception from get is caught.
	 */
	public String getFilePath(int i) {
		try {
			checkRetain();
			if (retainObject.getFileList() != null) {
				return retainObject.getFileList().get(i);
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * Observer callback required by the interface; notifications are ignored here.
	 */
	public void update(Observable observable, Object data) {
	}

	/**
	 * Select all images in current album newer than last order in current album
	 */
	protected void selectNewImagesInAlbum() {
		checkRetain();

		ListIterator<String> iterator = retainObject.getFileList().listIterator();

		while (iterator.hasNext()) {
			String key = iterator.next();

			if (!FileUtils.isDirectory(key)) {
				if (!retainObject.getSelectedImages().contains(key)) {
					if (isNewInAlbum(key))
						retainObject.getSelectedImages().add(key);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** back button leaves the screen if parent folder can't be entered, otherwise it opens the parent folder */
	protected void checkParentFolder(File f) {
		
		ArrayList<String> internalList = retainObject.getFileList();
		
		boolean disable = false;

		try {
			String selectMode = getIntent().getStringExtra("selectMode");
			if ("new_images_from_album".equals(selectMode)) {
				// A null list throws inside the try, where the exception is only logged.
				if (f != null && internalList.contains(f.toString())) {
					disable = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			String selectOption = getIntent().getStringExtra("selectOption");
			if ("first_use_from_albums".equals(selectOption)) {
				if (f != null && internalList.contains(f.toString())) {
					disable = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// current list only contains album folders
		if (internalList != null && selectFolders().containsAll(internalList) && !internalList.isEmpty()) {
			disable = true;
		}

		if ((f != null && f.getPath().equals(homeDir.getPath())) || disable) {

			backButton.setOnClickListener(backButtonClickListener);
		} else {
			backButton.setOnClickListener(parentFolderClickListener);
		}
		if (f == null) {
			backButton.setOnClickListener(backButtonClickListener);
		}
	}

	/** @return folders and images shown for the given folder */
	protected ArrayList<String> getFilePaths(File f) {
		
		String pathName = "";

		boolean saveYourMemories = false;
		try {
			if ("gallery".equals(getIntent().getStringExtra("selectMode")) && "saveyourmemories".equals(getIntent().getStringExtra("categoryType"))) {
				saveYourMemories = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (f.equals(new File(Environment.getExternalStorageDirectory(), "DCIM")) && saveYourMemories) {
			checkParentFolder(f);
			return selectFolders();
		}
		
		ArrayList<String> list = new ArrayList<String>();

		if(albumSelectionFlag){
			
			if(new PermissionHelper(SelectImageScreen.this).checkStoragePermission()) {
				albums = MediaStoreBucket.getAlbumList(SelectImageScreen.this);
				// Starts at index 1, so the first bucket from getAlbumList is never listed;
				// buckets with an empty URL or "Photo Orders" in it are skipped as well.
				for (int i = 1; i < albums.size(); i++){
					albums.get(i).setContext(SelectImageScreen.this);
					String albumURL=albums.get(i).getBucketURL();
					if(!albumURL.contains("Photo Orders")&&!albumURL.equalsIgnoreCase("")){
						list.add(albumURL);
					}
					Log.d("album", albums.get(i).getBucketURL());
				}
			}
			// Passing null always makes the back button leave the screen in album mode.
			checkParentFolder(null);
			Collections.sort(list, urlAlphanumComparator);
			return list;
		} else {
			if (state.equals(Environment.MEDIA_MOUNTED)) {

				files = f.listFiles();

				for (File file : files) {
					pathName = file.getPath();
	
					// A directory is listed whatever its name; a file needs an image type, a size
					// above zero, and no "._" followed by a word character in its path.
					if ((ImageUtils.isImage(pathName) && !pathName.matches(".*\\._\\w.*") && FileUtils.getFileSize(pathName) > 0) || FileUtils.isDirectory(pathName)) {
						list.add(pathName);
					}
				}
				Collections.sort(list, new AlphanumComparator());
				
			} else {
				Log.d("SelectImageScreen", "External Storage Unaccessible: " + state);
			}
			checkParentFolder(f);
			Collections.sort(list, new AlphanumComparator());
		}
		return list;
	}

	/**
	 * All matched images go to one SaveImageTaskSYM, unlike splitImages, which uses several
	 * batches.
	 */
	private void addSaveYourMemoriesProductsToBasket(ArrayList<ImgProduct> img) {

		Log.w("sym", "adding " + img.size() + " matched images to basket");
		new SaveImageTaskSYM().execute(img);
	}

	/** Add the given images to basket */
	private void splitImages(ArrayList<String> imgs) {
		int batchSizeA = 5;
		int batchSizeB = 15;
		int cursor = 0;
		
		for (boolean first = true; cursor < imgs.size();) {
			
			int end = 0;
			if (first) {
				end = cursor + batchSizeA;
				if (end >= imgs.size()) {
					end = cursor + (imgs.size() - cursor);
				}
				first = false;
			} else {
				end = cursor + batchSizeB;
				if (end >= imgs.size()) {
					end = cursor + (imgs.size() - cursor);
				}
			}
			boolean lastTask = false;
	
			if (end >= imgs.size()) {
				lastTask = true;
			}
			
			// subList is a view backed by imgs, so imgs must not change in structure while the
			// tasks read it.
			List<String> paths = imgs.subList(cursor, end);
			new SaveImageTask(lastTask).execute(paths);
			cursor = end;
		}
	}

	/**
	 * New means modified after the last order date stored for the current folder. Example: last
	 * order stored at time T, so a file changed after T counts and one changed earlier does not.
	 * With no stored date (-1) every file counts, and a null path never does.
	 */
	private boolean isNewInAlbum(String path) {
		
		if(path!=null){
			File file = new File(path);
			
			Date fileDate = new Date(file.lastModified());
			
			long lastOrder = getAlbumLastOrderDate(retainObject.getViewPath().getAbsolutePath());
			if (lastOrder == -1) { // the code for never ordered from this
			    // album
				return true;
			} else if (fileDate.after(new Date(lastOrder))) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Order dates are stored as longs under the album's absolute path; -1 is returned when none
	 * was saved.
	 */
	private long getAlbumLastOrderDate(String albumPath) {

		// open the shared prefs file
		SharedPreferences prefs = getSharedPreferences("SHARED_PREFS", MODE_PRIVATE);

		return prefs.getLong(albumPath, -1);
	}

	/**
	 * Paths handed to the thumbnail decoder: entries of the current list whose type is an image,
	 * without folders.
	 */
	private ArrayList<String> getImagePaths() {
		ArrayList<String> imgPaths = new ArrayList<String>();
		checkRetain();

		for (String k : retainObject.getFileList()) {
			if (ImageUtils.isImage(k)) {
				imgPaths.add(k);
			}
		}
		return imgPaths;
	}

	/**
	 * Builds the album list from every external image in the media store: it takes each image's
	 * directory, keeps each directory once, and skips paths containing "Photo Orders" or the
	 * second excluded name. It sorts by last path segment.
	 */
	private ArrayList<String> selectFolders() {

		ArrayList<String> paths = new ArrayList<String>();

		// which image properties are we querying
		String[] PROJECTION = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

		// make the query.
		Cursor cur = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, "", null, "");

		if (cur.moveToFirst()) {
			String data;
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				data = getDirPath(cur.getString(dataColumn));
				if (!paths.contains(data) && !data.contains("Photo Orders") && !data.contains("ECCE")) {
					paths.add(data);
				}

			} while (cur.moveToNext());
		}
		Collections.sort(paths, urlAlphanumComparator);
		return paths;
	}

	/**
	 * Two modes: the album modes clear the selection and go back to the album list kept in
	 * ApplicationMgr; otherwise it lists the parent folder, adds the SD card and import folder
	 * entries where they apply, and moves viewPath up.
	 */
	private void onParentFolderClick() {
		
		checkRetain();

		// check if fixed condition category and currently showing images within folder
		boolean albumMode = false;
		String selectMode = "";
		try {
			selectMode = getIntent().getStringExtra("selectMode");
			if ("new_images_from_album".equals(selectMode)) {
				retainObject.getSelectedImages().clear();
				albumMode = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// check if first time and currently showing images within folder
		boolean firstUse = false;
		try {
			String selectOption = getIntent().getStringExtra("selectOption");
			if ("first_use_from_albums".equals(selectOption)) {
				retainObject.getSelectedImages().clear();
				firstUse = true;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The album list is read back from ApplicationMgr's selected-image list; get(0) requires
		// that list to be non-empty.
		if (firstUse || albumMode) {
			// show only albums
			retainObject.setFileList(ApplicationMgr.getInstance().getSelectedImagesURL());

			// should still be able to go out of folder
			if (ApplicationMgr.getInstance().getSelectedImagesURL().get(0) != null) {
				checkParentFolder(new File(ApplicationMgr.getInstance().getSelectedImagesURL().get(0)));
			}
		} else {
			// navigate to parent
			File parentFile;
			ArrayList<String> folderList = selectFolders();
			// An album folder from the media store is treated as a child of DCIM in gallery mode,
			// so climbing from it shows DCIM and not its real parent.
			if (folderList.contains(retainObject.getViewPath().toString()) && "gallery".equals(selectMode)) {
				parentFile = new File(Environment.getExternalStorageDirectory(), "DCIM");
			} else {
				parentFile = new File(retainObject.getViewPath().getParent());
			}

			// In "fromsd" mode, climbing from a direct child of the home directory, or from the SD
			// card root, always shows the home directory with the SD card root and import folder
			// prepended.
			if (((retainObject.getViewPath().getParent().equals(homeDir.toString())) && ("fromsd".equals(selectMode))) ||
					(mIsExternalSdCard &&(retainObject.getViewPath().toString().equals(FileUtils.getExternalSdCardPath().toString())) && ("fromsd".equals(selectMode)))) {

				if ((retainObject.getViewPath().getParent().equals(homeDir.toString()))) {

					retainObject.setFileList(getFilePaths(parentFile));

					if (mIsExternalSdCard) {
						retainObject.getFileList().add(0, FileUtils.getExternalSdCardPath().getAbsolutePath());
					}

					if(FileUtils.checkImageImportFolderAndCreateIfNecessary() && (!retainObject.getFileList().contains(FileUtils.getAbsolutePathForImageImportFolder()))  && !"saveyourmemories".equalsIgnoreCase(mCategory)) {
						retainObject.getFileList().add(0, FileUtils.getAbsolutePathForImageImportFolder());
					}
					
					retainObject.setViewPath(parentFile);
				}

				if (mIsExternalSdCard && (retainObject.getViewPath().toString().equals(FileUtils.getExternalSdCardPath().toString()))) {
					retainObject.setFileList(getFilePaths(homeDir));
					retainObject.getFileList().add(0, FileUtils.getExternalSdCardPath().getAbsolutePath());
					
					if(FileUtils.checkImageImportFolderAndCreateIfNecessary() && (!retainObject.getFileList().contains(FileUtils.getAbsolutePathForImageImportFolder()))  && !"saveyourmemories".equalsIgnoreCase(mCategory)) {
						retainObject.getFileList().add(0, FileUtils.getAbsolutePathForImageImportFolder());
					}
					retainObject.setViewPath(homeDir);
				}
			} else {
				retainObject.setFileList(getFilePaths(parentFile));
				if(retainObject.getViewPath().getParent().equals(homeDir.toString())){
					if(FileUtils.checkImageImportFolderAndCreateIfNecessary() && (!retainObject.getFileList().contains(FileUtils.getAbsolutePathForImageImportFolder()))  && !"saveyourmemories".equalsIgnoreCase(mCategory)) {
						retainObject.getFileList().add(0, FileUtils.getAbsolutePathForImageImportFolder());
					}
				}
				retainObject.setViewPath(parentFile);
			}
			// In gallery mode the import folder is prepended to any parent listing, unless present
			// or the category is save-your-memories.
			if("gallery".equals(selectMode)){
				if(!retainObject.getFileList().contains(FileUtils.getAbsolutePathForImageImportFolder()) && !"saveyourmemories".equalsIgnoreCase(mCategory) ) {
			    	retainObject.getFileList().add(0, FileUtils.getAbsolutePathForImageImportFolder());
			    }
			}
		}
		

		adapter.notifyDataSetChanged();
		// The column flag is cleared so onConfigurationChanged keeps the folder column count after
		// a rotation.
		retainObject.setColumnStyleImages(false);
		gridview.setNumColumns(getResources().getInteger(R.integer.select_image_screen_columns_folders));
		configureSelectAllButtons();
		gridview.setAdapter(adapter);

	}

	/*
	 * AsyncTask for saving save your memories images and adding
	 * their matched products to basket
	 */
	private class SaveImageTaskSYM extends AsyncTask<ArrayList<ImgProduct>, Integer, Void> {

		/**
		 * For each matched image, a .jpg is added using the original file; any other type is
		 * resized to the product's optimal size and written to a new path first. A failure skips
		 * that image without a progress signal, and the basket file is written again at the end.
		 */
		@Override
		protected Void doInBackground(ArrayList<ImgProduct>... args) {

			BussinessClass bc = new BussinessClass(SelectImageScreen.this);

			for (ImgProduct imgProduct : args[0]) {
				String pathName = imgProduct.path;

				// The unique path comes from the product that ApplicationMgr holds as current at
				// this moment, which earlier iterations of this loop replace.
				String path = FileUtils.getUniqueFilePath(ApplicationMgr.getInstance().getCurrentProduct().getProductId());
				Product product;

				try {

					// add products to basket
					if (pathName.toLowerCase(Locale.ENGLISH).endsWith(".jpg")) {
						
						doNotExtraCrop(imgProduct);
						
					} else {

						/**
						 * this Product.clone used for getting a new instance instead of reference
						 */
						product = new Product();
						product.clone(bc.getProductById(imgProduct.product.getProductId()));

						try {
							ImageUtils.resizeAndWritePrint(pathName, product.getOptimalWidth(), product.getOptimalHeight(), path);

						} catch (IOException e) {
							e.printStackTrace();
							// Rethrown so the outer catch skips this image, which is then neither
							// added nor counted by publishProgress.
							throw e;
						}
						// list of images for the product
						EcceImage tempImage;
						ArrayList<EcceImage> imageList = new ArrayList<EcceImage>();

						tempImage = new EcceImage();
						tempImage.setFilepath(path);
						tempImage.setFilename(FileUtils.getFileName(path));

						imageList.add(tempImage);
						product.setImages(imageList);

						try {
							if ("new_images_from_album".equals(getIntent().getStringExtra("selectMode"))) {
								product.setSaveyourmemoriesOption(getDirPath(pathName));
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
						// first use save
						try {
							String option = getIntent().getStringExtra("selectOption");
							if ("first_use".equals(option) || "first_use_from_albums".equals(option)) {
								product.setSaveyourmemoriesOption("first_use");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// Global variants come from the intent's single variant entry.
						product.setGlobalVariants(getVariantMap());

						ApplicationMgr.getInstance().setCurrentProduct(product);
						bussinessClass.addNewProduct();
						bussinessClass.writeFile(getApplicationContext());
					}
					// Each image whose product was added reports "finishedTask" to the observer.
					publishProgress(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			bussinessClass.writeFile(getApplicationContext());
			Log.e("warningtag", "added product to basket from asynctask");
			return null;
		}

		/**
		 * Builds the basket entry from the matched product and points it straight at the original
		 * file, with no resized copy written.
		 */
		private void doNotExtraCrop(ImgProduct imgProduct) {

			String path = imgProduct.path;
			int pid = getIntent().getExtras().getInt("productId");
			BussinessClass bc = new BussinessClass(SelectImageScreen.this);

			/**
			 * this Product.clone used for getting a new instance instead of reference
			 */
			Product product = new Product();
			product.clone(bc.getProductById(imgProduct.product.getProductId()));

			// list of images for the product
			EcceImage tempImage;
			ArrayList<EcceImage> imageList = new ArrayList<EcceImage>();

			tempImage = new EcceImage();
			tempImage.setFilepath(path);
			tempImage.setFilename(FileUtils.getFileName(path));

			imageList.add(tempImage);
			product.setImages(imageList);

			try {
				if ("new_images_from_album".equals(getIntent().getStringExtra("selectMode"))) {
					product.setSaveyourmemoriesOption(getDirPath(path));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// first use save
			try {
				String option = getIntent().getStringExtra("selectOption");
				if ("first_use".equals(option) || "first_use_from_albums".equals(option)) {
					product.setSaveyourmemoriesOption("first_use");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			ApplicationMgr.getInstance().setCurrentProduct(product);
			bussinessClass.addNewProduct();
		}

		/**
		 * Runs on the UI thread, so the observer receives "finishedTask" there once for each image
		 * added.
		 */
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			Log.w("matches", "progress_updatE");
			base.getObserver().setValue("finishedTask");
		}

		/**
		 * Sends "finishedJob" once, after every matched image has been handled.
		 */
		protected void onPostExecute(Void results) {
			
			super.onPostExecute(results);
			base.getObserver().setValue("finishedJob");
		}

		protected void onPreExecute() {
			super.onPreExecute();
			base.getObserver().setValue("beginnedTask");
		}
	}

	/**
	 * AsyncTask for saving prints and adding them to basket
	 */
	private class SaveImageTask extends AsyncTask<List<String>, Integer, Void> {

		/**
		 * True only for the batch that contains the last image; only that batch sends
		 * "finishedJob".
		 */
		private boolean lastTask = false;

		public SaveImageTask(boolean lastTask) {
			this.lastTask = lastTask;
			Log.w("prints", "saveImageTask. lastTask : " + lastTask);
		}
		
		/**
		 * Every image in the batch becomes a new product cloned from the intent's "productId"; a
		 * .jpg keeps its original file and other types are resized to the product's optimal size
		 * first. A failure skips only that image, and the basket file is written once per batch.
		 */
		protected Void doInBackground(List<String>... args) {
			
			Log.w("prints", "sizeaaa: " + args[0].size());
			
			ListIterator<String> iterator = args[0].listIterator();

			while (iterator.hasNext()) {
				String pathName = iterator.next();

				String path = FileUtils.getUniqueFilePath(ApplicationMgr.getInstance().getCurrentProduct().getProductId());
				Product product;

				try {

					// add products to basket
					if (pathName.toLowerCase(Locale.ENGLISH).endsWith(".jpg")) {
						doNotExtraCrop(pathName);
					} else {

						/**
						 * this Product.clone used for getting a new instance instead of reference
						 */
						product = new Product();
						product.clone(bussinessClass.getProductById(getIntent().getExtras().getInt("productId")));

						// An exception here skips this image, so no product is added for it.
						ImageUtils.resizeAndWritePrint(pathName, product.getOptimalWidth(), product.getOptimalHeight(), path);

						// list of images for the product
						EcceImage tempImage;
						ArrayList<EcceImage> imageList = new ArrayList<EcceImage>();

						tempImage = new EcceImage();
						tempImage.setFilepath(path);
						tempImage.setFilename(FileUtils.getFileName(path));

						imageList.add(tempImage);
						product.setImages(imageList);

						try {
							if ("new_images_from_album".equals(getIntent().getStringExtra("selectMode"))) {
								product.setSaveyourmemoriesOption(getDirPath(pathName));
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						
						// first use save
						try {
							String option = getIntent().getStringExtra("selectOption");
							if ("first_use".equals(option) || "first_use_from_albums".equals(option)) {
								product.setSaveyourmemoriesOption("first_use");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						ApplicationMgr.getInstance().setCurrentProduct(product);
						bussinessClass.addNewProduct();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("warningtag", "added product to basket from asynctask");
			}
			bussinessClass.writeFile(getApplicationContext());
			return null;
		}

		/**
		 * Adds the product pointing straight at the original file, with no resized copy written.
		 */
		private void doNotExtraCrop(String pathName) {

			int pid = getIntent().getExtras().getInt("productId");

			/**
			 * this Product.clone used for getting a new instance instead of reference
			 */
			Product product = new Product();
			product.clone(bussinessClass.getProductById(pid));

			// list of images for the product
			EcceImage tempImage;
			ArrayList<EcceImage> imageList = new ArrayList<EcceImage>();

			tempImage = new EcceImage();
			tempImage.setFilepath(pathName);
			tempImage.setFilename(FileUtils.getFileName(pathName));

			imageList.add(tempImage);
			product.setImages(imageList);

			try {
				if ("new_images_from_album".equals(getIntent().getStringExtra("selectMode"))) {
					product.setSaveyourmemoriesOption(getDirPath(pathName));
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// first use save
			try {
				String option = getIntent().getStringExtra("selectOption");
				if ("first_use".equals(option) || "first_use_from_albums".equals(option)) {
					product.setSaveyourmemoriesOption("first_use");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			ApplicationMgr.getInstance().setCurrentProduct(product);
			bussinessClass.addNewProduct();
		}

		/**
		 * Sends "finishedTask" unless "finishedJob" was already set; the last batch then sets
		 * "finishedJob". Example with three batches: the first two send "finishedTask", and the
		 * third sends "finishedTask" and then "finishedJob".
		 */
		protected void onPostExecute(Void results) {

			super.onPostExecute(results);
			if (!base.getObserver().getValue().equals("finishedJob")) {
				base.getObserver().setValue("finishedTask");
			}
			if (lastTask) {
				base.getObserver().setValue("finishedJob");
			}
		}

		protected void onPreExecute() {
			base.getObserver().setValue("beginnedTask");
			super.onPreExecute();
		}
	}
	
	public boolean isShowLooseDataWarning() {
		return showLooseDataWarning;
	}

	public void setShowLooseDataWarning(boolean showLooseDataWarning) {
		this.showLooseDataWarning = showLooseDataWarning;
	}

	/**
	 * Progress dialog type for the import; it keeps the platform behaviour, and its click handler
	 * does nothing.
	 */
	protected class ProgressDialogCustomer extends ProgressDialog implements View.OnClickListener {
		
		public ProgressDialogCustomer(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		public void onClick(View v) {
		}
	}

	/**
	 * mCounterText is never assigned in this class; it must be set before this method is called.
	 */
	protected void updateCounterText(String txt) {
		mCounterText.setText(txt);
	}
	
	// pick images to import
	protected void startImportDialog()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, 1001);
    }
	/**
	 * Picker result, read by ImportImagesTask on its background thread; pickActivityResult resets
	 * it before each result is handled.
	 */
	private ClipData mImportData;
    private ArrayList<String> mImportImagePaths;

    /**
     * OK with at least one clip item starts the import under a horizontal progress dialog whose
     * maximum is the item count. OK without clip items shows an error and finishes, cancel shows a
     * notice and finishes, and any other result code does nothing.
     */
    protected void pickActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1001)
        {
            mImportImagePaths = null;
            mImportData = null;

            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null && data.getClipData() != null && data.getClipData().getItemCount() > 0)
                {
                    mImportData = data.getClipData();

                    checkRetain();
                    // Dialog and task are kept in retainObject with the rest of the state that
                    // survives rotation.
                    retainObject.mProgressDialog = new ProgressDialogCustomer(this);
                    retainObject.mProgressDialog.setTitle(getString(R.string.image_selection_import_progress));
                    retainObject.mProgressDialog.setCancelable(false);
                    retainObject.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    retainObject.mProgressDialog.setMax(mImportData.getItemCount());
                    retainObject.mProgressDialog.setProgress(0);

                    retainObject.mProgressDialog.show();

                    retainObject.importTask = new ImportImagesTask(null);
                    retainObject.importTask.execute("");
                }
                else
                {
                    toast(getString(R.string.image_selection_import_error), Toast.LENGTH_SHORT);
                    finish();
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED)
            {
                toast(getString(R.string.image_selection_import_cancelled), Toast.LENGTH_SHORT);
                finish();
            }
        }
    }

    private void toast(String message, int duration)
    {
        Toast.makeText(SelectImageScreen.this, message, duration).show();
    }

    /**
     * Copies each picked image into the import folder: it reads the display name, decodes the
     * stream into a bitmap, and writes it at quality 100 under a unique path. It stops with "-1"
     * on cancel, when no path can be made, or on an error, and keeps the paths copied so far.
     */
    private class ImportImagesTask extends AsyncTask<String, Void, String>
	{
		private Activity	mActivity;
		private AlertDialog	mDialog;
        private ArrayList<String> mTaskImagePaths;

		public ImportImagesTask(Activity activity) {

		}

		@Override
		protected String doInBackground(String... params)
		{
            mTaskImagePaths = new ArrayList<String>();

            InputStream fis = null;
            Bitmap bitmap = null;

            for (int i = 0; i < mImportData.getItemCount(); i++)
            {
                if (isCancelled())
                {
                    return "-1";
                }

                Uri uri = mImportData.getItemAt(i).getUri();
                String fileName = null;

                // The display name is read from the content provider; if the query returns no row,
                // fileName stays null and is passed on unchanged.
                Cursor returnCursor = getContentResolver().query(uri, null, null, null, null);
                try {
                    if (returnCursor != null && returnCursor.moveToFirst())
                    {
                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        fileName = returnCursor.getString(nameIndex);
                    }
                } finally {
                    if (returnCursor != null) {
                        returnCursor.close();
                    }
                }

                retainObject.mProgressDialog.setProgress(i + 1);


                try
                {
                    fis = getContentResolver().openInputStream(mImportData.getItemAt(i).getUri());
                    bitmap = BitmapFactory.decodeStream(fis);

                    if (fis != null)
                    {
                        fis.close();
                        fis = null;
                    }

                    String importFilePath = FileUtils.getUniqueFilePathForImageImport(fileName);

                    if (importFilePath != null)
                    {
                        FileUtils.writeBitmapToFile(importFilePath, bitmap, 100);

                        if (bitmap != null)
                        {
                            bitmap.recycle();
                            // Set to null after recycling, so the finally block does not recycle
                            // the same bitmap again.
                            bitmap = null;
                        }
                    }
                    else
                    {
                        retainObject.mProgressDialog.dismiss();
                        return "-1";
                    }

                    mTaskImagePaths.add(importFilePath);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    retainObject.mProgressDialog.dismiss();
                    return "-1";
                }
                finally
                {
                    // Recycles a bitmap left behind when writing failed or an exception was
                    // thrown.
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }

                    if (fis != null)
                    {
                        try {
                            fis.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }


			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

            // Publishes the copied paths, which may be only part of the list when a failure ended
            // the loop early.
            mImportImagePaths = mTaskImagePaths;

            retainObject.mProgressDialog.dismiss();
            importFinished();
		}
	}

    /**
     * An empty result shows an error. Otherwise it reports success and opens the import folder, if
     * listed, as if its cell were clicked. A null list also reaches the success branch.
     */
    private void importFinished()
    {
        if (mImportImagePaths != null && mImportImagePaths.size() < 1)
        {
            toast(getString(R.string.image_selection_import_error), Toast.LENGTH_SHORT);
        }
        else
        {
            String msg = getString(R.string.image_selection_import_complete) + "\n\n" + getString(R.string.image_selection_import_album_message);
            toast(msg, Toast.LENGTH_LONG);

            int index = retainObject.getFileList().indexOf(FileUtils.getAbsolutePathForImageImportFolder());
            if (index > -1) {
                onFileItemClick(mainView, index);
            }
        }
    }

}
