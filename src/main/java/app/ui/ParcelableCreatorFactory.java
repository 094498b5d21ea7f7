/*
 * One Parcelable creator class serving four saved-state types chosen by kind: 0 builds
 * SavedViewState, 1 SavedWidgetState, 2 the shared EmptySavedState, and any other value
 * ListSavedState. Both createFromParcel overloads and newArray switch on the same kind, so one
 * instance always creates objects and arrays of one matching type.
 */
package app.ui;

import android.os.Parcel;
import android.os.Parcelable;

import app.list.ListSavedState;
import app.state.EmptySavedState;

public final class ParcelableCreatorFactory implements Parcelable.ClassLoaderCreator
{
    public final int kind;

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        switch (kind)
        {
            case 0:
                // Without a class loader, the state is read with a null loader.
                return new SavedViewState(parcel, null);
            case 1:
                return new SavedWidgetState(parcel, null);
            case 2:
                Parcelable superState;
                // Kind 2 reads the parceled super state and accepts only null, returning the
                // single EMPTY_STATE instance; a non-null super state throws
                // IllegalStateException.
                if ((superState = parcel.readParcelable(null)) != null)
                {
                    throw new IllegalStateException("superState must be null");
                }
                else
                {
                    return EmptySavedState.EMPTY_STATE;
                }
            default:
                return new ListSavedState(parcel, null);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader loader)
    {
        switch (kind)
        {
            case 0:
                // Passes the caller's class loader through to the state constructor.
                return new SavedViewState(parcel, loader);
            case 1:
                return new SavedWidgetState(parcel, loader);
            case 2:
                Parcelable superState;
                if ((superState = parcel.readParcelable(loader)) != null)
                {
                    throw new IllegalStateException("superState must be null");
                }
                else
                {
                    return EmptySavedState.EMPTY_STATE;
                }
            default:
                return new ListSavedState(parcel, loader);
        }
    }

    public ParcelableCreatorFactory(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object[] newArray(int size)
    {
        switch (kind)
        {
            case 0:
                return new SavedViewState[size];
            case 1:
                return new SavedWidgetState[size];
            case 2:
                return new EmptySavedState[size];
            default:
                return new ListSavedState[size];
        }
    }
}
