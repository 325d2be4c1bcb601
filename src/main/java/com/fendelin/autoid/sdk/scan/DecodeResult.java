package com.fendelin.autoid.sdk.scan;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One decode reported by the scan service to its data listeners.
 */
public class DecodeResult implements Parcelable {
    /**
     * Outcome of the decode
     */
    private final Result result;
    /**
     * Decoded data
     */
    private final String data;

    public DecodeResult(Result result, String data) {
        this.result = result;
        this.data = data;
    }

    public Result getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The result is written as its ordinal, followed by the data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the ordinal ties the parcel to the constant order of Result, so both ends must
        // share that order.
        dest.writeInt(result.ordinal());
        dest.writeString(data);
    }

    public static final Creator<DecodeResult> CREATOR = new Creator<DecodeResult>() {
        @Override
        public DecodeResult createFromParcel(Parcel in) {
            // This reads in the order writeToParcel writes: the ordinal, then the data. An ordinal
            // outside values() throws ArrayIndexOutOfBoundsException.
            Result result = Result.values()[in.readInt()];
            return new DecodeResult(result, in.readString());
        }

        @Override
        public DecodeResult[] newArray(int size) {
            return new DecodeResult[size];
        }
    };

    /**
     * Outcome of the decode
     */
    public enum Result {
        SUCCESS
    }
}
