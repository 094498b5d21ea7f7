/*
 * Serves as the invocation handler for a dynamic proxy around a BluetoothGattCallback. A call
 * named onConnectionUpdated is absorbed and only logs its second argument, and every other call is
 * forwarded reflectively to the wrapped callback.
 */
package com.epson.lwprint.sdk.android.androidcore;

import android.bluetooth.BluetoothGattCallback;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GattCallbackProxyHandler implements InvocationHandler {

    private final BluetoothGattCallback originalCallback;

    public GattCallbackProxyHandler(BluetoothGattCallback originalCallback) {
        this.originalCallback = originalCallback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        final String methodName = method.getName();

        if (methodName.equals("onConnectionUpdated")) {
            Log.d("Proxy", "Hidden callback 'onConnectionUpdated' was invoked!");
            if (args != null && args.length > 1) {
                // Expects an Integer as the second argument; another type makes the cast throw.
                // Returning null suits the void callback.
                int status = (int) args[1];
                Log.d("Proxy", "Value received: " + status);
            }
            return null;
        }

        else {
            try {
                // method.invoke wraps any exception the callback throws in
                // InvocationTargetException, which is logged and rethrown unchanged.
                return method.invoke(originalCallback, args);
            } catch (Exception e) {
                Log.e("Proxy", "Error invoking method: " + methodName, e);
                throw e;
            }
        }
    }
}
