/*
 * A RelativeLayout whose onMeasure hands the width spec to the superclass for both axes, so its
 * height always follows its width. The four constructors only forward to the matching
 * RelativeLayout constructors, for creation from code or XML inflation.
 */
package com.quameno.view.makebasket.productdetail.selectImage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FolderItem extends RelativeLayout {

	public FolderItem(Context context) {
		super(context);
	}
	
	public FolderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FolderItem(Context context, AttributeSet attrs, int defStyle, int defStyleAttr) {
		super(context, attrs, defStyle, defStyleAttr);
	}

	// keeps the item square by using the width for both dimensions
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
