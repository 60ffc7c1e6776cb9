/*
 * Carries a list of PLMN strings between processes as a Parcelable. writeToParcel writes the list
 * as one string list, and the Parcel constructor, reached through CREATOR, reads it back in the
 * same form.
 */
package com.ixvonia.framework.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The PLMNs (MCC + MNC, e.g. "46001") the seed SIM currently sees; callers take the first one.
 */
public class PlmnInfo implements Parcelable {

    private List<String> plmnList;

    public PlmnInfo(List<String> plmnList) {
        this.plmnList = plmnList;
    }

    protected PlmnInfo(Parcel in) {
        // Reads the single string list that writeToParcel wrote. A new field has to be read here
        // in the same order it is written there.
        plmnList = in.createStringArrayList();
    }

    public List<String> getPlmnList() {
        return plmnList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(plmnList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlmnInfo> CREATOR = new Creator<PlmnInfo>() {
        @Override
        public PlmnInfo createFromParcel(Parcel in) {
            return new PlmnInfo(in);
        }

        @Override
        public PlmnInfo[] newArray(int size) {
            return new PlmnInfo[size];
        }
    };

    @Override
    public String toString() {
        return "PlmnInfo{plmnList=" + plmnList + "}";
    }
}
