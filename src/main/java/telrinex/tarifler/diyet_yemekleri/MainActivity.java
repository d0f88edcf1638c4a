/*
 * Lists recipes that are fetched page by page as JSON from a web service. The list grows as the
 * user scrolls to the bottom and reloads on pull-to-refresh. onCreate loads page 1 into
 * tariflerList, reads the last page number into page and installs the listeners; load appends
 * parsed Tarifler to tariflerList, which the adapter shows. search builds a filtered copy in
 * list_temp and swaps in an adapter over it, while onRefresh clears tariflerList and swaps in a
 * fresh adapter over it. Network calls run synchronously on the main thread, and every third
 * ShowAd call requests an interstitial ad.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import telrinex.tarifler.diyet_yemekleri.model.Tarifler;

public class MainActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,SearchView.OnQueryTextListener,ActionBar.OnNavigationListener {
    /**
     * Shared web client: after each webService call, its mesajlar field holds the response text
     * that load and onCreate parse.
     */
    WebService wb=new WebService();
    private SwipeRefreshLayout yenileme_nesnesi;
    /**
     * Every recipe loaded so far across all pages. load appends to it and only onRefresh clears
     * it, so it keeps growing as more pages are fetched.
     */
    private List<Tarifler> tariflerList = new ArrayList<>();
    private CustomListAdapter adapter;
    public SharedPreferences settings;
    private ListView listView;
    private ProgressDialog pDialog;
    /**
     * Search results, rebuilt on every query by search and shown in place of tariflerList until
     * onRefresh swaps the full list back.
     */
    private List<Tarifler> list_temp = new ArrayList<>();
    InterstitialAd mInterstitialAd;
    /**
     * Index of the last array element that load parsed as a recipe. onCreate reads the element at
     * count + 1 to get the paging fields.
     */
    int count=0;
    /**
     * Calls to ShowAd since the last interstitial request. It cycles 1, 2, then resets to 0 on the
     * third call.
     */
    int adcount=0;
    /**
     * Paging fields read once in onCreate. page is the upper bound that pagings is compared with
     * before loading more, and stays null if that read fails, which turns scroll loading off.
     */
    String page=null,total=null;
    /**
     * Number of the last page requested; it starts at 1 because onCreate loads page 1 and
     * onRefresh resets it there.
     */
    int pagings=1;
    ProgressBar progressBarFooter;
    /**
     * Set when a touch scroll starts and cleared once a page load is scheduled, so one drag
     * schedules at most one load.
     */
    boolean userScrolled=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupActionBar();
        // On a new activity this takes adcount from 0 to 1, so no interstitial is requested here.
        ShowAd();
        Tracker t = ((AppController) getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        t.setScreenName("Main Activity - Verilerin ilk listelendiği sayfa");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.app_slug_name));

        // Read by the favorites menu entry to check whether any favorite_ids are stored.
        settings = this.getSharedPreferences("shared_verilerim", Context.MODE_PRIVATE);

        MobileAds.initialize(getApplicationContext(),getString(R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // finish only takes effect after onCreate returns, so the rest of setup, including the
        // network calls, still runs when offline.
        if(internet_kontrol()==false){
            Toast.makeText(this, "İnternet bağlantınızı kontrol ediniz.!!!", Toast.LENGTH_SHORT).show();
            finish();
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Yükleniyor...");
        pDialog.show();

        yenileme_nesnesi = findViewById(R.id.yenileme_nesnesi);
        yenileme_nesnesi.setOnRefreshListener(this);

        // Allows network access on the main thread, which load and the paging request below need
        // because they call the web service synchronously.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        listView = findViewById(R.id.list);
        adapter = new CustomListAdapter(this, tariflerList);
        View footer = getLayoutInflater().inflate(R.layout.activity_main, null);
        progressBarFooter=footer.findViewById(R.id.pbFooterLoading);
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.notifyDataSetChanged();
                // With a footer added, the footer row's position equals the adapter count, so this
                // check keeps footer taps from opening a detail screen.
                if ( position < adapter.getCount()) {
                    TextView listText = view.findViewById(R.id.title);
                    String text = listText.getText().toString();

                    Intent i = new Intent(MainActivity.this, DetailActivity.class);
                    i.putExtra("tarif_adi", text);
                    // The adapter field is read at tap time, so after a search the position is
                    // looked up in the filtered list rather than tariflerList.
                    i.putExtra("id", ((Tarifler) adapter.getItem(position)).getTarif_id());
                   Log.d("Activity aç :",((Tarifler) adapter.getItem(position)).getTarif_id());
                    startActivity(i);
                    // Counting the call in onCreate, the second tap and then every third tap bring
                    // adcount to a multiple of three and request an interstitial.
                    ShowAd();
                }
            }
        });


        // Blocks until page 1 is fetched and parsed into tariflerList. The loading dialog is
        // closed 1.5 seconds later on a timer, not when loading ends.
        load("1");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePDialog();
            }
        }, 1500L);

        String count_link = "http://tarifsite.example/tarif/tarifler/"+getString(R.string.app_slug_name)+"/";
        wb.webService(count_link, "GET", null, MainActivity.class);
        try {

            // Paging fields come from the element at count + 1. If page 1 gave 11 elements, load
            // parsed indices 0 to 9 and left count at 9, so index 10 is read here. Any failure is
            // swallowed and leaves page null.
            JSONArray json_dizi = new JSONArray(wb.mesajlar);
            JSONObject json_nesnesi = json_dizi.getJSONObject(count + 1);
            total=json_nesnesi.getString("total");
            page=json_nesnesi.getString("page");


        } catch (Exception e) {

        }



        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    userScrolled=true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Loads more only when the last row (the footer) is on screen, the rows overflow
                // the screen, and pagings is below page. With 10 recipes plus the footer,
                // totalItemCount is 11; first visible 4 plus 7 visible gives 11, so 11 - 12 < 0
                // and the load is scheduled.
                if(userScrolled && (totalItemCount-(lastInScreen + 1))<0 && visibleItemCount < totalItemCount && (firstVisibleItem+visibleItemCount==totalItemCount)&&totalItemCount!=0 && page!=null && pagings < Integer.valueOf(page)){
                    showProgressBar();
                    // Advanced before the delayed load, so the catch below can step it back if
                    // that page fails.
                    pagings++;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // load handles its own parse errors. Only exceptions that escape
                                // it reach the catch, which lowers pagings so the same page is
                                // requested again on the next qualifying scroll.
                                load(String.valueOf(pagings));
                            }
                            catch (Exception e){
                                --pagings;
                            }
                            finally {
                                // Notifies whichever adapter is current. During a search that
                                // adapter shows list_temp, so rows newly added to tariflerList
                                // appear only after onRefresh.
                                adapter.notifyDataSetChanged();
                                hideProgressBar();
                            }
                        }
                    }, 1500L);
                    userScrolled=false;
                }
            }
        });


        // This local ArrayAdapter, separate from the adapter field, fills the action bar dropdown
        // from the tarifler string array; selections arrive in onNavigationItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tarifler, android.R.layout.simple_dropdown_item_1line);
        getSupportActionBar().setListNavigationCallbacks(adapter, this);

    }

    public void showProgressBar() {
        // The footer spinner is shown while a scroll-triggered page load waits for its 1.5 second
        // delay.
        progressBarFooter.setVisibility(View.VISIBLE);
    }
    public void hideProgressBar() {
        progressBarFooter.setVisibility(View.GONE);
    }


    /**
     * Fetches one page synchronously and appends its recipes to tariflerList. It does not notify
     * the adapter, so the caller must refresh the list.
     */
    public void load(String paging){

        String link = "http://tarifsite.example/tarif/tarifler/"+getString(R.string.app_slug_name)+"/?page="+paging;
        wb.webService(link, "GET", null, MainActivity.class);
        try {

            JSONArray json_dizi = new JSONArray(wb.mesajlar);
            // Stops one short of the last element, which is not read as a recipe. count ends at
            // the last index parsed, which onCreate uses to find the paging fields.
            for(int i=0;i<json_dizi.length()-1;i++){
                JSONObject json_nesnesi = json_dizi.getJSONObject(i);
                Tarifler tarifler = new Tarifler();
                // A missing key throws and ends the loop partway; recipes already added by then
                // stay in tariflerList.
                tarifler.setTitle(json_nesnesi.getString("tarif_adi"));
                tarifler.setThumbnailUrl(json_nesnesi.getString("resim"));
                tarifler.setServings(json_nesnesi.getString("kac_kisilik"));
                tarifler.setPrepTime(json_nesnesi.getString("h_sure"));
                tarifler.setCookTime(json_nesnesi.getString("p_sure"));
                tarifler.setTarif_id(json_nesnesi.getString("id"));
                tariflerList.add(tarifler);
                count=i;
            }
        }
        catch (Exception e) {
            // Offline failures close the activity. Other failures only show an error toast and
            // dismiss the loading dialog.
            if (internet_kontrol() == false) {
                Toast.makeText(this, "İnternet bağlantınızı kontrol ediniz.!!!", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "Hata oluştu. Lütfen daha sonra tekrar deneyiniz.!!!", Toast.LENGTH_SHORT).show();
                hidePDialog();
            }
        }
    }

    @Override
    public void onRefresh() {

        // Reloads from page 1. It clears the list, loads, resets pagings, and sets a new adapter
        // over tariflerList, which also drops any active search filter.
        if(internet_kontrol()==true){
            tariflerList.clear();
            load("1");
            pagings=1;
            adapter = new CustomListAdapter(this, tariflerList);
            listView.setAdapter(adapter);
            // Stops the pull-to-refresh spinner once the synchronous load has returned.
            yenileme_nesnesi.setRefreshing(false);
            Toast.makeText(this, "Güncelleme başarılı!", Toast.LENGTH_SHORT).show();
        }
        else{
            hideProgressBar();
            yenileme_nesnesi.setRefreshing(false);
            Toast.makeText(this, "Güncelleme başarısız.!!! \nLütfen daha sonra tekrar deneyiniz", Toast.LENGTH_SHORT).show();

        }

    }
    private void setupActionBar(){
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // List navigation mode makes the action bar show the dropdown that onCreate fills at the
        // end of setup.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    private boolean internet_kontrol(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, and then the check returns false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            return true;
        else
            return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main,menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // This activity gets both text changes and submissions, and each one runs search.
        searchView.setOnQueryTextListener(this);



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.contact:
                Intent contact_form = new Intent(this, ContactActivity.class);
                startActivity(contact_form);

                break;

            case R.id.favorite:
                // The favorites screen opens only when the favorite_ids preference is set and
                // non-empty; otherwise a hint toast is shown.
                if(!settings.getString("favorite_ids","").equals(""))
                {
                    Intent favorites = new Intent(this, FavoritesActivity.class);
                    startActivity(favorites);
                }
                else{
                    Toast.makeText(getApplicationContext(), getString(R.string.favorite_is_info), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body_app_link));
                startActivity(Intent.createChooser(sharingIntent, "Arkadaşların ile paylaş"));
                break;
            case R.id.facebook_link:
                Uri link = Uri.parse(getString(R.string.app_facebook_link));
                Intent tara = new Intent(Intent.ACTION_VIEW, link);
                startActivity(tara);
                break;
        }
        // Every item, including the ones handled above, still passes through to the superclass and
        // returns its result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Case-insensitive substring match on titles. An empty query matches every title. The list
     * shows the matches, none when nothing matches.
     */
    private void search(String query){

        list_temp.clear();
        for(int i=0;i<tariflerList.size();i++){
            // Query and title are both lowercased with the device's default locale. A title of
            // null would throw here.
            if(tariflerList.get(i).getTitle().toLowerCase().contains(query.toLowerCase())){
                list_temp.add(tariflerList.get(i));
            }
        }
        // The new adapter replaces the current one, so the scroll listener and item taps work on
        // list_temp until onRefresh restores an adapter over tariflerList.
        adapter = new CustomListAdapter(this, list_temp);
        listView.setAdapter(adapter);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        adapter.notifyDataSetChanged();
        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        search(newText);
        adapter.notifyDataSetChanged();
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog if the 1.5 second timer has not already done so.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            // The field is nulled after dismissing, so repeated calls from the timer, load errors
            // and onDestroy do nothing.
            pDialog.dismiss();
            pDialog = null;
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Position 0 falls to default and does nothing. Positions 1 to 16 each open a fixed store
        // page for another recipe app through ACTION_VIEW; itemId is ignored.
        switch (itemPosition){
            case 1:
                Uri tatli_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.tatli");
                Intent tatli_browser = new Intent(Intent.ACTION_VIEW, tatli_link);
                startActivity(tatli_browser);
                break;
            case 2:
                Uri borek_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.borek");
                Intent borek_browser = new Intent(Intent.ACTION_VIEW, borek_link);
                startActivity(borek_browser);
                break;
            case 3:
                Uri etli_yemek_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.etli_yemek");
                Intent etli_yemek_browser = new Intent(Intent.ACTION_VIEW, etli_yemek_link);
                startActivity(etli_yemek_browser);
                break;
            case 4:
                Uri corba_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.corba");
                Intent corba_browser = new Intent(Intent.ACTION_VIEW, corba_link);
                startActivity(corba_browser);
                break;
            case 5:
                Uri salata_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.salata");
                Intent salata_browser = new Intent(Intent.ACTION_VIEW, salata_link);
                startActivity(salata_browser);
                break;
            case 6:
                Uri kurabiye_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.kurabiye");
                Intent kurabiye_browser = new Intent(Intent.ACTION_VIEW, kurabiye_link);
                startActivity(kurabiye_browser);
                break;
            case 7:
                Uri kek_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.kek");
                Intent kek_browser = new Intent(Intent.ACTION_VIEW, kek_link);
                startActivity(kek_browser);
                break;
            case 8:
                Uri pasta_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.pasta");
                Intent pasta_browser = new Intent(Intent.ACTION_VIEW, pasta_link);
                startActivity(pasta_browser);
                break;
            case 9:
                Uri pogaca_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler");
                Intent pogaca_browser = new Intent(Intent.ACTION_VIEW, pogaca_link);
                startActivity(pogaca_browser);
                break;
            case 10:
                Uri sulu_yemek_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.sulu_yemek");
                Intent sulu_yemek_browser = new Intent(Intent.ACTION_VIEW, sulu_yemek_link);
                startActivity(sulu_yemek_browser);
                break;
            case 11:
                Uri sebze_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.sebze");
                Intent sebze_browser = new Intent(Intent.ACTION_VIEW, sebze_link);
                startActivity(sebze_browser);
                break;
            case 12:
                Uri makarna_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.makarna");
                Intent makarna_browser = new Intent(Intent.ACTION_VIEW, makarna_link);
                startActivity(makarna_browser);
                break;
            case 13:
                Uri yoresel_yemek_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.yoresel_yemek");
                Intent yoresel_yemek_browser = new Intent(Intent.ACTION_VIEW, yoresel_yemek_link);
                startActivity(yoresel_yemek_browser);
                break;
            case 14:
                Uri meze_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.meze");
                Intent meze_browser = new Intent(Intent.ACTION_VIEW, meze_link);
                startActivity(meze_browser);
                break;
            case 15:
                Uri baklava_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.baklava");
                Intent baklava_browser = new Intent(Intent.ACTION_VIEW, baklava_link);
                startActivity(baklava_browser);
                break;
            case 16:
                Uri bebek_yemekleri_link = Uri.parse("https://play.google.com/store/apps/details?id=com.example.tarifler.bebek_yemekleri");
                Intent bebek_yemekleri_browser = new Intent(Intent.ACTION_VIEW, bebek_yemekleri_link);
                startActivity(bebek_yemekleri_browser);
                break;
            default:

        }

        // The selection is reported as handled for every position, including unmatched ones.
        return true;
    }

    //interstitial Ad
    private void requestNewInterstitial() {
        // A new InterstitialAd is built on each request, replacing the previous one in the field.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.transition_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    private void ShowAd(){
        adcount++;
        if(adcount%3 == 0) {
            MainActivity.this.requestNewInterstitial();
            // The listener is attached after loadAd has started. The ad is shown as soon as it
            // reports loaded, not at a chosen moment.
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded())
                        mInterstitialAd.show();
                    else
                        Log.d("", "Reklam gösterilemedi");
                }

                @Override
                public void onAdClosed() {
                }

            });


            // The reset starts a new cycle of three calls.
            adcount = 0;
        }
    }
        @Override
    public void onBackPressed()
    {
        // Back closes this activity directly.
        finish();
    }
    public boolean onSupportNavigateUp(){
        // The toolbar up button goes through onBackPressed, so it also just finishes.
        onBackPressed();
        return true;
    }

}
