/*
 * Renders each setup-step tip as a list row whose text and icons follow the tip's status code. The
 * adapter keeps the list it was given rather than a copy, so statuses changed in that list show up
 * once the adapter is told to redraw. Rows are recycled through a ViewHolder stored in each view's
 * tag.
 */
package com.ixvonia.cloudsim.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.view.ProgressViewSetupList;

import java.util.List;

public class ProcessListViewAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * The caller's list itself; count and rows are read from it on every call.
     */
    List<SetupProcessTips> dataList;

    public ProcessListViewAdapter(Context context, List<SetupProcessTips> dataList){
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its three child views in the tag; a recycled
        // row reads them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root layout params from the XML are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.item_setup_process_list, null);
            holder.tvTips = convertView.findViewById(R.id.tv_record_setup_process);
            holder.imgStatus = convertView.findViewById(R.id.img_record_setup_process_status);
            holder.startImgStatus = convertView.findViewById(R.id.img_record_setup_process_status_start);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SetupProcessTips setupProcess = dataList.get(position);
        holder.tvTips.setText(setupProcess.getTips());
        // status: 0 waiting, 1 in progress, 2 success, 3 failed, 4 hidden
        if (setupProcess.getStatus()==0){
            holder.tvTips.setVisibility(View.VISIBLE);
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.startImgStatus.setVisibility(View.GONE);
            holder.imgStatus.setImageResource(R.mipmap.setupprepare);
        }else if (setupProcess.getStatus()==1){
            holder.tvTips.setVisibility(View.VISIBLE);
            holder.imgStatus.setVisibility(View.GONE);
            holder.startImgStatus.setVisibility(View.VISIBLE);
        }else if (setupProcess.getStatus()==2){
            holder.tvTips.setVisibility(View.VISIBLE);
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.startImgStatus.setVisibility(View.GONE);
            holder.imgStatus.setImageResource(R.mipmap.setupsuc);
        }else if (setupProcess.getStatus()==3){
            holder.tvTips.setVisibility(View.VISIBLE);
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.startImgStatus.setVisibility(View.GONE);
            holder.imgStatus.setImageResource(R.mipmap.setupfail);
        }else if (setupProcess.getStatus()==4){
            holder.tvTips.setVisibility(View.INVISIBLE);
            holder.imgStatus.setVisibility(View.INVISIBLE);
            holder.startImgStatus.setVisibility(View.GONE);
            holder.imgStatus.setImageResource(R.mipmap.setupprepare);
        }
        // A status outside 0 to 4 changes no visibility, so a recycled row keeps the icons it last
        // showed while its text is updated.
        return convertView;
    }

    /**
     * Caches the row's text, static status icon and progress view so getView skips findViewById on
     * recycled rows.
     */
    class ViewHolder {
        TextView tvTips;
        ImageView imgStatus;
        ProgressViewSetupList startImgStatus;
    }

}
