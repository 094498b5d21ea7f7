package com.epson.printerlabel.activities.fluke;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.TextLabel;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageButton;

import app.printer.PrinterConstants;

import app.welsatix.ui.PreviewPagerClickListener;

import app.ui.ActionClickListener;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.activities.PreviewActivity;
import util.AppHelper;
import util.AlertHelper;

import java.util.List;

import app.ui.listeners.PrinterButtonTouchAreaRunnable;

/**
 * One preview page per string in selectedCableIds; currentIndex is zero-based and pageCount is the list
 * size.
 */
public class FlukePreviewActivity extends PreviewActivity {

  public static final int DEFAULT_PAGE = 0;

  public List previewList;

  public int currentIndex;
  public int pageCount;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    previewList = DatacomApplication.selectedCableIds;
    currentIndex = 0;
    pageCount = previewList.size();

    actionBarTextVisible = Boolean.TRUE;
    Boolean searching = Boolean.FALSE;
    this.printSettingVisible = searching;

    // The indicator is one-based: index 0 of 3 entries shows "1/3". actionBarTextItem may not
    // exist yet, so the text is also kept in actionBarTitleText.
    String pageCountText = (currentIndex + 1) + "/" + pageCount;
    actionBarTitleText = pageCountText;
    if (actionBarTextItem != null) {
      actionBarTextItem.setTitle(pageCountText);
    }

    View menu = findViewById(R.id.menu);
    menu.setVisibility(View.GONE);

    View menuWelsatix = findViewById(R.id.menu_welsatix);
    menuWelsatix.setVisibility(View.VISIBLE);

    final TextLabel textWelsaTix = DatacomApplication.layoutStore;

    // Without a layout store the print button and page arrows stay unbound.
    if (textWelsaTix == null) {
      return;
    }

    textWelsaTix.reset();

    ImageButton printButton = findViewById(R.id.printerImageButton_welsatix);
    final View parentView = (View) printButton.getParent();
    PrinterInfo printer = PrinterRegistry.INSTANCE.getSelected();

    // First creation enables printing only with a selected printer at device error 0; after recreation
    // the state saved in onSaveInstanceState decides.
    if ((savedInstanceState == null && printer != null && printer.getDeviceError() == 0) || (savedInstanceState != null && savedInstanceState.getBoolean("is_button_enable"))) {
      findViewById(R.id.printerImageButton_welsatix).setEnabled(true);

      printButton.setOnClickListener(new ActionClickListener(this, 9, textWelsaTix));
      parentView.post(new PrinterButtonTouchAreaRunnable(this, printButton, parentView, 3));

    } else {
      findViewById(R.id.printerImageButton_welsatix).setEnabled(false);
    }

    updatePageIndicator();

    findViewById(R.id.left_arrow).setOnClickListener(new PreviewPagerClickListener(this, 0));
    findViewById(R.id.right_arrow).setOnClickListener(new PreviewPagerClickListener(this, 1));
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    final boolean buttonEnable = findViewById(R.id.printerImageButton_welsatix).isEnabled();
    outState.putBoolean("is_button_enable", buttonEnable);
  }

  @Override
  public final void onPrinterDisconnected() {
    this.hideWaitDialog();
  }

  public final void updatePageIndicator() {
    String pageCountText = (currentIndex + 1) + "/" + pageCount;
    actionBarTitleText = pageCountText;
    if (actionBarTextItem != null) {
      actionBarTextItem.setTitle(pageCountText);
    }

    // Left arrow is off on the first page; right arrow is off when the one-based page equals
    // pageCount.
    if (currentIndex == 0) {
      findViewById(R.id.left_arrow).setEnabled(false);
    } else {
      findViewById(R.id.left_arrow).setEnabled(true);
    }

    if ((currentIndex + 1) == pageCount) {
      findViewById(R.id.right_arrow).setEnabled(false);
    } else {
      findViewById(R.id.right_arrow).setEnabled(true);
    }
  }

  /**
   * Finds the entry with the widest line, passes it to AppHelper.setPageText, renders the preview, and raises alert
   * 2005 if any line had to be shortened.
   */
  @Override
  public final void showStatusAlert() {
    TextLabel plant = DatacomApplication.layoutStore;
    Integer strLen = 0;
    String strWidest = "";

    for (String strOutput : (List<String>) DatacomApplication.selectedCableIds) {
      String[] mLines = strOutput.split("\n");
      TextPaint textPaint = new TextPaint();
      textPaint.setTypeface(Typeface.DEFAULT_BOLD);
      float fontPoint = plant.fontSize.intValue();
      // A 6 point size is raised to 6.2 before scaling; other sizes are used as is.
      if (fontPoint == 6f) {
        fontPoint = 6.2f;
      }

      // Point size scaled by the model dpi over pointsPerInch, in float arithmetic.
      float fontSize = fontPoint * plant.tapeConfig.dpi.intValue() / PrinterConstants.pointsPerInch;

      int paddingMM = plant.tapeConfig.spacing.intValue();
      int labelLengthMM = plant.tapeConfig.dpi.intValue();

      textPaint.setTextSize(fontSize);

      Paint.FontMetrics metrics = textPaint.getFontMetrics();

      int textSpacing = (int)Math.ceil(mLines.length * ((double)metrics.descent - (double)metrics.ascent));

      float maxTextWidth = 0;
      for (String textLine : mLines)
      {
        String text = textLine;

        // Shorten the line until it fits within the printable width.
        float textWidth = textPaint.measureText(text);

        // Doubled column value, text width and padding on both sides, scaled by label length in
        // inches, must stay below 300; each pass drops the last character and marks the label
        // truncated, down to one character.
        while ((((Integer) plant.tapeConfig.sizeToRows.get(plant.labelWidth)).intValue() * 2 + textWidth + paddingMM * 2) / (labelLengthMM / PrinterConstants.mmPerInch) >= 300.0F)
        {
          int d = text.length() - 1;
          if (d > 0)
          {
            plant.truncated = true;
            String sub = text.substring(0, text.length() - 1);
            text = sub;
            textWidth = textPaint.measureText(text);
          } else {
            break;
          }
        }

        // Keeps the widest line of this entry.
        if (!(maxTextWidth > textWidth)) {
          maxTextWidth = textWidth;
        }
      }

      // Widths are rounded up; on a tie the earlier entry stays widest because the test is
      // strictly greater.
      Integer tempLen = Integer.valueOf((int) Math.ceil(maxTextWidth));
      if (tempLen > strLen) {
        strWidest = strOutput;
        strLen = tempLen;
      }
    }

    AppHelper.setPageText(plant, strWidest);
    plant.renderPreview();

    if (plant.truncated) {
      AlertHelper.showCancelableAlert(this, 2005);
    }

  }
}
