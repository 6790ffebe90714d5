package com.quameno.application;

import com.quameno.bussinesslayer.Product;

import java.util.ArrayList;

/**
 * The order: the products in the basket, in the order they were added.
 */
public class OrderRequest {

	private ArrayList<Product> orderProducts = new ArrayList<Product>();

	public ArrayList<Product> getOrderProducts() {
		return orderProducts;
	}

	public void setOrderProducts(ArrayList<Product> orderProducts) {
		this.orderProducts = orderProducts;
	}
}
