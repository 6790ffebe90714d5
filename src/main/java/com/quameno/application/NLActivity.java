package com.quameno.application;

import android.app.Activity;

/**
 * The base of the app's screens that lay out their own views without the title bar.
 */
public class NLActivity extends Activity {
}
