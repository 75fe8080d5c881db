// Stand-in for appcompat's ActionBarActivity: the platform theme gives the action bar.
package android.support.v7.app;

public class ActionBarActivity extends android.app.Activity {
}
