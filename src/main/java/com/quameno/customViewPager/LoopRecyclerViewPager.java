package com.quameno.customViewPager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerViewPager whose items repeat without end. Adapter positions run far past the data,
 * so a view holder takes its adapter position modulo the data size for the data index.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

	public LoopRecyclerViewPager(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(Adapter adapter) {
		super.setAdapter(new LoopAdapter(adapter));
		int size = adapter.getItemCount();
		if (size > 0) {
			int middle = Integer.MAX_VALUE / 2;
			scrollToPosition(middle - middle % size);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static class LoopAdapter extends Adapter<ViewHolder> {

		private final Adapter mAdapter;

		LoopAdapter(Adapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public int getItemCount() {
			return mAdapter.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position % mAdapter.getItemCount());
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return mAdapter.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			mAdapter.onBindViewHolder(holder, position % mAdapter.getItemCount());
		}
	}
}
