/*
 * Forwards a click on either survey dialog button, with the framework's which code, to the owning
 * fragment's listener.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener
{
	public final int index;

	public final SurveyDialogFragment owner;

	public DialogButtonClickListener(SurveyDialogFragment owner, int index)
	{
		this.index = index;
		this.owner = owner;
	}

	// 前半ポジティブボタン押下、後半ニュートラルボタン押下
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		switch (index)
		{
			case 0:
				// listener stays unset when the host activity is not an OnDialogButtonListener,
				// and then the click is dropped.
				if(null != owner.listener) {
					owner.listener.onDialogButton(which);
				}
				break;
			default:
				if(null != owner.listener) {
					owner.listener.onDialogButton(which);
				}
				break;
		}
	}
}
