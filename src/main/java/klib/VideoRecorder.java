/*
 * Starts the system camera to record a video into a temp file, then reports that file's path to
 * native code through videoRecorderResult. On first use, openCamera registers one listener
 * instance with Cocos2dxHelper. The path is kept in a static field until onActivityResult sees the
 * matching request code. An empty string reports a cancellation or a temp file that could not be
 * created.
 */
package klib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class VideoRecorder implements PreferenceManager.OnActivityResultListener  {

    private static boolean initialized = false;
    private static final int RC_VIDEO = 3001;
    /**
     * Path of the pending recording. A new request overwrites it, and nothing here deletes the
     * file after a successful report.
     */
    private static String m_strVideoFile = "";

    /**
     * durationLimit (seconds) and sizeLimit (bytes) are passed only when positive. A quality of 0
     * asks for low quality, and any other value asks for high.
     */
    public static void openCamera(String strAuthority, int durationLimit, long sizeLimit, int quality)
    {
        if(!initialized)
        {
            initialized = true;
            Cocos2dxHelper.addOnActivityResultListener(new VideoRecorder());
        }

        Activity activity = Cocos2dxHelper.getActivity();
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // If no app can handle video capture, nothing starts and no result is reported.
        if (intent.resolveActivity(activity.getPackageManager()) != null)
        {
            File videoFile = null;
            try {
                String strTime = String.valueOf(System.currentTimeMillis());
                videoFile = File.createTempFile("REC_" + strTime, ".mp4", Cocos2dxHelper.getActivity().getExternalFilesDir(Environment.DIRECTORY_MOVIES));
                m_strVideoFile = videoFile.getAbsolutePath();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // If the temp file could not be created, no activity starts and the empty string is
            // reported.
            if (videoFile != null) {
                // strAuthority must name a FileProvider whose paths cover the external movies
                // directory.
                Uri videoURI = FileProvider.getUriForFile(activity, strAuthority, videoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
                if(durationLimit > 0)
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
                if(sizeLimit > 0)
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, sizeLimit);
                if(quality == 0)
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                else
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                activity.startActivityForResult(intent, RC_VIDEO);
            }
            else
                new VideoRecorder().videoRecorderResult("");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Returns false for request codes that are not its own.
        if(requestCode != RC_VIDEO) {
            return false;
        }

        String strVideoFile = "";

        if(resultCode == Activity.RESULT_OK)
        {
            // The intent's data is not read, because the recording was written to the EXTRA_OUTPUT
            // file whose path was saved before launch.
            strVideoFile = m_strVideoFile;
        }

        videoRecorderResult(strVideoFile);
        return true;
    }

    /**
     * Implemented natively. It receives the video path, or an empty string.
     */
    public native void videoRecorderResult(String strFilePath);
}
