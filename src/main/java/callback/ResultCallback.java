/*
 * Receives the result of a multiple-permission request, a map from each permission to whether it
 * was granted. The answer is not read and kind is only stored.
 */
package callback;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

/**
 * Result of the permission request; the app goes on whatever the answer.
 */
public final class ResultCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> result) {
    }
}
