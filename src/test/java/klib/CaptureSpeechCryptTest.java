/*
 * Drives the media, speech and encryption helpers the way native code would, then reads what
 * reached native code from NativeSide's record of calls. Each test builds a fresh AppActivity so
 * the helpers can reach it through Cocos2dxHelper. Robolectric shadows play the other apps: a
 * made-up camera activity, delivered activity results and a text-to-speech engine. Real JPEG files
 * are written into the activity's folders, so decoding and scaling run for real, and each path is
 * checked for the one answer it sends.
 */
package klib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import klib.other.CryptText;
import nativeside.NativeSide;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Gallery image, photo, video, speech and encryption, as the game's native code starts them. */
@RunWith(RobolectricTestRunner.class)
public class CaptureSpeechCryptTest {
    /**
     * Content authority passed to every capture helper; the photo and video tests check that the
     * output URIs carry it.
     */
    private static final String AUTHORITY = "com.pelrivan.calorieblast.fileprovider";
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        // The record of calls outlives a test, so it is emptied first and lastAnswer sees only
        // this test's answers.
        NativeSide.calls.clear();
        // As on a device: data that is not an image decodes to null (Robolectric's legacy graphics
        // would give a blank bitmap).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // FileProvider keeps its roots for the process's life; each Robolectric test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() runs create, start and resume, so AppActivity.onCreate has run before any helper
        // looks for the activity or its frame.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * First argument of the newest call of that name; with no such call, calls.get(-1) throws
     * IndexOutOfBoundsException, so a missing answer fails the test.
     */
    private static Object lastAnswer(String name) {
        List<NativeSide.Call> calls = NativeSide.named(name);
        return calls.get(calls.size() - 1).args.get(0);
    }

