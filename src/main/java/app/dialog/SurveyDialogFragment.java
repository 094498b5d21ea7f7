/*
 * Builds the usage-survey confirmation dialog from a per-language text asset, with OK and Cancel
 * buttons and a back-key handler. onAttach stores the host activity in the public listener field.
 * DialogButtonClickListener and DialogKeyListener read that field when a button or the back key
 * fires, so the activity learns of each choice.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

import com.epson.printerlabel.R;
import app.network.HttpClient;
import app.dialog2.BaseStreamFragment;
import app.dialog2.DialogKeyListener;

/**
 * 確認ダイアログフラグメント
 */
public class SurveyDialogFragment extends BaseStreamFragment
{
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// When disable_cancel is set, both the fragment and any dialog that already exists are
		// made non-cancelable.
		boolean disableCancel = getArguments().getBoolean("disable_cancel");
		if(disableCancel) {
			setCancelable(false);

			Dialog dialog = getDialog();
			if(null != dialog) {
				dialog.setCancelable(false);
			}
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getResources().getString(R.string.AboutUsageSurvey));

		// The asset folder is chosen by the language that HttpClient.currentLanguage() reports.
		String path = String.format("sendusage/%s/SendusageinformationComfirm.txt", HttpClient.currentLanguage());
		AssetManager am = getActivity().getAssets();

		String NewLine = "";
		// A failed open or read is swallowed, so the dialog still opens with the message as
		// initialized.
		try
		{
			InputStream is = am.open(path);
			byte[] buf = readStream(is);
			NewLine = new String(buf, "UTF-8");
			is.close();
		}
		catch(IOException e)
		{
		}

		alert.setMessage(NewLine);

		alert.setPositiveButton(R.string.OK, new DialogButtonClickListener(this, 0));
		alert.setNeutralButton(R.string.Cancel, new DialogButtonClickListener(this, 1));

		// Index 0 makes DialogKeyListener treat its owner as a SurveyDialogFragment.
		alert.setOnKeyListener(new DialogKeyListener(0, this));

		AlertDialog dialog = alert.create();

		if(null != dialog) {
			// show() comes before getButton because an AlertDialog's buttons exist only once the
			// dialog has been created and shown.
			dialog.show();

			Button btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			btn.setAllCaps(false);
			btn = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			btn.setAllCaps(false);
		}
		return dialog;
	}

	@Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);

		try {
			listener = (OnDialogButtonListener)context;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	public OnDialogButtonListener listener;

}
