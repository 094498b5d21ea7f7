/*
 * Forwards selection callbacks to SelectableView's static select and deselect helpers, passing the
 * owning view. It registers with AppCallback as kind 7 with that same view.
 */
package app.ui;

import app.common.AppCallback;

public final class SelectionCallbackAdapter extends AppCallback
{
    public final SelectableView owner;

    public SelectionCallbackAdapter(SelectableView view)
    {
        super(7, view);
        owner = view;
    }

    @Override
    public final void onIndexSelected(int index)
    {
        SelectableView.select(owner, index);
    }

    @Override
    public final void onIndexDeselected(int index)
    {
        SelectableView.deselect(owner, index);
    }
}
