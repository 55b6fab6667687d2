/*
 * Tests FeatureToggle's fallback config loading and the global toggle state that configure sets.
 * The state is shared and static, so every test resets it afterwards.
 */
package com.talsatra.komodo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FeatureToggleTest {
  private static final Logger LOG = LoggerFactory.getLogger(FeatureToggleTest.class);

  /**
   * Without this reset, configuration from one test would carry over into the next.
   */
  @AfterEach
  void reset() {
    FeatureToggle.resetConfiguration();
  }

  @Test
  void versionConfOverridesReferenceAndUnknownVersionFallsBackToLatest() {
    // Version "21.4.0" loads the 21.4 conf, which sets these two toggles.
    final Config config = FeatureToggle.loadFallbackFeatureConfig("21.4.0", AppInfo.create(), LOG);
    assertTrue(config.getBoolean("selfInitEngines"));
    assertFalse(config.getBoolean("requireKPid"));

    // An unknown version such as "99.9.0" gives the same config as the latest one.
    assertEquals(config, FeatureToggle.loadFallbackFeatureConfig("99.9.0", AppInfo.create(), LOG));
  }

  @Test
  void configureAnswersPerToggle() {
    // Before configure is called there is no configuration, and asking a toggle throws.
    assertThrows(NullPointerException.class, FeatureToggle.SELF_INIT_ENGINES_KEY::isEnabled);

    // The config is wrapped under the feature prefix because configure reads the toggles from that
    // path.
    FeatureToggle.configure(FeatureToggle.loadFallbackFeatureConfig("21.4.0", AppInfo.create(), LOG)
        .atKey(FeatureToggle.FEATURE_TOGGLE_CONFIG_PREFIX));
    assertTrue(FeatureToggle.SELF_INIT_ENGINES_KEY.isEnabled());
    assertFalse(FeatureToggle.REQUIRE_K_PID.isEnabled());
    // offsetCache is off in the conf, but automaticRestartService turns it on.
    assertTrue(FeatureToggle.OFFSET_CACHE.isEnabled());

    // offsetCache turns back on when automaticRestartMetrics is set, even while
    // automaticRestartService stays off.
    FeatureToggle.setConfigurationValue(FeatureToggle.AUTOMATIC_RESTART_SERVICE, false);
    assertFalse(FeatureToggle.OFFSET_CACHE.isEnabled());
    FeatureToggle.setConfigurationValue(FeatureToggle.AUTOMATIC_RESTART_METRICS, true);
    assertTrue(FeatureToggle.OFFSET_CACHE.isEnabled());
  }

  @Test
  void missingKeyIsRefusedAndPreviousValuesStay() {
    final Config config = FeatureToggle.loadFallbackFeatureConfig("21.4.0", AppInfo.create(), LOG)
        .atKey(FeatureToggle.FEATURE_TOGGLE_CONFIG_PREFIX);
    FeatureToggle.configure(config);

    // Removing one required key makes configure fail with Missing, and the earlier values still
    // answer.
    assertThrows(ConfigException.Missing.class,
        () -> FeatureToggle.configure(config.withoutPath("feature.requireKPid")));
    assertTrue(FeatureToggle.SELF_INIT_ENGINES_KEY.isEnabled());
  }
}
