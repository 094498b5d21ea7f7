/*
 * Shows the bundled license text: the license.txt asset is read whole into memory, decoded as
 * UTF-8 and placed in the license body TextView, with the back button enabled.
 */
package com.epson.printerlabel.activities;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.widget.TextView;

import com.epson.printerlabel.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ui.listeners.ActivityStateHolder;

public class LicenseActivity extends ActivityStateHolder {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_license);
        this.setActionBarTitle(this.getString(R.string.license));
        this.showBackButton = Boolean.TRUE;
        TextView textView = this.findViewById(R.id.text_view_license_body);
        AssetManager am = this.getAssets();
        // Any IOException, whether from opening or reading, leaves the TextView without text and
        // reports nothing.
        try {
            byte[] buffer = null;
            InputStream istr = am.open("license.txt");
            ByteArrayOutputStream ostr = new ByteArrayOutputStream();
            byte[] bp = new byte[2048];
            BufferedInputStream bstr = new BufferedInputStream(istr, bp.length);
            int len;
            try {
                // read returns -1 at end of stream, so any non-positive count ends the loop. Each
                // chunk is at most 2048 bytes.
                do {
                    len = bstr.read(bp, 0, bp.length);
                    if (len <= 0) {
                        break;
                    }
                    ostr.write(bp, 0, len);
                } while (true);
                buffer = ostr.toByteArray();
            } finally {
                try {
                    ostr.reset();
                    bstr.close();
                } catch (IOException ignored) {
                }

            }
            String str = new String(buffer, "UTF-8");
            istr.close();
            textView.setText(str);
        } catch (IOException ignore) {
        }
    }
}
