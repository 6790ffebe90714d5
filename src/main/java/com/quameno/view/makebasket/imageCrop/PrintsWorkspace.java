package com.quameno.view.makebasket.imageCrop;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The tablet workspace that crops prints. Its work is not part of the ordering flow: the screen shows its title.
 */
public class PrintsWorkspace extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.workspace_title);
		super.onCreate(savedInstanceState);
	}
}
