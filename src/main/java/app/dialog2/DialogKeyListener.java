/*
 * Handles dialog key events, choosing by index what a back-key release does. The survey dialog
 * reports a negative button to its listener and closes. The license dialog finishes MainActivity,
 * or closes itself over InformationActivity. The welcome dialog has MainActivity ensure its
 * service is bound, and any other index finishes the owning activity. onKey always returns false,
 * so the dialog's own key handling still runs afterwards.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.ui.listeners.ActivityStateHolder;
import com.epson.printerlabel.activities.InformationActivity;
import com.epson.printerlabel.activities.MainActivity;
import app.dialog.BaseActivity;
import app.dialog.SurveyDialogFragment;
import app.dialog.WelcomeDialogFragment;
import app.dialog.WelcomeDialogHost;

/**
 * index fixes the owner type: 0 SurveyDialogFragment, 1 LicenseDialogFragment, 2
 * WelcomeDialogFragment, any other BaseActivity. A mismatched owner throws ClassCastException.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener
{
	public final int index;
	public final Object owner;

	public DialogKeyListener(int index, Object owner)
	{
		this.index = index;
		this.owner = owner;
	}

	// 戻るキーを押下された場合にダイアログを閉じる
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		switch (index)
		{
			case 0:
				// Only the release of back acts, so one tap, which delivers both a down and an up
				// event, is handled once.
				if (event.getAction() == KeyEvent.ACTION_UP &&
						keyCode == KeyEvent.KEYCODE_BACK)
				{	// 戻るキーを押下された
					SurveyDialogFragment owner = (SurveyDialogFragment)this.owner;
					if(null !=  owner.listener) {
						// Back is reported as BUTTON_NEGATIVE, a code neither of the survey
						// dialog's buttons sends, so the listener can tell it apart from OK and
						// Cancel.
						owner.listener.onDialogButton(DialogInterface.BUTTON_NEGATIVE);
					}

					// The dialog is dismissed whether or not a listener is attached.
					owner.dismiss();
				}
				break;
			case 1:
				if (event.getAction() == KeyEvent.ACTION_UP &&
						keyCode == KeyEvent.KEYCODE_BACK)
				{	// 戻るキーを押下された
					// With no activity, or one that is neither MainActivity nor
					// InformationActivity, the license dialog stays open.
					if (((LicenseDialogFragment)owner).getActivity() !=null &&
							((LicenseDialogFragment)owner).getActivity().getClass().equals(MainActivity.class)) {
						((LicenseDialogFragment)owner).getActivity().finish();
					} else if (((LicenseDialogFragment)owner).getActivity() !=null &&
							((LicenseDialogFragment)owner).getActivity().getClass().equals(InformationActivity.class)) {
						((LicenseDialogFragment)owner).dismiss();
					}
				}
				// This runs for every key event in case 1, not only back releases. resumedFlag
				// is written under the activity lock, surveyPending outside it.
				ActivityStateHolder current;
				synchronized (ActivityStateHolder.class)
				{
					// The instance is copied to a local so the type check and the writes below use
					// the same activity.
					current = ActivityStateHolder.instance;
				}
				if(null != current && current instanceof InformationActivity)
				{
					InformationActivity activity = (InformationActivity)current;
					synchronized (activity)
					{
						activity.resumedFlag = false;
					}
					activity.surveyPending = false;
				}
				break;
			case 2:
				if (event.getAction() == KeyEvent.ACTION_UP &&
						keyCode == KeyEvent.KEYCODE_BACK)
				{
					// This listener is cast to MainActivity, so a welcome dialog hosted by any
					// other activity throws ClassCastException on back.
					WelcomeDialogHost listener = ((WelcomeDialogFragment)owner).listener;
					if(null != listener) {
						((MainActivity)listener).ensureServiceBound();
					}
				}
				break;
			default:
				if (event.getAction() == KeyEvent.ACTION_UP &&
						keyCode == KeyEvent.KEYCODE_BACK)
				{
					BaseActivity owner = (BaseActivity)this.owner;
					owner.finish();
				}
				break;
		}
		return false;
	}
}
