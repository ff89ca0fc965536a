package com.allerel.ptt.model.handler;

import androidx.annotation.MainThread;

import java.util.HashSet;

public final class KeystrokeThrottle {
  private static String alphabet = "0123456789" +
      "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
      "abcdefghijklmnopqrstuvwxyz";

  public static HashSet<Character> alphabetChars;
  static {
    final HashSet<Character> set = new HashSet<>();
    final int length = alphabet.length();
    for (int i = 0; i < length; i++) {
      set.add(alphabet.charAt(i));
    }
    alphabetChars = set;
  }

  public interface ProgressListener {
    void onProgress(float progress);
  }

  public KeystrokeThrottle.ProgressListener listener;

  public float progress = 0;
  public String lastInput = "";
  public String previousInput = "";
  public String currentInput = "";

  // Keypress timestamps for rate limiting.
  public int index = 0;
  /**
   * Ring of the last five checked keypress times; 0 marks an unused slot.
   */
  public long[] timestamps = new long[5];

  // Current throttle state.
  public boolean throttled = false;
  public long throttleUntil = 0;
  public boolean paused = false;

  public KeystrokeThrottle(final KeystrokeThrottle.ProgressListener listener) {
    this.listener = listener;
  }

  @MainThread
  public void setProgress(final float progress) {
    this.progress = progress;
    this.listener.onProgress(progress);
  }

  @MainThread
  public void onInput(final String input) {
    if (!input.isEmpty()) {
      final char character = input.charAt(0);
      // Only the first character is checked. Empty input skips this filter and goes straight to
      // the rate check.
      if (alphabetChars.contains(character) || character > 256) {
        // ignore duplicate input of an alphanumeric word.
        if (input.equals(this.lastInput)) {
          return;
        }
      } else {
        // ignore other characters up to U+0100.
        return;
      }
    }
    if (!this.isAllowed()) {
      return;
    }

    // Each accepted keypress adds 0.25.
    this.progress += 0.25f;
    this.listener.onProgress(this.progress);
  }

  private boolean isAllowed() {
    final long now = System.currentTimeMillis();

    // Check current throttle state.
    if (this.throttled) {
      if (now < this.throttleUntil) {
        return false;
      }

      // If we made it this far, then we are no longer throttled. Clear all
      // data from previous throttle.
      for (int i = 0; i < 5; i++) {
        // After clearing, four presses pass before the five-press window can trigger again.
        this.timestamps[i] = 0;
      }
      this.index = 0;
      this.throttled = false;
    }

    // Store current keypress time.
    this.timestamps[this.index] = now;

    // Find the timestamp of the oldest of the last five keypresses.
    final int oldestIdx = this.index == 4 ? 0 : this.index + 1;
    final long oldest = this.timestamps[oldestIdx];

    // Advance index for next keypress.
    if (this.index == 4) {
      this.index = 0;
    } else {
      this.index++;
    }

    // Throttle user if they make 5 keypresses within 2 seconds.
    if (oldest != 0) {
      // Example: presses at 1000, 1500, 2000, 2500 and 2900 ms give elapsed 1900, so input is
      // blocked until 3000, two seconds after the oldest press.
      final long elapsed = now - oldest;
      if (elapsed <= 2000) {
        this.throttled = true;
        this.throttleUntil = now + (2000 - elapsed);
        return false;
      }
    }

    return true;
  }

  public int getDelay() {
    if (this.progress > 1000) {
      return 4000;
    } else if (this.progress < 2) {
      return 8;
    } else {
      // The cast applies before the multiply: progress 2.75 truncates to 2, giving 8. Results span
      // 8 to 4000.
      return (int) this.progress * 4;
    }
  }
}
