package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity base, under the name the app's code calls it: a
 * plain Activity.
 */
public class c_2 extends Activity {
}
