package b.a.k;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for the support library's activity base class (minified name b.a.k.h): a plain
 * android.app.Activity whose g() gives the window's action bar.
 */
public class h extends Activity {

    /** The window's action bar, or null when the window has none. */
    public a_2 g() {
        ActionBar actionBar = getActionBar();
        return actionBar != null ? new a_2(actionBar) : null;
    }
}
