/*
 * Base for the app's Robolectric tests. Before each test it starts the RecipeService replacement
 * and empties its received list, so assertions see only the requests that test caused. Its static
 * helpers drive the app by hand. idle advances the paused main looper, and waitFor alternates real
 * sleeps with looper time so that Volley's background threads can deliver. offline and unreachable
 * make the connectivity check or chosen requests fail, and the rest read list rows and started
 * intents.
 */
package telrinex.tarifler.diyet_yemekleri;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recipes.RecipeService;

/** The app against the recipe service replacement, on Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    @Before
    public void startService() throws IOException {
        RecipeService.start();
        // Clearing after start keeps requests sent by earlier tests out of this test's checks on
        // received.
        RecipeService.received.clear();
    }

    static void idle(long millis) {
        // Robolectric's paused main looper runs posted work only when told to; this runs every
        // task that falls due within millis of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets Volley's threads and the main looper run until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms real sleep plus 100 ms of looper time, about 5 s of wall
        // clock. It returns quietly if done never holds, so callers still assert afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    static void offline() {
        // A null active network makes getActiveNetworkInfo return null, which the offline tests
        // show the screens treat as having no connection.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs start with the service unreachable for each request whose URL ends with end, so that those fail. */
    static <T> T unreachable(String end, Supplier<T> start) {
        // The current default is kept so that other URLs still go through it and so that it can be
        // put back afterwards.
        ProxySelector service = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Matching URLs are sent through an HTTP proxy on port 1 of the loopback address,
                // so their connection attempt fails. An end of "" matches every URL, because
                // endsWith("") is always true.
                return uri.toString().endsWith(end) ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1))) : service.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            return start.get();
        } finally {
            // It is restored in finally so that a throwing start cannot leave later tests
            // unreachable. Requests that connect after start returns use the restored selector and
            // so succeed.
            ProxySelector.setDefault(service);
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The titles of the list's rows, footer left out. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // getCount() - 1 leaves out the last adapter item, the footer: 10 rows plus the footer
        // give 10 titles. For an empty adapter the bound is -1 and the result is empty.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            // Rows are built fresh from the adapter rather than read from the ListView's children,
            // so rows scrolled off screen are included too.
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.title));
        }
        return titles;
    }

    /** A touch scroll that shows the list's rows from first to the footer, the last of total. */
    static void scrollToFooter(ListView list, int first, int total) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // Reporting a touch scroll before onScroll mimics a finger drag. With first 5 and total
        // 11, the visible count is 6, covering items 5 to 10, and item 10 is the footer.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScroll(list, first, total - first, total);
    }

    /** Taps the list's row at position and checks that it opens the recipe of that id and title. */
    static void assertTapOpens(Activity activity, ListView list, int position, String id, String title) {
        // The position doubles as the row id in the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(id, detail.getStringExtra("id"));
        assertEquals(title, detail.getStringExtra("tarif_adi"));
    }

    /** The intent offered by the chooser that activity started last. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A chooser intent carries the intent it offers under EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
