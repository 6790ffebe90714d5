/*
 * Robolectric tests of the image selection screen, run on real image files that the test writes
 * under external storage. Relative-path images are also added to MediaStoreStub.images, which
 * stands in for the device's media store. setUp gives every test fresh state: reset singletons,
 * granted permissions, mounted storage, an emptied stub and AsyncTasks run inline. The helpers
 * read the grid by file name, tap tiles by name, build the selection intent and prepare the
 * current product with used and empty image slots. Each test then follows a flow from a product
 * detail or the category screens to the basket, the workspace or the auto collage. It checks the
 * order in ApplicationMgr and its stored copy in Pref.
 */
package com.quameno.view.makebasket.productdetail.selectImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.quameno.TestApp;
import com.quameno.application.ApplicationMgr;
import com.quameno.application.BaseApp;
import com.quameno.application.ImageMgr;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.EcceImage;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Pref;
import com.quameno.view.makebasket.MediaStoreStub;
import com.quameno.view.makebasket.autocollage.AutoCollage;
import com.quameno.view.makebasket.basket.BasketScreenPhone;
import com.quameno.view.makebasket.categories.CarouselCategoryScreen;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.productdetail.ProductDetailScreenPhone;
import com.quameno.view.makebasket.products.ProductScreenCarousel;
import com.quameno.view.makebasket.saveyourmemories.SaveYourMemoriesScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image selection on image files the test writes, with the device's media store played by the test. */
@RunWith(RobolectricTestRunner.class)
public class SelectImageScreenTest {

