/*
 * Shows a local HTML page full screen in a WebView and lets the page choose a logo that is kept in
 * preferences. The page URL is built from the app version and the saved logo and company values. A
 * JavaScript bridge lets the page either open the system image picker or store a logo string
 * directly. A picked image's URI is turned into a file path through the content resolver, saved,
 * and the page is reloaded with it. Touches restart an auto-hide timer whose tasks, run on a
 * shared Handler, hide the action bar and then the system UI.
 */
package com.torteza.pickup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;
import kotlin.text.DelimitedRanges;
import kotlin.text.DelimiterMatcher;
import kotlin.text.StringsKt;

public final class FullscreenActivity extends Activity {
    /**
     * Lazily created map from view id to the view found for it; see findCachedView.
     */
    public HashMap viewCache;
    /**
     * The three UI tasks below are all posted to this one Handler, so removeCallbacks can cancel
     * whichever of them is still pending.
     */
    public final Handler handler = new Handler();
    /**
     * All three tasks share one class and differ by mode: 0 sets the web view's system UI flags, 1
     * hides the action bar and queues mode 0, and 2 shows the action bar.
     */
    public final Runnable hideSystemUiRunnable = new FullscreenActivityTask(0, this);

    public final Runnable showActionBarRunnable = new FullscreenActivityTask(2, this);

    public final Runnable autoHideRunnable = new FullscreenActivityTask(1, this);

