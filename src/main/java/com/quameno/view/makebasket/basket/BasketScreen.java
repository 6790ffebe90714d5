/*
 * Chooses the basket activity class: the tablet one at a smallest width of 600dp or more, the
 * phone one otherwise.
 */
package com.quameno.view.makebasket.basket;

import android.content.Context;

import com.quameno.util.Utils;
import com.quameno.view.BaseScreen;

/**
 * The base of the basket screens.
 */
public abstract class BasketScreen extends BaseScreen {

	public static Class<?> basketScreenForContext(Context context) {
		return Utils.isTablet(context) ? BasketScreenTablet.class : BasketScreenPhone.class;
	}
}
