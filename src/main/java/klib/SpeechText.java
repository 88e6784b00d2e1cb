/*
 * Wraps one shared TextToSpeech engine for native code: init creates it for a language code, speak
 * queues text, and release shuts it down. The end of each utterance is reported back through
 * nativeSpeechTextCompleted with the utterance ID. Engine setup finishes asynchronously in onInit,
 * which picks a locale and drops the engine if initialisation or that locale fails. When there is
 * no engine, speak starts an init with the traditional Chinese default and returns false, so that
 * call says nothing.
 */
package klib;

import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SpeechText {

    /**
     * Codes accepted by init. Any value not listed in the switch keeps the traditional Chinese
     * locale.
     */
    private static final int LANGUAGE_CHT = 0;
    private static final int LANGUAGE_CHS = 1;
    private static final int LANGUAGE_EN = 2;
    private static final int LANGUAGE_JA = 3;

    /**
     * Shared by init, speak, release and the asynchronous onInit callback, which may set it back
     * to null.
     */
    private static TextToSpeech s_TextToSpeech = null;

    public static void init(final int language)
    {
        // An init while an engine already exists is ignored, even with another language, so
        // switching language needs release first.
        if(s_TextToSpeech == null)
        {
            s_TextToSpeech = new TextToSpeech(Cocos2dxHelper.getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // Guards against release having run before the engine finished initialising.
                    if (s_TextToSpeech == null)
                        return;

                    // The default is assigned before the switch, so LANGUAGE_CHT and any unknown
                    // code both end up with it.
                    Locale locale = Locale.TRADITIONAL_CHINESE;

                    if (status == TextToSpeech.SUCCESS)
                    {
                        switch(language)
                        {
                            case LANGUAGE_CHS:
                                locale = Locale.SIMPLIFIED_CHINESE;
                                break;
                            case LANGUAGE_EN:
                                locale = Locale.ENGLISH;
                                break;
                            case LANGUAGE_JA:
                                locale = Locale.JAPANESE;
                                break;
                        }

                        // Any answer that the language is there (LANG_AVAILABLE or above) keeps
                        // the engine. A missing language, or a failed init, shuts it down so a
                        // later speak() starts over.
                        if (s_TextToSpeech.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
                            s_TextToSpeech.setLanguage(locale);
                            return;
                        }
                    }

                    s_TextToSpeech.shutdown();
                    s_TextToSpeech = null;
                }
            });

            // onDone and onError report the same callback, so native code learns that an utterance
            // ended but not whether it succeeded.
            UtteranceProgressListener listener = new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    nativeSpeechTextCompleted(utteranceId);
                }

                @Override
                public void onError(String utteranceId) {
                    nativeSpeechTextCompleted(utteranceId);
                }
            };
            s_TextToSpeech.setOnUtteranceProgressListener(listener);
        }
    }

    public static void release()
    {
        if(s_TextToSpeech != null) {
            s_TextToSpeech.shutdown();
            s_TextToSpeech = null;
        }
    }

    private static native void nativeSpeechTextCompleted(String utteranceId);
    public static boolean speak(String text)
    {
        // The speak overload that takes a Bundle exists only from Lollipop, so older versions
        // always return false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        if (s_TextToSpeech == null) {
            init(LANGUAGE_CHT);
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);

        // QUEUE_ADD lets earlier utterances finish first. The text doubles as the utterance ID, so
        // identical texts share an ID in the completion callback. The return value only says
        // whether the request was queued.
        return s_TextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, bundle, text) == TextToSpeech.SUCCESS;
    }

}
