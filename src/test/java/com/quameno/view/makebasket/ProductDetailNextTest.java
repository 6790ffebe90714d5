/*
 * Tests what the product detail's Next button and image tap start for each product kind. It covers
 * the photo source dialog, the editor, template and theme screens, the collage layout choice, the
 * permission request, and the camera round trip. Helper methods build ProductDetailScreenPhone
 * with the extras the products screen sends, click Next, and read or click the latest alert
 * dialog's items. CalendarThemeTest reuses these helpers.
 */
package com.quameno.view.makebasket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.quameno.TestApp;
import com.quameno.application.ApplicationMgr;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.labelPrinting.TemplateScreen;
import com.quameno.view.makebasket.productdetail.EditorTypeSelectionScreenPhone;
import com.quameno.view.makebasket.productdetail.ProductDetailScreenPhone;
import com.quameno.view.makebasket.productdetail.selectImage.SelectImageScreenPhone;
import com.quameno.view.makebasket.products.CarouselCollageTypeSelectorScreen;
import com.quameno.view.makebasket.themecalendar.CalendarThemeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The product detail's Next step, started as the products screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailNextTest {

	static ProductDetailScreenPhone detail(String categoryType, int categoriesNum, int productId) {
		// The category type doubles as the title, and position is always 0; categoriesNum and
		// productId pass through as given.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailScreenPhone.class)
				.putExtra("categoryType", categoryType).putExtra("categoriesNum", categoriesNum)
				.putExtra("title", categoryType).putExtra("position", 0).putExtra("productId", productId);
		return Robolectric.buildActivity(ProductDetailScreenPhone.class, intent).setup().get();
	}

	static ProductDetailScreenPhone next(String categoryType, int categoriesNum, int productId) {
		ProductDetailScreenPhone screen = detail(categoryType, categoriesNum, productId);
		// Returns the screen rather than a started intent, so callers can read either the started
		// activity or the dialog that Next opened.
		screen.findViewById(R.id.makebasket_productdetail_NextButton).performClick();
		return screen;
	}

	/**
	 * These helpers act on the alert dialog shown last, so they must be called after the step that
	 * opens it.
	 */
	static List<CharSequence> choices() {
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Storage is mounted and has a DCIM folder, so the album is offered. */
	static File storageWithAlbum() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		// Returns the storage root so tests can write a shot file there.
		return Environment.getExternalStorageDirectory();
	}


	@Test
	public void nextOnAPrintOffersThePhotoSourcesAndTheAlbumOpensTheSelection() {
		TestApp.reset();
		TestApp.grantPermissions();
		storageWithAlbum();
		ProductDetailScreenPhone screen = next("prints", 110, 101);

		assertEquals("Photo print", ((TextView) screen.findViewById(R.id.makebasket_productdetail_name)).getText().toString());
		// With storage mounted and a DCIM folder, a print offers three sources; index 2 is the
		// album.
		assertEquals(Arrays.asList("Take a photo", "Photo import", "Photo album"), choices());
		choose(2);
		Intent selection = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectImageScreenPhone.class.getName(), selection.getComponent().getClassName());
		assertEquals("gallery", selection.getStringExtra("selectMode"));
		// The album choice opens selection in gallery mode with no import mode and the id under
		// "productId". It also sets the current product to 101 and finishes the detail screen.
		assertNull(selection.getStringExtra("importMode"));
		assertEquals(101, selection.getIntExtra("productId", 0));
		assertEquals(101, ApplicationMgr.getInstance().getCurrentProduct().getProductId());
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "h700dp")
	public void nextOpensTheStepOfTheProductKind() throws Exception {
		TestApp.reset();
		// Each kind opens its own next screen: photobooks open the editor type choice, label
		// products open the templates with "product_id", and the calendar opens the theme screen.
		Intent editor = shadowOf(next("photobooks", 113, 201)).getNextStartedActivity();
		assertEquals(EditorTypeSelectionScreenPhone.class.getName(), editor.getComponent().getClassName());
		Intent labels = shadowOf(next("spirituosen", -1, 601)).getNextStartedActivity();
		assertEquals(TemplateScreen.class.getName(), labels.getComponent().getClassName());
		assertEquals(601, labels.getIntExtra("product_id", 0));
		Intent themes = shadowOf(next("kalender", 111, 301)).getNextStartedActivity();
		assertEquals(CalendarThemeScreen.class.getName(), themes.getComponent().getClassName());
		assertEquals(301, themes.getIntExtra("product_id", 0));

		// A country without calendar themes offers the photo sources for a calendar.
		TestApp.setting("configDirectory", "none");
		// With configDirectory "none", Next on the calendar starts nothing and shows the source
		// dialog, whose first item is the camera.
		assertNull(shadowOf(next("kalender", 111, 301)).getNextStartedActivity());
		assertEquals("Take a photo", choices().get(0));
	}

	@Test
	public void autoCollageAsksForTheLayoutThenForImportOrAlbum() throws Exception {
		TestApp.reset();
		TestApp.grantPermissions();
		// With this setting on, Next on the auto collage starts the layout selector for a result;
		// storage is mounted here but has no DCIM folder.
		TestApp.setting("productDetailBeforeLayoutSelection", true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProductDetailScreenPhone screen = next("collage", -1, 501);

		IntentForResult layout = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CarouselCollageTypeSelectorScreen.class.getName(), layout.intent.getComponent().getClassName());
		// receiveResult below passes back this same intent, so the result is matched to this
		// request.
		assertEquals(4369, layout.requestCode);
		// The user picks the black auto collage; its answer goes back to the product detail.
		Activity selector = Robolectric.buildActivity(CarouselCollageTypeSelectorScreen.class, layout.intent).setup().get();
		((ViewGroup) selector.findViewById(R.id.hs_container)).getChildAt(0).performClick();
		// The selector's result code and intent, set when its startActivity intercepts the start
		// of the product screen, are handed to the detail screen as the activity result.
		shadowOf(screen).receiveResult(layout.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		assertEquals("#000000", ApplicationMgr.getInstance().getCurrentProduct().getmBackgroundColor());
		// After the layout, only the import source is offered. Selection then gets 18 under
		// "intentAutoCollageBackgroundColor", import from "googlephotos", and the product under
		// "product_id".
		assertEquals(Arrays.asList("Photo import"), choices());
		choose(0);
		Intent selection = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectImageScreenPhone.class.getName(), selection.getComponent().getClassName());
		assertEquals(18, selection.getIntExtra("intentAutoCollageBackgroundColor", -1));
		assertEquals("googlephotos", selection.getStringExtra("importMode"));
		assertEquals(501, selection.getIntExtra("product_id", 0));
	}

	@Test
	public void imageTapAsksForPermissionsAndTheGrantShowsTheSourcesAgain() throws Exception {
		TestApp.reset();
		// With the carousel off, the plain image view is the visible one, so tapping it opens the
		// sources.
		TestApp.setting("carousel", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProductDetailScreenPhone screen = detail("cards", 199, 401);
		screen.findViewById(R.id.makebasket_productdetail_imageview).performClick();
		AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
		choose(1);
		// Without granted permissions, choosing a source requests them with code 103 and closes
		// the dialog.
		assertEquals(103, shadowOf(screen).getLastRequestedPermission().requestCode);
		assertFalse(sources.isShowing());
		// Clears everything started so far, so the later read returns only the selection.
		shadowOf(screen).clearNextStartedActivities();

		TestApp.grantPermissions();
		// Reporting both permissions as granted for request 103 shows the same source dialog
		// again. The second choice then opens selection in gallery mode, importing from
		// "googlephotos".
		screen.onRequestPermissionsResult(103, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertTrue(sources.isShowing());
		choose(1);
		Intent selection = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectImageScreenPhone.class.getName(), selection.getComponent().getClassName());
		assertEquals("googlephotos", selection.getStringExtra("importMode"));
		assertEquals("gallery", selection.getStringExtra("selectMode"));
	}

	@Test
	public void cameraShotOpensTheWorkspaceAndACancelledShotIsDeleted() throws Exception {
		TestApp.reset();
		TestApp.grantPermissions();
		// The shot sits in external storage and is registered with the media stub, so the camera's
		// new entry resolves to this file.
		File shot = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
		new FileOutputStream(shot).close();
		MediaStoreStub.play(shot);
		ProductDetailScreenPhone screen = next("prints", 110, 101);

		choose(0);
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Taking a photo starts the image capture intent for a result with request code 4113.
		assertEquals(4113, camera.requestCode);
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageWorkspace.class.getName(), workspace.getComponent().getClassName());
		// A good shot opens the image workspace with the one shot path and the product under
		// "productId".
		assertEquals(Arrays.asList(shot.getPath()), workspace.getStringArrayListExtra("images"));
		assertEquals(101, workspace.getIntExtra("productId", 0));

		screen.findViewById(R.id.makebasket_productdetail_NextButton).performClick();
		choose(0);
		camera = shadowOf(screen).getNextStartedActivityForResult();
		// Clearing the recorded starts makes the final null check cover only what the cancel
		// started.
		shadowOf(screen).clearNextStartedActivities();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled shot shows a toast, deletes the shot file and opens nothing.
		assertEquals("No photo was taken.", ShadowToast.getTextOfLatestToast());
		assertFalse(shot.exists());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
