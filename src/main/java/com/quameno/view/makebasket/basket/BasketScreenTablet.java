package com.quameno.view.makebasket.basket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.medion.aldiphotonew.R;
import com.quameno.application.ApplicationMgr;
import com.quameno.application.BaseApp;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.FileUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The basket: a row for each product of the order, and the image of the last tapped one. Rows are
 * refreshed while the image selection is still adding prints.
 */
public class BasketScreenTablet extends BasketScreen implements Observer {

	/** The row whose image was tapped last. */
	public static int mLastIndex = -1;

	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> quantities = new ArrayList<String>();
	private BasketItemAdapterTablet adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = getString(R.string.makebasket_basket_title);
		mainView = LayoutInflater.from(this).inflate(R.layout.makebasket_basket, null);
		super.onCreate(savedInstanceState);
		bussinessClass = new BussinessClass(this);
		adapter = new BasketItemAdapterTablet(this);
		adapter.setDataProvider(names, quantities, this, this, getApplicationContext());
		readRows();
		((ListView) findViewById(R.id.makebasket_basket_listview)).setAdapter(adapter);
		((BaseApp) getApplication()).getObserver().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		((BaseApp) getApplication()).getObserver().deleteObserver(this);
		super.onDestroy();
	}

	private void readRows() {
		names.clear();
		quantities.clear();
		// The image selection's save tasks may still be adding prints on their own threads.
		synchronized (ApplicationMgr.getInstance().getOrderRequest()) {
			for (Product product : ApplicationMgr.getInstance().getOrderRequest().getOrderProducts()) {
				names.add(product.getDisplayName());
				quantities.add(String.valueOf(product.getQuantity()));
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void update(Observable observable, Object value) {
		if ("finishedTask".equals(value) || "finishedJob".equals(value)) {
			readRows();
		}
	}

	public View getLayoutRelative(int id) {
		return findViewById(id);
	}

	/** Shows the image of the row at that index beside the list. */
	public void setImageViewBitmap(int index) {
		Product product = ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().get(index);
		Glide.with(this).load(FileUtils.getFileUrl(product.getImages().get(0).getOriginalFilepath()))
				.into((ImageView) findViewById(R.id.makebasket_basket_preview));
	}

	public void changeQuantity(int index, int quantity) {
		ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().get(index).setQuantity(quantity);
		bussinessClass.writeFile(getApplicationContext());
	}

	public void removeView(int index) {
		ApplicationMgr.getInstance().getOrderRequest().getOrderProducts().remove(index);
		bussinessClass.writeFile(getApplicationContext());
		readRows();
	}
}
