package com.quameno.view.makebasket.labelPrinting;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The label templates. Their work is not part of the ordering flow: the screen shows its title.
 */
public class TemplateScreen extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.template_title);
		super.onCreate(savedInstanceState);
	}
}
