/*
 * Stand-in for appcompat-v7's AppCompatActivity, which cannot load here (its lifecycle
 * dependencies are not served). It is the platform's Activity; the theme has no action bar.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Lacks getSupportActionBar, which AppCompatActivity provides.
 */
public class AppCompatActivity extends Activity {
}
