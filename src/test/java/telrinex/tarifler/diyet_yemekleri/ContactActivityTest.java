/*
 * Drives ContactActivity's form. send builds a fresh activity, fills the name, a fixed email, the
 * message and a spinner position, lets the looper run and then taps submit. The tests check the
 * field errors, what RecipeService received and the title of the alert dialog that follows.
 */
package telrinex.tarifler.diyet_yemekleri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import recipes.RecipeService;

public class ContactActivityTest extends AppCase {
    private ContactActivity activity;

    private void send(String name, String message, int type) {
        activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        activity.contact_name.setText(name);
        activity.contact_email.setText("okur@example.com");
        activity.contact_message.setText(message);
        activity.contact_type.setSelection(type);
        // Idling runs the pending layout and posted work, so the spinner's new selection is in
        // place before submit reads it.
        idle(100);
        activity.findViewById(R.id.submit).performClick();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is looked up by appcompat's alertTitle id, so this expects an appcompat
        // AlertDialog.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void emptyFieldsShowErrorsAndSendNothing() {
        // Spinner position 0 counts as no type chosen and gets its own error; no request may reach
        // the service.
        send("", "", 0);
        assertEquals("Ad alanı boş bırakılamaz", activity.contact_name.getError().toString());
        assertEquals("Mesaj alanı boş bırakılamaz", activity.contact_message.getError().toString());
        assertEquals("Mesaj tipi boş bırakılamaz", ((TextView) activity.contact_type.getSelectedView()).getError().toString());
        assertTrue(RecipeService.received.isEmpty());
    }

    @Test
    public void goodFormArrivesWithTurkishLettersAndIsCleared() {
        // Position 3 must arrive as message_type=thank, and the Turkish letters must reach the
        // service unchanged after the form's encoding.
        send("Şükrü Çağlar", "Güzel tarifler için teşekkürler", 3);
        String received = RecipeService.received.get(0);
        assertTrue(received, received.contains("name=Şükrü Çağlar"));
        assertTrue(received, received.contains("message=Güzel tarifler için teşekkürler"));
        assertTrue(received, received.contains("message_type=thank"));
        assertEquals("Başarılı!", dialogTitle());
        assertEquals("", activity.contact_name.getText().toString());
    }

    @Test
    public void refusedMessageShowsFailureAndKeepsTheForm() {
        // A name of only spaces gets past the empty-field errors, yet the reply is a failure: the
        // dialog says so and the message text is kept.
        send("   ", "Tarif önerim var", 1);
        assertEquals("Başarısız", dialogTitle());
        assertEquals("Tarif önerim var", activity.contact_message.getText().toString());
    }
}
