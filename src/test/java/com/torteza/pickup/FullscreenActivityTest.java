/*
 * Robolectric tests drive FullscreenActivity through its web view: the launch URL and settings,
 * the timed auto-hide, permission results, removal of the bridge, the hook injected after a page
 * load, and the path from a page message through the image picker to a saved logo. start builds a
 * fully set-up activity. webView, bridge and savedLogo then read the view found through ViewIds,
 * the object registered as javascript_obj, and the logo kept in WebViewPreferences. pick sends
 * openImagePicker, takes the started intent and feeds a result back. register must run before any
 * content URI is picked, since such a URI resolves only through a registered DataProvider, which
 * records each query in static fields that the assertions read.
 */
package com.torteza.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.webkit.WebView;

import app.ids.ViewIds;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
    /**
     * Base asset URL; the expected URLs append the logo and company query parameters to it in that
     * order.
     */
    private static final String PAGE = "file:///android_asset/index.html?version=1.0";

    private static FullscreenActivity start() {
        // setup() carries the activity through create, start, resume and visible, so the web view,
        // its bridge and the posted hide callbacks all exist before any assertion.
        return Robolectric.buildActivity(FullscreenActivity.class).setup().get();
    }

    private static WebView webView(FullscreenActivity activity) {
        return (WebView) activity.findCachedView(ViewIds.webview);
    }

    private static FullscreenActivity.JavascriptBridge bridge(FullscreenActivity activity) {
        // Gives null once the interface has been removed, which closeRemovesBridge relies on.
        return (FullscreenActivity.JavascriptBridge) shadowOf(webView(activity)).getJavascriptInterface("javascript_obj");
    }

    private static String savedLogo(FullscreenActivity activity) {
        return activity.getSharedPreferences("WebViewPreferences", 0).getString("logo", null);
    }

    private static void idle(long millis) {
        // The main looper is paused, so delayed posts run only when this moves its clock forward;
        // time adds up across calls, so idle(2999) then idle(1) reaches exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchOpensBundledPageWithSavedCompany() {
        FullscreenActivity activity = start();
        WebView webView = webView(activity);
        // With nothing saved, logo is empty and company falls back to Example Company, URL-encoded
        // with %20.
        assertEquals(PAGE + "&logo=&company=Example%20Company", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue((activity.getWindow().getAttributes().flags & 128) != 0);

        // commit() writes at once; a new activity is started because the URL is built at launch,
        // so the one already running keeps its old URL.
        activity.getSharedPreferences("WebViewPreferences", 0).edit().putString("company", "Acme").commit();
        assertEquals(PAGE + "&logo=&company=Acme", shadowOf(webView(start())).getLastLoadedUrl());
    }

    @Test
    public void autoHideRunsAfterStartAndIsPutOffByTouch() {
        FullscreenActivity activity = start();
        WebView webView = webView(activity);
        assertTrue(activity.getActionBar().isShowing());
        idle(100);
        // The hide is posted from startup with a delay of no more than 100 ms.
        assertFalse(activity.getActionBar().isShowing());
        idle(300);
        // The system UI flags on the web view are applied by a separate step that has run 400 ms
        // after start.
        assertEquals(4871, webView.getSystemUiVisibility());

        FullscreenActivity touched = start();
        // A touch pushes the hide back: the bar still shows 2999 ms after the touch and is gone at
        // 3000 ms.
        webView(touched).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2999);
        assertTrue(touched.getActionBar().isShowing());
        idle(1);
        assertFalse(touched.getActionBar().isShowing());
    }

    @Test
    public void deniedStoragePermissionShowsToast() {
        FullscreenActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        // A grant result of 0 shows no toast, a result of -1 shows one, and an empty results array
        // also shows one, which brings the count to 2.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{0});
        assertEquals(0, ShadowToast.shownToastCount());
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{-1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[0]);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void closeRemovesBridge() {
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        WebView webView = webView(controller.get());
        assertNotNull(shadowOf(webView).getJavascriptInterface("javascript_obj"));
        // The web view is fetched before destroy, so this checks that the same view has lost the
        // interface.
        controller.destroy();
        assertNull(shadowOf(webView).getJavascriptInterface("javascript_obj"));
    }

    @Test
    public void finishedLoadInjectsHook() {
        WebView webView = webView(start());
        // The client is invoked directly; the hook is loaded as a javascript: URL, so it becomes
        // the last loaded URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals("javascript: window.androidObj.textToAndroid = function(message) { javascript_obj.textFromWeb(message) }",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageSavesLogoValue() {
        FullscreenActivity activity = start();
        // A message that is not a command is taken as the logo value, and buildIndexUrl places it
        // in the URL unencoded.
        bridge(activity).textFromWeb("/sdcard/logo.png");
        assertEquals(PAGE + "&logo=/sdcard/logo.png&company=Example%20Company", activity.buildIndexUrl());
    }

    @Test
    public void pageOpensImagePicker() {
        FullscreenActivity activity = start();
        bridge(activity).textFromWeb("openImagePicker");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertEquals(1000, started.requestCode);
    }

    /** Opens the picker from the page and hands back its result as the host does. */
    private static void pick(FullscreenActivity activity, int resultCode, Uri picked) {
        bridge(activity).textFromWeb("openImagePicker");
        // Takes the picker intent off the queue, so each pick answers its own request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        // setData(null) is allowed, so a cancelled pick can still pass null as the URI.
        shadowOf(activity).receiveResult(request, resultCode, new Intent().setData(picked));
    }

    @Test
    public void pickedFileBecomesLogoAndPageReloads() {
        FullscreenActivity activity = start();
        // With the -1 result code, a file URI's path is used as the logo directly, without any
        // query.
        pick(activity, -1, Uri.parse("file:///sdcard/Pictures/a.png"));
        assertEquals("/sdcard/Pictures/a.png", savedLogo(activity));
        // After the logo is saved, the page is reloaded with the new URL.
        assertEquals(PAGE + "&logo=/sdcard/Pictures/a.png&company=Example%20Company", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void pickedContentIsResolvedToItsDataColumn() {
        FullscreenActivity activity = start();
        // For a content URI that is not a document, the URI itself is queried and its _data column
        // is read.
        register(activity, "test.pictures", false);
        pick(activity, -1, Uri.parse("content://test.pictures/images/7"));
        assertEquals("/storage/picked.png", savedLogo(activity));
        assertEquals("content://test.pictures/images/7", DataProvider.lastUri.toString());

        // The media documents id image:42 (with %3A for the colon) is split at the colon, and the
        // part after it becomes the _id selection against the external images URI; media is
        // registered because that URI's authority is media.
        register(activity, "com.android.providers.media.documents", true);
        register(activity, "media", false);
        pick(activity, -1, Uri.parse("content://com.android.providers.media.documents/document/image%3A42"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, DataProvider.lastUri);
        assertEquals("_id=42", DataProvider.lastSelection);

        register(activity, "com.android.providers.downloads.documents", true);
        register(activity, "downloads", false);
        // A numeric downloads id is appended to the public_downloads URI and queried with no
        // selection.
        pick(activity, -1, Uri.parse("content://com.android.providers.downloads.documents/document/17"));
        assertEquals("content://downloads/public_downloads/17", DataProvider.lastUri.toString());
        assertNull(DataProvider.lastSelection);
        // A raw: id carries the path itself after the prefix, so that path is saved as it is.
        pick(activity, -1, Uri.parse("content://com.android.providers.downloads.documents/document/raw%3A%2Fstorage%2FDownload%2Fb.png"));
        assertEquals("/storage/Download/b.png", savedLogo(activity));
        // An msf: id is resolved against the external files URI in media; here 23 gives
        // media/external/file/23.
        pick(activity, -1, Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A23"));
        assertEquals("content://media/external/file/23", DataProvider.lastUri.toString());
    }

    @Test
    public void cancelledUnknownOrUnresolvedPickKeepsLogo() {
        FullscreenActivity activity = start();
        activity.getSharedPreferences("WebViewPreferences", 0).edit().putString("logo", "/old.png").commit();
        // A result code of 0 shows the toast but still reloads the page, which keeps the
        // previously saved logo.
        pick(activity, 0, null);
        assertEquals("Result not OK", ShadowToast.getTextOfLatestToast());
        assertEquals(PAGE + "&logo=/old.png&company=Example%20Company", shadowOf(webView(activity)).getLastLoadedUrl());

        // An http URI is not resolved, and content rows with no _data column or a null _data value
        // resolve to nothing; in each case the saved logo stays /old.png.
        pick(activity, -1, Uri.parse("http://example.com/a.png"));
        register(activity, "test.pictures", false);
        pick(activity, -1, Uri.parse("content://test.pictures/nocolumn"));
        pick(activity, -1, Uri.parse("content://test.pictures/nullvalue"));
        assertEquals("/old.png", savedLogo(activity));
    }

    /** Registers DataProvider under the authority, as a documents provider when asked. */
    private static void register(FullscreenActivity activity, String authority, boolean documents) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = activity.getPackageName();
        // The authority is added to the name so that each registration has its own ComponentName
        // while using the same class.
        info.name = DataProvider.class.getName() + "." + authority;
        // Creating the provider with this info makes it answer queries for the authority through
        // the content resolver.
        Robolectric.buildContentProvider(DataProvider.class).create(info);
        if (documents) {
            // Only document providers are given the PROVIDER_INTERFACE filter, which is what marks
            // their URIs as document URIs.
            shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
            shadowOf(activity.getPackageManager()).addIntentFilterForProvider(
                    new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        }
    }

    /** Stands in for the host's providers: answers one row whose _data is /storage/picked.png, or lacks it. */
    public static class DataProvider extends ContentProvider {
        /**
         * These fields are static, so they hold the last query made by any instance in any test;
         * they are read just after the pick that set them.
         */
        static Uri lastUri;
        static String lastSelection;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            lastUri = uri;
            lastSelection = selection;
            String kind = uri.getLastPathSegment();
            // A nocolumn URI gets a single title column, so no _data column is found; a nullvalue
            // URI keeps the _data column but with a null value.
            MatrixCursor cursor = new MatrixCursor(new String[]{"nocolumn".equals(kind) ? "title" : "_data"});
            cursor.addRow(new Object[]{"nullvalue".equals(kind) ? null : "/storage/picked.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
