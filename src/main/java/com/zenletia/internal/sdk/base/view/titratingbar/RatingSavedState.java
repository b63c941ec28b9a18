/*
 * Carries a rating view's rating through Android's saved-state mechanism, on top of whatever state
 * the base class saves.
 */
package com.zenletia.internal.sdk.base.view.titratingbar;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

final class RatingSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<RatingSavedState> CREATOR = new Parcelable.Creator() {
        @Override
        public RatingSavedState createFromParcel(final Parcel in) {
            return new RatingSavedState(in);
        }

        @Override
        public RatingSavedState[] newArray(final int size) {
            return new RatingSavedState[size];
        }
    };
    float rating;

    RatingSavedState(final Parcelable superState) {
        super(superState);
    }

    private RatingSavedState(final Parcel in) {
        super(in);
        rating = in.readFloat();
    }

    /**
     * The float is written after the superclass data and read back in that same order by the
     * Parcel constructor; changing the order on one side only would misread the parcel.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeFloat(rating);
    }
}
