// Stand-in for FFmpegKit's MediaInformationSession (result of one ffprobe run), written from the app's calls.
package com.arthenica.ffmpegkit;

public class MediaInformationSession {
  private final MediaInformation mediaInformation;

  MediaInformationSession(MediaInformation mediaInformation) {
    this.mediaInformation = mediaInformation;
  }

  /** Null when ffprobe could not read the file. */
  public MediaInformation getMediaInformation() {
    return mediaInformation;
  }
}
