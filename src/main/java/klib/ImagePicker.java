/*
 * Lets native code ask for an image, either from the gallery or as a new camera shot, and receive
 * it back as JPEG bytes through ImagePickerResult. On first use, openImagePicker registers one
 * listener instance with Cocos2dxHelper, then starts the chooser or the camera. Later,
 * onActivityResult handles the matching request code. A camera shot is written to a temp file
 * whose path is kept in a static field between the two calls. Images larger than 2048 pixels on a
 * side are scaled down and compressed at quality 85, and a cancellation or failure reports null.
 */
package klib;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ImagePicker implements PreferenceManager.OnActivityResultListener {

    /**
     * Ensures the listener is added to Cocos2dxHelper only once, however many times a picker is
     * opened.
     */
    private static boolean initialized = false;
    /**
     * These request codes tell onActivityResult which results belong here; it returns false for
     * any other code.
     */
    private static final int RC_PICKIMAGE = 2001;
    private static final int RC_CAMERA = 2002;
    /**
     * Path of the latest camera temp file. A second camera request overwrites it, so only one
     * pending capture is tracked.
     */
    private static String m_strPictureFile = "";

    /**
     * strAuthority must be the FileProvider authority whose paths cover the external pictures
     * directory, so that getUriForFile can build the content URI handed to the camera.
     */
    public static void openImagePicker(String strAuthority, boolean pickFromGallery)
    {
        if(!initialized)
        {
            initialized = true;
            Cocos2dxHelper.addOnActivityResultListener(new ImagePicker());
        }

        Activity activity = Cocos2dxHelper.getActivity();
        if(pickFromGallery)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The gallery path needs no file, because the chosen item comes back as a content URI
            // in the result intent.
            activity.startActivityForResult(intent, RC_PICKIMAGE);
        }
        else
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle image capture, nothing is started and no result is reported.
            if (intent.resolveActivity(activity.getPackageManager()) != null)
            {
                File pictureFile = null;
                try {
                    String strTime = String.valueOf(System.currentTimeMillis());
                    pictureFile = File.createTempFile("IMG_" + strTime, ".jpg", Cocos2dxHelper.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    m_strPictureFile = pictureFile.getAbsolutePath();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // If the temp file could not be created, the camera is not started and null is
                // reported.
                if (pictureFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(activity, strAuthority, pictureFile);
                    // EXTRA_OUTPUT makes the camera write the full-size image into the file rather
                    // than returning a thumbnail. This is why the camera result is read from
                    // m_strPictureFile and not from the intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    activity.startActivityForResult(intent, RC_CAMERA);
                }
                else
                    new ImagePicker().ImagePickerResult(null);
            }
        }
    }

    /**
     * Implemented natively. It receives JPEG bytes, or null when nothing was picked or an error
     * occurred.
     */
    public native void ImagePickerResult(byte[] result);

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RC_PICKIMAGE) {
            // A cancelled pick, a missing intent or a missing URI falls through to the null report
            // below.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri uri = intent.getData();
                if(uri != null)
                {
                    try {
                        ContentResolver cr = Cocos2dxHelper.getActivity().getContentResolver();
                        InputStream in = cr.openInputStream(uri);
                        // decodeStream returns null for data it cannot decode. ensureImageSize
                        // then throws, and the catch reports null.
                        Bitmap picked = BitmapFactory.decodeStream(in);
                        in.close();
                        Bitmap bmp = ensureImageSize(picked);

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);

                        // The bytes are handed over before the bitmap is recycled and the stream
                        // is closed.
                        ImagePickerResult(bos.toByteArray());
                        bmp.recycle();
                        bos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ImagePickerResult(null);
                    }
                    // Returns early so the null report after this block does not also run.
                    return true;
                }
            }

            ImagePickerResult(null);
        }
        else if(requestCode == RC_CAMERA)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                try
                {
                    // A file that fails to decode gives a null bitmap, which throws inside
                    // ensureImageSize and ends in the null report below.
                    Bitmap bmp = ensureImageSize(BitmapFactory.decodeFile(m_strPictureFile));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, bos);

                    ImagePickerResult(bos.toByteArray());
                    bmp.recycle();
                    bos.close();
                    new File(m_strPictureFile).delete();
                    return true;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On a cancellation or failure, the temp file created before launch is still deleted
            // before null is reported.
            new File(m_strPictureFile).delete();
            ImagePickerResult(null);
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Scales down by a single factor so the aspect ratio is kept. For example, 4000x3000 gives
     * scale = min(0.512, 0.683) = 0.512, so the result is 2048x1536. When a new bitmap is made the
     * input is recycled, so callers must use only the returned one.
     */
    private Bitmap ensureImageSize(Bitmap bitmap)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int MAX_L = 2048;

        if(width <= MAX_L && height <= MAX_L)
            return bitmap;

        float scale = Math.min((float)MAX_L / width, (float) MAX_L / height);

        // The int casts truncate, and filter=false uses nearest-neighbour sampling.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, (int)(width * scale),(int)( height * scale), false);

        bitmap.recycle();

        return newBitmap;
    }
}
