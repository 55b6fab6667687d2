/*
 * Checks that AppInfo.create fills every build field from packaged build information and that it
 * reports the latest config file as "21.4.conf".
 */
package com.talsatra.komodo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class AppInfoTest {

  @Test
  void createReadsThePackagedBuildInfo() {
    final AppInfo appInfo = AppInfo.create();

    assertFalse(appInfo.getVersion().isEmpty() || appInfo.getVersion().equals("n/a"));
    // Each field must be neither "n/a" nor a value that begins with "$".
    assertFalse(appInfo.getCommitId().equals("n/a") || appInfo.getCommitId().startsWith("$"));
    assertFalse(appInfo.getBranch().equals("n/a") || appInfo.getBranch().startsWith("$"));
    assertFalse(appInfo.getBuildDate().equals("n/a") || appInfo.getBuildDate().startsWith("$"));
    assertEquals("21.4.conf", appInfo.getLatestConfig());
  }
}