    /**
     * Intent resolution for startActivity needs the DEFAULT category in the filter; until this
     * runs, the capture helpers find no handler and start nothing.
     */
    private void installCamera(String action) {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /**
     * Closes the stream itself, so the file or content URI holds a complete JPEG before any result
     * is delivered.
     */
    private static void writeJpeg(OutputStream out, int width, int height) throws Exception {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * True as the second argument takes the gallery path; the result carries a file URI to a JPEG
     * of the given size, and the bytes sent to native code are decoded back.
     */
    private Bitmap pick(int width, int height) throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        writeJpeg(new FileOutputStream(picked), width, height);
        ImagePicker.openImagePicker(AUTHORITY, true);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        assertEquals("image/*", started.getType());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] jpeg = (byte[]) lastAnswer("ImagePickerResult");
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void galleryImageComesBackAsJpegWithinTheLimit() throws Exception {
        // The longer side is cut to 2048: 2048 / 4000 = 0.512, and 3000 x 0.512 = 1536.
        Bitmap image = pick(4000, 3000);
        assertEquals(2048, image.getWidth());
        assertEquals(1536, image.getHeight());
    }

    @Test
    public void galleryKeepsSmallImagesAndAnswersNullForNoImage() throws Exception {
        // Here the height is longer: 2048 / 2500 = 0.8192, and 300 x 0.8192 = 245.76, which ends
        // as 245.
        Bitmap image = pick(300, 2500);
        assertEquals(245, image.getWidth());
        assertEquals(2048, image.getHeight());
        // Both sides are within 2048, so the image keeps its size.
        image = pick(640, 480);
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());

        File text = new File(activity.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes(StandardCharsets.UTF_8));
        }
        // A file that does not decode as an image answers null, as do a cancel and an OK result
        // with no data.
        ImagePicker.openImagePicker(AUTHORITY, true);
        Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertNull(lastAnswer("ImagePickerResult"));
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_CANCELED, null);
        assertNull(lastAnswer("ImagePickerResult"));
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent());
        assertNull(lastAnswer("ImagePickerResult"));
        // Five results gave five answers, two pictures and three nulls, so each result answers
        // exactly once.
        assertEquals(5, NativeSide.named("ImagePickerResult").size());
    }

    @Test
    public void photoFromTheCameraComesBackAsJpeg() throws Exception {
        // No activity handles image capture yet, so nothing is started.
        ImagePicker.openImagePicker(AUTHORITY, false);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installCamera(MediaStore.ACTION_IMAGE_CAPTURE);
        ImagePicker.openImagePicker(AUTHORITY, false);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The output file already exists in the Pictures folder before the camera runs, and is
        // handed over as a content URI under AUTHORITY.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(AUTHORITY, output.getAuthority());
        assertTrue(output.getPath().endsWith(".jpg"));
        File[] pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);

        // Plays the camera by writing an 800x600 JPEG through the content URI.
        writeJpeg(activity.getContentResolver().openOutputStream(output), 800, 600);
        // The result carries no data, so the image has to be read back from the output file.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        byte[] jpeg = (byte[]) lastAnswer("ImagePickerResult");
        assertEquals(800, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());

        // A cancel answers null.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(lastAnswer("ImagePickerResult"));
    }

    @Test
    public void videoPathReachesNativeAndCancelAnswersEmpty() {
        // With no video camera installed, nothing is started.
        VideoRecorder.openCamera(AUTHORITY, 15, 1000000, 0);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        installCamera(MediaStore.ACTION_VIDEO_CAPTURE);
        VideoRecorder.openCamera(AUTHORITY, 15, 1000000, 0);
        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        // The limits arrive unchanged as extras: 15 seconds, 1,000,000 bytes as a long, and
        // quality 0.
        assertEquals(15, record.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, -1));
        assertEquals(1000000L, record.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, -1));
        assertEquals(0, record.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
        Uri output = record.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(AUTHORITY, output.getAuthority());
        // Exactly one file exists in Movies, and the output URI ends with its name.
        File[] movies = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, movies.length);
        assertTrue(output.getPath().endsWith("/" + movies[0].getName()));

        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, null);
        // OK answers the file's absolute path, not the URI; a cancel answers an empty string.
        assertEquals(movies[0].getAbsolutePath(), lastAnswer("videoRecorderResult"));
        shadowOf(activity).receiveResult(record, Activity.RESULT_CANCELED, null);
        assertEquals("", lastAnswer("videoRecorderResult"));

        // Zero limits leave their extras out, and quality 3 is sent as 1.
        VideoRecorder.openCamera(AUTHORITY, 0, 0, 3);
        record = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertFalse(record.hasExtra(MediaStore.EXTRA_DURATION_LIMIT));
        assertFalse(record.hasExtra(MediaStore.EXTRA_SIZE_LIMIT));
        assertEquals(1, record.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, -1));
    }

    /** Starts SpeechText in a language and lets the engine answer; returns the engine's shadow. */
    private static ShadowTextToSpeech initSpeech(int language) {
        SpeechText.init(language);
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(engine);
    }

    @Test
    public void speechSpeaksEachLanguageTheEngineHasAndReportsCompletion() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
        ShadowTextToSpeech.addLanguageAvailability(Locale.TAIWAN);
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // Language numbers 0 to 3 pick these locales in order, and the calls above make each
        // available to the engine.
        Locale[] locales = {Locale.TRADITIONAL_CHINESE, Locale.SIMPLIFIED_CHINESE, Locale.ENGLISH, Locale.JAPANESE};
        for (int language = 0; language < locales.length; ++language) {
            ShadowTextToSpeech engine = initSpeech(language);
            assertFalse(engine.isShutdown());
            assertEquals(locales[language], engine.getCurrentLanguage());
            assertTrue(SpeechText.speak("apple " + language));
            assertEquals("apple " + language, engine.getLastSpokenText());
            // Speech is added to the queue rather than flushing what is already queued.
            assertEquals(TextToSpeech.QUEUE_ADD, engine.getQueueMode());
            SpeechText.release();
            assertTrue(engine.isShutdown());
        }
        // Completion callbacks are posted to the main looper, so none arrive until it idles; then
        // all four come, the last with the last text spoken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("apple 3", lastAnswer("nativeSpeechTextCompleted"));
        assertEquals(4, NativeSide.named("nativeSpeechTextCompleted").size());
    }

    @Test
    public void speechWithoutTheLanguageShutsDownAndSpeakStartsAnEngine() {
        // No language was made available, so the engine is shut down right after init.
        ShadowTextToSpeech engine = initSpeech(3);
        assertTrue(engine.isShutdown());
        // speak fails and nothing is spoken, yet it creates a new engine, which the last-instance
        // check finds still running.
        assertFalse(SpeechText.speak("banana"));
        assertNull(engine.getLastSpokenText());
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        // Releases the engine that speak started.
        SpeechText.release();
    }

    @Test
    public void encryptionRoundTripsTextAndBytes() {
        // init takes two 16-character strings that set the cipher for every CryptText made after
        // it.
        CryptText.init("0123456789abcdef", "Calorie-Blast-16");
        CryptText crypt = new CryptText();
        String hex = crypt.encrypt("Hello, burger");
        // Text comes back as lowercase hex, and 13 bytes of text give 32 hex digits, one whole
        // 16-byte block.
        assertTrue(hex.matches("[0-9a-f]{32}"));
        assertEquals("Hello, burger", crypt.decrypt(hex));
        // Non-ASCII letters must survive the round trip as well.
        String word = "Kalorien \u00fcber Cr\u00e8me br\u00fbl\u00e9e \u00e0 la carte!";
        assertEquals(word, crypt.decrypt(crypt.encrypt(word)));
        byte[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
        byte[] sealed = crypt.encrypt(data);
        // 17 bytes come back as 32, the next whole 16-byte block.
        assertEquals(32, sealed.length);
        assertArrayEquals(data, crypt.decrypt(sealed));

        // Empty or null input, as text or bytes, gives null rather than throwing.
        assertNull(crypt.encrypt(""));
        assertNull(crypt.encrypt((String) null));
        assertNull(crypt.decrypt(new byte[0]));
        assertNull(crypt.encrypt((byte[]) null));
        CryptText.init("0123456789abcdef", "Another-Key-16by");
        // A CryptText made after a new init cannot read the old hex.
        assertNotEquals("Hello, burger", new CryptText().decrypt(hex));
    }
}
