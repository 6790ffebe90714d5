package com.quameno.util;

import java.util.Arrays;
import java.util.List;

/**
 * Product categories that the screens treat alike.
 */
public class Constants {

	public static final List<String> CATEGORIES_PHOTOBOOKS = Arrays.asList("photobooks");

	public static final List<String> CATEGORIES_AUTOCOLLAGE = Arrays.asList("collage");
}
