/*
 * Fills a given container with one inflated view per selector item, tags each view with its index
 * as a string and gives all of them one click listener, so the listener can map a tapped view back
 * to its list position.
 */
package com.quameno.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.medion.aldiphotonew.R;

import java.util.ArrayList;

/**
 * A horizontal row of selector items. Each item's tag is its index as a String.
 */
public class NLHorizontalScrollView extends HorizontalScrollView {

	public NLHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(ArrayList<NLSelectorItem> items, int itemLayout, ViewGroup container, View.OnClickListener listener) {
		// Clearing first makes a second call replace the rows instead of appending to them.
		container.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View view = inflateItem(LayoutInflater.from(getContext()), itemLayout, container, items.get(i));
			view.setTag(String.valueOf(i));
			view.setOnClickListener(listener);
			container.addView(view);
		}
	}

	/** An item's view with its image, name and description. */
	public static View inflateItem(LayoutInflater inflater, int itemLayout, ViewGroup parent, NLSelectorItem item) {
		// With attachToRoot false, the parent supplies only layout parameters and the caller adds
		// the view; the layout must contain the three collage_type_item views.
		View view = inflater.inflate(itemLayout, parent, false);
		((ImageView) view.findViewById(R.id.collage_type_item_image)).setImageResource(item.image);
		((TextView) view.findViewById(R.id.collage_type_item_name)).setText(item.name);
		((TextView) view.findViewById(R.id.collage_type_item_desc)).setText(item.description);
		return view;
	}
}
