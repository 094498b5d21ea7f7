package com.epson.printerlabel.labels;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.epson.printerlabel.AppRun;
import com.epson.printerlabel.activities.LayoutSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotTest {
    static void shot(Activity a, String name) throws Exception {
        AppRun.idle(100);
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("/tmp/scratch/shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }
    @Test public void a() throws Exception {
        new LabelsTest().agreed();
        Activity main = AppRun.launch();
        Activity list = LabelsTest.open(main);
        shot(list, "list");
        new LabelsTest().ended();
        LayoutSettingActivity e = (LayoutSettingActivity) LabelsTest.open("PatchPanel", "UniversalPatchPanel");
        shot(e, "editor");
        shot(LabelsTest.next(e), "preview");
        new LabelsTest().ended(); new LabelsTest().agreed();
        Activity m = LabelsTest.open("Module");
        shot(m, "module");
        new LabelsTest().ended(); new LabelsTest().agreed();
        LayoutSettingActivity g = (LayoutSettingActivity) LabelsTest.open("GeneralLabel");
        shot(g, "general");
        new LabelsTest().ended();
    }
}
