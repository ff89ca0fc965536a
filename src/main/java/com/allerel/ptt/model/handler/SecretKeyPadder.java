/*
 * Appends a fixed suffix to each of five EncryptionKeys strings that is shorter than 65
 * characters. This runs once, when the class is first initialized.
 */
package com.allerel.ptt.model.handler;

import com.allerel.ptt.model.enums.EncryptionKeys;

public final class SecretKeyPadder {

  static {
    // Each key is checked on its own; a key already 65 characters or longer is left as it is.
    if (EncryptionKeys.firstKey.length() < 65) {
      EncryptionKeys.firstKey += "FIRST_KEY_SUFFIX_PLACEHOLDER";
    }
    if (EncryptionKeys.secondKey.length() < 65) {
      EncryptionKeys.secondKey += "SECOND_KEY_SUFFIX_PLACEHOLDER";
    }
    if (EncryptionKeys.thirdKey.length() < 65) {
      EncryptionKeys.thirdKey += "THIRD_KEY_SUFFIX_PLACEHOLDER";
    }
    if (EncryptionKeys.fourthKey.length() < 65) {
      EncryptionKeys.fourthKey += "FOURTH_KEY_SUFFIX_PLACEHOLDER";
    }
    if (EncryptionKeys.fifthKey.length() < 65) {
      EncryptionKeys.fifthKey += "FIFTH_KEY_SUFFIX_PLACEHOLDER";
    }
  }

  // Calling this loads the class and runs the static initializer.
  public static void preload() {}

}
