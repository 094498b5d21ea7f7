/*
 * Runnable that ActivityStateHolder posts to the main thread: type 0 dismisses the activity's wait
 * dialog, and any other type refreshes the printer status icon.
 */
package app.ui.listeners;

public final class DeferredTask implements Runnable {

    public final ActivityStateHolder activity;
    public final int type;

    public DeferredTask( ActivityStateHolder a, int t ) {
        activity = a;
        type = t;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                dismissWaitDialog();
                break;
            default:
                activity.updateStatusIcon();
                break;
        }
    }

    private void dismissWaitDialog() {
        // A null dialog is skipped; dismissAllowingStateLoss avoids an exception when this runs
        // after the activity has saved its state.
        if (activity.waitDialog != null) {
            activity.waitDialog.dismissAllowingStateLoss();
        }
    }
}
