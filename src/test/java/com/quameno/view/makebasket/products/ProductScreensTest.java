/*
 * Robolectric tests that open product screens the way a user would: through a category tile, then
 * along the variant choices to the screen that comes next. The products helper starts the
 * categories screen and builds whichever products screen the tile's intent names. The choose, turn
 * and next helpers then drive the latest AlertDialog, the screen's recreation and the intents the
 * screen records. The tests share the ApplicationMgr singleton's order products and the TestApp
 * settings, so each one starts from TestApp.reset.
 */
package com.quameno.view.makebasket.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.quameno.TestApp;
import com.quameno.application.ApplicationMgr;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.view.makebasket.basket.BasketScreenPhone;
import com.quameno.view.makebasket.categories.CarouselCategoryScreen;
import com.quameno.view.makebasket.categories.CategoryScreenInfo;
import com.quameno.view.makebasket.productdetail.ProductDetailScreenPhone;
import com.quameno.view.makebasket.saveyourmemories.SaveYourMemoriesScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProductScreensTest {

	@Before
	public void setUp() {
		// Several tests put products into the order held by ApplicationMgr's singleton and change
		// TestApp settings, so every test starts again from TestApp's reset state.
		TestApp.reset();
	}

	/** The products screen of a category tile, opened from the categories screen. */
	private static Activity products(String tileTitle) {
		// setup() takes the activity through create, start and resume, so the carousel and its
		// tiles exist before one is looked up.
		CarouselCategoryScreen categories = Robolectric.buildActivity(CarouselCategoryScreen.class).setup().get();
		// The carousel RecyclerView is taken as the container's first child, index 0.
		RecyclerView carousel = (RecyclerView) ((ViewGroup) categories.findViewById(R.id.carousel_container)).getChildAt(0);
		TestApp.item(carousel, R.id.category_title, tileTitle).performClick();
		// Robolectric does not start the activity on the click; its shadow records the intent,
		// which is read here. With no intent, null fails on the next line.
		Intent intent = shadowOf(categories).getNextStartedActivity();
		// A ProductScreen intent builds that class; any other class name builds
		// ProductScreenCarousel.
		return intent.getComponent().getClassName().equals(ProductScreen.class.getName())
				? Robolectric.buildActivity(ProductScreen.class, intent).setup().get()
				: Robolectric.buildActivity(ProductScreenCarousel.class, intent).setup().get();
	}

	private static String text(View view, int id) {
		// Throws ClassCastException if the view with that id is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The product tile of that name in the products carousel. */
	private static View productTile(Activity screen, String name) {
		return TestApp.item((RecyclerView) ((ViewGroup) screen.findViewById(R.id.carousel_container)).getChildAt(0), R.id.product_title, name);
	}

	private static void choose(String value) {
		// Only the most recently created AlertDialog is searched, so a dialog that a choice opens
		// replaces the one just used.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			// The first item whose text equals value exactly is clicked.
			if (value.contentEquals(items[i])) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		// The message names the missing value, so a changed list shows which choice is absent.
		throw new AssertionError("no choice " + value);
	}

	/** Turns the screen while a variant dialog shows: the dialog shows again, on the new screen. */
	private static void turn(Activity screen) {
		screen.recreate();
		// Idling the main looper runs work posted during recreation, including showing the dialog
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The base context check shows that the dialog now belongs to a new activity, not to the
		// one just recreated.
		assertTrue(dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() != screen);
	}

	private static Intent next(Activity screen) {
		// Each call takes one recorded intent off the queue. It returns null when nothing was
		// started, as the refusal in singleValuesAreTakenAndUnmatchedChoicesRefused expects.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void carouselWalksTheVariantsToTheProductDetail() throws Exception {
		// The list setting makes variants ask through AlertDialog lists. Without it, as in
		// moodyDialogShowsTheVariantImageAndReturnsTheChoice, a dialog activity is started for a
		// result instead.
		TestApp.setting("variantSelection", "list");
		Activity screen = products("Photo prints");
		View print = productTile(screen, "Photo print");
		assertEquals("from", text(print, R.id.product_price_from));
		assertEquals("0,19 EUR*", text(print, R.id.product_starting_price));
		// Square print shows "for" where Photo print shows "from".
		assertEquals("for", text(productTile(screen, "Square print"), R.id.product_price_from));

		print.performClick();
		// The first dialog asks for Size. Choosing 13x18 opens a second one, where glossy is
		// chosen; only then is the detail screen started.
		assertEquals("Size", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		choose("13x18");
		choose("glossy");
		Intent detail = next(screen);
		assertEquals(ProductDetailScreenPhone.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra("productId", 0));
		assertEquals(110, detail.getIntExtra("categoriesNum", 0));
		// The detail intent is built into a real screen to check that it shows the chosen
		// variant's name and price.
		Activity detailScreen = Robolectric.buildActivity(ProductDetailScreenPhone.class, detail).setup().get();
		assertEquals("Photo print", text(detailScreen.getWindow().getDecorView(), R.id.makebasket_productdetail_name));
		assertEquals("0,29 EUR", text(detailScreen.getWindow().getDecorView(), R.id.makebasket_productdetail_price));
		assertEquals(View.VISIBLE, detailScreen.findViewById(R.id.makebasket_productdetail_NextButton).getVisibility());

		// The tile is looked up again, not reused from print, before its info button is clicked.
		productTile(screen, "Photo print").findViewById(R.id.prod_info_button).performClick();
		Intent info = next(screen);
		assertEquals(CategoryScreenInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("https://www.example.com/products/101", info.getStringExtra("infoUrl"));
	}

	@Test
	public void productListWalksTheVariantsToTheProductDetail() throws Exception {
		// With carousel false, products appear in a ListView, and the row at position 0 is the
		// first product.
		TestApp.setting("carousel", false, "variantSelection", "list");
		Activity screen = products("Photobooks");
		ListView list = (ListView) screen.findViewById(R.id.makebasket_products_ListView);
		View row = list.getChildAt(0);
		assertEquals("Photobook A4", text(row, R.id.ListViewProductName));
		assertEquals("EUR 9,99*", text(row, R.id.ListViewProductPrice));
		assertEquals("from", text(row, R.id.ListViewFromText));

		list.performItemClick(row, 0, 0);
		// The screen turns while the variant dialog shows, and the choice is made on the dialog
		// shown again.
		turn(screen);
		choose("hard");
		assertEquals(201, next(screen).getIntExtra("productId", 0));
	}

	@Test
	public void moodyDialogShowsTheVariantImageAndReturnsTheChoice() {
		Activity screen = products("Photo prints");
		productTile(screen, "Photo print").performClick();
		// Without the list setting, clicking the tile starts the moody dialog for a result, with
		// the image name as an extra.
		Intent dialogIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("moody_prints_size.jpg", dialogIntent.getStringExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_IMAGE));

		MoodyVariantSelectionDialog dialog = Robolectric.buildActivity(MoodyVariantSelectionDialogPhone.class, dialogIntent).setup().get();
		assertEquals("Size", ((TextView) dialog.findViewById(R.id.moody_variant_selection_dialog_title)).getText().toString());
		assertEquals(R.drawable.moody_prints_size, shadowOf(((android.widget.ImageView) dialog
				.findViewById(R.id.moody_variant_selection_dialog_mood_image)).getDrawable()).getCreatedFromResId());
		ListView options = (ListView) dialog.findViewById(R.id.moody_variant_selection_dialog_listview);
		// Clicking option 1 returns that choice and finishes the dialog.
		options.performItemClick(options.getChildAt(1), 1, 1);
		assertTrue(dialog.isFinishing());

		// Feeding the dialog's result back makes the screen ask for the next variant with a second
		// moody dialog, which carries its own image.
		shadowOf(screen).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		Intent finish = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("moody_print_finish.jpg", finish.getStringExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_IMAGE));
		// The second answer, option 0, is built by hand rather than by building a second dialog.
		Intent choice = new Intent().putExtra(MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_RESULT_DATA, 0);
		shadowOf(screen).receiveResult(finish, MoodyVariantSelectionDialog.MOODY_VARIANT_SELECTION_DIALOG_REQUEST_CODE, choice);
		assertEquals(103, next(screen).getIntExtra("productId", 0));
	}

	@Test
	public void moodyImagesFollowTheirPriority() throws Exception {
		// The config is built on a plain Activity, which has no products screen around it.
		MoodyVariantSelectionConfig config = new MoodyVariantSelectionConfig(Robolectric.buildActivity(Activity.class).get());
		BussinessClass buss = new BussinessClass();
		// Each assertion pins which image the lookup returns for a product and variant key. For
		// example, product 103 gets a size image for variant_size but a different image for
		// globalvariant_finish.
		assertEquals("moody_print_finish.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(101), config, "globalvariant_finish"));
		assertEquals("moody_book.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(201), config, "variant_cover"));
		assertEquals("moody_prints_size.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(103), config, "variant_size"));
		assertEquals("moody_prints.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(103), config, "globalvariant_finish"));
		assertEquals("moody_gifts.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(301), config, "variant_size"));
		assertEquals("moody_variant_default.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(601), config, "variant_size"));
		// With the config directory set to none, a new config returns the default image even for
		// product 101.
		TestApp.setting("configDirectory", "none");
		config = new MoodyVariantSelectionConfig(Robolectric.buildActivity(Activity.class).get());
		assertEquals("moody_variant_default.jpg", config.getMoodyVariantSelectionImage(buss.getProductById(101), config, "variant_size"));
	}

	@Test
	public void singleValuesAreTakenAndUnmatchedChoicesRefused() throws Exception {
		TestApp.setting("variantSelection", "list");
		Activity screen = products("Photo prints");
		// Square print goes straight to product 105, with no dialog.
		productTile(screen, "Square print").performClick();
		assertEquals(105, next(screen).getIntExtra("productId", 0));

		Product glossy = new BussinessClass().getProductById(102);
		// Once product 102 is in the order, Square print is refused: nothing starts, and an alert
		// explains that the products cannot be combined.
		ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().add(glossy);
		productTile(screen, "Square print").performClick();
		assertEquals(null, next(screen));
		assertEquals(screen.getString(R.string.makebakset_products_productcannotcombine),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		productTile(screen, "Photo print").performClick();
		// This time Photo print needs only the 10x15 choice before product 102 is started.
		choose("10x15");
		assertEquals(102, next(screen).getIntExtra("productId", 0));
	}

	@Test
	public void singleProductCategoriesAndSaveYourMemoriesGoStraightOn() throws Exception {
		TestApp.setting("variantSelection", "list");
		// A one-product category starts that product at once and finishes its products screen.
		Activity labels = products("Bottle labels");
		assertEquals(601, next(labels).getIntExtra("productId", 0));
		assertTrue(labels.isFinishing());

		Activity memories = products("Save your memories");
		// In Save your memories the chosen variant goes to SaveYourMemoriesScreen, not to the
		// detail screen, and the turn keeps the dialog.
		productTile(memories, "Photo print").performClick();
		turn(memories);
		choose("13x18");
		Intent intent = next(memories);
		assertEquals(SaveYourMemoriesScreen.class.getName(), intent.getComponent().getClassName());
		assertEquals(103, intent.getIntExtra("productId", 0));
	}

	@Test
	public void conflictDialogDeletesTheBasketOrOpensIt() throws Exception {
		TestApp.setting("variantSelection", "list");
		// Product 201 is in the order before Photo prints opens, so picking a print shows the
		// limit-order dialog instead of the variants.
		ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().add(new BussinessClass().getProductById(201));
		Activity screen = products("Photo prints");
		productTile(screen, "Photo print").performClick();
		assertEquals(screen.getString(R.string.makebasket_categories_limitorder_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Going to the basket opens BasketScreenPhone and leaves the one product in the order.
		choose(screen.getString(R.string.makebasket_categories_limitorder_button_gotobasket1));
		assertEquals(BasketScreenPhone.class.getName(), next(screen).getComponent().getClassName());
		assertEquals(1, ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().size());

		productTile(screen, "Photo print").performClick();
		// Deleting the basket empties the order, and the Size dialog follows at once.
		choose(screen.getString(R.string.makebasket_categories_limitorder_button_deletebasket));
		assertTrue(ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().isEmpty());
		assertEquals("Size", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void collageChoiceReturnsItsColourToTheProducts() {
		// Permissions are granted before Collages opens.
		TestApp.grantPermissions();
		Activity screen = products("Collages");
		// Opening Collages starts the collage type selector for a result.
		Intent selectorIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CarouselCollageTypeSelectorScreen.class.getName(), selectorIntent.getComponent().getClassName());

		Activity selector = Robolectric.buildActivity(CarouselCollageTypeSelectorScreen.class, selectorIntent).setup().get();
		ViewGroup items = (ViewGroup) selector.findViewById(R.id.hs_container);
		assertEquals(3, items.getChildCount());
		// Item 1 of the 3 gives COLLAGE_TYPE_WHITE with position 0, and it sets the current
		// product's background to #FFFFFF before the selector returns.
		items.getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		Intent result = shadowOf(selector).getResultIntent();
		assertEquals(CollageTypeSelectorScreen.COLLAGE_TYPE_WHITE, result.getIntExtra("intentAutoCollageBackgroundColor", 0));
		assertEquals(0, result.getIntExtra("position", -1));
		assertEquals("#FFFFFF", ApplicationMgr.getInstance().getCurrentProduct().getmBackgroundColor());

		// Once the products screen gets the result, it starts product 501 with the colour extra
		// the assertion checks.
		shadowOf(screen).receiveResult(selectorIntent, Activity.RESULT_OK, result);
		Intent detail = next(screen);
		assertEquals(501, detail.getIntExtra("productId", 0));
		assertEquals(17, detail.getIntExtra("intentAutoCollageBackgroundColor", 0));

		// The tablet landscape qualifiers give the selector a GridView, whose first item returns
		// COLLAGE_TYPE_BLACK.
		RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h800dp-land");
		Activity tablet = Robolectric.buildActivity(CarouselCollageTypeSelectorScreen.class, selectorIntent).setup().get();
		GridView grid = (GridView) tablet.findViewById(R.id.collage_type_gv);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(CollageTypeSelectorScreen.COLLAGE_TYPE_BLACK, shadowOf(tablet).getResultIntent().getIntExtra("intentAutoCollageBackgroundColor", 0));
	}
}
