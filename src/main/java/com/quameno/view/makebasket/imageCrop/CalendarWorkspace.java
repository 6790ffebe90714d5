package com.quameno.view.makebasket.imageCrop;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The tablet workspace of a themed calendar. Its work is not part of the ordering flow: the screen shows its title.
 */
public class CalendarWorkspace extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.workspace_title);
		super.onCreate(savedInstanceState);
	}
}
