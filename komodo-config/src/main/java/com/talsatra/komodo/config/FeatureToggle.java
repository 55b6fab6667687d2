/*
 * Each constant maps a feature flag to a boolean key under the feature config section; configure
 * reads every key into a static map that isEnabled then consults. The loader methods build that
 * section from a version-specific conf resource with conf/reference.conf as fallback. isEnabled
 * throws until configure has run, and configure needs each key present as a boolean in the feature
 * section, since Config.getBoolean throws otherwise.
 */
package com.talsatra.komodo.config;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.impl.Parseable;

import java.util.EnumMap;

import komodo.shaded.com.google.common.annotations.VisibleForTesting;
import komodo.shaded.com.google.common.base.Preconditions;

import org.slf4j.Logger;

/**
 * Enumerates feature toggles for specific version of Talsatra.
 */
public enum FeatureToggle {
  SELF_INIT_ENGINES_KEY("selfInitEngines"),
  RETRY_ENGINE_REQUESTS("retryEngineRequestsEnabled"),
  KAFKA_IDEMPOTENCE("enableKafkaIdempotence"),
  REQUIRE_K_PID("requireKPid"),
  KUBERNETES_ANNOTATOR("kubernetesAnnotator"),
  // offsetCache is also enabled by either automatic restart toggle
  OFFSET_CACHE("offsetCache") {
    @Override
    public boolean isEnabled() {
      Preconditions.checkNotNull(enabledFeaturesMap);
      // Reads its own map entry first and then delegates, so the two restart toggles go through
      // their own isEnabled checks.
      return enabledFeaturesMap.get(this) || AUTOMATIC_RESTART_SERVICE.isEnabled() || AUTOMATIC_RESTART_METRICS.isEnabled();
    }
  },
  AUTOMATIC_RESTART_SERVICE("automaticRestartService"),
  AUTOMATIC_RESTART_METRICS("automaticRestartMetrics"),
  CLUSTER_WIDE_EVENTING("clusterWideEventing"),
  RETRY_HALF_CLOSE_ENABLED("retryHalfCloseEnabled"),
  ;
  // Feature Toggles
  public static final String FEATURE_TOGGLE_CONFIG_PREFIX = "feature";
  // Config
  public static final String RESOURCE_CONF_FOLDER = "conf/";
  public static final String CONF_FILE_EXT = ".conf";
  public static final String DEFAULT_CONFIG_FILE = RESOURCE_CONF_FOLDER + "reference" + CONF_FILE_EXT;
  public static final String CUSTOM_PROPERTIES_PREFIX = "serviceManager";
  private final String configKey;


  /**
   * Shared by all constants and replaced wholesale by configure; null before configuration and
   * after resetConfiguration.
   */
  private static EnumMap<FeatureToggle, Boolean> enabledFeaturesMap;

  private FeatureToggle(String configKey) {
    this.configKey = configKey;
  }

  public boolean isEnabled() {
    Preconditions.checkNotNull(enabledFeaturesMap);
    // Unboxes the stored Boolean; configure stores an entry for every constant, so the lookup
    // finds a value once configured.
    return enabledFeaturesMap.get(this);
  }

  public String getConfigKey() {
    return configKey;
  }

  static protected void configure(Config config) {
    Config toggleConfig = config.getConfig(FEATURE_TOGGLE_CONFIG_PREFIX);
    EnumMap<FeatureToggle, Boolean> map = new EnumMap<FeatureToggle, Boolean>(FeatureToggle.class);
    for (FeatureToggle toggle : FeatureToggle.values()) {
      map.put(toggle, toggleConfig.getBoolean(toggle.configKey));
    }
    // The new map is assigned only after all keys are read, so a failing key leaves the previous
    // configuration in place.
    enabledFeaturesMap = map;
  }

  /**
   * Load {@link FeatureToggle} settings: the version specific conf with reference.conf as fallback.
   */
  static public Config loadFallbackFeatureConfig(String talsatraVersion, AppInfo appInfo, Logger logger) {
    final ConfigParseOptions configParseOptions = ConfigParseOptions.defaults().setClassLoader(FeatureToggle.class.getClassLoader());
    // Values from the version file win over reference.conf, and the result is the inner feature
    // section rather than the whole config.
    return loadVersionSpecificFeatureToggles(talsatraVersion, appInfo, logger, configParseOptions)
        .withFallback(loadReferenceConf(configParseOptions))
        .getConfig(FEATURE_TOGGLE_CONFIG_PREFIX);
  }

  /**
   * Load version specific {@link FeatureToggle} conf if exists; latest conf otherwise.
   */
  static public Config loadVersionSpecificFeatureToggles(String talsatraVersion, AppInfo appInfo, Logger logger, ConfigParseOptions parseOpts) {
    // The first four characters form the file name, so a version shorter than that throws
    // StringIndexOutOfBoundsException; for "1.23.4" the resource looked up is conf/1.23.conf.
    final String shortTalsatraVersion = talsatraVersion.substring(0, 4);
    logger.info("Detected Talsatra version {} from build.info", talsatraVersion);

    String confFilename = RESOURCE_CONF_FOLDER + shortTalsatraVersion + CONF_FILE_EXT;
    if (FeatureToggle.class.getResource("/" + confFilename) == null) {
      String latestVersion = appInfo.getLatestConfig();
      // Unlike the versioned name, the latest-config value is appended with no .conf suffix, so it
      // must carry the full file name; if AppInfo found no properties the name is n/a.
      confFilename = RESOURCE_CONF_FOLDER + latestVersion;
      logger.info("No conf file for {}, falling back to {}", talsatraVersion, latestVersion);
    }
    return Parseable.newResources(confFilename, parseOpts).parse().toConfig();
  }

  /**
   * Load default reference.conf config.
   */
  static public Config loadReferenceConf(ConfigParseOptions parseOpts) {
    return Parseable.newResources(DEFAULT_CONFIG_FILE, parseOpts).parse().toConfig();
  }

  @VisibleForTesting
  protected static void resetConfiguration() {
    enabledFeaturesMap = null;
  }

  @VisibleForTesting
  protected static void setConfigurationValue(FeatureToggle feature, boolean value) {
    // Requires configure to have run first, since the map is null otherwise.
    enabledFeaturesMap.put(feature, value);
  }
}
