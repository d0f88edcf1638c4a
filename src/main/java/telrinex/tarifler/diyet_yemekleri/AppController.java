/*
 * Holds the app-wide services that activities reach through the static getInstance. onCreate
 * stores the running Application in mInstance, so getInstance gives null if it is called before
 * the system has created the Application. getImageLoader builds its Volley request queue and
 * loader on the first call and returns that same loader afterwards. getTracker creates each
 * analytics tracker once and hands back the same object on every later call with that name.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app's Application: one image loader for the list pictures and one analytics tracker per
 * name.
 */
public class AppController extends Application {
    public enum TrackerName {
        APP_TRACKER
    }

    private static AppController mInstance;
    private ImageLoader mImageLoader;
    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // sizeOf is not overridden, so this LruCache counts entries rather than bytes and
            // keeps the 20 most recently used bitmaps, keyed by URL.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            // The enum constant's name, such as APP_TRACKER, is the string passed to newTracker as
            // the tracking id.
            mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
        }
        return mTrackers.get(trackerId);
    }
}
