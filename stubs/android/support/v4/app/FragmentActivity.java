// Stand-in for the Android support library (android.support.v4.app), which is not served as a jar:
// only the type that Glide 3's Glide.with overloads name, so that calls to them compile; see README.
package android.support.v4.app;

import android.app.Activity;

/** Empty: nothing in the project is a support FragmentActivity, so Glide takes its Activity path. */
public class FragmentActivity extends Activity {
}
