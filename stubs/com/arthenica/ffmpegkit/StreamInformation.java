// Stand-in for FFmpegKit's StreamInformation (one stream as ffprobe reports it), written from the app's calls.
package com.arthenica.ffmpegkit;

public class StreamInformation {
  private final String type;
  private final String codec;

  StreamInformation(String type, String codec) {
    this.type = type;
    this.codec = codec;
  }

  /** ffprobe's codec_type: "audio", "video", ... */
  public String getType() {
    return type;
  }

  /** ffprobe's codec_name: "mp3", "aac", ... */
  public String getCodec() {
    return codec;
  }
}
