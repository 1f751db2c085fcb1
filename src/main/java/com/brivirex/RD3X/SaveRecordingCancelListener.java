/*
 * Finishes a new recording once SaveRecordingDialog is cancelled, which that dialog does for both
 * its save and delete buttons. A null title means delete, so the file is removed. Otherwise the
 * file is moved into RD4/recordings on external storage as the title plus .wav, then sent or
 * uploaded if that option was selected.
 */
package com.brivirex.RD3X;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

final class SaveRecordingCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    SaveRecordingCancelListener(RDApp rdapp, SaveRecordingDialog saverecordingdialog, File recording)
    {
        app = rdapp;
        dialog = saverecordingdialog;
        file = recording;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        String title = dialog.getRecordingTitle();
        // Null comes from the delete button or any cancel not made through save, because the
        // dialog's discard flag starts true.
        if (title == null)
        {
            file.delete();
        } else
        {
            File recordingsDir = new File(Environment.getExternalStorageDirectory(), "RD4/recordings/");
            File target = new File(recordingsDir, title + ".wav");
            file.renameTo(target);
            // The dialog keeps send and SoundCloud mutually exclusive, so at most one of these two
            // share calls runs.
            if (dialog.isSendSelected())
                app.shareFile(target);
            if (dialog.isSoundcloudSelected())
                app.shareToSoundCloud(target, false);
        }
    }

    final RDApp app;
    final File file;
    final SaveRecordingDialog dialog;
}
