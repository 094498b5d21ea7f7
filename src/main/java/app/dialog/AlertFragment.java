/*
 * Builds the app's alert dialog from fragment arguments: the integer "alertCode" picks the title,
 * message and button labels, "isCancelable" decides whether a second, neutral button appears, and
 * "title"/"body" are used only for a caller-supplied message. onCreateDialog first reads the
 * arguments and sets default OK/Cancel labels. One switch case then overwrites the text fields,
 * and only after that does the builder read them. Many printer and connection codes go through
 * setErrorMessage, which relies on cancelable already being read and may consult the selected
 * printer. The button and key listeners are public fields that the caller assigns on this instance
 * before the dialog is created.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.ModuleCell;
import app.label.ModuleLabel;
import app.label.TextLabel;
import app.printer.LabelType;
import app.printer.LabelTypes;
import app.printer.ResourceTranslator;
import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.LayoutSettingActivity;
import util.AppHelper;
import util.LabelHelper;

import java.util.List;

public class AlertFragment extends DialogFragment {
    /**
     * The text fields start empty, so an alert code that reaches the default branch shows an empty
     * title and message with the OK button, plus Cancel if the alert is cancelable.
     */
    public String message = "";
    public String title = "";
    public String positiveText = "";
    public String neutralText = "";
    /**
     * Read from the "isCancelable" argument. It decides whether the neutral button is added and
     * how setErrorMessage builds the title; the code never passes it to setCancelable.
     */
    public Boolean cancelable = false;

    /**
     * None of these listeners is stored in the arguments, so they hold only what the caller set on
     * this instance; a null listener still shows its button.
     */
    public DialogInterface.OnClickListener positiveListener, neutralListener;
    public DialogInterface.OnKeyListener keyListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        int alertCode = getArguments().getInt("alertCode");
        // Must be read before the switch, because setErrorMessage branches on it.
        cancelable = getArguments().getBoolean("isCancelable");
        String title_arg = getArguments().getString("title");
        String message_arg = getArguments().getString("body");

        // Default button labels. Codes 1001, 2005, 2007 and 2009, and setErrorMessage, overwrite
        // them.
        positiveText = getResources().getString(R.string.OK);
        neutralText = getResources().getString(R.string.Cancel);

        // Translator for the cases that look strings up by key name instead of by resource id.
        ResourceTranslator resT = new ResourceTranslator(getActivity(), 0);

        // Each case sets only the fields it needs; anything it leaves alone keeps the empty
        // default or the OK/Cancel labels set above.
        switch (alertCode) {
            case 1002:
                message = getResources().getString(R.string.savedSuccessfully);
                break;
            case -1:
            case 93:
                setErrorMessage(R.string.StatusErrorUnknownError);
                break;
            case -16:
                setErrorMessage(R.string.StatusErrorConnectionFailed);
                break;
            case 1:
                setErrorMessage(R.string.StatusErrorCutterError);
                break;
            case -6:
                setErrorMessage(R.string.StatusErrorOtherUsing);
                break;
            case 6:
                setErrorMessage(R.string.StatusErrorNoTapeCartridge);
                break;
            case 48:
                setErrorMessage(R.string.StatusErrorTapeFeedError);
                break;
            case 64:
                setErrorMessage(R.string.StatusErrorInkRibbonSlack);
                break;
            case 65:
                setErrorMessage(R.string.StatusErrorInkRibbonShort);
                break;
            case 66:
                setErrorMessage(R.string.StatusErrorTapeEnd);
                break;
            case 67:
                setErrorMessage(R.string.StatusErrorCutLabelError);
                break;
            case 36:
                setErrorMessage(R.string.StatusErrorTapeEjectError);
                break;
            case 21:
                setErrorMessage(R.string.StatusErrorHeadOverheated);
                break;
            case 33:
                setErrorMessage(R.string.StatusErrorCoverOpen);
                break;
            case 34:
                setErrorMessage(R.string.StatusErrorLowVoltage);
                break;
            case -5:
                setErrorMessage(R.string.StatusErrorFirmwareUpdating);
                break;
            case 80:
                setErrorMessage(R.string.StatusErrorHalfCutterBladeNotSet);
                break;
            case 81:
                setErrorMessage(R.string.StatusErrorFullCutterBladeNotSet);
                break;
            case 82:
                setErrorMessage(R.string.StatusErrorHalfCutterBladeOff);
                break;
            case 83:
                setErrorMessage(R.string.StatusErrorFullCutterBladeOff);
                break;
            case -4:
                setErrorMessage(R.string.StatusErrorDeviceUsing);
                break;
            case 69:
                setErrorMessage(R.string.StatusErrorInsufficientParameters);
                break;
            case 84:
                setErrorMessage(R.string.StatusErrorWinderCoverOpen);
                break;
            case 85:
                setErrorMessage(R.string.StatusErrorVinylTapeTemperatureError);
                break;
            case 86:
                setErrorMessage(R.string.StatusErrorWinderError);
                break;
            case 87:
                setErrorMessage(R.string.StatusErrorHalfCutAllCut);
                break;
            case 88:
                setErrorMessage(R.string.StatusErrorBigrollRecognitionAbnormality);
                break;
            case 89:
                setErrorMessage(R.string.StatusErrorBigrollNonCompliant);
                break;
            case 68:
                setErrorMessage(R.string.StatusErrorTemperatureError);
                break;
            case 94:
                setErrorMessage(R.string.StatusErrorWinderSet);
                break;
            case 95:
                setErrorMessage(R.string.StatusErrorWinderNotSet);
                break;
            case 96:
                setErrorMessage(R.string.StatusErrorWinderHalfCutAllCut);
                break;
            case 32:
                setErrorMessage(R.string.StatusErrorPrinterCancel);
                break;
            case 35:
                setErrorMessage(R.string.StatusErrorPowerOffCancel);
                break;
            case 92:
                setErrorMessage(R.string.StatusErrorStopPrintingByAutoPowerOff);
                break;
            // Only this code uses the "title" and "body" arguments, passing them through
            // unchanged.
            case 20000:
                title = title_arg;
                message = message_arg;
                break;
            case 10004:
                setErrorMessage(R.string.ConnectionStatusOutOfMemory);
                break;
            case 10006:
                setErrorMessage(R.string.ConnectionStatusCommunicationError);
                break;
            case 10005:
                setErrorMessage(R.string.ConnectionStatusDeviceError);
                break;
            case 10001:
                setErrorMessage(R.string.ConnectionStatusConnectionFailed);
                break;
            case 10002:
                setErrorMessage(R.string.ConnectionStatusDisconnected);
                break;
            case 10003:
                setErrorMessage(R.string.ConnectionStatusDeviceBusy);
                break;

            // The welcome alert replaces the OK label with the gotIt text.
            case 1001:
                title = getResources().getString(R.string.welcomeTitle);
                message = getResources().getString(R.string.welcomeDescription);
                positiveText = getResources().getString(R.string.gotIt);
                break;
            case 2001:
                title = getResources().getString(R.string.labelCompatibleWith);
                String typeName;
                // The label type comes from the layout settings screen when that screen is the
                // host, otherwise from the stored layout, with an empty name when no layout is
                // stored.
                if (getActivity() instanceof LayoutSettingActivity)
                    typeName = ((LayoutSettingActivity) getActivity()).selectedKey;
                else {
                    TextLabel model = DatacomApplication.layoutStore;
                    typeName = model != null ? model.getTypeName() : "";
                }
                // Collect the supported label widths as a comma separated list
                String baseMsg = message;
                // Each value of the "labelWidth" attribute is treated as a list of width strings,
                // and every width is parsed as a float to test it against the label type, so a
                // non-numeric width throws NumberFormatException.
                for (Object item : DatacomApplication.welsaTixStore.getAttribute("labelWidth"))
                    for (String width : (List<String>) item) {
                        String mn = String.format("%s, ", AppHelper.withMillimetres(getActivity(), width));
                        // An unsupported width adds an empty string instead of its entry; with
                        // widths "12" and "24" where only "12" is supported, baseMsg gains the
                        // formatted 12 followed by ", " and nothing for 24.
                        if (!LabelHelper.isSupportedCombination(typeName, Float.parseFloat(width)))
                            mn = "";
                        baseMsg += mn;
                    }
                // Cuts the ", " after the last kept width, so "A, B, " becomes "A, B"; with no
                // width kept the list stays empty.
                message = baseMsg.substring(0, Math.max(0, baseMsg.length() - 2));
                // After the width list, the label type looked up by typeName adds its name
                // resource after a comma when it has one.
                Integer nameId = ((LabelType) LabelTypes.typesByName.get(typeName)).nameResId;
                if (nameId != null)
                    message += ", " + getResources().getString(nameId);
                break;
            case 2002:
                message = getResources().getString(R.string.Label_Is_Empty);
                break;
            case 2003:
                title = getResources().getString(R.string.signamax_alert_dialog);
                message = getResources().getString(R.string.SignamaxChangeValues);
                break;
            case 2004:
                title = getResources().getString(R.string.hubbell_alert_dialog);
                message = getResources().getString(R.string.HubbellChangeValues);
                break;
            // The text-size warning relabels the buttons Continue and Edit; Edit is visible only
            // when the alert is cancelable.
            case 2005:
                title = resT.translate("Warning");
                message = resT.translate("TheTextSizeExceeds");

                positiveText = resT.translate("Continue");
                neutralText = resT.translate("Edit");
                break;
            case 2006:
                message = getResources().getString(R.string.AppRunning);
                break;
            case 2007:
                title = resT.translate("Warning");
                message = resT.translate("OverMaxTapeLength");
                positiveText = resT.translate("Continue");
                neutralText = resT.translate("Edit");




                break;
            case 2008:
                title = resT.translate("Warning");
                message = getResources().getString(R.string.DeleteCurrentLabel);
                break;
            case 2009:
                // The stored layout must be a ModuleLabel, otherwise this cast throws
                // ClassCastException.
                ModuleLabel cellLayout = (ModuleLabel) DatacomApplication.layoutStore;
                title = resT.translate("Warning");
                message = resT.translate("TheTextSizeExceeds");
                positiveText = resT.translate("Continue");
                neutralText = resT.translate("Edit");

                List<ModuleCell> cells = cellLayout.modules;
                message += System.getProperty("line.separator");
                // Only the first moduleNumber cells are checked, and a null textOverflow counts as
                // no overflow; if modules 2 and 4 overflow, the message ends with the line
                // separator followed by "<Module> 2,<Module> 4,".
                for (int p = 0; p < cellLayout.moduleNumber; p++) {
                    if (cells.get(p).textOverflow != null)
                        if (cells.get(p).textOverflow)
                            message += getResources().getString(R.string.Module) + " " + (p + 1) + ",";
                }
                // Drops the final character, which is the comma after the last listed module, so
                // "...4," becomes "...4".
                message = message.substring(0, message.length() - 1);
                break;
            case 2010:
                title = resT.translate("Warning");
                message = resT.translate("TotalLabelLengthExceeds");
                break;
            case 2011:
                title = resT.translate("Warning");
                message = getResources().getString(R.string.Die_Cut_Length_Insufficiency);
                break;
            case 2012:
                title = resT.translate("Warning");
                message = getResources().getString(R.string.Not_Support_Die_Cut);
                break;
            case 5001:
                message = getResources().getString(R.string.save_error);
                break;
            case 5002:
                message = getResources().getString(R.string.File_is_full);
                break;
            case 5003:
                message = getResources().getString(R.string.tape_miss_match);
                break;
            case 5004:
                setErrorMessage(R.string.StorageAccessError);
                break;
            default:
                break;
        }

        // The builder runs only after the switch, so it reads the field values as the chosen case
        // left them.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(positiveText, positiveListener);
        // The neutral text, whether Cancel, Edit or Try_again, appears only for cancelable alerts.
        if (cancelable)
            dialog.setNeutralButton(neutralText, neutralListener);

        AlertDialog alertDialog = dialog.create();
        // Touches outside the dialog do not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        // The key listener is attached only when a positive listener was provided.
        if (positiveListener != null)
            alertDialog.setOnKeyListener(keyListener);
        return alertDialog;
    }

    /**
     * Fills title and message for a printer or connection error. A cancelable alert with a
     * selected printer gets the printerError format filled with that printer's model and a neutral
     * button reading Try_again. A cancelable alert with no selected printer keeps its current
     * title, and a non-cancelable alert gets the generic error title. The message always comes
     * from the given resource id.
     */
    public final void setErrorMessage(int error) {
        if (cancelable) {
            PrinterInfo selected = PrinterRegistry.INSTANCE.getSelected();
            if (selected != null) {
                title = String.format(getResources().getString(R.string.printerError), selected.model);
                neutralText = getResources().getString(R.string.Try_again);
            }
        }
        else
            title = getResources().getString(R.string.errorTitle);
        message = getResources().getString(error);
    }

    @Override
    public final void onDestroyView() {
        // Clearing the dismiss message before the superclass tears down the view means a later
        // dismissal of this dialog sends no stored dismiss message.
        Dialog dialog = getDialog();
        if (dialog != null) dialog.setDismissMessage(null);
        super.onDestroyView();
    }
}
