/*
 * Inserts received content into a TextView's editable text and reports all of it as used by
 * returning null, except content whose source is 2, which is returned unchanged. Each clip item
 * becomes plain or styled text depending on flag bit 1. The first non-null item replaces the
 * current selection and each later one is inserted after a newline at the cursor.
 */
package app.view;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import view.ContentReceiver;
import view.ReceivedContent;
import view.ReceivedPayload;

public final class ReceiveContentListener implements ContentReceiver {
    public final ReceivedContent onReceive(View view, ReceivedContent receivedContent) {
        // Logs only when debug logging (level 3) is enabled for this tag.
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + receivedContent);
        }

        if (receivedContent.payload.getSource() == 2) {
            return receivedContent;
        }

        ReceivedPayload payload = receivedContent.payload;
        ClipData clipData = payload.getClip();
        int flags = payload.getFlags();
        TextView textView = (TextView) view;
        Editable text = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean modified = false;

        for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);

            CharSequence next;
            if ((flags & 1) != 0) {
                next = item.coerceToText(context);
                // Plain-text requests drop any styling spans.
                if (next instanceof Spanned) {
                    next = next.toString();
                }
            } else {
                // Otherwise styled text keeps its spans.
                next = item.coerceToStyledText(context);
            }

            if (next != null) {
                if (!modified) {
                    int start = Selection.getSelectionStart(text);
                    int end = Selection.getSelectionEnd(text);
                    // Orders the selection ends and lifts -1 (no selection) to 0; start 8 and end
                    // 3 replace 3..8.
                    int selStart = Math.max(0, Math.min(start, end));
                    int selEnd = Math.max(0, Math.max(start, end));
                    // The cursor moves to the selection end so that after the replacement it sits
                    // after the inserted text, where later items go.
                    Selection.setSelection(text, selEnd);
                    text.replace(selStart, selEnd, next);
                    modified = true;
                } else {
                    // Each later item follows a newline at the cursor.
                    text.insert(Selection.getSelectionEnd(text), "\n");
                    text.insert(Selection.getSelectionEnd(text), next);
                }
            }
        }
        // Null is returned even when no item produced text.
        return null;
    }
}
