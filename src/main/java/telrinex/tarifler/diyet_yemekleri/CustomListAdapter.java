/*
 * Binds each Tarifler item of the list given at construction to a list_row view that shows a
 * network-loaded thumbnail, the title, servings, preparation time and cook time. The adapter holds
 * the caller's list object itself, so the count and the rows follow that list's current contents.
 * Item ids are simply positions.
 */
package telrinex.tarifler.diyet_yemekleri;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

import telrinex.tarifler.diyet_yemekleri.model.Tarifler;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<Tarifler> tariflerItems;
    /**
     * Shared Volley image loader from AppController, which the NetworkImageView uses to fetch
     * thumbnails; getView fetches it again if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public CustomListAdapter(Activity activity, List<Tarifler> tariflerItems) {
        this.activity = activity;
        this.tariflerItems = tariflerItems;
    }
    @Override
    public int getCount() {
        return tariflerItems.size();
    }

    @Override
    public Object getItem(int location) {
        return tariflerItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created lazily from the activity on first use and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as it is and only a missing one is inflated. Every field is
        // overwritten below, so no data from the earlier row stays.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView image = convertView
                .findViewById(R.id.image);
        TextView title = convertView.findViewById(R.id.title);
        TextView kk = convertView.findViewById(R.id.kk);
        TextView h_sure = convertView.findViewById(R.id.h_sure);
        TextView p_sure = convertView.findViewById(R.id.p_sure);

        Tarifler m = tariflerItems.get(position);

        image.setImageUrl(m.getThumbnailUrl(), imageLoader);
        title.setText(m.getTitle());
        kk.setText(" Kaç kişilik : " + m.getServings());
        // Each line gets its own icon on the left; the zeros leave the other sides empty.
        kk.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kac_kisilik,0,0,0);
        h_sure.setText(" Hazırlanma : " + m.getPrepTime());
        h_sure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.h_sure,0,0,0);
        p_sure.setText(" Pişirme : " +  m.getCookTime());
        p_sure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_sure,0,0,0);

        return convertView;
    }
}
