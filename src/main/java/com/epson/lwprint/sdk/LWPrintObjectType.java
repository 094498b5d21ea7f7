/*
 * Kinds of object a print job may contain.
 */
package com.epson.lwprint.sdk;

/**
 * Object kinds a job contains; PrintController sends them as bits 0 and 1 of
 * ParameterKeyObjectType.
 */
public enum LWPrintObjectType {
    Barcode1D,
    Barcode2D
}
