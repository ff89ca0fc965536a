package com.allerel.ptt.model.handler;

import java.io.File;

/**
 * Deletes everything inside a cache folder; the folder itself stays.
 */
public final class CacheCleaner {
  private CacheCleaner() {
  }

  public static void clear(File dir) {
    File[] children = dir.listFiles();
    if (children == null) return;
    for (File child : children) {
      if (child.isDirectory()) clear(child);
      child.delete();
    }
  }
}
