/*
 * Acts as network callback, error runnable and print data provider, with kind choosing the role.
 * For the network kinds, onResponse parses the JSON array body, stores the result on the owning
 * activity, hides its wait dialog and posts a refresh runnable in mode 0. onNoResponse posts this
 * object itself, so run shows the cloud connection error and posts the refresh in mode 1. As a
 * data provider it always offers one page, the label's rendered preview.
 */
package callback;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.fluke.ProjectsActivity;

import app.dialog.AlertFragment;
import app.label.TextLabel;
import app.projects.LabelSetList;
import app.projects.Project;
import app.projects.TaskCallback;
import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.ConfirmClickListener;
import app.welsatix.ui.CableSelectActivity;
import app.welsatix.ui.ModeRefreshRunnable;
import app.welsatix.ui.ProjectsRefreshRunnable;
import com.epson.lwprint.sdk.LWPrintDataProvider;
import util.LabelHelper;
import results.CableSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's merged callback; context is the activity (the printer service for kind 8). Kind 6
 * takes the set maps of a project (CableSelectActivity), kind 7 a page of projects
 * (ProjectsActivity). HttpClient hands every answer to onResponse, 200 included; onNoResponse means
 * no answer came, and run then shows the error on the main thread. Kind 8 is the print data of a
 * label: its preview, one page.
 */
public class DataCallback implements TaskCallback, Runnable, LWPrintDataProvider {
    /**
     * Cast in each method to the activity type its kind needs; a context of the wrong type fails
     * with ClassCastException.
     */
    public final Object context;
    /**
     * Read only by getBitmapContentData, as a TextLabel.
     */
    public final Object label;
    public final int kind;

    public DataCallback(Object context, Object label, int kind) {
        this.context = context;
        this.label = label;
        this.kind = kind;
    }

    @Override
    public void onResponse(String body, int code) {
        // Any kind other than 6 takes the project page branch.
        switch (kind) {
            case 6: {
                CableSearchResult result = new CableSearchResult();
                try {
                    JSONArray setMaps = new JSONArray(body);
                    for (int i = 0; i < setMaps.length(); i++)
                        result.labelSets.add(new LabelSetList(null, setMaps.getJSONObject(i)));
                } catch (JSONException e) {
                    // A malformed body is only logged. The sets parsed before the error are kept,
                    // and the activity still gets the result and a refresh.
                    e.printStackTrace();
                }
                CableSelectActivity activity = (CableSelectActivity) context;
                activity.cableSearchResult = result;
                activity.hideWaitDialog();
                activity.mainHandler.post(new ModeRefreshRunnable(this, 0));
                return;
            }
            default: {
                // A page shorter than the limit of 100 is the last one.
                ArrayList page = new ArrayList();
                try {
                    JSONArray projects = new JSONArray(body);
                    for (int i = 0; i < projects.length(); i++)
                        page.add(new Project(projects.getJSONObject(i)));
                } catch (JSONException e) {
                    // As above, a parse error keeps the projects read so far and goes on.
                    e.printStackTrace();
                }
                ProjectsActivity activity = (ProjectsActivity) context;
                // Projects accumulate across pages.
                activity.projects.addAll(page);
                // endReached counts parsed projects, so a body that fails early counts as a short
                // page and ends paging. Example: 100 projects leave paging open, 37 close it.
                activity.endReached = page.size() < 100;
                activity.loading = Boolean.FALSE;
                activity.hideWaitDialog();
                activity.mainHandler.post(new ProjectsRefreshRunnable(this, 0));
            }
        }
    }

    /**
     * Posting this object makes run execute on the handler's thread with the same kind.
     */
    @Override
    public void onNoResponse() {
        ((ActivityStateHolder) context).mainHandler.post(this);
    }

    @Override
    public void run() {
        ActivityStateHolder activity = (ActivityStateHolder) context;
        if (kind == 6) {
            // Kind 6 pairs the error dialog with confirm listener 3 and the mode refresh. Every
            // other kind uses listener 5 and the projects refresh.
            showMessage(activity, activity.getString(R.string.CloudConnectionError), new ConfirmClickListener(3, this));
            activity.mainHandler.post(new ModeRefreshRunnable(this, 1));
        } else {
            showMessage(activity, activity.getString(R.string.CloudConnectionError), new ConfirmClickListener(5, this));
            activity.mainHandler.post(new ProjectsRefreshRunnable(this, 1));
        }
    }

    @Override
    public void startPage() {
    }

    @Override
    public void endPage() {
    }

    @Override
    public int getNumberOfPages() {
        // One page, whatever the label holds.
        return 1;
    }

    @Override
    public String getStringContentData(String contentId, int page) {
        // No string content is offered; the label arrives only as a bitmap.
        return null;
    }

    /**
     * The label as rendered for the preview; die-cut media get it padded or turned to the tape.
     */
    @Override
    public Bitmap getBitmapContentData(String contentId, int page) {
        // The preview is rendered anew on every call; contentId and page are not used.
        TextLabel textLabel = (TextLabel) label;
        textLabel.renderPreview();
        // A label size of kind 1 takes precedence over kind 2, and with neither the preview goes
        // out unchanged. Both transforms use the pitch of the current label size.
        if (LabelHelper.getLabelSizeOfKind(1) != null) {
            return TextLabel.padToTape(textLabel.preview, LabelHelper.getLabelSize().pitch);
        }
        if (LabelHelper.getLabelSizeOfKind(2) != null) {
            return TextLabel.rotateToTape(textLabel.preview, LabelHelper.getLabelSize().pitch);
        }
        return textLabel.preview;
    }

    /**
     * Shows the service's message (alert 20000) under the title of the service.
     */
    public static void showMessage(FragmentActivity activity, String message, DialogInterface.OnClickListener listener) {
        AlertFragment alert = new AlertFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("alertCode", 20000);
        arguments.putString("title", activity.getString(R.string.WelsaTixLive));
        arguments.putString("body", message);
        alert.setArguments(arguments);
        alert.positiveListener = listener;
        alert.show(activity.getSupportFragmentManager(), "dialogName");
    }
}
