/*
 * Asks whether to keep a new recording under a typed title. Save and delete both close the dialog
 * through cancel(), so the outcome reaches the attached cancel listener, which reads it through
 * getRecordingTitle. The discard flag tells the two outcomes apart. The send and SoundCloud image
 * buttons act as toggles, and at most one is selected at a time.
 */
package com.brivirex.RD3X;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brivirex.controls.ButtonDialog;

public final class SaveRecordingDialog extends ButtonDialog
    implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener
{

    public SaveRecordingDialog(Activity activity)
    {
        super(activity);
        // The activity must be an RDApp, or this cast throws ClassCastException.
        app = (RDApp)activity;
        setTitle(activity.getString(Strings.save_recording_title));
        setPositiveButton(activity.getString(Strings.save_recording), this);
        setNegativeButton(activity.getString(Strings.delete_recording), this);
        View view = activity.getLayoutInflater().inflate(Layout.save_recording, null);
        setContentView(view);
        titleField = (EditText)view.findViewById(ResourceIds.FileTitle);
        sendFileButton = (ImageButton)view.findViewById(ResourceIds.SendFile);
        sendFileButton.setOnClickListener(this);
        soundcloudButton = (ImageButton)view.findViewById(ResourceIds.UploadSoundcloud);
        soundcloudButton.setOnClickListener(this);
        // This icon is looked up in the dialog rather than the inflated view, and onClick makes it
        // open a web page instead of toggling.
        findViewById(ResourceIds.SoundCloudIcon).setOnClickListener(this);
    }

    public final String getRecordingTitle()
    {
        // Null signals delete. A title is returned only after the save button set discard to
        // false.
        if (discard)
            return null;
        return titleField.getText().toString();
    }

    public final void setRecordingTitle(String title)
    {
        titleField.setText(title);
        // Places the cursor at the end of the title. title must not be null.
        titleField.setSelection(title.length());
    }

    public final boolean isSendSelected()
    {
        return sendFileButton.isSelected();
    }

    public final boolean isSoundcloudSelected()
    {
        return soundcloudButton.isSelected();
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // An exactly empty title keeps the dialog open with a toast. A title of only spaces
            // still passes.
            if (titleField.getText().toString().compareTo("") == 0)
                app.showToast(Strings.enter_recording_title);
            else
            {
                // discard must be set before cancel(), because cancelling runs the listener that
                // reads getRecordingTitle.
                discard = false;
                cancel();
            }
        } else
        if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            discard = true;
            cancel();
        }
    }

    @Override
    public final void onClick(View view)
    {
        if (view == soundcloudButton)
        {
            // Selecting one share option clears the other. For example, with SoundCloud on,
            // tapping send turns send on and SoundCloud off. Tapping a selected option again turns
            // it off.
            soundcloudButton.setSelected(!soundcloudButton.isSelected());
            sendFileButton.setSelected(false);
        } else
        if (view == sendFileButton)
        {
            sendFileButton.setSelected(!sendFileButton.isSelected());
            soundcloudButton.setSelected(false);
        } else
        if (view.getId() == ResourceIds.SoundCloudIcon)
        {
            // Clicking the SoundCloud icon opens this web address in whatever activity handles
            // ACTION_VIEW.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/soundcloud"));
            app.startActivity(intent);
        }
    }

    private RDApp app;
    private EditText titleField;
    private ImageButton sendFileButton;
    private ImageButton soundcloudButton;
    /**
     * Starts true, so any cancel that does not come from the save button deletes the recording.
     */
    private boolean discard = true;
}
