package com.ixvonia.framework.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The exception codes the cloud-SIM service currently has active; an empty list means none.
 */
public class ExceptionValue implements Parcelable {

    private List<Integer> except;

    public ExceptionValue(List<Integer> except) {
        this.except = except;
    }

    protected ExceptionValue(Parcel in) {
        except = new ArrayList<Integer>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            except.add(in.readInt());
        }
    }

    public List<Integer> getExcept() {
        return except;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Size first, then each code, read back in the same order by the Parcel constructor.
        dest.writeInt(except == null ? 0 : except.size());
        if (except != null) {
            for (Integer code : except) {
                dest.writeInt(code);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExceptionValue> CREATOR = new Creator<ExceptionValue>() {
        @Override
        public ExceptionValue createFromParcel(Parcel in) {
            return new ExceptionValue(in);
        }

        @Override
        public ExceptionValue[] newArray(int size) {
            return new ExceptionValue[size];
        }
    };

    @Override
    public String toString() {
        return "ExceptionValue{except=" + except + "}";
    }
}
