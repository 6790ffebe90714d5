/*
 * Robolectric tests of the tablet basket in the sw720dp landscape configuration. Each test clears
 * shared state with TestApp.reset, builds an order with addToOrder, then opens the basket with
 * open(). addToOrder attaches freshly written JPEG files to a catalogue product, makes it current,
 * adds it to the order and writes the order file. Rows are read back as one "name xquantity;"
 * string, so one assertion checks the order and quantity of every row at once. Results are checked
 * in three places: the visible rows, the ApplicationMgr order, and the copy Pref reads back from
 * storage.
 */
package com.quameno.view.makebasket.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.quameno.TestApp;
import com.quameno.application.ApplicationMgr;
import com.quameno.application.BaseApp;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.EcceImage;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The basket on a tablet, opened as the conflict dialog's "go to basket" opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class BasketScreenTabletTest {

	/** Adds a catalogue product with one image (two for a photobook) to the order and stores it, as the image selection does. */
	private static void addToOrder(int productId) throws Exception {
		Product product = new BussinessClass().getProductById(productId);
		// Picks the image count from the product id: 201 / 100 = 2 gives two images, while 101,
		// 105 or 401 give 1 and get one. The loop counts down, so i is only a counter.
		for (int i = productId / 100 == 2 ? 2 : 1; i > 0; i--) {
			// createTempFile gives every call a distinct name, so several products never share an
			// image file.
			File file = File.createTempFile("img", ".jpg", RuntimeEnvironment.getApplication().getFilesDir());
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(file);
			// Compressing writes a real, decodable JPEG rather than an empty file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			EcceImage image = new EcceImage();
			image.setFilepath(file.getPath());
			product.getImages().add(image);
		}
		// The product is made current before addNewProduct, which is given no product of its own.
		// writeFile then stores the order, so Pref and the restored basket in the last test can
		// read it back.
		ApplicationMgr.getInstance().setCurrentProduct(product);
		BussinessClass bussinessClass = new BussinessClass(RuntimeEnvironment.getApplication());
		bussinessClass.addNewProduct();
		bussinessClass.writeFile(RuntimeEnvironment.getApplication());
	}

	/** Opens the basket as the conflict dialog's "go to basket" does. */
	private static ActivityController<BasketScreenTablet> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasketScreenTablet.class).putExtra("categoriesNum", -1);
		// setup() runs create, start and resume. Idling the main looper then lets any work posted
		// during startup finish before the test reads the list.
		ActivityController<BasketScreenTablet> controller = Robolectric.buildActivity(BasketScreenTablet.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static TextView row(BasketScreenTablet basket, int index, int id) {
		// index counts the list's laid-out children. It matches the order position only while the
		// list starts at its first row, as it does for the few rows these tests add.
		return (TextView) ((ListView) basket.findViewById(R.id.makebasket_basket_listview)).getChildAt(index).findViewById(id);
	}

	private static String rows(BasketScreenTablet basket) {
		// Idles first so that changes posted by a dialog or an observer are in the list before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) basket.findViewById(R.id.makebasket_basket_listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Builds entries such as "Photo print x1;". The quantity text is trimmed, so spacing
			// around the number does not matter.
			rows.append(row(basket, i, R.id.makebasket_basket_item_name).getText()).append(" x")
					.append(row(basket, i, R.id.makebasket_basket_item_quantity).getText().toString().trim()).append(";");
		}
		return rows.toString();
	}

	/** Sets a row's quantity through its quantity dialog. */
	private static void setQuantity(BasketScreenTablet basket, int index, int quantity) {
		row(basket, index, R.id.makebasket_basket_item_quantity).performClick();
		// The latest alert dialog is the one this click just opened. The first child of its view
		// is used as the NumberPicker.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((NumberPicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0)).setValue(quantity);
		// The positive button commits the picked value. The idle lets the list show the new
		// quantity.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changesOneQuantityAndDeletesTheOtherProduct() throws Exception {
		TestApp.reset();
		addToOrder(101);
		addToOrder(201);
		BasketScreenTablet basket = open().get();
		assertEquals("Photo print x1;Photobook A4 x1;", rows(basket));

		// Row 0 (product 101) is set to 12. Row 1 (the photobook) is then removed through its
		// delete button, and the confirm dialog's positive button is pressed.
		setQuantity(basket, 0, 12);
		row(basket, 1, R.id.makebasket_basket_item_changedeletebutton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("Photo print x12;", rows(basket));

		((ListView) basket.findViewById(R.id.makebasket_basket_listview)).getChildAt(0)
				.findViewById(R.id.makebasket_basket_item_imageview).performClick();
		// Tapping a row's image opens a dialog and records the tapped row in mLastIndex, here row
		// 0.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, BasketScreenTablet.mLastIndex);

		ArrayList<Product> order = ApplicationMgr.getInstance().getOrderRequest().getOrderProducts();
		assertEquals(1, order.size());
		assertEquals(101, order.get(0).getProductId());
		assertEquals(12, order.get(0).getQuantity());
		// Pref's stored copy also holds 12, so the change was written to storage and not only kept
		// in memory.
		assertEquals(12, new Pref(basket).getOrderedProduct().get(0).getQuantity());
	}

	@Test
	public void cardsGetNoQuantityDialog() throws Exception {
		TestApp.reset();
		addToOrder(401);
		addToOrder(101);
		BasketScreenTablet basket = open().get();
		TextView card = row(basket, 0, R.id.makebasket_basket_item_quantity);
		// Index 2 of getCompoundDrawables is the right-hand drawable. The card row (401) has none,
		// the print row has one, and tapping the card's quantity opens no dialog.
		assertNull(card.getCompoundDrawables()[2]);
		assertNotNull(row(basket, 1, R.id.makebasket_basket_item_quantity).getCompoundDrawables()[2]);
		card.performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void rowsRefreshWhileTheImageSelectionAddsPrints() throws Exception {
		TestApp.reset();
		addToOrder(101);
		ActivityController<BasketScreenTablet> basket = open();
		// The application's observer is what the image selection updates. Setting either
		// "finishedTask" or "finishedJob" makes the open basket reload its rows.
		BaseApp.ValueObservable observer = ((BaseApp) basket.get().getApplication()).getObserver();
		addToOrder(105);
		observer.setValue("finishedTask");
		assertEquals("Photo print x1;Square print x1;", rows(basket.get()));
		addToOrder(102);
		observer.setValue("finishedJob");
		assertEquals("Photo print x1;Square print x1;Photo print x1;", rows(basket.get()));
		basket.pause().stop().destroy();
		// After destroy the observer has no observers left, so the basket leaves none behind.
		assertEquals(0, observer.countObservers());
	}

	@Test
	public void storedOrderComesBackInANewProcess() throws Exception {
		TestApp.reset();
		addToOrder(101);
		addToOrder(201);
		addToOrder(105);
		ActivityController<BasketScreenTablet> first = open();
		Bundle state = new Bundle();
		// The saved Bundle, the reset singletons and the re-run onCreate stand for a new process.
		// Only the stored order file and the Bundle carry over.
		first.saveInstanceState(state).pause().stop().destroy();
		TestApp.reset();
		RuntimeEnvironment.getApplication().onCreate();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasketScreenTablet.class).putExtra("categoriesNum", -1);
		// The activity is rebuilt from the saved state. Its rows come back in the stored order.
		BasketScreenTablet basket = Robolectric.buildActivity(BasketScreenTablet.class, intent).setup(state).get();
		assertEquals("Photo print x1;Photobook A4 x1;Square print x1;", rows(basket));

		// Setting the third row to 3 is written back, and the stored order still holds all three
		// products.
		setQuantity(basket, 2, 3);
		ArrayList<Product> stored = new Pref(basket).getOrderedProduct();
		assertEquals(3, stored.size());
		assertEquals(3, stored.get(2).getQuantity());
	}
}
