/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.daltavo.qrcodescanner;

public class AutoSubmission {
}
