package com.brivirex.RD3X;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

final class SaveRecordingCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    SaveRecordingCancelListener(RDApp rdapp, SaveRecordingDialog saverecordingdialog, File file1)
    {
        app = rdapp;
        dialog = saverecordingdialog;
        file = file1;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        String s = dialog.updateHeader();
        // A null title means the recording was discarded, so the file is deleted.
        if (s == null)
        {
            file.delete();
        } else
        {
            File file1 = Environment.getExternalStorageDirectory();
            // For example, the title "beat1" gives RD4/recordings/beat1.wav under external
            // storage.
            File file2 = new File(file1, "RD4/recordings/");
            File file3 = new File(file2, (new StringBuilder())
                .append(s).append(".wav").toString());
            file.renameTo(file3);
            // The dialog lets at most one of sharing and SoundCloud be selected.
            if (dialog.updateButtons())
                app.shareFile(file3);
            if (dialog.isSoundcloudSelected())
                app.shareToSoundCloud(file3, false);
        }
    }

    final RDApp app;
    final File file;
    final SaveRecordingDialog dialog;
}
