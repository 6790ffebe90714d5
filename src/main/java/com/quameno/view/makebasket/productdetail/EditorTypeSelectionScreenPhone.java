package com.quameno.view.makebasket.productdetail;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The choice between the photobook editors. Its work is not part of the ordering flow: the screen shows its title.
 */
public class EditorTypeSelectionScreenPhone extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.editor_type_title);
		super.onCreate(savedInstanceState);
	}
}
