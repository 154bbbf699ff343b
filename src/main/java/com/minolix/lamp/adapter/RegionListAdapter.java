/*
 * Shows a selectable list of countries in a RecyclerView, with two fixed entries, Best and Random,
 * placed ahead of the countries handed to addRegions. Each row shows the name and flag drawable of
 * its CountryItem and marks the row whose id matches the country stored through LampPreferences.
 * Tapping a row stores the chosen id in LampPreferences and then posts onRegionSelected to the
 * main thread through a Handler; the Random row first draws one real country at random. The list
 * only grows, through addRegions, and is read both when binding and later when the Random row is
 * tapped.
 */
package com.minolix.lamp.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.minolix.lamp.R;
import com.minolix.lamp.helpers.LampPreferences;

import vpn.shared.core.flags.FlagEntry;
import app.core.data.model.location.CountryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Items are held in regions with positions 0 and 1 expected to be the two placeholders, and the
 * Random click handler depends on that layout.
 */
public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ViewHolder> {

    static {
        new HashMap<String, FlagEntry>() {
            {
                put("bs", new FlagEntry("Best", R.drawable.ic_optimal_gray));
                put("rnd", new FlagEntry("Random", R.drawable.ic_random));
                put("no", new FlagEntry("Norway", R.drawable.ic_flags_no));
                put("fi", new FlagEntry("Finland", R.drawable.ic_flags_fi));
                put("de", new FlagEntry("Germany", R.drawable.ic_flags_de));
                put("ru", new FlagEntry("Russia", R.drawable.ic_flags_ru));
                put("hk", new FlagEntry("Hong Kong", R.drawable.ic_flags_hk));
                put("jp", new FlagEntry("Japan", R.drawable.ic_flags_jp));
                put("dk", new FlagEntry("Denmark", R.drawable.ic_flags_dk));
                put("fr", new FlagEntry("France", R.drawable.ic_flags_fr));
                put("ua", new FlagEntry("Ukraine", R.drawable.ic_flags_ua));
                put("br", new FlagEntry("Brazil", R.drawable.ic_flags_br));
                put("se", new FlagEntry("Sweden", R.drawable.ic_flags_se));
                put("sg", new FlagEntry("Singapore", R.drawable.ic_flags_sg));
                put("gb", new FlagEntry("Great Britain", R.drawable.ic_flags_gb));
                put("id", new FlagEntry("Indonesia", R.drawable.ic_flags_id));
                put("ie", new FlagEntry("Ireland", R.drawable.ic_flags_ie));
                put("us", new FlagEntry("United States", R.drawable.ic_flags_us));
                put("ca", new FlagEntry("Canada", R.drawable.ic_flags_ca));
                put("in", new FlagEntry("India", R.drawable.ic_flags_in));
                put("ch", new FlagEntry("Switzerland", R.drawable.ic_flags_ch));
                put("mx", new FlagEntry("Mexico", R.drawable.ic_flags_mx));
                put("it", new FlagEntry("Italy", R.drawable.ic_flags_it));
                put("es", new FlagEntry("Spain", R.drawable.ic_flags_es));
                put("ar", new FlagEntry("Argentina", R.drawable.ic_flags_ar));
                put("au", new FlagEntry("Australia", R.drawable.ic_flags_au));
                put("cz", new FlagEntry("Czech", R.drawable.ic_flags_cz));
                put("ro", new FlagEntry("Romania", R.drawable.ic_flags_ro));
                put("tr", new FlagEntry("Turkey", R.drawable.ic_flags_tr));
                put("nl", new FlagEntry("Netherlands", R.drawable.ic_flags_nl));
                put("za", new FlagEntry("South Africa", R.drawable.ic_flags_za));
                put("pl", new FlagEntry("Poland", R.drawable.ic_flags_pl));
                put("my", new FlagEntry("Malaysia", R.drawable.ic_flags_my));
                put("vn", new FlagEntry("Vietnam", R.drawable.ic_flags_vn));

                put("ee", new FlagEntry("Estonia", R.drawable.ic_flags_ee));
                put("lt", new FlagEntry("Lithuania", R.drawable.ic_flags_lt));
                put("lv", new FlagEntry("Latvia", R.drawable.ic_flags_lv));
                put("be", new FlagEntry("Belgium", R.drawable.ic_flags_be));
                put("at", new FlagEntry("Austria", R.drawable.ic_flags_at));
                put("hu", new FlagEntry("Hungary", R.drawable.ic_flags_hu));
                put("gr", new FlagEntry("Greece", R.drawable.ic_flags_gr));
                put("hr", new FlagEntry("Croatia", R.drawable.ic_flags_hr));
                put("is", new FlagEntry("Iceland", R.drawable.ic_flags_is));
                put("bg", new FlagEntry("Bulgaria", R.drawable.ic_flags_bg));
                put("th", new FlagEntry("Thailand", R.drawable.ic_flags_th));
                put("tn", new FlagEntry("Tunisia", R.drawable.ic_flags_tn));
                put("ma", new FlagEntry("Morocco", R.drawable.ic_flags_ma));
                put("eg", new FlagEntry("Egypt", R.drawable.ic_flags_eg));
                put("ly", new FlagEntry("Libya", R.drawable.ic_flags_ly));
                put("by", new FlagEntry("Belarus", R.drawable.ic_flags_by));
                put("pt", new FlagEntry("Portugal", R.drawable.ic_flags_pt));
                put("lu", new FlagEntry("Luxembourg", R.drawable.ic_flags_lu));
                put("mc", new FlagEntry("Monaco", R.drawable.ic_flags_mc));
                put("cu", new FlagEntry("Cuba", R.drawable.ic_flags_cu));
                put("pa", new FlagEntry("Panama", R.drawable.ic_flags_pa));
                put("ec", new FlagEntry("Ecuador", R.drawable.ic_flags_ec));
                put("co", new FlagEntry("Colombia", R.drawable.ic_flags_co));
                put("uy", new FlagEntry("Uruguay", R.drawable.ic_flags_uy));
                put("py", new FlagEntry("Paraguay", R.drawable.ic_flags_py));
                put("sv", new FlagEntry("El Salvador", R.drawable.ic_flags_sv));

                put("cl", new FlagEntry("Chile", R.drawable.ic_flags_cl));
                put("bo", new FlagEntry("Bolivia", R.drawable.ic_flags_bo));
                put("ve", new FlagEntry("Venezuela", R.drawable.ic_flags_ve));
                put("nz", new FlagEntry("New Zealand", R.drawable.ic_flags_nz));

                put("wls", new FlagEntry("Wales", R.drawable.ic_flags_wls));
                put("sct", new FlagEntry("Scotland", R.drawable.ic_flags_sct));
            }
        };
    }

    /**
     * Bound to the main looper of the context given to the constructor; listener calls are posted
     * through it, so they run on the main thread after the click handler has returned.
     */
    Handler mainHandler;
    /**
     * Only its application context is used when reading and writing the current country.
     */
    private Context context;
    /**
     * Starts empty and is only appended to; getItemCount and every bind read it directly, so a
     * change must be followed by a notify call, as addRegions does.
     */
    private List<CountryItem> regions = new ArrayList<>();
    private OnRegionSelectedListener listener;

    /**
     * Stores the listener and context and builds mainHandler; ctx must be non-null because
     * getMainLooper is called on it.
     */
    public RegionListAdapter(Context ctx, OnRegionSelectedListener listener) {
        this.listener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new OkHttpClient();
        } else {
            ConnectionSpec connectionSpec = ConnectionSpec.MODERN_TLS;
            List<CipherSuite> tlsVersions = ConnectionSpec.MODERN_TLS.cipherSuites();
            // The version list is copied before the value is added, so the list returned from
            // cipherSuites() is never changed.
            if (!tlsVersions.contains(CipherSuite.TLS_AES_128_GCM_SHA256)) {
                tlsVersions = new ArrayList<>(tlsVersions);
                tlsVersions.add(CipherSuite.TLS_AES_128_GCM_SHA256);
            }
            ConnectionSpec build = new ConnectionSpec.Builder(connectionSpec)
                    .cipherSuites(tlsVersions.toArray(new CipherSuite[0]))
                    .build();

            new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(build))
                    .build();
        }
        context = ctx;
        mainHandler = new Handler(ctx.getMainLooper());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout takes layout params from the parent but is not attached to it, since
        // RecyclerView adds the view itself.
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.location_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes regions directly, so positions 0 and 1 are the placeholders after
        // addRegions.
        CountryItem region = regions.get(position);

        String regionId = region.getId();
        String regionTitle = region.getName();
        int drawableId = region.getFlagResId();

        // The stored country is read on every bind; when it is null or differs from this row's id,
        // the marker is hidden.
        String currentRegion = LampPreferences.getCurrentCountry(context.getApplicationContext());
        // Both branches set visibility because holders are reused, and a marker left visible from
        // an earlier row would otherwise remain; INVISIBLE keeps the icon's space, so the row does
        // not shift.
        if (regionId.equals(currentRegion)) {
            holder.locationSelectedIv.setVisibility(View.VISIBLE);
        } else {
            holder.locationSelectedIv.setVisibility(View.INVISIBLE);
        }

        holder.regionTitle.setText(regionTitle);
        holder.locationIconIv.setImageResource(drawableId);
        // The listener captures regionId and region from this bind, so a reused holder gets a
        // fresh listener each time it is bound.
        holder.itemView.setOnClickListener(
                view -> {
                    // The Best entry stores its own placeholder id, "optimized", as the current
                    // country rather than a real country id.
                    if (regionId.equals("optimized")) {
                        LampPreferences.setCurrentCountry(context.getApplicationContext(), regionId);
                        // Posting instead of calling directly delays the listener until after this
                        // click handler has returned.
                        mainHandler.post(() -> listener.onRegionSelected(region));
                    } else if (regionId.equals("random")) {
                        // With no real region listed there is nothing to draw, so the tap does
                        // nothing.
                        if (regions.size() <= 2) {
                            return;
                        }
                        int rand = 3;
                        Random rng = new Random();
                        // the first two entries are the "Best" and "Random" placeholders
                        while (true) {
                            // The loop keeps drawing until the index is at least 2, which skips
                            // both placeholders; the check above makes sure such an index exists.
                            // Example: with size 5, the result is in the range 2 to 4.
                            rand = rng.nextInt(regions.size());
                            // A draw of 0 or 1 lands on a placeholder and is retried with a fresh
                            // Random; with five items, a draw of 3 ends the loop and picks the
                            // fourth item, the second real country.
                            if (rand != 0 && rand != 1) break;
                            rng = new Random();
                        }
                        // The drawn country's own id, not "random", is stored, so after a draw the
                        // selected marker belongs to that country rather than the Random row.
                        String rndRegionId = regions.get(rand).getId();
                        LampPreferences.setCurrentCountry(context.getApplicationContext(), rndRegionId);
                        // rand is reassigned in the loop, so the lambda cannot capture it; the
                        // drawn item is held in this final local instead.
                        CountryItem randomRegion = regions.get(rand);
                        mainHandler.post(() -> listener.onRegionSelected(randomRegion));
                    } else {
                        // Any other id, a real country, is stored as is and reported with the
                        // bound item.
                        LampPreferences.setCurrentCountry(context.getApplicationContext(), regionId);
                        mainHandler.post(() -> listener.onRegionSelected(region));
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Counts the two placeholders too, so it is 0 before addRegions and the given list size
        // plus 2 after one call.
        return regions.size();
    }

    /**
     * Appends the Best and Random placeholders, then every given item, and redraws the whole list.
     * Each call adds both placeholders again after the existing items, so the layout the Random
     * branch needs holds only for the first call; a null list throws from addAll after the
     * placeholders are already added.
     */
    public void addRegions(List<CountryItem> regions) {
        this.regions.add(
                new CountryItem("optimized", "Best", R.drawable.ic_optimal_gray));
        this.regions.add(new CountryItem("random", "Random", R.drawable.ic_random));
        this.regions.addAll(regions);
        notifyDataSetChanged();
    }

    /**
     * Receives the chosen item; for the Random row it is the drawn country, not the placeholder.
     */
    public interface OnRegionSelectedListener {
        void onRegionSelected(CountryItem region);
    }

    /**
     * Fields stay package-private so the binding class in this package can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView cityLabel;
        TextView regionTitle;
        AppCompatImageView locationIconIv;
        AppCompatImageView locationSelectedIv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four view fields from itemView; a missing id in the layout throws here.
            ButterKnife.bind(this, itemView);
        }
    }
}
