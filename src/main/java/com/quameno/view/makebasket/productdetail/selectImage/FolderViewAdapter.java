/*
 * Grid adapter for the image picker. It takes its row count and paths from SelectImageScreen by
 * position and renders each row through a FileItem holder cached in the view's tag. For each path
 * it sets the folder name and item count (folders only), a Glide thumbnail or the empty drawable,
 * and a check mark when the screen reports the path as selected. getItem and getItemId are unused
 * placeholders, since the screen answers everything by position.
 */
package com.quameno.view.makebasket.productdetail.selectImage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quameno.util.FileUtils;
import com.quameno.view.customview.FileItem;
import com.medion.aldiphotonew.R;

public class FolderViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private SelectImageScreen mScreen;

	/**
	 * Yields 0 rows until a screen is attached, so the grid stays empty rather than calling into
	 * null.
	 */
	public int getCount()
	{
		int count = 0;
		if(mScreen != null)
		{
			count = mScreen.getCount();
		}
		return count;
	}

	public Object getItem(int i)
	{
		return null;
	}

	public long getItemId(int i)
	{
		return 0;
	}

	public FolderViewAdapter(SelectImageScreen screen)
	{
		mInflater = LayoutInflater.from(screen);
		mScreen = screen;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final FileItem fileView;
		try {
			// A recycled row already carries the FileItem built for it below, so only new rows are
			// inflated and looked up.
			if (convertView != null) {
				fileView = (FileItem) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.makebasket_image_select_folder_item, null);
				fileView = new FileItem();
				fileView.setImage((ImageView)convertView.findViewById(R.id.makebasket_image_select_folder_item_imageView));
				fileView.setCheckBox((ImageView)convertView.findViewById(R.id.makebasket_image_select_folder_item_imageCheck));
				fileView.setText((TextView)convertView.findViewById(R.id.makebasket_image_select_folder_item_textView));
				fileView.setCount((TextView)convertView.findViewById(R.id.makebasket_image_select_folder_item_count_textView));
				convertView.setTag(fileView);
			} 
			final String filePath = mScreen.getFilePath(position);
			String name = FileUtils.getFileName(filePath);
			// Plain files hide the name and count views; folders show both.
			if(!FileUtils.isDirectory(filePath)) {
				fileView.getText().setVisibility(View.GONE);
				fileView.getCount().setVisibility(View.GONE);
			} else {
				fileView.getText().setVisibility(View.VISIBLE);
				fileView.getCount().setVisibility(View.VISIBLE);
			}
			// Posted to the count view, so it runs on the UI thread after getView returns. The
			// directory count is filled in on a later pass, and for plain files it is written to a
			// hidden view.
			fileView.getCount().post(new Runnable() {
				public void run() {
					fileView.getCount().setText(Integer.toString(FileUtils.getDirectoryContentCount(filePath)));
				}
			});

			if(FileUtils.getFileOrFolderUrl(filePath) != null) {
				Glide.with(mScreen).
						load(FileUtils.getFileOrFolderUrl(filePath)).
                        apply(RequestOptions.placeholderOf(R.drawable.empty))
                        .transition(DrawableTransitionOptions.withCrossFade())
						.into(fileView.getImage());
			}
			else {
				// Clearing cancels any pending Glide load into this possibly recycled view, so an
				// earlier row's image cannot land on it after the placeholder is set.
				Glide.with(mScreen).clear(fileView.getImage());
				fileView.getImage().setImageDrawable(mScreen.getResources().getDrawable(R.drawable.empty));

			}
			if(mScreen.isImageSelected(filePath)){
				fileView.getCheckBox().setVisibility(View.VISIBLE);
			}
			else{
				fileView.getCheckBox().setVisibility(View.INVISIBLE);
			}

			// The external SD card root is shown under the localized common_name_sdcard label
			// instead of its folder name.
			if(FileUtils.getExternalSdCardPath() != null && name.equals(FileUtils.getExternalSdCardPath().getName())){
				name = mScreen.getString(R.string.common_name_sdcard);
			}
			// Example: a 25-character name keeps its first 20 characters and gains "...", giving
			// 23 characters. A name of exactly 20 is shown unchanged.
			if(name.length() > 20){
				name = name.substring(0, Math.min(name.length(), 20)) + "...";
			}

			fileView.getText().setText(name);
		}

		catch(Exception e) {

		}
		return convertView;
	}
}
