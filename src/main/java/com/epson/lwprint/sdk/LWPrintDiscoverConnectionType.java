/*
 * Connection types a printer discovery may cover; only one exists.
 */
package com.epson.lwprint.sdk;

public enum LWPrintDiscoverConnectionType {
    /**
     * Network services of the requested types and bonded Bluetooth devices.
     */
    ConnectionTypeAll
}
