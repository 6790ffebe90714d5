package com.quameno.view.makebasket.basket;

/**
 * Adds nothing; it behaves exactly like BasketScreenTablet under its own activity class.
 */
public class BasketScreenPhone extends BasketScreenTablet {
}
