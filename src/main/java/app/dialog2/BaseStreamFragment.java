/*
 * Dialog fragment base that adds readStream, which reads an input stream to its end and returns
 * the bytes as an array.
 */
package app.dialog2;

import androidx.fragment.app.DialogFragment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BaseStreamFragment extends DialogFragment {

    public final byte[] readStream(InputStream pIns) throws IOException {
        byte[] bufBytes = new byte[2048];
        ByteArrayOutputStream tmpByteBuffer = new ByteArrayOutputStream();
        BufferedInputStream in = new BufferedInputStream(pIns, 2048);

        try {
            int tmpWrittenLength;
            // Reads up to 2048 bytes at a time until read returns -1 at the end of the stream; for
            // example, 5000 bytes can arrive as 2048, 2048 and 904.
            while ((tmpWrittenLength = in.read(bufBytes, 0, 2048)) > 0) {
                tmpByteBuffer.write(bufBytes, 0, tmpWrittenLength);
            }
            return tmpByteBuffer.toByteArray();
        } finally {
            try {
                tmpByteBuffer.reset();
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
