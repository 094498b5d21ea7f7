/*
 * Shows a preview of the label held in DatacomApplication.layoutStore, zoomed so the bitmap
 * appears near its printed size. It also shows the label's width, length and copies, plus the port
 * width for patch panels, and wires a save button and a print button. onCreate renders the bitmap,
 * fills the info views and enables the print button from the selected printer's state or from the
 * saved flag. The printer service callbacks set listeners on the bound service under its lock,
 * skipping that while it is printing, and post PreviewButtonRunnable modes to the main handler.
 * zoomScale is computed in showPreview and reapplied by onLayoutChange and onResume.
 */
package com.epson.printerlabel.activities;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;
import app.label.ModuleLabel;
import app.label.PatchPanelLabel;
import app.label.Property;
import app.label.TextLabel;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.printerlabel.DatacomApplication;
import com.epson.printerlabel.R;
import com.epson.printerlabel.services.PrinterService;
import util.AlertHelper;

import app.dialog.ActionClickListener;

import uk.co.senab.photoview.PhotoViewAttacher;

import connection.PrinterConnector;

import app.printer.ModelProfiles;
import app.printer.PrinterStatus;
import app.printer.TapeConfig;


import util.LabelHelper;

import java.util.List;
import java.util.Locale;

import app.ui.listeners.ActivityStateHolder;
import app.ui.listeners.PreviewButtonRunnable;
import app.ui.listeners.PreviewResultListener;
import app.ui.listeners.PrinterButtonTouchAreaRunnable;
import app.ui.listeners.PrinterStatusCallback;

public class PreviewActivity extends ActivityStateHolder implements View.OnLayoutChangeListener {

    public static final int DEFAULT_REQUEST = 0;
    /**
     * Set to false by onCreate when the print button starts disabled; attachPrinterCallbacks reads
     * it.
     */
    public boolean isPrinterEnabled = true;
    public final PrinterConnector printerConnector = new PrinterConnector(this);
    public PhotoViewAttacher photoViewer = null;
    /**
     * Starts at 1.0 and holds that until showPreview replaces it with the screen-to-printer DPI
     * ratio.
     */
    public Float zoomScale = 1.0f;

    public final PreviewResultListener resultListener = new PreviewResultListener(this);

    /**
     * Shows an alert only when the stored layout's truncated flag is set: type 2009 for module
     * labels and 2005 for every other label. It assumes layoutStore is non-null; onCreate returns
     * before calling it when the store is empty.
     */
    public void showStatusAlert() {
        TextLabel layout = DatacomApplication.layoutStore;

        if(layout.truncated) {
            int displayType = layout instanceof ModuleLabel ? 2009 : 2005;
            AlertHelper.showCancelableAlert(this, displayType);
        }
    }

