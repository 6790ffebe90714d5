package com.quameno.view.makebasket.productdetail.selectImage;

/**
 * Adds nothing; it behaves exactly like SelectImageScreenPhone under its own activity class.
 */
public class SelectImageScreenTablet extends SelectImageScreenPhone {
}
