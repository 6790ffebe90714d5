/*
 * Tests the calendar theme screen reached from the product detail's Next for product 301 of
 * category "kalender". It covers the theme carousel and its thumbnails, the preview page, the
 * camera and album choices on a phone, the direct step to the calendar workspace on a tablet, and
 * the message shown when no theme file exists. Each test takes the intent that
 * ProductDetailNextTest.next started, builds CalendarThemeScreen from it, and finds tiles by their
 * shown title.
 */
package com.quameno.view.makebasket;

import static com.quameno.view.makebasket.ProductDetailNextTest.choices;
import static com.quameno.view.makebasket.ProductDetailNextTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.aldiphotonew.R;
import com.quameno.TestApp;
import com.quameno.view.makebasket.imageCrop.CalendarWorkspace;
import com.quameno.view.makebasket.imageCrop.ImageWorkspace;
import com.quameno.view.makebasket.productdetail.selectImage.SelectImageScreenPhone;
import com.quameno.view.makebasket.themecalendar.CalendarThemeScreen;
import com.quameno.view.makebasket.themecalendar.ThemePreviewScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** The calendar themes, reached by the product detail's Next for the calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarThemeTest {

	private static Intent themesIntent() {
		// Clicking Next on the calendar product starts the theme screen; this returns that started
		// intent so a test can build the screen from it.
		return shadowOf(ProductDetailNextTest.next("kalender", 111, 301)).getNextStartedActivity();
	}

	private static CalendarThemeScreen themes(Intent intent) {
		return Robolectric.buildActivity(CalendarThemeScreen.class, intent).setup().get();
	}

	/** The carousel's tile of that title. */
	private static View tile(Activity screen, String title) {
		// Only tiles the carousel has laid out as children are searched, and a missing title fails
		// the test.
		ViewGroup carousel = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.calendar_theme_carousel_container)).getChildAt(0);
		for (int i = 0; i < carousel.getChildCount(); i++) {
			View tile = carousel.getChildAt(i);
			if (title.equals(((TextView) tile.findViewById(R.id.calender_theme_title)).getText().toString())) {
				return tile;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	@Test
	public void calendarNextShowsTheThemesAndTheirPreview() throws Exception {
		TestApp.reset();
		CalendarThemeScreen screen = themes(themesIntent());
		ImageView thumbnail = (ImageView) tile(screen, "Winter").findViewById(R.id.calendar_theme_imgView);
		// Looking up "Summer" also asserts that a second theme tile is laid out.
		tile(screen, "Summer");
		// The image loader draws the thumbnail from a background thread.
		for (int i = 0; thumbnail.getDrawable() == null && i < 500; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(thumbnail.getDrawable());

		tile(screen, "Winter").findViewById(R.id.calendar_theme_preview_button).performClick();
		Intent previewIntent = shadowOf(screen).getNextStartedActivity();
		Activity preview = Robolectric.buildActivity(ThemePreviewScreen.class, previewIntent).setup().get();
		// The preview page is loaded as data with a base URL, and its HTML must name the winter
		// image by its asset URL.
		String html = shadowOf((WebView) preview.findViewById(R.id.calendar_theme_preview_webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("\"file:///android_asset/de/previews/theme_winter.png\""));
		// open throws if the asset named by the "calendar_theme_preview" extra does not exist, so
		// this checks that the extra points at a real file.
		preview.getAssets().open(previewIntent.getStringExtra("calendar_theme_preview")).close();
	}

	@Test
	public void themeTapOnAPhoneOffersCameraAndAlbumWithTheTheme() throws Exception {
		TestApp.reset();
		TestApp.grantPermissions();
		// The shot file must exist under storage that has a DCIM folder, so the album is offered
		// and the media stub can return the shot's path.
		File shot = new File(ProductDetailNextTest.storageWithAlbum(), "shot.jpg");
		new FileOutputStream(shot).close();
		MediaStoreStub.play(shot);
		CalendarThemeScreen screen = themes(themesIntent());

		tile(screen, "Summer").performClick();
		// On a phone, a theme tap offers exactly these two sources.
		assertEquals(Arrays.asList("Take a photo", "Photo album"), choices());
		choose(0);
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		// Clearing the recorded starts means the next read returns what the camera result
		// triggers.
		shadowOf(screen).clearNextStartedActivities();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageWorkspace.class.getName(), workspace.getComponent().getClassName());
		// The workspace gets the shot's path, the theme's id and title, and the product under the
		// "product_id" key.
		assertEquals(Arrays.asList(shot.getPath()), workspace.getStringArrayListExtra("images"));
		assertEquals("summer", workspace.getStringExtra("calendar_theme"));
		assertEquals("Summer", workspace.getStringExtra("calendar_theme_title"));
		assertEquals(301, workspace.getIntExtra("product_id", 0));

		tile(screen, "Summer").performClick();
		// The album choice instead opens image selection in gallery mode, carrying the theme's id
		// and preview asset and the product under "productId".
		choose(1);
		Intent selection = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectImageScreenPhone.class.getName(), selection.getComponent().getClassName());
		assertEquals("gallery", selection.getStringExtra("selectMode"));
		assertEquals("summer", selection.getStringExtra("calendar_theme"));
		assertEquals("de/previews/theme_summer.png", selection.getStringExtra("calendar_theme_preview"));
		assertEquals(301, selection.getIntExtra("productId", 0));
	}

	@Test
	public void aShotTakenWhileTheScreenIsRecreatedKeepsTheTheme() {
		TestApp.reset();
		TestApp.grantPermissions();
		// This shot file is never written; the stub returns its path from the query alone.
		MediaStoreStub.play(new File("shot.jpg"));
		ActivityController<CalendarThemeScreen> controller = Robolectric.buildActivity(CalendarThemeScreen.class, themesIntent()).setup();
		tile(controller.get(), "Summer").performClick();
		choose(0);
		IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
		// The camera answer reaches a new instance after pause, stop and recreate, so the theme
		// chosen before must still be known there.
		CalendarThemeScreen screen = controller.pause().stop().recreate().get();
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Intent workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(Arrays.asList("shot.jpg"), workspace.getStringArrayListExtra("images"));
		assertEquals("summer", workspace.getStringExtra("calendar_theme"));
		assertEquals("Summer", workspace.getStringExtra("calendar_theme_title"));
	}

	/**
	 * The sw720dp-land qualifier makes the device a landscape tablet. There, a tap opens the
	 * calendar workspace directly with the theme id, title and preview, and no source dialog
	 * appears.
	 */
	@Test
	@Config(qualifiers = "sw720dp-land")
	public void themeTapOnATabletOpensTheCalendarWorkspace() {
		TestApp.reset();
		CalendarThemeScreen screen = themes(themesIntent());
		tile(screen, "Winter").performClick();
		Intent workspace = shadowOf(screen).getNextStartedActivity();
		assertEquals(CalendarWorkspace.class.getName(), workspace.getComponent().getClassName());
		assertEquals("winter", workspace.getStringExtra("calendar_theme"));
		assertEquals("Winter", workspace.getStringExtra("calendar_theme_title"));
		assertEquals("de/previews/theme_winter.png", workspace.getStringExtra("calendar_theme_preview"));
	}

	@Test
	public void withoutAThemeFileTheScreenSaysSo() throws Exception {
		TestApp.reset();
		// The intent is taken while the shipped settings still hold themes, because Next with
		// configDirectory "none" starts no theme screen. Only after that is the setting changed,
		// for the screen itself.
		Intent intent = themesIntent();
		TestApp.setting("configDirectory", "none");
		CalendarThemeScreen screen = themes(intent);
		// The screen then shows its no-theme view and hides the carousel.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.calendar_theme_noTheme).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.calendar_theme_carousel_container).getVisibility());
	}
}
