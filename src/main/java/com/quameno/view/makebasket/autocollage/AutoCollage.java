package com.quameno.view.makebasket.autocollage;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The auto collage made of the selected images. Its work is not part of the ordering flow: the screen shows its title.
 */
public class AutoCollage extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.autocollage_title);
		super.onCreate(savedInstanceState);
	}
}
