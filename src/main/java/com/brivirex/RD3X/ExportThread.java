/*
 * Background worker that drives an engine export in small steps, sending the percent done to a
 * progress dialog until it reaches 100 or the export is cancelled. startExport stores the engine,
 * dialog, file and callback before starting the thread, so run sees all of them. After the loop,
 * run closes the export with the cancel flag and reports the result to the callback on this worker
 * thread.
 */
package com.brivirex.RD3X;

import android.app.ProgressDialog;

import com.brivirex.rdengine.RDEngine;

import java.io.File;

public final class ExportThread extends Thread {

    private long endTime;
    volatile boolean cancelled = false;
    private ExportCallback callback = null;
    private RDEngine engine = null;
    volatile int progress;
    volatile boolean running = true;
    private ProgressDialog progressDialog = null;
    private long startTime;
    private File outputFile = null;

    public ExportThread() {
    }

    public final void cancel() {
        // cancelled is written before running, so a loop that sees running false also sees the
        // cancel.
        cancelled = true;
        running = false;
    }

    public final void startExport(RDEngine rdengine,
            ProgressDialog progressdialog, File file,
            ExportCallback exportcallback) {
        engine = rdengine;
        progressDialog = progressdialog;
        outputFile = file;
        callback = exportcallback;
        super.start();
    }

    public final void run() {
        engine.startExport(outputFile.getAbsolutePath());
        startTime = System.currentTimeMillis();
        for (; running && progress < 100;) {
            progress = engine.processExport();
            progressDialog.setProgress(progress);
            // Only a finished export clears running here, so a cancel made meanwhile is kept.
            if (progress == 100)
                running = false;
            try {
                sleep(3L);
            } catch (InterruptedException interruptedexception) {
            }
        }

        endTime = System.currentTimeMillis();
        engine.finishExport(cancelled);
        if (callback != null) {
            callback.onExportFinished(!cancelled, outputFile, progressDialog);
        }
    }
}
