/*
 * Shows a list of CountryInfo entries in a RecyclerView as tiles, each with the country's name and
 * icon. The framework callbacks hand off to createCountryViewHolder and bindCountry. Each tile's
 * width is set once in the holder so that four tiles fit across the screen. Tapping a tile records
 * a tracking event and starts OverseasFlowActivity with the country name and ISO2 code as extras.
 * That click handler uses the Context saved when a holder is created, and RecyclerView always
 * creates holders before it binds them.
 */
package com.ixvonia.cloudsim.ui.shop.shop;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.ui.country.CountryInfo;
import com.ixvonia.cloudsim.ui.shop.overseas.OverseasFlowActivity;
import com.ixvonia.cloudsim.utils.MtaTracker;
import com.ixvonia.cloudsim.utils.ListUtil;
import com.ixvonia.cloudsim.utils.ScreenUtils;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter {
    /**
     * The list passed to the constructor is kept by reference, so the caller's later changes show
     * up only after a notify call on this adapter.
     */
    List<CountryInfo> countries;
    /**
     * Overwritten on every holder creation and read when a click happens, not when the row is
     * bound.
     */
    private Context mContext;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because there is one view type and every holder comes from
        // createCountryViewHolder.
        bindCountry((CountryViewHolder) holder, position);
    }

    public CountryAdapter(List<CountryInfo> countries) {
        this.countries = countries;
    }

    public CountryViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false));
    }

    public void bindCountry(CountryViewHolder holder, int position) {
        final CountryInfo countryInfo = countries.get(position);

        holder.countryName.setText(countryInfo.getCountryName());
        holder.countryIcon.setImageResource(countryInfo.getLocaleId());

        // A new listener is set on every bind, so a recycled tile never keeps the previous country
        // captured in its old listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtaTracker.trackEvent(mContext, "event026", countryInfo.getCountryName());

                Intent intent = new Intent(mContext, OverseasFlowActivity.class);
                intent.putExtra("EXTRA_COUNTRY_NAME", countryInfo.getCountryName());
                intent.putExtra("EXTRA_COUNTRY_ISO2", countryInfo.getIso2());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives a count of 0, so countries.size() is never reached in that case.
        return ListUtil.isEmpty(countries) ? 0 : countries.size();
    }

    static class CountryViewHolder extends RecyclerView.ViewHolder {
        private ImageView countryIcon;
        private TextView countryName;
        private LinearLayout countryLayout;

        public CountryViewHolder(View view) {
            super(view);
            countryIcon = view.findViewById(R.id.country_icon);
            countryName = view.findViewById(R.id.country_name);
            countryLayout = view.findViewById(R.id.ll_country);

            ViewGroup.LayoutParams layoutParams = countryLayout.getLayoutParams();
            // Integer division splits the screen width minus 30 into quarters. For example, 1080
            // gives (1080 - 30) / 4 = 262, and the half unit is dropped.
            layoutParams.width = (ScreenUtils.getScreenWidth() - 30) / 4;
            countryLayout.setLayoutParams(layoutParams);
        }
    }
}
