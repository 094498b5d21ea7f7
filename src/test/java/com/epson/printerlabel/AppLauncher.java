/*
 * Drives one or two full launches of the app through AppRun and dumps each screen it reaches for
 * inspection. show first prints the activity's visible, non-empty texts. It then prints those of
 * each showing dialog fragment's window, walking every view tree depth first with print. Last, it
 * renders the decor view into a PNG file. The optional second pass reuses the first launch's
 * screen, because the agreement is given on that screen before the app is launched again.
 */
package com.epson.printerlabel;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does (the README gives the command), prints the texts of
 * the screen it reaches and of its dialogs, and saves a picture of it in target/main-screen.png.
 * With -Dagree=true it then agrees to the licence, answers the usage survey and closes the
 * welcome, and shows the main screen of the next start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The service must be registered before launch, so that the app's bind during start finds
        // it.
        AppRun.printerService();
        FragmentActivity screen = (FragmentActivity) AppRun.launch();
        show(screen, "target/main-screen.png");
        // Boolean.getBoolean reads the system property agree, so the second pass runs only when
        // that property is set to true.
        if (Boolean.getBoolean("agree")) {
            AppRun.agree(screen);
            // A fresh launch reads the saved answers again, so this screen comes up after
            // agreement has been given.
            screen = (FragmentActivity) AppRun.launch();
            show(screen, "target/main-screen-agreed.png");
        }
    }

    private static void show(FragmentActivity screen, String picture) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments own a dialog; a fragment whose dialog is absent or hidden is
            // left out.
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog " + fragment.getTag());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        View root = screen.getWindow().getDecorView();
        // The view is measured and laid out at exactly the bitmap's 720 by 1280 pixels, so the
        // drawing fills it.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + picture);
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
