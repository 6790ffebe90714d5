/*
 * Robolectric tests of the category carousel. Each test starts from TestApp.reset, builds the
 * screen from an intent, and finds the RecyclerView as the first child of the carousel container.
 * Tiles are looked up by title through TestApp.item, which scrolls them into view. A tap is
 * checked through the next started intent: its target component and its extras. Some tests first
 * replace the categories through ApplicationMgr.setCarouselConfigCategories, or change a setting
 * through TestApp.setting, and then start a new screen so that it is built from those values.
 */
package com.quameno.view.makebasket.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.quameno.TestApp;
import com.quameno.application.ApplicationMgr;
import com.quameno.application.setting.CategorySetting;
import com.quameno.application.setting.ProductDetailSetting;
import com.quameno.customViewPager.RecyclerViewPager;
import com.quameno.view.makebasket.products.ProductScreenCarousel;
import com.quameno.view.menu.ShipmentRegularitiesScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarouselCategoryScreenTest {

	@Before
	public void setUp() {
		// ApplicationMgr is reached through getInstance and changed by several tests, so shared
		// state is reset before each one.
		TestApp.reset();
	}

	private static CarouselCategoryScreen start(Intent intent) {
		return Robolectric.buildActivity(CarouselCategoryScreen.class, intent).setup().get();
	}

	private static RecyclerView carousel(CarouselCategoryScreen screen) {
		// The container's first child is the carousel. Its type and layout depend on the
		// configuration: a RecyclerViewPager on a tablet, and a vertical LinearLayoutManager when
		// carouselVertical is set.
		return (RecyclerView) ((ViewGroup) screen.findViewById(R.id.carousel_container)).getChildAt(0);
	}

	/** The tile of that title, scrolled into view. */
	private static View tile(CarouselCategoryScreen screen, String title) {
		return TestApp.item(carousel(screen), R.id.category_title, title);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static Intent next(CarouselCategoryScreen screen) {
		// Robolectric's getNextStartedActivity removes the intent it returns, so successive calls
		// see successive starts.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void tappingTilesOpensTheirProducts() {
		CarouselCategoryScreen screen = start(new Intent());

		tile(screen, "Photo prints").performClick();
		Intent products = next(screen);
		assertEquals(ProductScreenCarousel.class.getName(), products.getComponent().getClassName());
		// A leaf category passes its type, its categoriesNum and its title on to
		// ProductScreenCarousel.
		assertEquals("prints", products.getStringExtra("categoryType"));
		assertEquals(110, products.getIntExtra("categoriesNum", 0));
		assertEquals("Photo prints", products.getStringExtra("title"));

		tile(screen, "Offers").performClick();
		Intent offers = next(screen);
		assertEquals("virtual", offers.getStringExtra("categoryType"));
		// The virtual Offers tile carries its products as a serializable list of
		// ProductDetailSetting, in configured order: ids 105 and then 401.
		@SuppressWarnings("unchecked")
		ArrayList<ProductDetailSetting> ids = (ArrayList<ProductDetailSetting>) offers.getSerializableExtra("products");
		assertEquals(Arrays.asList(105, 401), Arrays.asList(ids.get(0).getmId(), ids.get(1).getmId()));
	}

	private static CategorySetting category(String json) throws Exception {
		// Android's org.json parser accepts the unquoted names and single-quoted strings used in
		// these literals.
		return new CategorySetting(new JSONObject(json));
	}

	@Test
	public void virtualCategoriesShowOnlyBetweenTheirDates() throws Exception {
		// Three virtual categories with past, future and current date ranges, plus a prints
		// category whose dates are already past. The prints tile still shows, so the date window
		// filters only virtual categories.
		ApplicationMgr.getInstance().setCarouselConfigCategories(new ArrayList<CategorySetting>(Arrays.asList(
				category("{name:virtual,title:Past,startDate:'2019-01-01',expirationDate:'2019-02-01'}"),
				category("{name:virtual,title:Future,startDate:'2099-01-01',expirationDate:'2099-02-01'}"),
				category("{name:virtual,title:Now,startDate:'2020-01-01',expirationDate:'2099-02-01'}"),
				category("{name:prints,title:Prints,startDate:'2019-01-01',expirationDate:'2019-02-01'}"))));
		CarouselCategoryScreen screen = start(new Intent());
		List<String> titles = new ArrayList<String>();
		// Titles are read from the laid-out children, so the check covers the tiles actually on
		// screen.
		for (int i = 0; i < carousel(screen).getChildCount(); i++) {
			titles.add(text(carousel(screen).getChildAt(i), R.id.category_title));
		}
		assertTrue(titles.contains("Now") && titles.contains("Prints"));
		assertTrue(!titles.contains("Past") && !titles.contains("Future"));
	}

	@Test
	public void subCategoriesOpenTheirOwnScreen() throws Exception {
		CarouselCategoryScreen screen = start(new Intent());
		tile(screen, "Gifts").performClick();
		Intent intent = next(screen);
		// A category with sub-categories opens another CarouselCategoryScreen rather than a
		// product list.
		assertEquals(CarouselCategoryScreen.class.getName(), intent.getComponent().getClassName());

		CarouselCategoryScreen gifts = start(intent);
		assertEquals("Gifts", ((TextView) gifts.findViewById(R.id.title_view_text_view)).getText().toString());
		// The sub-category screen shows its parent's title and a visible back button.
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.title_view_back).getVisibility());
		tile(gifts, "Cards").performClick();
		assertEquals("cards", next(gifts).getStringExtra("categoryType"));

		// A sub-category's own sub-categories open under its title.
		ApplicationMgr.getInstance().setCarouselConfigCategories(new ArrayList<CategorySetting>(Arrays.asList(category("{name:a,title:Prints}"),
				category("{name:b,title:Gifts,subCategories:[{name:c,title:Cards},{name:d,title:Calendars,subCategories:[{name:e,title:Wall}]}]}"))));
		screen = start(new Intent());
		tile(screen, "Gifts").performClick();
		gifts = start(next(screen));
		tile(gifts, "Calendars").performClick();
		CarouselCategoryScreen calendars = start(next(gifts));
		assertEquals("Calendars", ((TextView) calendars.findViewById(R.id.title_view_text_view)).getText().toString());
		// Only the lookup of the Wall tile is made; the view it returns is not used.
		tile(calendars, "Wall");
	}

	@Test
	public void linksInfoAndShippingOpenTheirPages() {
		CarouselCategoryScreen screen = start(new Intent());
		tile(screen, "Online shop").performClick();
		Intent web = next(screen);
		// A link tile starts an ACTION_VIEW intent with its address as the data.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.example.com/shop", web.getDataString());

		// A tile's info button opens CategoryScreenInfo and passes the category's info address as
		// infoUrl.
		tile(screen, "Photo prints").findViewById(R.id.cat_info_button).performClick();
		Intent info = next(screen);
		assertEquals(CategoryScreenInfo.class.getName(), info.getComponent().getClassName());
		assertEquals("https://www.example.com/info/prints", info.getStringExtra("infoUrl"));

		screen.findViewById(R.id.star_note).performClick();
		assertEquals(ShipmentRegularitiesScreen.class.getName(), next(screen).getComponent().getClassName());
	}

	@Test
	public void priceLabelsFollowThePriceFormat() throws Exception {
		CarouselCategoryScreen screen = start(new Intent());
		View prints = tile(screen, "Photo prints");
		// Prints and Gifts are labelled "from" and Offers "for". Every price carries a trailing
		// asterisk, and the Save your memories tile hides its whole price layout.
		assertEquals("from", text(prints, R.id.category_price_from));
		assertEquals("0,19 EUR*", text(prints, R.id.category_starting_price));
		View gifts = tile(screen, "Gifts");
		assertEquals("from", text(gifts, R.id.category_price_from));
		assertEquals("1,99 EUR*", text(gifts, R.id.category_starting_price));
		View offers = tile(screen, "Offers");
		assertEquals("for", text(offers, R.id.category_price_from));
		assertEquals("0,25 EUR*", text(offers, R.id.category_starting_price));
		assertEquals(View.GONE, tile(screen, "Save your memories").findViewById(R.id.category_price_layout).getVisibility());

		// With an empty priceFormat the currency text drops out but the asterisk stays: "0,19*". A
		// new screen is started so that the setting is read.
		TestApp.setting("priceFormat", "");
		assertEquals("0,19*", text(tile(start(new Intent()), "Photo prints"), R.id.category_starting_price));
	}

	@Test
	public void aFlingComesToRestOnTheNextTile() {
		CarouselCategoryScreen screen = start(new Intent());
		RecyclerViewPager carousel = (RecyclerViewPager) carousel(screen);
		// A fling just over the minimum velocity, with two seconds of looper time for it and the
		// snap to finish. The tile at getCurrentPosition is Photobooks, and its midpoint equals
		// half the carousel width; both sides use integer division.
		carousel.fling(carousel.getMinFlingVelocity() + 1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View centre = carousel.getLayoutManager().findViewByPosition(carousel.getCurrentPosition());
		assertEquals("Photobooks", text(centre, R.id.category_title));
		assertEquals(carousel.getWidth() / 2, (centre.getLeft() + centre.getRight()) / 2);
	}

	@Test
	public void emptyListShowsTheToast() {
		// An empty category list shows the no-products toast.
		ApplicationMgr.getInstance().setCarouselConfigCategories(new ArrayList<CategorySetting>());
		start(new Intent());
		assertEquals("There are no products available in this category", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tabletAndVerticalCarouselsShowTheTiles() throws Exception {
		// Qualifiers are set before start so that the screen inflates tablet resources. There the
		// carousel is a RecyclerViewPager.
		RuntimeEnvironment.setQualifiers("sw720dp-w1280dp-h800dp-land");
		assertTrue(carousel(start(new Intent())) instanceof RecyclerViewPager);

		RuntimeEnvironment.setQualifiers("sw360dp-w360dp-h640dp-port");
		// On a portrait phone with carouselVertical set, the carousel uses a vertical
		// LinearLayoutManager. Its Bottle labels tile opens products of type spirituosen.
		TestApp.setting("carouselVertical", true);
		CarouselCategoryScreen screen = start(new Intent());
		RecyclerView vertical = carousel(screen);
		assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) vertical.getLayoutManager()).getOrientation());
		tile(screen, "Bottle labels").performClick();
		assertEquals("spirituosen", next(screen).getStringExtra("categoryType"));
	}
}
