package app.ui.listeners;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.label.PrinterRegistry;
import app.label.PrinterInfo;

/**
 * One receiver class for several broadcasts. The type selects the handler and what target must be
 * cast to, so a mismatched pair fails with ClassCastException.
 */
public final class ReceiverCallback extends BroadcastReceiver {

    public final Object target;
    public final int type;

    public ReceiverCallback( int t, Object a ) {
        type = t;
        target = a;
    }

    @Override
    public final void onReceive( Context context, Intent intent ) {
        switch (type) {
            case 0:
                // Unregistering and nulling here keeps onDestroy from unregistering the same
                // receiver a second time.
                ActivityStateHolder holder1 = (ActivityStateHolder) target;
                if (holder1.languageReceiver != null) {
                    holder1.unregisterReceiver(holder1.languageReceiver);
                    holder1.languageReceiver = null;
                }
                holder1.finish();
                break;
            case 1:
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
                // Only the selected printer's own device (its "Serial Number" is the Bluetooth
                // address), once neither bonding nor bonded, clears the selected printer.
                if (device.getBondState() != BluetoothDevice.BOND_BONDING) {
                    if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                        // Mark the selected printer as disconnected
                        PrinterRegistry registry = PrinterRegistry.INSTANCE;
                        PrinterInfo p = registry.getSelected();
                        if (p != null && device.getAddress().equals(p.properties.get("Serial Number"))) {
                            // This is the same device error that connectPrinter tests for. Calling
                            // register stores the changed entry back.
                            p.deviceError = -16;
                            registry.register(p);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
