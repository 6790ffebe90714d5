/*
 * Builds the shared frame of a screen. onCreate inflates base_screen, fills the title bar from
 * fields and flags a subclass sets before calling super.onCreate, then adds mainView to the
 * content area. The back button finishes the activity, and the basket button opens the phone or
 * tablet basket chosen by BasketScreen. A class kept in a static field lets any screen go back to
 * the category screen and close the screens above it.
 */
package com.quameno.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.medion.aldiphotonew.R;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.view.makebasket.basket.BasketScreen;

/**
 * A screen with the title bar (back button, title, basket button) above its own view.
 * Subclasses set title and mainView before calling super.onCreate.
 */
public class BaseScreen extends Activity {

	/**
	 * Static, so all screens share it; it holds the class set by setCategoryScreen for
	 * gotoCategoryScreen to start.
	 */
	private static Class<?> categoryScreen;

	protected String title;
	protected View mainView;
	protected View headerView;
	protected BussinessClass bussinessClass;

	/**
	 * These flags are read only in onCreate, so their setters take effect only when called before
	 * super.onCreate.
	 */
	private boolean titleCenter;
	private boolean titleShow = true;
	private boolean shopingCardShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_screen);
		headerView = findViewById(R.id.title_view_layout);
		headerView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
		TextView titleView = (TextView) findViewById(R.id.title_view_text_view);
		titleView.setText(title);
		if (titleCenter) {
			((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		}
		findViewById(R.id.title_view_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		View basketButton = findViewById(R.id.title_view_basket);
		basketButton.setVisibility(shopingCardShow ? View.VISIBLE : View.GONE);
		basketButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(BaseScreen.this, BasketScreen.basketScreenForContext(BaseScreen.this)));
			}
		});
		if (mainView != null) {
			((ViewGroup) findViewById(R.id.base_screen_content)).addView(mainView);
		}
	}

	public void setTitleCenter(boolean titleCenter) {
		this.titleCenter = titleCenter;
	}

	public void setTitleShow(boolean titleShow) {
		this.titleShow = titleShow;
	}

	public void setShopingCardShow(boolean shopingCardShow) {
		this.shopingCardShow = shopingCardShow;
	}

	/** Remembers the screen that gotoCategoryScreen returns to. */
	protected void setCategoryScreen(Activity screen) {
		categoryScreen = screen.getClass();
	}

	/** Returns to the categories, closing the screens above them. */
	protected void gotoCategoryScreen() {
		// FLAG_ACTIVITY_CLEAR_TOP reuses a category screen already in the task and finishes the
		// activities above it; finish closes this one as well.
		startActivity(new Intent(this, categoryScreen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		finish();
	}

	/** Tells that the selected images are more than the order has room for. */
	protected void showToManyProducts(Context context, int selected, int free) {
		Toast.makeText(context, getString(R.string.makebasket_too_many_products, selected, free), Toast.LENGTH_LONG).show();
	}
}
