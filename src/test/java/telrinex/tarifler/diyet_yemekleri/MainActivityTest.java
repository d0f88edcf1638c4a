/*
 * Covers MainActivity from launch: the first page of ten recipes with its row labels and picture,
 * and the start-up side effects seen through the stubs' log tags. It also covers paging to the
 * last page, refresh, search, interstitial requests, the menu, the app dropdown, and back and up
 * on every screen. start builds the activity and then advances the looper 1.5 s, so that delayed
 * work and the first reply are handled before the test looks.
 */
package telrinex.tarifler.diyet_yemekleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import recipes.RecipeService;

public class MainActivityTest extends AppCase {
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    @Test
    public void startShowsTheFirstPageOfRecipes() throws Exception {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(10, titles(list).size());
        // getChildAt reads the laid-out row on screen, unlike titles, which builds rows from the
        // adapter.
        View row = list.getChildAt(0);
        assertEquals("Fırında Sebzeli Tavuk", text(row, R.id.title));
        assertEquals(" Kaç kişilik : 4", text(row, R.id.kk));
        assertEquals(" Hazırlanma : 15 dk", text(row, R.id.h_sure));
        assertEquals(" Pişirme : 40 dk", text(row, R.id.p_sure));
        ImageView picture = row.findViewById(R.id.image);
        // The picture arrives through Volley's background threads, so a single looper idle is not
        // enough; waitFor gives it about 5 s.
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull(picture.getDrawable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one banner request, since the stub AdView logs once per loadAd.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
        // The stub tracker logs the screen name at send time, so this also checks that the name
        // was set before the hit was sent.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("Main Activity"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg.endsWith("diyet_yemekleri"));
    }

    @Test
    public void startOfflineClosesTheScreen() {
        offline();
        // No idle here: the connectivity check must show its toast and finish the activity during
        // setup itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("İnternet bağlantınızı kontrol ediniz.!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableReplyShowsAnError() {
        // Every request goes to the dead port while start idles, so the first page cannot load and
        // the generic error toast shows.
        unreachable("", this::start);
        assertEquals("Hata oluştu. Lütfen daha sonra tekrar deneyiniz.!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPageUntilTheLast() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.list);
        // Items 5 to 11 reach the footer at position 10, and the footer's progress bar must show
        // while page 2 is pending.
        scrollToFooter(list, 5, 11);
        assertEquals(View.VISIBLE, activity.progressBarFooter.getVisibility());
        idle(1500);
        // 15 recipes in all: page 2 brings 5 more, so 15 rows plus the footer make 16.
        assertEquals(15, titles(list).size());
        assertEquals(16, list.getCount());
        assertEquals(View.GONE, activity.progressBarFooter.getVisibility());
        // Scrolling to the footer again, now with 15 recipes shown, must not ask for page 3.
        scrollToFooter(list, 10, 16);
        idle(1500);
        assertEquals(15, titles(list).size());
        assertFalse(RecipeService.received.toString().contains("page=3"));
    }

    @Test
    public void failedCountRequestLoadsNoFurtherPage() {
        // Only URLs ending in "diyet_yemekleri/" fail, which this test treats as the count
        // request. The first page still loads, but without the count, page 2 is never requested.
        MainActivity activity = unreachable("diyet_yemekleri/", this::start);
        ListView list = activity.findViewById(R.id.list);
        scrollToFooter(list, 5, 11);
        idle(1500);
        assertEquals(10, titles(list).size());
        assertFalse(RecipeService.received.toString().contains("page=2"));
    }

    @Test
    public void refreshReloadsFromPageOneAndFailsOffline() {
        MainActivity activity = start();
        activity.onRefresh();
        assertEquals("Güncelleme başarılı!", ShadowToast.getTextOfLatestToast());
        assertEquals(10, titles((ListView) activity.findViewById(R.id.list)).size());
        // offline only changes the reported network, so the second refresh must fail its
        // connectivity check with a toast starting "Güncelleme başarısız".
        offline();
        activity.onRefresh();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Güncelleme başarısız"));
    }

    @Test
    public void searchShowsMatchesAndOpensTheTappedOne() {
        MainActivity activity = start();
        ((TextView) activity.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setText("SALATA");
        ListView list = activity.findViewById(R.id.list);
        assertEquals(Arrays.asList("Kinoalı Yeşil Salata", "Nohutlu Bulgur Salatası"), titles(list));
        // Position 1 of the filtered list must open recipe 9, so taps follow the filtered rows
        // rather than the full list.
        assertTapOpens(activity, list, 1, "9", "Nohutlu Bulgur Salatası");
    }

    @Test
    public void everyThirdAdCallRequestsAnInterstitial() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.list);
        // The stub InterstitialAd logs each loadAd: the first tap must log none and the second
        // exactly one.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void menuOpensContactFavoritesShareAndFacebook() {
        MainActivity activity = start();
        // clickMenuItem calls the activity's menu handler directly, so no menu has to be opened
        // first.
        shadowOf(activity).clickMenuItem(R.id.contact);
        assertEquals(ContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With no favorite_ids stored, the favorites item only shows a hint toast and starts
        // nothing.
        shadowOf(activity).clickMenuItem(R.id.favorite);
        assertEquals(activity.getString(R.string.favorite_is_info), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.settings.edit().putString("favorite_ids", "3").commit();
        shadowOf(activity).clickMenuItem(R.id.favorite);
        assertEquals(FavoritesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_body_app_link), share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.facebook_link);
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(activity.getString(R.string.app_facebook_link), facebook.getDataString());
    }

    @Test
    public void dropdownOpensTheOtherRecipeAppsButNotThisOne() {
        MainActivity activity = start();
        // 17 dropdown entries: position 0 is this app and does nothing, while positions 1 to 16
        // each open a Play Store page.
        assertEquals(17, activity.getSupportActionBar().getNavigationItemCount());
        activity.onNavigationItemSelected(0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        for (int position = 1; position <= 16; position++) {
            activity.onNavigationItemSelected(position, position);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.tarifler"));
        }
    }

    @Test
    public void backAndUpCloseTheScreens() {
        MainActivity main = start();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        Intent recipe = new Intent().putExtra("id", "1").putExtra("tarif_adi", "Fırında Sebzeli Tavuk");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, recipe).setup().get();
        detail.onSupportNavigateUp();
        assertTrue(detail.isFinishing());
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        favorites.onSupportNavigateUp();
        assertTrue(favorites.isFinishing());
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        contact.onSupportNavigateUp();
        assertTrue(contact.isFinishing());
    }
}
