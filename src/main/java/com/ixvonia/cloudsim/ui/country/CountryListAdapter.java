/*
 * Shows a list of CountryInfo rows with a letter header above the first row of each sort-key
 * letter, and filters those rows by a "region:text" query. Sections are plain char codes:
 * getSectionForPosition gives the upper-cased first char of an item's sort key, and
 * getPositionForSection finds the first item starting with that char. For that reason rows must be
 * sorted by sort key, or a letter's header shows up only once even when its rows are scattered.
 * The filter snapshots the full list into filteredCache and filters that snapshot on Filter's
 * worker thread. publishResults then replaces the adapter's items with the result, and setData
 * drops the snapshot.
 */
package com.ixvonia.cloudsim.ui.country;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseListAdapter<CountryInfo> implements Filterable, SectionIndexer {

    /**
     * Chooses the code column text in getView: 1 adds a "+" prefix, 6 and 7 show the value
     * unchanged, 2 blanks it, 3 formats a euro-per-MB price. Any other value leaves codeView as it
     * was, so a recycled row keeps its earlier text.
     */
    private int type;

    private List<CountryInfo> filteredCache;

    /**
     * One span instance is shared by all rows and covers the part of a name from the first "("
     * onward.
     */
    ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(-7829368);
    AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(14);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_code_listview_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_countries_listview_item_name);
            holder.letterLabel = (TextView) convertView
                    .findViewById(R.id.tv_countries_listview_item_letter);
            holder.codeView = (TextView) convertView
                    .findViewById(R.id.tv_countries_listview_item_country_code);
            holder.letterLayout = convertView.findViewById(R.id.layout_letter);
            holder.divider = convertView.findViewById(R.id.view_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A header is shown only when this row is the first one with its letter. Example: with
        // sort keys "a","a","b", position 1 gives section 'A' (65) and getPositionForSection(65)
        // returns 0, so the row gets a divider; position 2 gives 'B', which first appears at 2, so
        // a "B" header is shown.
        int handleType = getSectionForPosition(position);
        CountryInfo entry = getItem(position);
        int postSection = getPositionForSection(handleType);
        if (position == postSection) {
            holder.letterLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            // The label shows the whole upper-cased sort key, not just its first letter.
            holder.letterLabel.setText(entry.getSortKey().toUpperCase());
        }else{
            holder.divider.setVisibility(View.VISIBLE);
            holder.letterLayout.setVisibility(View.GONE);
        }

        String countryName = entry.getCountryName();

        // Example: for "Foo (Bar)" indexOf returns 4, so the gray span runs from 4 to the end and
        // covers "(Bar)"; a name without "(" is set as plain text.
        int spanIndex = countryName.indexOf("(");
        if (spanIndex != -1) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(countryName);
            spannable.setSpan(grayColorSpan, spanIndex, countryName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spannable);
        } else {
            holder.nameView.setText(countryName);
        }

        if (type == 1) {
            holder.codeView.setText("+" + entry.getPhoneCode());
        } else if (type == 6 || type == 7) {
            holder.codeView.setText(entry.getPhoneCode());
        } else if (type == 2) {
            holder.codeView.setText("");
        } else if (type == 3) {
            holder.codeView.setText(parent.getContext()
                    .getString(R.string.eur_symbol, entry.getPhoneCode()) + "/MB");
        }
        return convertView;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(List<CountryInfo> data, boolean notifyDataSetChanged) {
        // Drops the snapshot so the next filter run copies these new items instead of filtering
        // the old list.
        filteredCache = null;
        clearItems();
        addItems(data, notifyDataSetChanged);
    }


    class ViewHolder {
        TextView nameView;
        TextView letterLabel;
        TextView codeView;
        ViewGroup letterLayout;
        View divider;
    }


    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that getView runs for every bound row. It returns the first index whose
        // upper-cased key starts with the char code section, or -1 if none does.
        for (int i = 0; i < getCount(); i++) {
            String sName = getItem(i).getSortKey().toUpperCase();
            char firstChar = sName.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Upper-cases the whole key before taking char 0; an empty key throws
        // StringIndexOutOfBoundsException.
        return getItem(position)
                .getSortKey().toUpperCase().charAt(0);
    }

    @Override
    public Filter getFilter() {
        return countryFilter;
    }

    /**
     * The first filtering run snapshots the current items, and every later run filters that
     * snapshot. Items added after the first run are never searched until setData replaces them.
     */
    private Filter countryFilter = new Filter() {

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Runs on the UI thread after performFiltering and replaces all items, notifying the
            // list so it redraws.
            clearItems();
            addItems((List<CountryInfo>) filterResults.values, true);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            //初始缓存，在第一次过滤后，之前的分好组的所有元素都存在这了，相当于源数据了。拿一个新的list。
            if (filteredCache == null) {
                // The snapshot is made only once and as a new list, so each later query filters
                // this full set rather than the narrowed result of the previous query.
                filteredCache = new ArrayList<>(getItems());
            }
            List<CountryInfo> fitlteredData = filteredCache;

            // A null or empty constraint publishes the whole snapshot, which restores the full
            // list.
            if (!(constraint == null) && constraint.length() != 0) { // 有过滤器的情况下
                // The constraint must be a String. "12:chi" gives region "12" and search "chi";
                // "12" or "12:" gives region "12" and search ""; ":chi" gives region "" and search
                // "chi".
                String[] filterTxts = ((String) constraint).split(":");//格式: "区域码:搜索内容"
                String filterCountryCode = "";
                String searchString = "";
                if (filterTxts != null) {
                    if (filterTxts.length > 0) {
                        filterCountryCode = filterTxts[0];
                    }
                    if (filterTxts.length > 1) {
                        searchString = filterTxts[1];
                    }
                }
                Log.d("", filterCountryCode + "," + searchString);

                List<CountryInfo> result = new ArrayList<>();
                for (CountryInfo c : fitlteredData) {
                    if (matchesFilter(filterCountryCode, searchString, c)) {
                        result.add(c);
                    }
                }

                fitlteredData = result;
            }

            filterResults.values = fitlteredData;
            filterResults.count = fitlteredData == null ? 0 : fitlteredData.size();

            return filterResults;
        }

        private boolean matchesFilter(String filterCountryCode, String searchString, CountryInfo c) {
            // An empty region part matches every item; otherwise the item's region code must equal
            // it exactly.
            boolean result = TextUtils.isEmpty(filterCountryCode) || filterCountryCode.equals(c.getRegionCode());

            boolean constraintMatch;
            //假如搜索参数为拼音,去检索英文的包含
            if (searchString.matches("[a-zA-Z]+")) {
                constraintMatch = c.getEnglishName() != null && c.getEnglishName().toLowerCase().contains(searchString.toLowerCase());
            } else {
                //假如搜索参数包含非拼音内容,直接检索名称的包含
                constraintMatch = c.getCountryName().contains(searchString);
            }

            return constraintMatch && result;
        }
    };

}
