// Stand-in for FFmpegKit's FFmpegSession (result of one ffmpeg run), written from the app's calls.
package com.arthenica.ffmpegkit;

public class FFmpegSession {
  private final ReturnCode returnCode;

  FFmpegSession(ReturnCode returnCode) {
    this.returnCode = returnCode;
  }

  public ReturnCode getReturnCode() {
    return returnCode;
  }
}