    // Restarts the auto-hide countdown whenever the web view is touched
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            FullscreenActivity.isAutoHideEnabled();
            handler.removeCallbacks(autoHideRunnable);
            handler.postDelayed(autoHideRunnable, 3000);
            return false;
        }
    };

    /**
     * Opens the gallery picker for any image type. Request code 1000 is what onActivityResult
     * matches to handle the answer.
     */
    public static final void openImagePicker(FullscreenActivity fullscreenActivity) {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        fullscreenActivity.startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == -1) {
                if (Build.VERSION.SDK_INT >= 19) {
                    String logoPath = null;
                    // A successful pick that returns no Intent throws here instead of going on.
                    if (data != null) {
                        Uri uri = data.getData();
                        if (DocumentsContract.isDocumentUri(this, uri)) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            if (uri != null) {
                                // Media document ids have the form type:id. For example "image:42"
                                // splits into ["image", "42"], so the query uses the selection
                                // "_id=42" on external images. An id with no colon gives a single
                                // part, and get(1) then throws.
                                if (Intrinsics.areEqual("com.android.providers.media.documents", uri.getAuthority())) {
                                    String id = docId;
                                    Intrinsics.checkExpressionValueIsNotNull(id, "docId");
                                    // Split the document id ("type:id") at ':'
                                    String[] delimiters = {":"};
                                    String delimiter = delimiters[0];
                                    List parts;
                                    if (delimiter.length() != 0) {
                                        int index = StringsKt.indexOf(id, delimiter, 0, false);
                                        if (index != -1) {
                                            ArrayList result = new ArrayList<>(10);
                                            int start = 0;
                                            // Each pass adds the text before the next colon and
                                            // moves start just past it. The text after the last
                                            // colon is added once the loop ends.
                                            do {
                                                result.add(id.subSequence(start, index).toString());
                                                start = delimiter.length() + index;
                                                index = StringsKt.indexOf(id, delimiter, start, false);
                                            } while (index != -1);
                                            result.add(id.subSequence(start, id.length()).toString());
                                            parts = result;
                                        } else {
                                            parts = Collections.singletonList(id.toString());
                                        }
                                    } else {
                                        List delimiterList = Arrays.asList(delimiters);
                                        DelimitedRanges ranges = new DelimitedRanges(id, 0, 0, new DelimiterMatcher(delimiterList, false));
                                        Iterable rangeIterable = SequencesKt.asIterable(ranges);
                                        ArrayList result = new ArrayList<>(rangeIterable instanceof Collection
                                                ? ((Collection) rangeIterable).size() : 10);
                                        Iterator iterator = rangeIterable.iterator();
                                        while (iterator.hasNext()) {
                                            IntRange range = (IntRange) iterator.next();
                                            result.add(id.subSequence(range.getFirst(), range.getLast() + 1).toString());
                                        }
                                        parts = result;
                                    }
                                    String imageId = (String) parts.get(1);
                                    logoPath = queryFilePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=" + imageId);
                                } else if (Intrinsics.areEqual("com.android.providers.downloads.documents", uri.getAuthority())) {
                                    // Newer versions give "raw:<path>" or "msf:<media id>" instead of a download id.
                                    if (docId.startsWith("raw:")) {
                                        logoPath = docId.substring(4);
                                    } else if (docId.startsWith("msf:")) {
                                        // The number after "msf:" is used as a row id in the
                                        // external files table.
                                        logoPath = queryFilePath(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(docId.substring(4))), null);
                                    } else {
                                        // A plain numeric id is a download id, appended to the
                                        // public downloads URI. A non-numeric id makes valueOf
                                        // throw NumberFormatException.
                                        Long downloadId = Long.valueOf(docId);
                                        Intrinsics.checkExpressionValueIsNotNull(downloadId, "java.lang.Long.valueOf(docId)");
                                        logoPath = queryFilePath(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), downloadId.longValue()), null);
                                    }
                                }
                            }
                        } else if (uri == null) {
                        } else {
                            // The scheme is compared case-insensitively. Content URIs are queried
                            // for their path, file URIs carry the path themselves, and any other
                            // scheme leaves the path null.
                            if (StringsKt.equals("content", uri.getScheme(), true)) {
                                logoPath = queryFilePath(uri, null);
                            } else if (StringsKt.equals("file", uri.getScheme(), true)) {
                                logoPath = uri.getPath();
                            }
                        }
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // A null path, from an unmatched authority or scheme or a missing _data value,
                    // leaves the saved logo unchanged.
                    if (logoPath != null) {
                        // apply updates the in-memory preferences at once, so the reload below
                        // already reads the new logo.
                        SharedPreferences.Editor editor = getSharedPreferences("WebViewPreferences", 0).edit();
                        editor.putString("logo", logoPath);
                        editor.apply();
                    }
                }
            } else {
                Toast.makeText(this, "Result not OK", 0).show();
            }
            ((WebView) findCachedView(ViewIds.webview)).loadUrl(buildIndexUrl());
        }
    }

    /**
     * Registered with the page as "javascript_obj".
     */
    public final class JavascriptBridge {
        @JavascriptInterface
        public final void textFromWeb(String fromWeb) {
            if (fromWeb == null) {
                Intrinsics.checkParameterIsNotNull(fromWeb, "fromWeb");
                throw null;
            } else if (Intrinsics.areEqual(fromWeb, "openImagePicker")) {
                FullscreenActivity.openImagePicker(FullscreenActivity.this);
            } else {
                FullscreenActivity.saveSetting(FullscreenActivity.this, "logo", fromWeb);
            }
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String buildIndexUrl = buildIndexUrl();
        setContentView((int) R.layout.activity_fullscreen);
        // Turns off StrictMode checks on this thread, such as those for disk or network access.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WebView webView = (WebView) findCachedView(ViewIds.webview);
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkLoads(false);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptEnabled(true);
        ((WebView) findCachedView(ViewIds.webview)).addJavascriptInterface(new JavascriptBridge(), "javascript_obj");
        Intrinsics.checkExpressionValueIsNotNull(webView, "webview");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                FullscreenActivity.injectJavascriptBridge(FullscreenActivity.this);
            }
        });
        ((WebView) findCachedView(ViewIds.webview)).loadUrl(buildIndexUrl);
        ((WebView) findCachedView(ViewIds.webview)).setOnTouchListener(touchListener);
        // On API 23 and newer, storage read access is requested when it is not yet granted. The
        // answer arrives in onRequestPermissionsResult under code 1001.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == -1) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1001);
        }
    }

    @Override
    public void onDestroy() {
        ((WebView) findCachedView(ViewIds.webview)).removeJavascriptInterface("javascript_obj");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(4);
    }

    public final String buildIndexUrl() {
        try {
            String companyName;
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Intrinsics.checkExpressionValueIsNotNull(packageInfo, "getPackageManager().getPackageInfo(packageName, 0)");
            String versionName = packageInfo.versionName;
            Intrinsics.checkExpressionValueIsNotNull(versionName, "pInfo.versionName");
            SharedPreferences sharedPreferences = getSharedPreferences("WebViewPreferences", 0);
            companyName = sharedPreferences.getString("company", "Example Company");
            StringBuilder builder = new StringBuilder();
            builder.append("file:///android_asset/index.html");
            builder.append("?version=");
            builder.append(versionName);
            builder.append("&logo=");
            // Encoded, so that '&', '#', '%' or a space in a value reach the page intact.
            builder.append(Uri.encode(sharedPreferences.getString("logo", ""), "/"));
            builder.append("&company=");
            builder.append(Uri.encode(companyName, "/"));
            return builder.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onPostCreate(android.os.Bundle savedInstanceState) {
        // Queues the first auto-hide 100 ms after creation, cancelling any one already queued.
        super.onPostCreate(savedInstanceState);
        this.handler.removeCallbacks(this.autoHideRunnable);
        this.handler.postDelayed(this.autoHideRunnable, 100);
    }

    public static final boolean isAutoHideEnabled() {
        return true;
    }

    /**
     * This is the auto-hide step. It hides the action bar now, cancels a pending show, and hides
     * the system UI 300 ms later.
     */
    public static final void scheduleAutoHide(FullscreenActivity $this) {
        ActionBar actionBar = $this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        $this.handler.removeCallbacks($this.showActionBarRunnable);
        $this.handler.postDelayed($this.hideSystemUiRunnable, 300);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            Intrinsics.checkParameterIsNotNull(permissions, "permissions");
            throw null;
        } else if (grantResults != null) {
            switch (requestCode) {
                case 1001:
                    if (grantResults.length <= 0 || grantResults[0] != 0) {
                        Toast.makeText(this, "Permission denied", 0).show();
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
            throw null;
        }
    }

    /**
     * Returns the "_data" column of the first row. A null uri, no cursor, no rows, no such column
     * or a null value all give null.
     */
    public final String queryFilePath(Uri uri, String selection) {
        Cursor cursor = uri != null ? getContentResolver().query(uri, null, selection, null, null) : null;
        String str;
        if (cursor != null) {
            // The cursor is closed even when the read throws.
            try {
                int column = cursor.getColumnIndex("_data");
                if (cursor.moveToFirst() && column != -1) {
                    str = cursor.getString(column);
                } else {
                    str = null;
                }
            } finally {
                cursor.close();
            }
        } else {
            str = null;
        }
        return str;
    }

    /**
     * Looks a view up once and reuses it. A null from findViewById is stored, but get then returns
     * null, so it is looked up again on the next call. Calls only find the layout's views after
     * setContentView.
     */
    public View findCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this.viewCache.put(resId, view);
        }
        return view;
    }

    /**
     * Writes one string into the WebViewPreferences file that buildIndexUrl reads.
     */
    public static final void saveSetting(FullscreenActivity $this, String name, String value) {
        SharedPreferences.Editor editor = $this.getSharedPreferences("WebViewPreferences", 0).edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Runs after each page load. It defines window.androidObj.textToAndroid in the page so that it
     * forwards its message to the bridge's textFromWeb. Because it assigns onto window.androidObj,
     * the page must already define that object.
     */
    public static final void injectJavascriptBridge(FullscreenActivity $this) {
        WebView webView = (WebView) $this.findCachedView(ViewIds.webview);
        StringBuilder sb = new StringBuilder();
        sb.append("javascript: window.androidObj.textToAndroid = function(message) { ");
        sb.append("javascript_obj");
        sb.append(".textFromWeb(message) ");
        sb.append("}");
        webView.loadUrl(sb.toString());
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is.
        // The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
