/*
 * Dialog that collects a title for the exported loop and a delivery choice, sending the file or
 * uploading it, made with two toggle image buttons. Callers preset the fields with the setters and
 * read them back through getFileTitle, isSendSelected and isUploadSelected. A third icon opens a
 * fixed web page in a viewer activity.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public final class ExportDialog extends com.brivirex.controls.ButtonDialog
        implements android.view.View.OnClickListener {

    private EditText fileTitleField;
    private RDApp app;
    private View dialogView;
    private ImageButton sendButton;
    private ImageButton uploadButton;

    public ExportDialog(Activity activity) {
        super(activity);
        // The activity must be an RDApp or the cast fails; the reference is used later to start
        // the viewer activity.
        app = (RDApp) activity;
        setTitle(Strings.export_loop);
        dialogView = activity.getLayoutInflater()
                .inflate(Layout.export_dialog, null);
        fileTitleField = (EditText) dialogView.findViewById(ResourceIds.FileTitle);
        sendButton = (ImageButton) dialogView.findViewById(ResourceIds.SendFile);
        sendButton.setOnClickListener(this);
        uploadButton = (ImageButton) dialogView.findViewById(ResourceIds.UploadSoundcloud);
        uploadButton.setOnClickListener(this);
        dialogView.findViewById(ResourceIds.SoundCloudIcon).setOnClickListener(this);
        setContentView(dialogView);
    }

    public final String getFileTitle() {
        return fileTitleField.getText().toString();
    }

    public final boolean isSendSelected() {
        return sendButton.isSelected();
    }

    public final boolean isUploadSelected() {
        return uploadButton.isSelected();
    }

    public final void onClick(View view) {
        if (view == uploadButton) {
            // Each option toggles itself and clears the other, so clicks never leave both
            // selected, though both may be off.
            uploadButton.setSelected(!uploadButton.isSelected());
            sendButton.setSelected(false);
        } else if (view == sendButton) {
            sendButton.setSelected(!sendButton.isSelected());
            uploadButton.setSelected(false);
        } else if (view.getId() == ResourceIds.SoundCloudIcon) {
            // Asks the system for any activity able to view the fixed web address.
            Intent intent = new Intent("android.intent.action.VIEW",
                    Uri.parse("http://www.vendor.example/soundcloud"));
            app.startActivity(intent);
        }
    }

    public final void setFileTitle(String s) {
        fileTitleField.setText(s);
        // Puts the cursor after the text; s must not be null, since its length is read.
        fileTitleField.setSelection(s.length());
    }

    public final void setSendSelected(boolean selected) {
        sendButton.setSelected(selected);
    }

    public final void setUploadSelected(boolean selected) {
        uploadButton.setSelected(selected);
    }
}
