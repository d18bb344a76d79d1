/*
 * Runs one of three fullscreen UI steps on a FullscreenActivity, chosen by the mode given at
 * construction: 0 sets the web view's system UI visibility, 1 runs the auto-hide sequence, and 2
 * shows the action bar.
 */
package com.torteza.pickup;

import android.app.ActionBar;
import android.webkit.WebView;

import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class FullscreenActivityTask implements Runnable {
	public final int mode;
	public final Object activity;
	
	public FullscreenActivityTask(int mode, Object activity) {
		this.mode = mode;
		this.activity = activity;
	}

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                WebView webview = (WebView) ((FullscreenActivity) activity).findCachedView(ViewIds.webview);
                Intrinsics.checkExpressionValueIsNotNull(webview, "webview");
                webview.setSystemUiVisibility(4871);
                return;
            case 1:
                FullscreenActivity.scheduleAutoHide((FullscreenActivity) activity);
                return;
            case 2:
                ActionBar actionBar = ((FullscreenActivity) activity).getActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
                return;
            default:
                // Any other mode throws a NullPointerException, as throw null does.
                throw null;
        }
    }
}
