/*
 * Shows an info dialog with a SoundCloud label and icon, titled for a loop or a song export.
 * Clicks on both views go to the activity's own View.OnClickListener. The OK button has no
 * listener attached.
 */
package com.brivirex.RD3X;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brivirex.controls.ButtonDialog;

final class SoundCloudDialogTask
    implements Runnable
{

    SoundCloudDialogTask(RDApp rdapp, RDApp rdapp1, boolean fromExport)
    {
        owner = rdapp;
        activity = rdapp1;
        loop = fromExport;
    }

    @Override
    public final void run()
    {
        View view = activity.getLayoutInflater().inflate(Layout.soundcloud_dialog, null);
        TextView textview = (TextView)view.findViewById(ResourceIds.LabelUploadSoundCloud);
        ImageButton imagebutton = (ImageButton)view.findViewById(ResourceIds.SoundCloudIcon);
        // The label and the icon share the activity as their click handler, so RDApp must tell
        // them apart by view.
        textview.setOnClickListener(activity);
        imagebutton.setOnClickListener(activity);
        ButtonDialog buttondialog = new ButtonDialog(activity);
        buttondialog.setTitle(loop ? Strings.export_loop : Strings.export_song);
        buttondialog.setContentView(view);
        buttondialog.setPositiveButton(Strings.ok, null);
        buttondialog.show();
    }

    final RDApp activity;
    /**
     * true picks the export_loop title, and false picks export_song.
     */
    final boolean loop;
    final RDApp owner;
}
