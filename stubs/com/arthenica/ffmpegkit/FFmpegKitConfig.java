// Stand-in for FFmpegKit's FFmpegKitConfig: gives ffmpeg a readable file path for a Uri (a content Uri is copied into a temp file). Written from the app's calls.
package com.arthenica.ffmpegkit;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegKitConfig {
  private FFmpegKitConfig() {}

  /** A file path ffmpeg can read for uri; null when the Uri cannot be opened. */
  public static String getSafParameterForRead(Context context, Uri uri) {
    if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
    String name = uri.getLastPathSegment();
    int dot = name == null ? -1 : name.lastIndexOf('.');
    String suffix = dot > 0 && name.length() - dot <= 6 ? name.substring(dot) : null;
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      if (in == null) return null;
      File file = File.createTempFile("saf", suffix, context.getCacheDir());
      file.deleteOnExit();
      try (OutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
      }
      return file.getAbsolutePath();
    } catch (IOException | SecurityException e) {
      return null;
    }
  }
}
