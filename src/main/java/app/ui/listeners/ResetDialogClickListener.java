package app.ui.listeners;

import android.content.DialogInterface;

import com.epson.printerlabel.activities.MainActivity;

import app.common.AppCallback;
import app.ui.ActionClickListener;

/**
 * Dialog button handler that ends processing on the main activity and clears navigating, so the
 * main buttons react again. Every action value takes the same path. holder.delegate must be an
 * ActionClickListener whose host is a MainActivity, or the casts throw ClassCastException.
 */
public final class ResetDialogClickListener implements DialogInterface.OnClickListener {
    
    public final int action;
    public final AppCallback holder;


    public ResetDialogClickListener(AppCallback holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
            default:
                ActionClickListener listener = (ActionClickListener) holder.delegate;
                ((MainActivity)listener.host).hideWaitDialog();
                ((MainActivity) ((ActionClickListener) holder.delegate).host).navigating = false;
                break;
        }
    }
}
