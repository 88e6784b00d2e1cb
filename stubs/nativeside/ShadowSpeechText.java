/*
 * Stand-in for the game's native side (C++, absent): a Robolectric shadow, named in robolectric.properties,
 * that hands each of klib.SpeechText's native calls to NativeSide.
 */
package nativeside;

import klib.SpeechText;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpeechText.class)
public class ShadowSpeechText {
    @Implementation
    protected static void nativeSpeechTextCompleted(String s) {
        NativeSide.receive("nativeSpeechTextCompleted", s);
    }
}
