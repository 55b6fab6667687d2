/*
 * Runs the example's main method with a config path and a version, captures what it prints, and
 * checks for the build info, a toggle, an engine line and the Kafka line.
 */
package com.talsatra.komodo.config;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KomodoConfigExampleTest {
  /**
   * The original stream is kept so that restore can put it back after the output is redirected.
   */
  private final PrintStream out = System.out;

  @AfterEach
  void restore() {
    System.setOut(out);
    FeatureToggle.resetConfiguration();
  }

  @Test
  void printsBuildInfoTogglesAndTopology() {
    final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // The stream flushes automatically, so every println has reached the buffer before the text is
    // read.
    System.setOut(new PrintStream(printed, true));

    KomodoConfigExample.main(new String[] {"example/komodo.conf", "21.4.0"});

    final String text = printed.toString();
    assertTrue(text.contains("getLatestConfig=21.4.conf"), text);
    assertTrue(text.contains("feature offsetCache = true"), text);
    assertTrue(text.contains("engine analytics01: gateway localhost:5001, k localhost:6001"), text);
    assertTrue(text.contains("kafka: [localhost:9092], hosted here: true"), text);
  }
}
