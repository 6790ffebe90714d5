package com.quameno.view.makebasket.saveyourmemories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.medion.aldiphotonew.R;
import com.quameno.application.ApplicationMgr;
import com.quameno.util.MediaStoreBucket;
import com.quameno.view.BaseScreen;
import com.quameno.view.makebasket.productdetail.selectImage.SelectImageScreen;

import java.util.ArrayList;

/**
 * Save-your-memories, which prints an album's photos: all of an album, or those new since its last order.
 */
public class SaveYourMemoriesScreen extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.save_your_memories_title);
		mainView = getLayoutInflater().inflate(R.layout.saveyourmemories_screen, null);
		super.onCreate(savedInstanceState);
		findViewById(R.id.saveyourmemories_all_photos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startSelection("gallery", "first_use");
			}
		});
		findViewById(R.id.saveyourmemories_new_photos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The device's albums, as the image selection lists them in gallery mode.
				ArrayList<String> albums = new ArrayList<String>();
				ArrayList<MediaStoreBucket> buckets = MediaStoreBucket.getAlbumList(SaveYourMemoriesScreen.this);
				for (int i = 1; i < buckets.size(); i++) {
					buckets.get(i).setContext(SaveYourMemoriesScreen.this);
					String albumURL = buckets.get(i).getBucketURL();
					if (!albumURL.contains("Photo Orders") && !albumURL.isEmpty()) {
						albums.add(albumURL);
					}
				}
				if (!albums.isEmpty()) {
					ApplicationMgr.getInstance().setSelectedImagesURL(albums);
					startSelection("new_images_from_album", null);
				}
			}
		});
	}

	/** Starts the image selection in that mode, with this screen's extras. */
	private void startSelection(String selectMode, String selectOption) {
		Intent intent = new Intent(this, SelectImageScreen.selectScreenForContext(this));
		intent.putExtras(getIntent().getExtras());
		intent.putExtra("selectMode", selectMode);
		intent.putExtra("selectOption", selectOption);
		startActivity(intent);
	}
}