	@Before
	public void setUp() {
		// Order contents and settings live in shared singletons, so they are cleared before each
		// test.
		TestApp.reset();
		TestApp.grantPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// image() appends to this static list, so files from earlier tests are removed from it
		// here.
		MediaStoreStub.images.clear();
		MediaStoreStub.play(null);
		// The save and import tasks run at once; their results reach the screen when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Writes a real image of that size under external storage (or elsewhere for an absolute path). */
	static String image(String path, int width, int height) throws Exception {
		// A relative path is placed under external storage. An absolute path, such as a cache file
		// for the import test, is used as given.
		File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A ".png" path is written as PNG and every other path as JPEG; for example
		// "DCIM/Zoo/IMG_10.png" becomes a real PNG.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(path.endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Only relative-path files go into the stub. Absolute ones under external storage, such as
		// the Trip files, are found only by browsing folders.
		if (!path.startsWith("/")) {
			MediaStoreStub.images.add(file);
		}
		return file.getPath();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The names the grid shows, in its order. */
	static List<String> shown(SelectImageScreen screen) {
		// Idles first so that finished tasks have reached the adapter. Names come from getFilePath
		// for every adapter position, so off-screen entries and album tiles such as "Imported
		// Photos" are included.
		idle();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < screen.gridview.getAdapter().getCount(); i++) {
			names.add(new File(screen.getFilePath(i)).getName());
		}
		return names;
	}

	/** Taps the tile of that name. */
	static View tap(SelectImageScreen screen, String name) {
		int position = shown(screen).indexOf(name);
		GridView grid = screen.gridview;
		// A position in the adapter becomes a child index by subtracting the first visible
		// position. The click passes the position as the id as well.
		View tile = grid.getChildAt(position - grid.getFirstVisiblePosition());
		grid.performItemClick(tile, position, position);
		idle();
		return tile;
	}

	/** The selection as the product detail starts it for the photo album. */
	static Intent selection(String type, int num, int productId) {
		// "gallery" is the mode in which the selection opens on the album list.
		return new Intent().putExtra("categoryType", type).putExtra("categoriesNum", num).putExtra("productId", productId)
				.putExtra("selectMode", "gallery");
	}

	static SelectImageScreen open(Intent intent) {
		return Robolectric.buildActivity(SelectImageScreenPhone.class, intent).setup().get();
	}

	static Product product(int id, int images, int withFile) {
		Product product = new BussinessClass().getProductById(id);
		for (int i = 0; i < images; i++) {
			EcceImage image = new EcceImage();
			// The first withFile slots get paths "/used0.jpg", "/used1.jpg" and so on, and the
			// rest get empty paths. product(301, 12, 11) therefore gives 11 used slots and one
			// empty slot.
			image.setFilepath(i < withFile ? "/used" + i + ".jpg" : "");
			product.getImages().add(image);
		}
		ApplicationMgr.getInstance().setCurrentProduct(product);
		return product;
	}

	static String counter(SelectImageScreen screen) {
		return screen.mCounterText.getText().toString();
	}

	static ArrayList<Product> order() {
		// Idles first because saving the order runs through the executor and posts its result to
		// the main looper.
		idle();
		return ApplicationMgr.getInstance().getOrderRequest().getOrderProducts();
	}

	@Test
	public void printsChosenFromThePhotoAlbumGoIntoTheBasket() throws Exception {
		String jpeg = image("DCIM/Zoo/IMG_2.jpg", 300, 200);
		String png = image("DCIM/Zoo/IMG_10.png", 200, 300);
		image("DCIM/Beach/IMG_1.jpg", 300, 200);
		Intent detailIntent = new Intent().putExtra("categoryType", "prints").putExtra("categoriesNum", 110)
				.putExtra("title", "Photo prints").putExtra("position", 0).putExtra("productId", 101);
		ProductDetailScreenPhone detail = Robolectric.buildActivity(ProductDetailScreenPhone.class, detailIntent).setup().get();
		// Next on the product detail opens a choice dialog. Its item at index 2 starts
		// SelectImageScreenPhone.
		detail.findViewById(R.id.makebasket_productdetail_NextButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent selection = shadowOf(detail).getNextStartedActivity();
		assertEquals(SelectImageScreenPhone.class.getName(), selection.getComponent().getClassName());
		BaseApp.ValueObservable observer = ((BaseApp) detail.getApplication()).getObserver();
		// Building and destroying a selection screen returns the observer count to its earlier
		// value, so the screen leaves no observer behind.
		int watching = observer.countObservers();
		Robolectric.buildActivity(SelectImageScreenPhone.class, selection).setup().destroy();
		assertEquals(watching, observer.countObservers());
		// Reading the albums needs the storage permission alone.
		shadowOf(detail.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		SelectImageScreen screen = open(selection);
		assertEquals("crop", screen.readCropstyle());

		// The albums, in descending name order below the import folder; entering one and going back shows them again.
		assertEquals(Arrays.asList("Imported Photos", "Zoo", "Beach"), shown(screen));
		tap(screen, "Beach");
		assertEquals(Arrays.asList("IMG_1.jpg"), shown(screen));
		screen.backButton.performClick();
		assertEquals(Arrays.asList("Imported Photos", "Zoo", "Beach"), shown(screen));
		// The Zoo tile at index 1 is square with a non-zero width, and its count reads 2:
		// IMG_2.jpg and IMG_10.png.
		View album = screen.gridview.getChildAt(1);
		assertTrue(album.getWidth() > 0 && album.getWidth() == album.getHeight());
		assertEquals("Zoo", ((TextView) album.findViewById(R.id.makebasket_image_select_folder_item_textView)).getText());
		assertEquals("2", ((TextView) album.findViewById(R.id.makebasket_image_select_folder_item_count_textView)).getText());
		tap(screen, "Zoo");
		View tile = tap(screen, "IMG_2.jpg");
		// A selected tile shows its check mark.
		assertEquals(View.VISIBLE, tile.findViewById(R.id.makebasket_image_select_folder_item_imageCheck).getVisibility());
		tap(screen, "IMG_10.png");
		screen.mNextButton.performClick();
		// Idles so that the save task's result reaches the screen before the basket start is
		// checked.
		idle();

		assertEquals(BasketScreenPhone.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// After saving, the observer value is "finishedJob", which is the value the basket reacts
		// to.
		assertEquals("finishedJob", ((BaseApp) screen.getApplication()).getObserver().getValue());
		assertEquals(2, order().size());
		// Each selected image becomes its own product 101. The JPEG keeps its own path.
		assertEquals(101, order().get(0).getProductId());
		assertEquals(jpeg, order().get(0).getImages().get(0).getFilepath());
		// The PNG is written as a JPEG print file of its own.
		String print = order().get(1).getImages().get(0).getFilepath();
		assertTrue(print.endsWith(".jpg") && new File(print).length() > 0 && !print.equals(png));
		assertEquals(2, new Pref(screen).getOrderedProduct().size());

		// Without a mode the folders are browsed as they are: a folder's tile where an image's was shows its
		// name and count, and Back goes up to home.
		String trip = new File(Environment.getExternalStorageDirectory(), "Trip").getPath();
		image(trip + "/b.jpg", 30, 20);
		image(trip + "/A/C/c.jpg", 30, 20);
		screen = open(selection.putExtra("selectMode", (String) null));
		tap(screen, "Trip");
		tap(screen, "A");
		// In the A folder, the tile for sub-folder C shows its name.
		assertEquals(View.VISIBLE, screen.gridview.getChildAt(0).findViewById(R.id.makebasket_image_select_folder_item_textView).getVisibility());
		screen.backButton.performClick();
		// Two Backs go from A to Trip and then to home, which lists Trip.
		screen.backButton.performClick();
		assertTrue(shown(screen).contains("Trip"));
	}

	@Test
	public void eachProductKindTakesImagesByItsOwnRule() throws Exception {
		String a = image("DCIM/Album/a.jpg", 400, 300);
		String b = image("DCIM/Album/b.jpg", 400, 300);
		image("DCIM/Album/c.jpg", 400, 300);

		// A calendar: used images (those with a file) plus selected ones, up to its pages and front cover.
		product(301, 12, 11);
		SelectImageScreen screen = open(selection("kalender", 111, 301));
		// 11 used slots already count, out of 13.
		assertEquals("11/13", counter(screen));
		tap(screen, "Album");
		tap(screen, "a.jpg");
		tap(screen, "b.jpg");
		// Selecting a and b gives 11 + 2 = 13/13.
		assertEquals("13/13", counter(screen));
		tap(screen, "c.jpg");
		tap(screen, "a.jpg");
		// At the limit, c is not taken, and tapping a again deselects it: 13 − 1 = 12/13.
		assertEquals("12/13", counter(screen));
		screen.mNextButton.performClick();
		Intent workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageWorkspace.class.getName(), workspace.getComponent().getClassName());
		// Only the newly selected b is passed to the workspace; the used slots are not.
		assertEquals(Arrays.asList(b), workspace.getStringArrayListExtra("images"));

		// An auto collage: up to its maximum, and Next only from 3 images; an image that failed to load is not taken.
		TestApp.setting("collageMaxImages", new JSONObject().put("Auto collage poster", 3));
		product(501, 1, 0);
		screen = open(selection("collage", -1, 501).putExtra("intentAutoCollageBackgroundColor", 17));
		// Product 501 with one empty slot shows 1/3 before anything is picked.
		assertEquals("1/3", counter(screen));
		tap(screen, "Album");
		// An image whose status is "load fail" is refused: tapping b adds nothing, while a brings
		// the count to 2/3, which is still too few for Next.
		ImageMgr.getInstance().getDataByPath(b).setStatus("load fail");
		tap(screen, "b.jpg");
		tap(screen, "a.jpg");
		assertEquals("2/3", counter(screen));
		assertFalse(screen.mNextButton.isEnabled());
		ImageMgr.getInstance().getDataByPath(b).setStatus("");
		tap(screen, "b.jpg");
		// Once the status is cleared, b reaches 3/3. c is then refused at the maximum, so the
		// collage gets a and b.
		tap(screen, "c.jpg");
		assertEquals("3/3", counter(screen));
		assertTrue(screen.mNextButton.isEnabled());
		screen.mNextButton.performClick();
		Intent collage = shadowOf(screen).getNextStartedActivity();
		assertEquals(AutoCollage.class.getName(), collage.getComponent().getClassName());
		assertEquals(Arrays.asList(a, b), collage.getStringArrayListExtra("images"));

		// Any other product takes the tapped image to the workspace, or hands it back to the workspace that asked.
		product(401, 0, 0);
		screen = open(selection("cards", 199, 401));
		tap(screen, "Album");
		tap(screen, "a.jpg");
		workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageWorkspace.class.getName(), workspace.getComponent().getClassName());
		assertEquals(Arrays.asList(a), workspace.getStringArrayListExtra("images"));
		// Without returnToWorkspace, the tap starts the workspace with that image and the
		// selection finishes.
		assertTrue(screen.isFinishing());
		screen = open(selection("cards", 199, 401).putExtra("returnToWorkspace", true));
		tap(screen, "Album");
		tap(screen, "a.jpg");
		// With returnToWorkspace, the path goes back as the result extra subimage_path instead of
		// starting a new screen.
		assertEquals(a, shadowOf(screen).getResultIntent().getStringExtra("subimage_path"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void printsThatNeedCroppingGoThroughTheCropDialog() throws Exception {
		// Ratios: fit 300/200 = 1.5, square 1.0, wide 400/200 = 2.0, panorama 340/200 = 1.7, seven
		// 350/250 = 1.4. 16:9 is about 1.78, so panorama is within it and wide is beyond it.
		String fit = image("DCIM/Album/fit.jpg", 300, 200);
		String square = image("DCIM/Album/square.jpg", 200, 200);
		String wide = image("DCIM/Album/wide.jpg", 400, 200);
		String panorama = image("DCIM/Album/panorama.jpg", 340, 200);
		image("DCIM/Album/seven.jpg", 350, 250);

		// Print to fix: only 3:2 fits; Crop adds the fitting image and takes the rest to the workspace.
		product(101, 0, 0);
		SelectImageScreen screen = open(selection("prints", 110, 101));
		tap(screen, "Album");
		tap(screen, "fit.jpg");
		tap(screen, "square.jpg");
		screen.mNextButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The count covers only the non-fitting image, square at 1.0 against the required 1.5.
		assertEquals("1 images need cropping.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageWorkspace.class.getName(), workspace.getComponent().getClassName());
		assertEquals(Arrays.asList(square), workspace.getStringArrayListExtra("images"));
		// Crop sends only square to the workspace. imagesAdded reports the one image already added
		// directly, fit, which is the first order image.
		assertEquals(1, workspace.getIntExtra("imagesAdded", 0));
		assertEquals(fit, order().get(0).getImages().get(0).getFilepath());

		// Print to max: up to 16:9 fits; Skip adds the fitting image and opens the basket.
		TestApp.reset();
		TestApp.setting("printMode", "max");
		product(101, 0, 0);
		screen = open(selection("prints", 110, 101));
		tap(screen, "Album");
		tap(screen, "panorama.jpg");
		tap(screen, "wide.jpg");
		screen.mNextButton.performClick();
		// The negative button is Skip. It adds only panorama (1.7) to the order, drops wide (2.0)
		// and opens the basket with a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(BasketScreenPhone.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1 cropped images added to the basket", ShadowToast.getTextOfLatestToast());
		assertEquals(panorama, order().get(0).getImages().get(0).getFilepath());
		assertEquals(1, order().size());

		// Save your memories, first use from albums: entering an album selects all its images, and each
		// image gets the print product of its ratio.
		TestApp.reset();
		TestApp.setting();
		product(101, 0, 0);
		// The album's folder path is added to the selected URLs before the screen opens in
		// first_use_from_albums mode.
		ApplicationMgr.getInstance().getSelectedImagesURL().add(new File(fit).getParent());
		screen = open(selection("saveyourmemories", 110, 101).putExtra("selectMode", (String) null)
				.putExtra("selectOption", "first_use_from_albums"));
		// Entering the album selects all five images. Wide, panorama and seven (1.4) are the 3
		// that need cropping.
		tap(screen, "Album");
		screen.mNextButton.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("3 images need cropping.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// After Skip, the next screen gets square and fit, and the order holds square as product
		// 105 followed by fit as product 101.
		assertEquals(Arrays.asList(square, fit), shadowOf(screen).getNextStartedActivity().getStringArrayListExtra("images"));
		assertEquals(2, order().size());
		assertEquals(105, order().get(0).getProductId());
		assertEquals(square, order().get(0).getImages().get(0).getFilepath());
		assertEquals(101, order().get(1).getProductId());
	}

	@Test
	public void printSelectionButtonsAndTheOrdersFreePlaces() throws Exception {
		String old = image("DCIM/Album/old.jpg", 300, 200);
		String recent = image("DCIM/Album/new.jpg", 300, 200);
		// old is older than the album's stored last-order time and recent is newer: 1000000000000
		// < 2000000000000 < 3000000000000.
		new File(old).setLastModified(1000000000000L);
		new File(recent).setLastModified(3000000000000L);
		// The SHARED_PREFS preferences map an album's folder path to the time of its last order.
		RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREFS", 0).edit()
				.putLong(new File(old).getParent(), 2000000000000L).commit();
		product(101, 0, 0);
		SelectImageScreen screen = open(selection("prints", 110, 101).putExtra("selectMode", "new_images_from_album"));
		// In this mode the folders are entered one level at a time: DCIM, then Album.
		tap(screen, "DCIM");
		tap(screen, "Album");

		// Select new takes the images changed since the album's last order.
		screen.findViewById(R.id.button_select_new).performClick();
		assertEquals(Arrays.asList(recent), screen.retainObject.getSelectedImages());
		screen.findViewById(R.id.button_select_all).performClick();
		assertTrue(screen.isImageSelected(old) && screen.isImageSelected(recent));

		// An order has room for 500 products.
		for (int i = 0; i < 499; i++) {
			order().add(new Product());
		}
		screen.mNextButton.performClick();
		// Two selected photos exceed that room, so a toast is shown and nothing starts.
		assertEquals("2 photos selected, but the basket has room for 1 more.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.button_deselect_all).performClick();
		assertEquals(0, screen.retainObject.getSelectedImages().size());
	}

	@Test
	public void importWritesThePickedImagesIntoTheImportFolder() throws Exception {
		// The picker hands over content of its own.
		Uri beach = Uri.parse("content://media/picked/beach.png");
		Uri img = Uri.parse("content://media/picked/IMG_1.jpg");
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
		// Each picked content URI is backed by a real image file in the cache directory. Those
		// files stay out of the stub.
		resolver.registerInputStream(beach, new FileInputStream(image(new File(cache, "beach.png").getPath(), 300, 200)));
		resolver.registerInputStream(img, new FileInputStream(image(new File(cache, "IMG_1.jpg").getPath(), 300, 200)));
		product(101, 0, 0);
		Intent intent = selection("prints", 110, 101).putExtra("importMode", "googlephotos");
		ActivityController<SelectImageScreenPhone> controller = Robolectric.buildActivity(SelectImageScreenPhone.class, intent).setup();
		SelectImageScreen screen = controller.get();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Import mode starts the system picker at once, allowing multiple picks, with request code
		// 1001.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1001, pick.requestCode);
		assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
		// The picker's answer carries both URIs in ClipData, beach first.
		ClipData picked = ClipData.newRawUri("", beach);
		picked.addItem(new ClipData.Item(img));
		Intent result = new Intent();
		result.setClipData(picked);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, result);

		// Imported files are written as JPEGs in pick order: beach.png comes back as beach.jpg.
		assertEquals(Arrays.asList("beach.jpg", "IMG_1.jpg"), shown(screen));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog counted one step per imported file and is dismissed when the import
		// ends.
		assertEquals(2, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals("Import complete\n\nThe photos are in the import folder.", ShadowToast.getTextOfLatestToast());

		// Turning the device keeps the screen, its folder and selection, and starts no picker.
		tap(screen, "beach.jpg");
		// The qualifiers change and configurationChange pass orientation and screen size as
		// handled changes. assertSame then shows the activity was kept rather than recreated.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(screen.getResources().getConfiguration(), screen.getResources().getDisplayMetrics(),
				ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE);
		assertSame(screen, controller.get());
		assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
		assertEquals(Arrays.asList("beach.jpg", "IMG_1.jpg"), shown(screen));
		assertEquals(1, screen.retainObject.getSelectedImages().size());
		// The grid's column count is re-read from the resources of the new configuration.
		assertEquals(screen.getResources().getInteger(R.integer.select_image_screen_columns_images), screen.gridview.getNumColumns());

		// Nothing picked, or the picker cancelled: a toast, and the screen closes.
		screen = open(intent);
		// An OK result with no picked data fails the import and closes the screen, and so does a
		// cancelled picker.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertEquals("Import failed", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		screen = open(intent);
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Import cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void saveYourMemoriesOrdersAllOrTheNewPhotosOfAnAlbum() throws Exception {
		String album = new File(image("DCIM/Holiday/a.jpg", 300, 200)).getParent();
		image("DCIM/Holiday/b.jpg", 300, 200);
		// This image is placed in another folder; only Holiday is expected in the album list.
		image("Pictures/Photo Orders/order.jpg", 300, 200);
		// Both Holiday images get the same old modification time.
		for (File old : new File(album).listFiles()) {
			old.setLastModified(1000000000000L);
		}
		// variantSelection "list" makes the product choice show a list dialog. Its item 0 leads to
		// SaveYourMemoriesScreen.
		TestApp.setting("variantSelection", "list");
		Activity categories = Robolectric.buildActivity(CarouselCategoryScreen.class).setup().get();
		TestApp.item((RecyclerView) ((ViewGroup) categories.findViewById(R.id.carousel_container)).getChildAt(0),
				R.id.category_title, "Save your memories").performClick();
		Activity products = Robolectric.buildActivity(ProductScreenCarousel.class, shadowOf(categories).getNextStartedActivity()).setup().get();
		TestApp.item((RecyclerView) ((ViewGroup) products.findViewById(R.id.carousel_container)).getChildAt(0),
				R.id.product_title, "Photo print").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity memories = Robolectric.buildActivity(SaveYourMemoriesScreen.class, shadowOf(products).getNextStartedActivity()).setup().get();

		// All photos of an album: opening one checks them all; Next needs a checked photo.
		memories.findViewById(R.id.saveyourmemories_all_photos).performClick();
		SelectImageScreen screen = open(shadowOf(memories).getNextStartedActivity());
		assertEquals(Arrays.asList("Holiday"), shown(screen));
		tap(screen, "Holiday");
		assertEquals(2, screen.retainObject.getSelectedImages().size());
		screen.findViewById(R.id.button_deselect_all).performClick();
		screen.mNextButton.performClick();
		// With nothing checked, Next starts nothing.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.button_select_all).performClick();
		screen.mNextButton.performClick();
		assertEquals(BasketScreenPhone.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, order().size());
		// The all-photos path marks its products with the "first_use" option.
		assertEquals("first_use", order().get(1).getSaveyourmemoriesOption());
		assertEquals(2, new Pref(screen).getOrderedProduct().size());

		// New photos of an album: all of an album never ordered from, then none, then only a newer one.
		memories.findViewById(R.id.saveyourmemories_new_photos).performClick();
		screen = open(shadowOf(memories).getNextStartedActivity());
		assertEquals(Arrays.asList("Holiday"), shown(screen));
		tap(screen, "Holiday");
		// An album never ordered from counts every photo as new, so both are selected.
		assertEquals(2, screen.retainObject.getSelectedImages().size());
		screen.mNextButton.performClick();
		assertEquals(4, order().size());
		// The new-photos path stores the album's folder path as the product option instead.
		assertEquals(album, order().get(3).getSaveyourmemoriesOption());
		memories.findViewById(R.id.saveyourmemories_new_photos).performClick();
		screen = open(shadowOf(memories).getNextStartedActivity());
		tap(screen, "Holiday");
		// After that order, the old photos no longer count as new, so nothing is selected.
		assertEquals(0, screen.retainObject.getSelectedImages().size());
		String arrived = image("DCIM/Holiday/c.jpg", 300, 200);
		// The new file is dated a minute ahead, so it is newer than the album's recorded last
		// order, and Select new takes only it.
		new File(arrived).setLastModified(System.currentTimeMillis() + 60000);
		screen.findViewById(R.id.button_select_new).performClick();
		assertEquals(Arrays.asList(arrived), screen.retainObject.getSelectedImages());
		screen.mNextButton.performClick();
		assertEquals(arrived, order().get(4).getImages().get(0).getFilepath());
	}
}
