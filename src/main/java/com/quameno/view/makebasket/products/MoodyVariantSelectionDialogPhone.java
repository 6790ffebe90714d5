/*
 * Phone variant of the variant selection dialog, inheriting all its behavior unchanged.
 */
package com.quameno.view.makebasket.products;

public class MoodyVariantSelectionDialogPhone extends MoodyVariantSelectionDialog {
}