    /**
     * Puts the bitmap in the photo view and derives a zoom from the screen's vertical DPI and the
     * printer model's DPI. It then attaches PhotoViewAttacher with levels of a quarter, one and
     * four times that zoom.
     */
    public final void showPreview(Bitmap previewBitmap) {
        ImageView imageView = findViewById(R.id.photoView);
        imageView.setImageBitmap(previewBitmap);
        // The activity becomes a layout listener, so onLayoutChange reapplies zoomScale whenever
        // the view's bounds change.
        imageView.addOnLayoutChangeListener(this);

        // Fall back to software rendering when the bitmap exceeds the GL texture size limit
        if (!(imageView.getLayerType() == View.LAYER_TYPE_SOFTWARE)) {
            int[] maxTextureSize = new int[1];
            // glGetIntegerv writes the limit into element 0 of the array. Only the bitmap's width
            // is compared against it.
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
            if (previewBitmap.getWidth() > maxTextureSize[0]) {
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        // The default template's model is used when no printer is selected.
        String model = labelRegistry.defaultTemplate.model;

        if (labelRegistry.getSelected() != null) {
            model = labelRegistry.getSelected().detectModel();
        }
        // Looks up the model's profile and casts it to TapeConfig. This assumes the map holds an
        // entry for the model.
        TapeConfig tConf = (TapeConfig) ModelProfiles.modelProfiles.get(model);
        float yDpi = getResources().getDisplayMetrics().ydpi;
        // The ratio is scaled by 100 and rounded up, which keeps two decimals. For example, ydpi
        // 320 and printer dpi 180 give 177.78, which rounds up to 178. That makes zoomScale 1.78,
        // the minimum 0.445 and the maximum 7.12.
        float zoomNewScale = (float) Math.ceil((yDpi / (float) tConf.dpi) * 100.0f);
        zoomScale = zoomNewScale / 100.0f;
        float zoomMinScale = zoomScale / 4.0f;
        float zoomMaxScale = zoomScale * 4.0f;
        photoViewer = new PhotoViewAttacher(imageView);
        photoViewer.setScaleType(ImageView.ScaleType.CENTER);

        // The three levels stay ascending as long as zoomScale is positive.
        photoViewer.setScaleLevels(zoomMinScale, zoomScale, zoomMaxScale);

        // false applies the scale without animation.
        photoViewer.setScale(zoomScale, false);
    }

    /**
     * Starts a connection to the selected printer with resultListener receiving the outcome.
     * Without a selected printer it does nothing.
     */
    public final void sendToPrinter() {
        PrinterInfo layoutInfo = PrinterRegistry.INSTANCE.getSelected();
        if (layoutInfo != null) {
            printerConnector.connect(layoutInfo, resultListener);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        String string = getString(R.string.preview);
        setActionBarTitle(string);

        selectPrinterVisible = true;
        printSettingVisible = false;

        TextLabel textLabel = DatacomApplication.layoutStore;
        // With no stored layout, the activity keeps its empty content view and none of the views
        // or buttons are set up.
        if(textLabel == null) {
            return;
        }

        final Bitmap bitmap = textLabel.renderPreview();
        boolean isPatchPanel = (textLabel instanceof PatchPanelLabel);

        if (!isPatchPanel) {
            ((ImageView) findViewById(R.id.portImageView)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.portTextView)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.portInformation)).setVisibility(View.GONE);
        }

        // A null bundle means first creation, so the truncation alert is not repeated after
        // recreation such as rotation.
        if (savedInstanceState == null) {
            showStatusAlert();
        }

        showPreview(bitmap);

        List<Property> options = textLabel.getOptions();

        final TextView widthText = findViewById(R.id.widthTextView);
        final TextView lengthText = findViewById(R.id.lengthTextView);
        final TextView copyText = findViewById(R.id.copyTextView);

        // Only the "labelWidth" and "copies" options are handled, and other names are ignored. The
        // width text comes from the label's labelWidth field, not from the property.
        for (Property property : options) {
            String name = property.name;
            switch (name) {
                case "labelWidth":
                    widthText.setText(LabelHelper.formatWidth(this, textLabel.labelWidth));
                    break;
                case "copies":
                    copyText.setText(property.asString());
                    break;
            }
        }
        // The length text is set whether or not the options contain anything.
        lengthText.setText(textLabel.getFormattedLength());

        if (isPatchPanel) {
            final TextView portText = findViewById(R.id.portTextView);
            PatchPanelLabel patchPanel = (PatchPanelLabel) textLabel;
            // For example, a port width of 12.345 is shown as "12.3", using the default locale's
            // decimal separator.
            portText.setText(LabelHelper.formatWithPattern(Locale.getDefault(), "%2.1f", patchPanel.portWidth));
        }

        final ImageButton saveImageButton = findViewById(R.id.saveImageButton);
        final View tabButtonParent = (View) saveImageButton.getParent();
        saveImageButton.setEnabled(true);
        // This ActionClickListener comes from app.dialog. The print button further down uses the
        // one from app.ui, written with its full name.
        saveImageButton.setOnClickListener(new ActionClickListener(3, this));
        // Posting to the parent queues the runnable on the UI thread, so it runs after onCreate
        // returns.
        tabButtonParent.post(new PrinterButtonTouchAreaRunnable(this, saveImageButton, tabButtonParent, 0));
        // reset is called only after the preview bitmap and the info texts have been read from the
        // label.
        textLabel.reset();

        final ImageButton printerImageButton = findViewById(R.id.printerImageButton);
        final View printerImageButtonParent = (View) printerImageButton.getParent();

        PrinterRegistry labelRegistry = PrinterRegistry.INSTANCE;
        PrinterInfo layoutInfo = labelRegistry.getSelected();

        // On first creation the print button is enabled only when a printer is selected and its
        // device error is 0. After recreation its state comes from the saved "is_button_enable" flag.
        if ((savedInstanceState == null && layoutInfo != null && layoutInfo.getDeviceError() == 0)
                || (savedInstanceState != null && savedInstanceState.getBoolean("is_button_enable"))) {
            printerImageButton.setEnabled(true);
            printerImageButton.setOnClickListener(new app.ui.ActionClickListener(this, 6, textLabel));
            printerImageButtonParent.post(new PrinterButtonTouchAreaRunnable(this, printerImageButton, printerImageButtonParent, 1));
        } else {
            printerImageButton.setEnabled(false);
            // Also stops attachPrinterCallbacks from installing the discovery listener and sending
            // settings.
            this.isPrinterEnabled = false;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (printerService != null) {
            PrinterService printerService = this.printerService.service;
            synchronized (printerService.lock) {
                if (printerService.status != PrinterStatus.PRINTING) {
                    printerService.jobListener = null;
                }
            }
        }
        ImageView photoView = this.findViewById(R.id.photoView);
        if (photoView != null) {
            photoView.setImageDrawable(null);
            photoView.setImageBitmap(null);
        }
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PhotoViewAttacher photoViewer = this.photoViewer;
        if (photoViewer != null) {
            Float scale = zoomScale;
            if (scale != null) {
                photoViewer.setScale(scale.floatValue(), true);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // photoViewer is still null when onCreate returned early or showPreview has not run, so
        // nothing is rescaled.
        if (photoViewer != null) {
            Float scale = zoomScale;
            if (scale != null) {
                photoViewer.setScale(scale.floatValue(), true);
            }
        }
    }

    @Override
    public void onPrinterDisconnected() {
        // The button update runs on the main thread through mainHandler.
        mainHandler.post(new PreviewButtonRunnable(this, 2));
    }

    @Override
    public final void onPrinterError(int statusCode, int errorCode) {
        // A non-zero errorCode takes priority over statusCode. Otherwise statusCode is mapped, and
        // a mapped value of 1000 shows no alert. The wait dialog is hidden in every case,
        // including when both codes are 0.
        if (errorCode != 0) {
            AlertHelper.showAlert(this, errorCode);
        } else if (statusCode != 0) {
            statusCode = LabelHelper.mapStatusCode(statusCode);
            if (statusCode != 1000) {
                AlertHelper.showAlert(this, statusCode);
            }
        }
        hideWaitDialog();
    }

    @Override
    public final void attachPrinterCallbacks() {
        if (printerService != null) {
            PrinterService printerService = this.printerService.service;
            PrinterStatusCallback listener = this.jobCallback;
            synchronized (printerService.lock) {
                if (printerService.status != PrinterStatus.PRINTING) {
                    printerService.jobListener = listener;
                }
            }
        }
        if (isPrinterEnabled) {
            if (this.printerService != null) {
                PrinterService printerService = this.printerService.service;
                PrinterStatusCallback listener = this.discoverCallback;
                synchronized (
                        printerService.lock) {
                    if (printerService.status
                            != PrinterStatus.PRINTING) {
                        printerService.discoveryListener = listener;
                    }
                }
            }
            connectPrinter();
        }
    }

    @Override
    public final void onPrinterAttached(PrinterInfo layoutInfo) {
        // Disconnects and registers the newly attached printer. It then posts button mode 0 when
        // the link status is 0 and mode 1 otherwise.
        disconnectPrinter();
        PrinterRegistry.INSTANCE.register(layoutInfo);
        int linkStatus = LabelHelper.getLinkStatus();
        mainHandler.post(linkStatus == 0 ? new PreviewButtonRunnable(this, 0) : new PreviewButtonRunnable(this, 1));
    }

}
