/*
 * Shows the user's favorite recipes as a paged list, fetched by the id string stored under
 * favorite_ids in shared preferences. onCreate loads page 1 through load(), which appends parsed
 * recipes to tariflerList, the same list the adapter holds. A second request then reads the paging
 * info from the JSON element just after the last parsed recipe. Touch-scrolling to the list end
 * loads the next page after a short delay while a footer spinner shows, and pull-to-refresh clears
 * the list and starts again from page 1. Tapping a row opens DetailActivity with that recipe's
 * title and id.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import telrinex.tarifler.diyet_yemekleri.model.Tarifler;

public class FavoritesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    private ProgressDialog pDialog;
    WebService wb = new WebService();
    /**
     * Backing list shared with the adapter; load only appends to it, so the adapter has to be
     * notified afterwards for new rows to appear.
     */
    private List<Tarifler> tariflerList = new ArrayList<Tarifler>();
    private List<Tarifler> list_temp = new ArrayList<Tarifler>();
    private ListView listView;
    private CustomListAdapter adapter;
    private SwipeRefreshLayout yenileme_nesnesi;
    public SharedPreferences settings;
    public SharedPreferences.Editor settingsEditor;

    ProgressBar progressBarFooter;
    /**
     * Index of the last recipe parsed by load, used in onCreate to reach the paging element right
     * after it; it stays 0 if no recipe was parsed.
     */
    int count = 0;
    int adcount = 0;
    /**
     * Page count from the server as a string; while it is null, onScroll never requests another
     * page.
     */
    String page = null;
    String total = null;
    /**
     * Number of the last page requested; starts at 1 because onCreate loads page 1 itself.
     */
    int pagings = 1;

    /**
     * Set by a touch scroll and cleared once a page is requested, so later onScroll calls wait for
     * a new touch scroll.
     */
    boolean userScrolled=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupActionBar();
        settings = getSharedPreferences("shared_verilerim", Context.MODE_PRIVATE);

        MobileAds.initialize(getApplicationContext(), getString( R.string.banner_ad_unit_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // finish() only schedules closing the screen; the setup below still runs.
        if (!internet_kontrol()){
            Toast.makeText(FavoritesActivity.this,"İnternet bağlantınızı kontrol ediniz.!!!",Toast.LENGTH_SHORT).show();
            FavoritesActivity.this.finish();
        }

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Yükleniyor...");
        pDialog.show();

        yenileme_nesnesi = findViewById(R.id.yenileme_nesnesi);
        yenileme_nesnesi.setOnRefreshListener(this);
        //HTTP PROBLEMINI ÇÖZEN KOD PARÇACIĞI
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            // Lifts StrictMode checks on this thread before the first load call, since load runs
            // on the UI thread and reads wb.mesajlar as soon as webService returns.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        listView = findViewById(R.id.list);
        adapter = new CustomListAdapter(this, tariflerList);

        View footer = getLayoutInflater().inflate(R.layout.activity_main, null);
        progressBarFooter = footer.findViewById(R.id.pbFooterLoading); // this line will give you the exact reference of the progress bar you have used in footerview.

        // Added before setAdapter, which older Android versions require for footers; its spinner
        // is toggled by showProgressBar and hideProgressBar.
        listView.addFooterView(footer);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                adapter.notifyDataSetChanged();

                // The footer sits at position adapter.getCount(), so this check ignores taps on
                // it.
                if(position < adapter.getCount()) {
                    TextView listText = view.findViewById(R.id.title);
                    String text = listText.getText().toString();

                    Intent i = new Intent(FavoritesActivity.this, DetailActivity.class);
                    i.putExtra("tarif_adi", text);
                    // position indexes tariflerList directly because the list has no header views.
                    i.putExtra("id",tariflerList.get(position).getTarif_id());
                    startActivity(i);
                }
            }
        });

        load("1",settings.getString("favorite_ids",""));

        Handler handler = new Handler();
        // The dialog closes after 1.5 s whatever load did; if load's error path already closed it,
        // hidePDialog does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run(){
                hidePDialog();
            }
        }, 1500);

        // Same ids but no page parameter; the response is only read for its paging element.
        String count_link = "http://recipes.example/tarif/tarifler/"+getString(R.string.app_slug_name)+"/ids.php?id="+settings.getString("favorite_ids","");
        wb.webService(count_link,"GET",null,MainActivity.class);
        try {
            JSONArray json_dizi = new JSONArray(wb.mesajlar);
            // If page 1 held 10 recipes plus one paging object, load left count at 9 and this
            // reads index 10. With no recipes, count is 0 and index 1 is out of range, the
            // exception is swallowed and page stays null, so paging stays off.
            JSONObject json_nesnesi = json_dizi.getJSONObject(count+1);
            total = json_nesnesi.getString("total");
            page = json_nesnesi.getString("page");
        }
        catch (Exception e){

        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state)
            {
                //check whether the user started a touch scroll
                if(state == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    userScrolled=true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,int visibleItemCount, int totalItemCount)
            {
                // totalItemCount counts the footer too. The check passes when the last row is
                // visible and more pages remain. For example, with 11 rows, first 5 and visible 6,
                // 5+6 == 11 triggers the next page.
                if(userScrolled && totalItemCount - (firstVisibleItem + 1 + visibleItemCount) < 0 && visibleItemCount < totalItemCount && (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0 && page != null && pagings < Integer.valueOf(page)){

                    // pagings advances before the delayed load reads it; with page "3", pages 2
                    // and 3 are requested, then pagings < page fails.
                    showProgressBar();
                    pagings = pagings+1;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                load(String.valueOf(pagings),settings.getString("favorite_ids",""));
                            }
                            catch(Exception e)
                            {
                                // Rolls the page number back if load throws, so the next scroll
                                // asks for the same page again.
                                pagings = pagings-1;
                            } finally{
                                // Runs on success or failure, redrawing the list with any appended
                                // rows and hiding the footer spinner.
                                adapter.notifyDataSetChanged();
                                hideProgressBar();
                            }
                        }
                    }, 1500);
                    userScrolled=false;
                }
            }
        });
     }

    public void showProgressBar() {
        progressBarFooter.setVisibility(View.VISIBLE);
    }



    public void hideProgressBar() {
        progressBarFooter.setVisibility(View.GONE);
    }

    /**
     * Requests one page for the given ids and appends every element except the last to
     * tariflerList; it does not notify the adapter, so callers do.
     */
    public void load(String pagings,String favorites_id){
        String link = "http://recipes.example/tarif/tarifler/"+getString(R.string.app_slug_name)+"/ids.php?id="+favorites_id+"&page="+pagings;
        wb.webService(link,"GET",null,FavoritesActivity.class);
        try {
            JSONArray json_dizi = new JSONArray(wb.mesajlar);
            // the last element holds the paging info, not a recipe
            for (int i = 0; i < json_dizi.length() -1 ; i++) {
                JSONObject json_nesnesi = json_dizi.getJSONObject(i);

                Tarifler tarifler  = new Tarifler();
                tarifler.setTitle(json_nesnesi.getString("tarif_adi"));
                tarifler.setThumbnailUrl(json_nesnesi.getString("resim"));
                tarifler.setServings(json_nesnesi.getString("kac_kisilik"));
                tarifler.setPrepTime(json_nesnesi.getString("h_sure"));
                tarifler.setCookTime(json_nesnesi.getString("p_sure"));
                tarifler.setTarif_id(json_nesnesi.getString("id"));
                tariflerList.add(tarifler);

                // Holds the last recipe index once the loop ends; an empty page leaves the
                // previous value in place.
                count = i;
            }
        }
        catch (Exception e){
            // A failed parse is reported as a connection problem and closes the screen when
            // offline, otherwise as a general error.
            if (!internet_kontrol()){
                Toast.makeText(FavoritesActivity.this,"İnternet bağlantınızı kontrol ediniz.!!!",Toast.LENGTH_SHORT).show();
                FavoritesActivity.this.finish();
            }
            else {
                Toast.makeText(FavoritesActivity.this,"Hata oluştu. Lütfen daha sonra tekrar deneyiniz.!!!",Toast.LENGTH_SHORT).show();
                hidePDialog();
            }
        }
    }

    @Override
    public void onRefresh() {
        // An empty favorites string means there is nothing to list, so the screen closes instead
        // of refreshing.
        if(!settings.getString("favorite_ids","").equals("")) {
            if (internet_kontrol()){
                tariflerList.clear();
                load("1",settings.getString("favorite_ids",""));
                // Reset after the reload so the next scroll continues from page 2.
                pagings=1;

                // A new adapter over the same refilled list replaces the old one.
                adapter = new CustomListAdapter(this, tariflerList);
                listView.setAdapter(adapter);

                yenileme_nesnesi.setRefreshing(false);
                Toast.makeText(FavoritesActivity.this, "Güncelleme başarılı!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                hideProgressBar();
                yenileme_nesnesi.setRefreshing(false);
                Toast.makeText(FavoritesActivity.this, "Güncelleme başarısız.!!! \nLütfen daha sonra tekrar deneyiniz", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            FavoritesActivity.this.finish();
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.favorite));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private boolean internet_kontrol(){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing active network counts as offline; a connection still being set up counts as
        // online.
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-showing dialog so it does not outlive the activity's window.
        hidePDialog();
    }

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            // Nulling makes the later calls from the timer, the error path and onDestroy harmless.
            pDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; onSupportNavigateUp routes the up arrow here too.
        FavoritesActivity.this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
