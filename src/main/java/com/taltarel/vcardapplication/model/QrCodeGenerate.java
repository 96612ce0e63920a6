/*
 * Declares a model-package class that has no fields or methods.
 */
package com.taltarel.vcardapplication.model;

public class QrCodeGenerate {
}
