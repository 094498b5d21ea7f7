/*
 * Click handler for the information screen, with the type picking the action. Types 0 and 1 open
 * web pages in a viewer, the second address coming from the PrivacyStatementURL string. Type 2
 * shows the license dialog, and any other type launches the label editor app or opens a page to
 * get it.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.InformationActivity;

import app.dialog2.LicenseDialogFragment;

public final class InformationClickListener implements View.OnClickListener {

    public final InformationActivity activity;
    public final int type;

    public InformationClickListener( InformationActivity a, int t ) {
        type = t;
        activity = a;
    }

    @Override
    public final void onClick( View view ) {
        switch (type) {
            case 0:
                Uri uri1 =
                        Uri.parse("http://www.labelmaker.example/");
                Intent intent1 =
                        new Intent("android.intent.action.VIEW", uri1);
                activity.startActivity(intent1);
                break;
            case 1:
                String s1 =
                        activity.getResources().getString(R.string.PrivacyStatementURL);
                Uri uri2 =
                        Uri.parse(s1);
                Intent intent2 =
                        new Intent("android.intent.action.VIEW", uri2);
                activity.startActivity(intent2);
                break;
            case 2:
                // Does nothing while the survey switch handler holds resumedFlag or a survey is
                // pending, so the license dialog cannot open over those.
                if (activity.resumedFlag || activity.surveyPending) {
                    return;
                }
                synchronized (this) {}
                // The LicenseDialog tag check stops repeated taps from opening a second copy. The
                // fragment is kept in surveyListener, with disable_cancel passed in its arguments.
                if (activity.getSupportFragmentManager().findFragmentByTag("LicenseDialog") == null) {
                    Bundle b =
                            new Bundle();
                    b.putBoolean("disable_cancel", true);
                    activity.surveyListener = new LicenseDialogFragment();
                    activity.surveyListener.setArguments(b);
                    activity.surveyListener.show(
                            activity.getSupportFragmentManager(), "LicenseDialog");
                }
                break;
            default:
                // bFlag becomes true only when the package manager finds the editor app;
                // NameNotFoundException leaves it false.
                Boolean bFlag = Boolean.FALSE;
                try {
                    if (activity.getPackageManager()
                            .getApplicationInfo("com.epson.labeleditormobile", PackageManager.GET_META_DATA) != null) {
                        bFlag = Boolean.TRUE;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
                // With the app installed, its launch intent is used. Otherwise a first locale
                // whose country is "CN" gets the support download page, and every other country
                // gets the store listing.
                Intent intent3 =
                        bFlag.booleanValue() ?
                                activity.getPackageManager()
                                        .getLaunchIntentForPackage("com.epson.labeleditormobile")
                                :"CN".equals(
                                        activity.getResources().getConfiguration().getLocales().get(0).getCountry()) ?
                                                new Intent("android.intent.action.VIEW",
                                                        Uri.parse("https://support.labelmaker.example/lemdl/"))
                                            :new Intent("android.intent.action.VIEW",
                                                    Uri.parse("https://play.google.com/store/apps/details?id=com.epson.labeleditormobile"));
                activity.startActivity(intent3);
        }
    }
}
