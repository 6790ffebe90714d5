package com.quameno.util;

/**
 * A choice of a selector screen: its name, description, image and the type it stands for.
 */
public class NLSelectorItem {

	public final String name;
	public final String description;
	public final int image;
	public final int type;

	public NLSelectorItem(String name, String description, int image, int type) {
		this.name = name;
		this.description = description;
		this.image = image;
		this.type = type;
	}
}
