/*
 * Launches the platform speech recognizer tuned for web-search phrases. The calling activity must
 * handle REQUEST_CODE in onActivityResult to read the words. When no app on the device can
 * recognize speech, starting throws and a short message is shown instead.
 */
package com.lansavik.module.search.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import com.lansavik.module.appstore.R;

/**
 * Starts speech input for the search box; the words come back to onActivityResult with request
 * code 1.
 */
public class VoiceSearch {

    public static final int REQUEST_CODE = 1;

    public static void start(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.global_device_unsupport_voiceinput, Toast.LENGTH_SHORT).show();
        }
    }
}
