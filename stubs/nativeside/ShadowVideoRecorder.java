/*
 * Stand-in for the game's native side (C++, absent): a Robolectric shadow, named in robolectric.properties,
 * that hands each of klib.VideoRecorder's native calls to NativeSide.
 */
package nativeside;

import klib.VideoRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoRecorder.class)
public class ShadowVideoRecorder {
    @Implementation
    protected void videoRecorderResult(String strFilePath) {
        NativeSide.receive("videoRecorderResult", strFilePath);
    }
}
