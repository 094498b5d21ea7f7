/*
 * Renders one preview page. It writes the page's text into the shared layoutStore and stores the
 * layout back. It then shows the bitmap from renderPreview.
 */
package app.welsatix.ui;

import app.label.TextLabel;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.activities.fluke.FlukePreviewActivity;
import util.AppHelper;

public final class ShowPreviewRunnable implements Runnable {

    public final int index;
    public final FlukePreviewActivity activity;

    public ShowPreviewRunnable(FlukePreviewActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // index must lie within previewList, or get throws.
        String layoutName = (String) activity.previewList.get(index);
        TextLabel layout = DatacomApplication.layoutStore;
        AppHelper.setPageText(layout, layoutName);
        DatacomApplication.layoutStore = layout;
        activity.showPreview(layout.renderPreview());
    }
}
