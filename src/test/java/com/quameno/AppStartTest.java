/*
 * Boots the app in Robolectric through the launch intent the package manager reports. It reads the
 * title and the category carousel of the first activity, prints them, and checks them against the
 * shipped categories in order.
 */
package com.quameno;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medion.aldiphotonew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Starts the app from its launcher, as Android does, and prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsTheShippedCategories() throws Exception {
		// ApplicationMgr is a singleton whose order state carries over between tests, so it is
		// emptied first.
		TestApp.reset();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// setup() drives the activity through create, start and resume, so its views exist when
		// they are read.
		Activity screen = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch)
				.setup().get();

		String title = ((TextView) screen.findViewById(R.id.title_view_text_view)).getText().toString();
		RecyclerView carousel = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.carousel_container)).getChildAt(0);
		ArrayList<String> tiles = new ArrayList<String>();
		RecyclerView.Adapter adapter = carousel.getAdapter();
		// The carousel repeats its tiles without end: read them until the first comes again.
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Tiles are created and bound through the adapter directly instead of being read from
			// laid-out children, so tiles off screen are read too.
			RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(carousel, adapter.getItemViewType(i));
			adapter.onBindViewHolder(holder, i);
			String tile = ((TextView) holder.itemView.findViewById(R.id.category_title)).getText().toString();
			// A title seen before marks where the carousel wraps around; the item count only
			// bounds the loop.
			if (tiles.contains(tile)) {
				break;
			}
			tiles.add(tile);
		}
		System.out.println("Screen: " + title);
		for (String tile : tiles) {
			System.out.println("  tile: " + tile);
		}
		assertEquals("Categories", title);
		assertEquals(Arrays.asList("Photo prints", "Photobooks", "Gifts", "Collages", "Bottle labels",
				"Save your memories", "Offers", "Online shop"), tiles);
	}
}
