// Stand-in for the voice IME trigger library: checks for an installed speech recogniser and starts it for an input method.
package com.google.android.voiceime;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.speech.RecognizerIntent;

public class VoiceRecognitionTrigger {
    public interface Listener {
        void onVoiceImeEnabledStatusChange();
    }

    private final InputMethodService service;
    private Listener listener;
    private boolean installed;

    public VoiceRecognitionTrigger(InputMethodService service) {
        this.service = service;
    }

    public void register(Listener listener) {
        this.listener = listener;
        installed = isInstalled();
    }

    public void unregister(Context context) {
        listener = null;
    }

    /* tells the listener when a recogniser was installed or removed since the last check */
    public void onStartInputView() {
        boolean now = isInstalled();
        if (now != installed && listener != null) {
            listener.onVoiceImeEnabledStatusChange();
        }
        installed = now;
    }

    /* is a speech recogniser installed */
    public boolean isInstalled() {
        return !service.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }

    /* is voice input enabled: it is whenever a recogniser is installed */
    public boolean isEnabled() {
        return isInstalled();
    }

    public void startVoiceRecognition(String language) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }
}
