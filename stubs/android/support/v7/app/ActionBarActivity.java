// Stand-in for appcompat's ActionBarActivity (android.support.v7.app), which is not served: a
// support-v4 FragmentActivity whose support action bar is the framework's own.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
