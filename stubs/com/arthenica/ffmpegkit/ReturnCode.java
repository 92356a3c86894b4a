// Stand-in for FFmpegKit's ReturnCode (exit code of an ffmpeg run), written from the app's calls.
package com.arthenica.ffmpegkit;

public class ReturnCode {
  private final int value;

  ReturnCode(int value) {
    this.value = value;
  }

  public static boolean isSuccess(ReturnCode returnCode) {
    return returnCode != null && returnCode.value == 0;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
