/*
 * Lets the user pick cable IDs from the selected project and hands the checked names to the print
 * layout. The wait dialog is shown and ProjectsFetcher is started with the stored user ID, token
 * and project ID. refreshCableList then flattens cableSearchResult into toggle rows in
 * settingItems and tells the adapter. On apply, the names of the checked toggles replace
 * DatacomApplication.selectedCableIds. Two LayoutChangeHandler instances keep the list redrawn and
 * the select button's text fitted whenever their views are laid out again.
 */
package app.welsatix.ui;

import app.label.TextLabel;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import callback.DataCallback;

import app.projects.LabelSet;
import app.projects.LabelSetList;
import app.projects.TestInfo;
import app.printer.settings.ActivityItem;
import app.printer.settings.SettingItem;
import app.printer.settings.ToggleDisplayItem;
import app.printer.settings.ToggleItem;
import app.projects.ProjectsFetcher;
import app.printer2.FlukePrefs;
import util.LabelHelper;
import results.CableSearchResult;

import java.util.ArrayList;

public abstract class CableSelectActivity extends LayoutSettingActivity {

    /**
     * Read only by refreshCableList; while it is null the list shows the no-cable-ID entry and the
     * select button is disabled.
     */
    public CableSearchResult cableSearchResult;
    public Boolean selectingAll = Boolean.FALSE;

    public CableSelectActivity() {
        // Set in the constructor, so the value is in place before onCreate runs.
        layoutResId = R.layout.activity_fluke_layout_setting;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kind 0 redraws the list only when its bottom edge moves, as it does after
        // refreshCableList gives listViewBase a weighted height.
        findViewById(R.id.listViewBase).addOnLayoutChangeListener(new LayoutChangeHandler(this, 0));
    }

    @Override
    public final void updateNextButton() {
        // Link status 0 or 2 enables Next and 1 disables it; any other value leaves the button in
        // its current state.
        switch (LabelHelper.getLinkStatus()) {
            case 0:
            case 2: {
                findViewById(R.id.button_welsatix_next).setEnabled(true);
                return;
            }
            case 1: {
                findViewById(R.id.button_welsatix_next).setEnabled(false);
                return;
            }
        }
    }

    @Override
    public final void setupNextButton(TextLabel layout) {
        // Sets the enabled state before the click listener is attached.
        updateNextButton();
        findViewById(R.id.button_welsatix_next).setOnClickListener(new app.ui.ActionClickListener(this, 8, layout));
        // Kind 1 calls fitButtonText on every layout pass of the select button, so a label change
        // or resize is refitted.
        findViewById(R.id.button_welsatix_select).addOnLayoutChangeListener(new LayoutChangeHandler(this, 1));
    }

    @Override
    public final void applyOptions(TextLabel label) {
        super.applyOptions(label);
        ArrayList<String> checkedNames = new ArrayList<>();
        // Only rows that are ToggleItem instances and are checked add their name, in list order; a
        // duplicate name is kept twice.
        for (SettingItem settingItem : (ArrayList<SettingItem>) settingItems)
            if ((settingItem instanceof ToggleItem)
                    && ((ToggleItem)settingItem).checked)
                checkedNames.add(((ToggleItem) settingItem).name);
        // The global list is replaced, not merged, and the index is reset to 0 along with it.
        DatacomApplication.selectedCableIds = checkedNames;
        DatacomApplication.selectedIndex = 0;
    }

    public final void bindSelectButton() {
        findViewById(R.id.button_welsatix_select).setOnClickListener(new app.dialog.ActionClickListener(5, this));
    }

    public final void addCableEntry() {
        // The project-name row is unchecked, and the "Select cable ID" header is added after it.
        ToggleDisplayItem toggleDisplayItem = new ToggleDisplayItem(DatacomApplication.selectedProject.name, Boolean.FALSE);
        toggleDisplayItem.checked = false;
        settingItems.add(toggleDisplayItem);
        addHeader(getString(R.string.SelectCableID));
    }

    public final void startCableLookup() {
        // DatacomApplication.selectedProject must be set, or reading its id throws before the
        // dialog is shown.
        String userId = FlukePrefs.getUserId(this);
        String authToken = FlukePrefs.getAuthToken(this);
        String sessionId = DatacomApplication.selectedProject.id;
        showWaitDialog();
        try {
            new ProjectsFetcher(userId, authToken, sessionId, new DataCallback(this, this, 6));
            return;
        }
        catch (Exception e) {
            // If creating the fetcher throws, the dialog that was just shown is hidden here.
            e.printStackTrace();
            hideWaitDialog();
            return;
        }
    }

    public final void refreshCableList() {
        ArrayList<String> names = new ArrayList<>();
        if (cableSearchResult != null) {
            // Each LabelSetList, then each LabelSet, then each TestInfo, adds one name in that
            // nesting order; duplicates are not removed.
            for (LabelSetList list : (ArrayList<LabelSetList>) cableSearchResult.labelSets)
                for (Object set : list.labelSets)
                    for (TestInfo info : (ArrayList<TestInfo>) ((LabelSet) set).testInfos)
                        names.add(info.name);
        }
        ((Button)findViewById(R.id.button_welsatix_select)).setEnabled(names.size() > 0);
        // Rows are appended to settingItems and never cleared here, so a second call adds them
        // again below the first set.
        if (names.size() == 0) {
            settingItems.add(new ActivityItem(getString(R.string.NoCableIdFound), Boolean.TRUE, this));
        } else {
            // Height 0 with weight 1.0 makes the list fill the space left in the parent
            // LinearLayout.
            findViewById(R.id.listViewBase).setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1.0F
            ));
            for (String name : names)
                settingItems.add(new ToggleItem(name, Boolean.FALSE));
        }
        adapter.notifyDataSetChanged();
    }

    public static void fitButtonText(CableSelectActivity activity, Button button, float size) {
        // Shrinks the text 1px at a time until it fits the button width minus 16px, never below
        // 4px. For example, a 200px button leaves 184px. The size is applied in pixels.
        float maxWidth = button.getWidth() - 16.0F;
        Paint paint = new Paint();
        while (true) {
            paint.setTextSize(size);
            // Example: on a 200px button the limit is 184px. Text measuring 190px at size 18 drops
            // to 17, and if it measures 180px there the loop stops at 17.
            if ((!(maxWidth < paint.measureText(button.getText().toString())))) break;
            size -= 1.0F;
            if (size <= 4.0F) {
                size = 4.0F;
                break;
            }
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
