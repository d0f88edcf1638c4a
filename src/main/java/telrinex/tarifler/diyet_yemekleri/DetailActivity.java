/*
 * Shows one recipe whose id and title arrive as intent extras. It logs a screen view and loads a
 * banner ad, then all_code fetches the recipe by id and fills in the image, title, servings,
 * times, ingredients and steps. The progress dialog opened in onCreate is closed by hidePDialog
 * once the reply is parsed, on error, or on destroy. Of the two buttons, one shares the title with
 * the app link and the other adds or removes the recipe id in the favorite_ids preference. The
 * title is kept across recreation through onSaveInstanceState.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity
{
    private ProgressDialog pDialog;
    WebService wb = new WebService();
    String tarif_adi;
    /**
     * Intent extras that hold the recipe id and the tarif_adi title.
     */
    Bundle extras = null;

    public SharedPreferences settings;
    public SharedPreferences.Editor settingsEditor;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail);
        setupActionBar();
        extras = getIntent().getExtras();


        Tracker t = ((AppController) this.getApplication()).getTracker(
                AppController.TrackerName.APP_TRACKER);

        // The screen name combines the recipe title and id from the extras, so each recipe shows
        // up as its own screen.
        t.setScreenName("Detail Activity - Tarif detay sayfası -> " + "\nTarif adı : " + extras.getString("tarif_adi") +  "\nID : " + extras.getString("id"));
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Favorites are kept under "favorite_ids" as a comma-separated id list.
        settings = getSharedPreferences("shared_verilerim", Context.MODE_PRIVATE);
        settingsEditor = settings.edit();

        // Mobile Ads is initialized before the banner in the layout loads its request.
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Yükleniyor...");
        // Stays shown until all_code has parsed the reply or failed.
        pDialog.show();

        // On a fresh start the title comes from the extras; after recreation it comes from the
        // value saved in onSaveInstanceState.
        if (savedInstanceState == null)
        {
            extras = getIntent().getExtras();
            if(extras == null) {
                tarif_adi= null;
            } else {
                tarif_adi= extras.getString("tarif_adi");
            }
        }
        else {
            tarif_adi= (String) savedInstanceState.getSerializable("tarif_adi");
        }

        // The recipe id always comes from the intent extras, even after recreation.
        all_code(extras.getString("id"));

        FloatingActionButton share_fab = findViewById(R.id.share_fab);

        share_fab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, tarif_adi + " Tarifi");
                // The subject is the title followed by Tarifi; the body is the app link string.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_body_app_link));
                startActivity(Intent.createChooser(sharingIntent, "Arkadaşların ile paylaş"));
            }
        });


        FloatingActionButton favorite_fab = findViewById(R.id.favorite_fab);

        // Toggles this recipe's id in the comma-separated favorite list
        favorite_fab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                Bundle extras = getIntent().getExtras();
                String CurrentString = settings.getString("favorite_ids", "");

                // Example: with 3,7 stored and current id 7, the loop gives separated_remove ,3
                // and sets favorite_is_id, so 3 is saved. With id 5 nothing matches, and
                // separated_add 5,3,7 is saved with the new id first.
                if(CurrentString != "") {
                    String separated[] = CurrentString.split(",");
                    String separated_add = extras.getString("id");
                    String separated_remove = "";
                    Boolean favorite_is_id = false;

                    // Empty pieces from stray commas are skipped, and every id other than the
                    // current one is appended to both candidate lists.
                    for (int i = 0; i < separated.length; i++) {
                        if (!separated[i].equals("")) {
                            if (separated[i].equals(extras.getString("id"))) {
                                favorite_is_id = true;
                            }else if (!separated.equals("")) {
                                separated_remove += "," + separated[i];
                                separated_add += "," + separated[i];
                            }
                        }
                    }

                    if (favorite_is_id == false) {
                        settingsEditor.putString("favorite_ids", separated_add);
                        settingsEditor.commit();
                        Toast.makeText(getApplicationContext(), "Favorilere eklendi", Toast.LENGTH_SHORT).show();

                    } else {
                        // Only separated_remove can start with a comma, since all of its pieces
                        // are added with a leading comma. When the removed id was the only one, it
                        // stays empty and an empty list is stored.
                        if(!separated_remove.equals("")){
                            if(separated_remove.substring(0,1).equals(",")){
                                separated_remove = separated_remove.substring(1);
                            }
                        }
                        settingsEditor.putString("favorite_ids", separated_remove);
                        settingsEditor.commit();
                        Toast.makeText(DetailActivity.this, "Favorilerden çıkarıldı", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    // With no favorites yet, the list becomes just this id.
                    settingsEditor.putString("favorite_ids", extras.getString("id"));
                    settingsEditor.commit();
                    Toast.makeText(getApplicationContext(), "Favorilere eklendi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void all_code(String tarif_id)
    {
        // Relaxes the thread policy so the blocking web request and image download below can run
        // on the calling thread without a StrictMode exception.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        ImageView resim = findViewById(R.id.imageView);
        TextView title = findViewById(R.id.title);
        TextView k_k = findViewById(R.id.kk);
        TextView h_sure = findViewById(R.id.h_sure);
        TextView p_sure = findViewById(R.id.p_sure);

        TextView malzemeler_title = findViewById(R.id.malzemeler_title);
        malzemeler_title.setText("Malzemeler");
        TextView malzemeler_content = findViewById(R.id.malzemeler_content);

        TextView n_yapilir_title = findViewById(R.id.n_yapilir_title);
        n_yapilir_title.setText("Nasıl Yapılır ?");
        TextView n_yapilir_content = findViewById(R.id.n_yapilir_content);

        // The id is appended straight to the query of a URL built from the app's slug resource.
        String url_get_id = "http://www.recipes.example/tarif/tarifler/"+ getString(R.string.app_slug_name) +"/id.php?id=" + tarif_id;

        wb.webService(url_get_id,"GET", null  , MainActivity.class);

        try
        {
            JSONArray json_dizi = new JSONArray(wb.mesajlar);

            // The dialog goes away as soon as the reply parses, before the views and the image are
            // filled.
            hidePDialog();

            // Each object overwrites the same views, so when there are several objects the last
            // one is what shows.
            for (int i = 0 ; i < json_dizi.length(); i++)
            {
                JSONObject json_nesnesi = json_dizi.getJSONObject(i);
                URL bitmap_url = new URL(json_nesnesi.getString("resim"));

                // The image bytes are read and decoded here on the same thread, before the text
                // fields are set.
                InputStream stream = bitmap_url.openConnection().getInputStream();
                Bitmap image = BitmapFactory.decodeStream(stream);
                stream.close();
                resim.setImageBitmap(image);
                title.setText(json_nesnesi.getString("tarif_adi"));
                k_k.setText(" Kaç kişilik : " + json_nesnesi.getString("kac_kisilik"));
                k_k.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kac_kisilik,0,0,0);
                h_sure.setText(" Hazırlanma süresi : " + json_nesnesi.getString("h_sure"));
                h_sure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.h_sure,0,0,0);
                p_sure.setText(" Pişirme süresi : "+(json_nesnesi.getString("p_sure")));
                p_sure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_sure,0,0,0);

                malzemeler_content.setText(json_nesnesi.getString("malzemeler"));
                n_yapilir_content.setText(json_nesnesi.getString("n_yapilir"));
            }

        }catch (Exception hata){ Toast.makeText(this, "Hata :" + hata, Toast.LENGTH_SHORT).show(); hidePDialog(); }
    }

    private void setupActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        Bundle extras = getIntent().getExtras();

        String title = extras.getString("tarif_adi");

        // A custom single-line title view replaces the plain bar title so that long recipe names
        // can scroll.
        TextView textview = new TextView(this);

        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textview.setLayoutParams(layoutparams);
        textview.setText(title);
        textview.setTextColor(Color.WHITE);
        textview.setSingleLine(true);
        // Selection together with MARQUEE ellipsizing lets the text scroll, and a repeat limit of
        // -1 keeps it scrolling forever.
        textview.setSelected(true);
        textview.setMarqueeRepeatLimit(-1);
        textview.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textview.setTextSize(20);

        // DISPLAY_SHOW_CUSTOM is needed for the custom view to appear next to the home and Up
        // items.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setCustomView(textview);

        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }


    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the activity is recreated.
        outState.putSerializable("tarif_adi", tarif_adi);
    }

    public void onDestroy()
    {
        super.onDestroy();
        hidePDialog();
    }
    private void hidePDialog() {
        // Nulling the field after dismissing makes repeat calls from all_code, its catch and
        // onDestroy do nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }


    public void onBackPressed()
    {
        finish();
    }

    public boolean onSupportNavigateUp()
    {
        // Up acts like Back and only finishes the activity.
        onBackPressed();
        return true;
    }
}
