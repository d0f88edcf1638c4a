/*
 * Seeds favorite_ids in the "shared_verilerim" preferences before FavoritesActivity starts. It
 * then checks that the screen pages the stored recipes ten at a time and stops paging when its
 * count request fails. It also checks that refresh reloads, and that the screen closes itself when
 * nothing is stored or there is no network.
 */
package telrinex.tarifler.diyet_yemekleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FavoritesActivityTest extends AppCase {
    private static FavoritesActivity open(String favoriteIds) {
        // commit writes synchronously, so the activity created next already reads the seeded ids.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_verilerim", Context.MODE_PRIVATE)
                .edit().putString("favorite_ids", favoriteIds).commit();
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        idle(1500);
        return activity;
    }

    @Test
    public void listsTheStoredRecipesLoadsMoreAndOpensOne() {
        // Twelve ids: the first page shows 10 and the footer scroll loads the other 2. That gives
        // 12 rows plus the footer, so getCount is 13 and "Fırında Somon", id 13, sits at position
        // 11.
        FavoritesActivity activity = open("1,2,3,4,5,6,7,8,9,10,11,13");
        ListView list = activity.findViewById(R.id.list);
        assertEquals(10, titles(list).size());
        scrollToFooter(list, 5, 11);
        idle(1500);
        assertEquals("Fırında Somon", titles(list).get(11));
        assertEquals(13, list.getCount());
        assertTapOpens(activity, list, 11, "13", "Fırında Somon");
    }

    @Test
    public void failedCountRequestLoadsNoFurtherPage() {
        String ids = "1,2,3,4,5,6,7,8,9,10,11,13";
        // The request whose URL ends in the full id list fails while open idles. Without its
        // count, the footer scroll must fetch nothing and the 10 rows stay.
        FavoritesActivity activity = unreachable("id=" + ids, () -> open(ids));
        ListView list = activity.findViewById(R.id.list);
        scrollToFooter(list, 5, 11);
        idle(1500);
        assertEquals(10, titles(list).size());
    }

    @Test
    public void refreshReloadsAndClosesWhenNoneStored() {
        FavoritesActivity activity = open("3,7");
        activity.onRefresh();
        assertEquals("Güncelleme başarılı!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, titles((ListView) activity.findViewById(R.id.list)).size());
        assertFalse(activity.isFinishing());
        // With the favorites now empty, refresh must finish the screen rather than show an empty
        // list.
        activity.settings.edit().putString("favorite_ids", "").commit();
        activity.onRefresh();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineClosesTheScreen() {
        offline();
        FavoritesActivity activity = open("3");
        assertEquals("İnternet bağlantınızı kontrol ediniz.!!!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
