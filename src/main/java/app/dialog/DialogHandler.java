/*
 * Handler whose behaviour is fixed by the constructor. The DialogInterface constructor sets mode
 * 0, which delivers dialog button messages to their click listener and dismisses a dialog on
 * request. The Looper constructor sets mode 2, which leaves messages to Handler's default
 * handling.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import messaging.MessageRouter;

public final class DialogHandler extends Handler {
    public final int mode;
    public final Object ref;

    public DialogHandler(DialogInterface dialogInterface) {
        super();
        this.mode = 0;
        // Held through a WeakReference so the handler does not keep the dialog alive; get()
        // returns null once the dialog is collected.
        ref = new WeakReference<DialogInterface>(dialogInterface);
    }

    public DialogHandler(Looper looper) {
        super(looper);
        this.mode = 2;
        // Runs on the given looper, while ref keeps the main looper.
        this.ref = Looper.getMainLooper();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (this.mode) {
            case 0:
                int dialogInterfaceOnClickListener = msg.what;
                switch (dialogInterfaceOnClickListener) {
                    // -3, -2 and -1 are DialogInterface's neutral, negative and positive button
                    // ids; obj must be the OnClickListener, which receives the dialog and that id.
                    case -3:
                    case -2:
                    case -1:
                        ((DialogInterface.OnClickListener) msg.obj).onClick((DialogInterface) ((WeakReference) this.ref).get(), msg.what);
                    case 0:
                        return;
                    // obj must be the DialogInterface to dismiss.
                    case 1:
                        ((DialogInterface) msg.obj).dismiss();
                    default:
                        return;
                }
            case 1:
                switch (msg.what) {
                    case 1:
                        MessageRouter.dispatch(this.ref);
                        throw null;
                    case 2:
                        MessageRouter.dispatch(this.ref);
                        throw null;
                    case 3:
                        MessageRouter.dispatch(this.ref);
                        throw null;
                    default:
                        throw new RuntimeException("Unknown message " + msg);
                }
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
