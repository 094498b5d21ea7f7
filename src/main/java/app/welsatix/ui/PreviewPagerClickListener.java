/*
 * Handles the preview page buttons. Mode 0 steps back and any other mode steps forward, clamped to
 * the page range. The viewer is cleaned up, the indicator updated, and ShowPreviewRunnable is
 * posted to render the new index.
 */
package app.welsatix.ui;

import android.view.View;

import com.epson.printerlabel.activities.fluke.FlukePreviewActivity;

public final class PreviewPagerClickListener implements View.OnClickListener {

    public final FlukePreviewActivity activity;

    public final int mode;

    public PreviewPagerClickListener(FlukePreviewActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                activity.photoViewer.cleanup();
                int current = activity.currentIndex;

                // Page 0 stays at 0 instead of going to -1.
                activity.currentIndex = (current == 0) ? 0 : current - 1;
                activity.updatePageIndicator();
                activity.mainHandler.post(new ShowPreviewRunnable(activity, activity.currentIndex));
                return;
            }
            default: {
                activity.photoViewer.cleanup();

                int current = activity.currentIndex;
                // The last page, pageCount - 1, stays put; a pageCount of 0 would let the index
                // grow.
                activity.currentIndex = current != activity.pageCount - 1 ? current + 1 : current;
                activity.updatePageIndicator();
                activity.mainHandler.post(new ShowPreviewRunnable(activity, activity.currentIndex));
                return;
            }
        }
    }
}
