// Stand-in for FFmpegKit's FFprobeKit: probes a file with the system's ffprobe (Debian package ffmpeg) in a process and reads its JSON with Gson. Written from the app's calls.
package com.arthenica.ffmpegkit;

import android.util.Log;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFprobeKit {
  private static final String TAG = "ffmpeg-kit";

  private FFprobeKit() {}

  public static MediaInformationSession getMediaInformation(String path) {
    ProcessBuilder builder = new ProcessBuilder(Arrays.asList("ffprobe", "-v", "quiet",
        "-print_format", "json", "-show_format", "-show_streams", path))
        .redirectError(ProcessBuilder.Redirect.DISCARD);
    try {
      Process process = builder.start();
      String json = FFmpegKit.readAll(process.getInputStream());
      if (process.waitFor() != 0) return new MediaInformationSession(null);
      JsonObject root = JsonParser.parseString(json).getAsJsonObject();
      List<StreamInformation> streams = new ArrayList<>();
      JsonArray streamArray = root.getAsJsonArray("streams");
      if (streamArray != null) {
        for (JsonElement element : streamArray) {
          JsonObject stream = element.getAsJsonObject();
          streams.add(new StreamInformation(string(stream, "codec_type"), string(stream, "codec_name")));
        }
      }
      JsonObject format = root.getAsJsonObject("format");
      return new MediaInformationSession(
          new MediaInformation(streams, format == null ? null : string(format, "duration")));
    } catch (Exception e) {
      if (e instanceof InterruptedException) Thread.currentThread().interrupt();
      Log.w(TAG, "ffprobe " + path + " failed", e);
      return new MediaInformationSession(null);
    }
  }

  private static String string(JsonObject object, String name) {
    JsonElement value = object.get(name);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }
}
