// Stand-in for the Android support library (android.support.v4.app), which is not served as a jar:
// only the type that Glide 3's Glide.with overloads name, so that calls to them compile; see README.
package android.support.v4.app;

/** Empty: nothing in the project is a support Fragment. */
public class Fragment {
}
