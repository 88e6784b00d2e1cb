/*
 * Stand-in for the game's native side (C++, absent): a Robolectric shadow, named in robolectric.properties,
 * that hands each of klib.ImagePicker's native calls to NativeSide.
 */
package nativeside;

import klib.ImagePicker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImagePicker.class)
public class ShadowImagePicker {
    @Implementation
    protected void ImagePickerResult(byte[] result) {
        NativeSide.receive("ImagePickerResult", (Object) result);
    }
}
