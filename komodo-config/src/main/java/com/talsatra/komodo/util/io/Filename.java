package com.talsatra.komodo.util.io;

import com.google.auto.value.AutoValue;

import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;

/**
 * A file name split at its last dot into name and extension.
 */
@AutoValue
public abstract class Filename {

  public static Filename fromParts(String name, String extension) {
    return new AutoValue_Filename(name, extension);
  }

  /**
   * A name without a dot has an empty extension.
   */
  public static Filename from(Path path) {
    final String fileName = path.getFileName().toString();
    return fromParts(StringUtils.substringBeforeLast(fileName, "."), StringUtils.substringAfterLast(fileName, "."));
  }

  Filename() {}

  public abstract String getName();

  public abstract String getExtension();
}
