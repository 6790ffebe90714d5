package com.quameno.view.makebasket.saveyourmemories;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * Save-your-memories, which prints an album's new photos. Its work is not part of the ordering flow: the screen shows its title.
 */
public class SaveYourMemoriesScreen extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.save_your_memories_title);
		super.onCreate(savedInstanceState);
	}
}
