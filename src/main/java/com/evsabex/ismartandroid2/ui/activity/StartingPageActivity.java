package com.evsabex.ismartandroid2.ui.activity;

import android.app.Activity;

/**
 * The first-start pages; Splash opens it only on a first start, which it never marks today.
 */
public class StartingPageActivity extends Activity {
}
