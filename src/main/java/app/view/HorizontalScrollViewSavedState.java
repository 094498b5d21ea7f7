/*
 * Saved view state that carries one extra int, the horizontal scroll position, through a Parcel
 * after the base state.
 */
package app.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class HorizontalScrollViewSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<HorizontalScrollViewSavedState> CREATOR = new androidx.activity.result.a_2(3);
    public int scrollPosition;

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // Written after the base state, which is the order the Parcel constructor reads it back
        // in.
        parcel.writeInt(this.scrollPosition);
    }

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this))
                + " scrollPosition=" + this.scrollPosition + "}";
    }

    public HorizontalScrollViewSavedState(Parcel parcel) {
        super(parcel);
        this.scrollPosition = parcel.readInt();
    }
}
