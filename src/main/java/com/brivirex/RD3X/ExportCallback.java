/*
 * Receives an export's outcome, output file and progress dialog when it ends.
 */
package com.brivirex.RD3X;

import android.app.ProgressDialog;

import java.io.File;

interface ExportCallback {

    void onExportFinished(boolean completed, File outputFile, ProgressDialog dialog);
}
