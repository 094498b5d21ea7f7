/*
 * Selection listener with two behaviours chosen by type. Type 0 unhides the list selection of a
 * PopupListWindow's drop-down list for any real position; any other type passes the position to a
 * SearchView.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    public final int type;

    public final Object target;

    public ItemSelectedListener(int type, Object target)
    {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        switch (type)
        {
            case 0:
                // Position -1 means no item, so nothing changes; a popup without a drop-down list
                // is skipped too.
                if (position != -1)
                {
                    PopupListWindow popup = (PopupListWindow)target;
                    DropDownList list;
                    if ((list = popup.dropDownList) != null)
                    {
                        list.setListSelectionHidden(false);
                    }
                }

                return;
            default:
                SearchView searchView = (SearchView)target;
                searchView.p(position);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent)
    {
    }
}
