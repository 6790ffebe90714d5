package com.quameno.view.menu;

import android.os.Bundle;

import com.medion.aldiphotonew.R;
import com.quameno.view.BaseScreen;

/**
 * The shipping terms. Their text is not part of the ordering flow: the screen shows its title.
 */
public class ShipmentRegularitiesScreen extends BaseScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.shipment_title);
		super.onCreate(savedInstanceState);
	}
}
