/*
 * Opens DetailActivity the way a tapped row does, passing the recipe id and title as the "id" and
 * "tarif_adi" extras. It checks the screen filled from the service's reply for recipe 13 and the
 * error toast when the request cannot connect. It also checks the share chooser and the
 * comma-separated favorites kept under favorite_ids in settings.
 */
package telrinex.tarifler.diyet_yemekleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailActivityTest extends AppCase {
    private static DetailActivity open(String id, String name) {
        Intent intent = new Intent().putExtra("id", id).putExtra("tarif_adi", name);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheRecipeOfItsId() {
        DetailActivity activity = open("13", "Fırında Somon");
        // The title sits in a custom action bar view set to marquee, so a long title scrolls
        // instead of ending in an ellipsis.
        TextView bar = (TextView) activity.getSupportActionBar().getCustomView();
        assertEquals("Fırında Somon", bar.getText().toString());
        assertEquals(TextUtils.TruncateAt.MARQUEE, bar.getEllipsize());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageView)).getDrawable());
        View screen = activity.getWindow().getDecorView();
        assertEquals("Fırında Somon", text(screen, R.id.title));
        // The labels keep their leading space, so expected texts must include it.
        assertEquals(" Kaç kişilik : 2", text(screen, R.id.kk));
        assertEquals(" Hazırlanma süresi : 10 dk", text(screen, R.id.h_sure));
        assertEquals(" Pişirme süresi : 20 dk", text(screen, R.id.p_sure));
        assertEquals("Malzemeler", text(screen, R.id.malzemeler_title));
        assertTrue(text(screen, R.id.malzemeler_content).startsWith("2 dilim somon"));
        assertEquals("Nasıl Yapılır ?", text(screen, R.id.n_yapilir_title));
        assertTrue(text(screen, R.id.n_yapilir_content).startsWith("Somonu limon"));
        // The loading dialog must already be dismissed once the reply has been shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadableReplyShowsAnError() {
        // An empty end matches every URL, so the recipe request fails to connect and a toast
        // starting with "Hata :" appears.
        unreachable("", () -> open("13", "Fırında Somon"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Hata :"));
    }

    @Test
    public void shareFabOffersTheRecipe() {
        DetailActivity activity = open("13", "Fırında Somon");
        activity.findViewById(R.id.share_fab).performClick();
        Intent share = chosen(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Fırında Somon Tarifi", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the subject names the recipe; the body is the fixed app-link string.
        assertEquals(activity.getString(R.string.share_body_app_link), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void favoriteFabAddsInFrontAndRemoves() {
        // Both activities read the same preferences, so three sees what seven stored.
        DetailActivity seven = open("7", "Karnabahar Pilavı");
        DetailActivity three = open("3", "Kinoalı Yeşil Salata");
        seven.findViewById(R.id.favorite_fab).performClick();
        assertEquals("7", seven.settings.getString("favorite_ids", null));
        assertEquals("Favorilere eklendi", ShadowToast.getTextOfLatestToast());
        // A new favorite goes in front: adding 7 and then 3 stores "3,7".
        three.findViewById(R.id.favorite_fab).performClick();
        assertEquals("3,7", three.settings.getString("favorite_ids", null));
        // Written directly to test removal from the middle: taking 3 out of "9,3,7" must leave
        // "9,7" with no empty slot.
        three.settings.edit().putString("favorite_ids", "9,3,7").commit();
        three.findViewById(R.id.favorite_fab).performClick();
        assertEquals("9,7", three.settings.getString("favorite_ids", null));
        assertEquals("Favorilerden çıkarıldı", ShadowToast.getTextOfLatestToast());
        // Removing the only id must leave an empty string rather than null or a missing key.
        three.settings.edit().putString("favorite_ids", "3").commit();
        three.findViewById(R.id.favorite_fab).performClick();
        assertEquals("", three.settings.getString("favorite_ids", null));
    }
}
