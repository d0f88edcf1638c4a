/*
 * Shows a contact form whose name, email, message and spinner-chosen message type are checked on
 * submit and then posted as form pairs to a remote contact script through WebService. The spinner
 * listener maps the chosen position to a type key held in contact_type_item and type_choose, which
 * the submit handler reads. The reply is then read from wb.mesajlar as a JSON array, and the
 * success field of its first object picks a success or failure dialog. On success the form is
 * cleared and the spinner returns to its first, placeholder entry.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends AppCompatActivity    implements AdapterView.OnItemSelectedListener {

    EditText contact_name,contact_email,contact_message;
    String name;
    Spinner contact_type;
    /**
     * True only while spinner positions 1 to 3 are selected; submission requires it together with
     * isValid.
     */
    private boolean type_choose = false;
    private boolean isValid  = true;
    /**
     * Type key sent as message_type: empty for the placeholder entry, otherwise offer, complaint
     * or thank.
     */
    private String contact_type_item = "";

    /**
     * One dialog, reused by Alert for every result message.
     */
    AlertDialog builder;

    WebService wb = new WebService();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        setupActionBar();

        builder = new AlertDialog.Builder(this).create();

        contact_name = findViewById(R.id.contact_name);
        contact_email = findViewById(R.id.contact_email);
        contact_message = findViewById(R.id.contact_message);

        try {
            // URL-encodes the name field's text as it stands when the screen is created, before
            // the user has typed anything; a failure is only logged.
            name = URLEncoder.encode(contact_name.getText().toString().trim(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TextView contact_form_title = findViewById(R.id.contact_form_title);
        Typeface typeFace =Typeface.createFromAsset(getAssets(),"ranga_regular.ttf");
        contact_form_title.setTypeface(typeFace);

        contact_type = findViewById(R.id.contact_type);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.contact_type_items, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contact_type.setAdapter(adapter);
        contact_type.setOnItemSelectedListener(this);

        Button submit = findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reset on every click so that an earlier failed check does not block a corrected
                // form; the checks below can only clear it.
                isValid = true;

                if(contact_name.getText().toString().length() <= 0){ contact_name.setError("Ad alanı boş bırakılamaz"); isValid = false; }
                if(contact_message.getText().toString().length() <= 0){ contact_message.setError("Mesaj alanı boş bırakılamaz"); isValid = false; }

                // An empty type key means the placeholder entry is selected. The error is shown on
                // the spinner's current row view, whose text is replaced with a prompt.
                if(contact_type_item.length() <= 0)
                {
                    TextView errorText = (TextView)contact_type.getSelectedView();
                    errorText.setError("Mesaj tipi boş bırakılamaz");
                    errorText.setTextColor(Color.RED);
                    errorText.setText("Mesaj türü seçiniz..");
                    isValid = false;
                }

                if(type_choose && isValid)
                {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(5);

                    // Name and message go through convertToUTF8, while email and type are sent as
                    // plain trimmed text.
                    nameValuePairs.add(new BasicNameValuePair("name", convertToUTF8(contact_name.getText().toString().trim())));
                    nameValuePairs.add(new BasicNameValuePair("email", contact_email.getText().toString().trim()));
                    nameValuePairs.add(new BasicNameValuePair("message_type", contact_type_item.trim()));
                    nameValuePairs.add(new BasicNameValuePair("message", convertToUTF8(contact_message.getText().toString().trim())));
                    nameValuePairs.add(new BasicNameValuePair("tarif_type", getString(R.string.app_slug_name)));

                    // Posts the five pairs; the reply is then expected in wb.mesajlar.
                    wb.webService("http://recipes.example/tarif/tarifler/iletisim/contact_form.php","POST" ,(ArrayList<NameValuePair>) nameValuePairs , MainActivity.class);

                    try
                    {
                        // Only the first object of the reply array is read. A success value other
                        // than the string true counts as failure, and its message field is logged.
                        // A malformed reply lands in the catch, which logs the raw text and shows
                        // no dialog.
                        JSONObject json_nesnesi = new JSONArray(wb.mesajlar).getJSONObject(0);
                        if("true".equals(json_nesnesi.getString("success")))
                        {
                            Alert("Başarılı!","Tebrikler mesajınız başarıyla ulaştı");
                            Clear();
                        }else
                        {
                            Alert("Başarısız","Mesajınız gönderilirken bir hata oluştu daha sonra tekrar deneyiniz");
                            Log.d("hata : ", json_nesnesi.getString("message"));
                        }
                    }catch (JSONException e){ Log.d("hata : " , e.toString()); Log.d("Mesajlar : " , wb.mesajlar); }
                }
            }
        });
    }

    // Re-reads the UTF-8 bytes as ISO-8859-1 characters before sending
    public static String convertToUTF8(String s) {
        String out = null;
        try {
            // Each non-ASCII character becomes one char per UTF-8 byte, so ş (bytes C5 9F) turns
            // into two chars, while ASCII text comes back unchanged. If either charset were
            // unsupported, out would stay null and null would be returned.
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {

        }
        return out;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions follow the contact_type_items array; position 2, for example, sets complaint.
        // A position above 3 leaves the previous values in place.
        switch(position)
        {
            case 0 : type_choose = false; contact_type_item = ""; break;
            case 1 : type_choose = true;  contact_type_item = "offer"; break;
            case 2 : type_choose = true;  contact_type_item = "complaint"; break;
            case 3 : type_choose = true;  contact_type_item = "thank"; break;
        }
    }

    private void Alert(String title , String content)
    {
        // Title, message and neutral button are set again on each call, replacing those of the
        // previous message.
        builder.setTitle(title);
        builder.setMessage(content);

        builder.setButton(AlertDialog.BUTTON_NEUTRAL, "Tamam", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void Clear()
    {
        // type_choose is cleared here, and setSelection(0) moves the spinner back to the
        // placeholder entry.
        contact_name.setText("");
        contact_email.setText("");
        contact_message.setText("");
        type_choose = false;
        contact_type.setSelection(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Treated like the placeholder entry, so submission is blocked until a type is picked.
        type_choose = false;
        contact_type_item = "";
    }

    public void onBackPressed()
    {
        finish();
    }

    public boolean onSupportNavigateUp()
    {
        // The Up arrow behaves like Back and just finishes the activity.
        onBackPressed();
        return true;
    }

    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Bize ulaşın");

        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
