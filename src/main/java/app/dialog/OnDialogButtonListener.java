package app.dialog;

/**
 * [Dialog共通]フラグメント-Activity間のインタフェース
 */
public interface OnDialogButtonListener
{
	/**
	 * ダイアログボタン押下を通知する
	 *
	 * @param which the button that was clicked (ex.
	 *            {@link android.content.DialogInterface#BUTTON_POSITIVE}) or the position of the item clicked
	 */
	public void onDialogButton(int which);
}
