package app.welsatix.ui;

import android.view.View;

import com.epson.printerlabel.activities.fluke.FlukePreviewActivity;

public final class PreviewPagerClickListener implements View.OnClickListener {

    public final FlukePreviewActivity activity;

    public final int mode;

    public PreviewPagerClickListener(FlukePreviewActivity activity, int i) {
        mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 steps back a page and any other mode steps forward. The zoom is reset before the
        // page changes.
        switch (mode) {
            case 0: {
                int i = FlukePreviewActivity.DEFAULT_PAGE;
                activity.photoViewer.cleanup();
                int i2 = activity.currentIndex;

                // The first page stays at 0 instead of wrapping.
                activity.currentIndex = (i2 == 0) ? 0 : i2 - 1;
                activity.updatePageIndicator();
                // Rendering is posted to the handler, so it runs after the indicator update.
                activity.mainHandler.post(new ShowPreviewRunnable(activity, activity.currentIndex));
                return;
            }
            default: {
                int i = FlukePreviewActivity.DEFAULT_PAGE;

                activity.photoViewer.cleanup();

                int i3 = activity.currentIndex;
                // The last page (pageCount - 1) stays put instead of wrapping.
                activity.currentIndex = i3 != activity.pageCount - 1 ? i3 + 1 : i3;
                activity.updatePageIndicator();
                activity.mainHandler.post(new ShowPreviewRunnable(activity, activity.currentIndex));
                return;
            }
        }
    }
}
