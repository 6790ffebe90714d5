/*
 * Shows a calendar theme's preview image in a zoomable WebView, using the asset path from the
 * "calendar_theme_preview" extra, with a back button that closes the screen.
 */
package com.quameno.view.makebasket.themecalendar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.quameno.util.Utils;
import com.quameno.view.BaseScreen;
import com.medion.aldiphotonew.R;

public class ThemePreviewScreen extends BaseScreen {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.setLocale(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        title = getString(R.string.calendar_preview_imagecrop_title);
        mainView = inflater.inflate(R.layout.calendar_theme_preview, (ViewGroup) findViewById(R.id.calendar_theme_preview_layout));
        super.onCreate(savedInstanceState);

        WebView webView = (WebView) mainView.findViewById(R.id.calendar_theme_preview_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A scale of 1 together with overview mode and a wide viewport starts the page zoomed out
        // so the whole image fits the screen width. The built-in zoom controls then let the user
        // enlarge it.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        String path = getIntent().getStringExtra("calendar_theme_preview");
        String url = "file:///android_asset/" + path;
        String image = "<html><head></head>"
                + "<body><img src=\"" + url + "\" /></body></html>";
        // The img src is an absolute file URL, so the page does not depend on the empty base URL
        // to find the image.
        webView.loadDataWithBaseURL("", image, "text/html", "UTF-8", "");
        Button backBtn = (Button) findViewById(R.id.calendar_theme_preview_BackButton);
        backBtn.setOnClickListener(backButtonClickListener);
        backBtn.setText(getString(R.string.common_button_back));
    }

    /**
     * Back simply finishes this screen and returns to the theme carousel beneath it.
     */
    private View.OnClickListener backButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
