package com.quameno.view.makebasket.imageCrop;

/**
 * The workspace's page view. The ordering flow only tells it whether to start at the cover page.
 */
public class CoreWorkspaceFragment {

	private static boolean coverPage;

	public static void setCoverPage(boolean cover) {
		coverPage = cover;
	}
}
