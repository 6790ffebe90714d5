/*
 * Adapts a list of NLSelectorItem to grid cells. Each cell is built with the same
 * NLHorizontalScrollView.inflateItem call that the horizontal list uses, so both show a collage
 * type the same way.
 */
package com.quameno.view.makebasket.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quameno.util.NLHorizontalScrollView;
import com.quameno.util.NLSelectorItem;

import java.util.ArrayList;

/**
 * The collage types as grid cells, bound as the phone's horizontal list binds them.
 */
public class CollageTypeSelectorGridViewAdapter extends ArrayAdapter<NLSelectorItem> {

	private final int mItemLayout;

	public CollageTypeSelectorGridViewAdapter(Context context, int itemLayout, ArrayList<NLSelectorItem> items, boolean isLandscape) {
		super(context, itemLayout, items);
		mItemLayout = itemLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates the stored item layout and fills it from the item at that position.
		return NLHorizontalScrollView.inflateItem(LayoutInflater.from(getContext()), mItemLayout, parent, getItem(position));
	}
}
