// Stand-in for FFmpegKit's MediaInformation (streams and duration of a media file), written from the app's calls.
package com.arthenica.ffmpegkit;

import java.util.List;

public class MediaInformation {
  private final List<StreamInformation> streams;
  private final String duration;

  MediaInformation(List<StreamInformation> streams, String duration) {
    this.streams = streams;
    this.duration = duration;
  }

  public List<StreamInformation> getStreams() {
    return streams;
  }

  /** Duration in seconds, as ffprobe writes it (e.g. "3.012000"). */
  public String getDuration() {
    return duration;
  }
}
