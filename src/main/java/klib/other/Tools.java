/*
 * Small helpers that read an input stream fully into memory and tell whether the running app is
 * debuggable, caching that answer after the first successful lookup.
 */
package klib.other;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Tools {

	/**
	 * -1 means not yet known, 0 debuggable, 1 release. It stays -1 if the lookup throws, so the
	 * next call retries.
	 */
	private static int m_iDebugRelease = -1;


	private static final int READBUFFER = 8196;
	/**
	 * Reads to end of stream in 8196-byte chunks. The input stream is left open for the caller to
	 * close.
	 */
	public static byte[] readBufferStream(InputStream input) throws IOException {
		byte[] buffer = new byte[READBUFFER];
		ByteArrayOutputStream output = new ByteArrayOutputStream(READBUFFER);
		int len = 0;
		while ((len = input.read(buffer, 0, buffer.length)) != -1) {
			output.write(buffer, 0, len);
		}
		byte[] result = output.toByteArray();
		output.close();
		return result;
	}


	public static boolean isDebug() {
		if (m_iDebugRelease != -1) {
			return (m_iDebugRelease == 0);
		}

		Activity context = Cocos2dxHelper.getActivity();
		PackageManager pm = context.getPackageManager();

		try {
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			boolean isDebug = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
			m_iDebugRelease = isDebug ? 0 : 1;
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// After a failed lookup the cache is still -1, so this returns false.
		return (m_iDebugRelease == 0);
	}
}
