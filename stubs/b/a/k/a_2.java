package b.a.k;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar (minified name b.a.k.a_2): hands hide and show on
 * to android.app.ActionBar.
 */
public class a_2 {
    private final ActionBar actionBar;

    public a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Hides the action bar. */
    public void d() {
        actionBar.hide();
    }

    /** Shows the action bar. */
    public void e() {
        actionBar.show();
    }
}
