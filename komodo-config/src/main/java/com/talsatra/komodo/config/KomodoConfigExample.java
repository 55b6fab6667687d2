/*
 * Command-line walk-through of the configuration API. It checks the two arguments, parses and
 * resolves the config file and prints the build info. It then configures the feature toggles from
 * the fallback config for the given version before reading them, and finally loads the file-backed
 * topology settings and prints the engines and the cluster, Kafka and ZooKeeper hosts. Toggles are
 * configured before any isEnabled call so that the printed values reflect the loaded config.
 */
package com.talsatra.komodo.config;

import com.talsatra.komodo.topology.FileBackedTopologySettings;
import com.talsatra.komodo.topology.TopologySettings;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Example: prints the build info, the feature toggles of a Talsatra version and the file-backed
 * topology settings of a komodo config file.
 */
public final class KomodoConfigExample {
  private static final Logger LOG = LoggerFactory.getLogger(KomodoConfigExample.class);

  private KomodoConfigExample() {}

  public static void main(String[] args) {
    // Exits with status 2 unless there are exactly two arguments and the first names an existing
    // regular file. Running this check before parsing turns a wrong path into the usage message
    // instead of a parse exception.
    if (args.length != 2 || !new File(args[0]).isFile()) {
      System.err.println("Usage: KomodoConfigExample <komodo config file> <Talsatra version, e.g. 21.4.0>");
      System.exit(2);
    }
    // resolve() substitutes ${...} references. The typed getters used later cannot read values
    // that are still unresolved.
    final Config komodoConfig = ConfigFactory.parseFile(new File(args[0])).resolve();

    final AppInfo appInfo = AppInfo.create();
    System.out.println(appInfo);

    // atKey nests the loaded toggle config under FEATURE_TOGGLE_CONFIG_PREFIX before it is handed
    // to configure.
    FeatureToggle.configure(FeatureToggle.loadFallbackFeatureConfig(args[1], appInfo, LOG)
        .atKey(FeatureToggle.FEATURE_TOGGLE_CONFIG_PREFIX));
    for (FeatureToggle toggle : FeatureToggle.values()) {
      System.out.println("feature " + toggle.getConfigKey() + " = " + toggle.isEnabled());
    }

    // The one-argument fromConfig also checks the admin port, so this line throws
    // IllegalStateException if something already listens on that port.
    final TopologySettings settings = FileBackedTopologySettings.fromConfig(komodoConfig);
    for (Engine engine : settings.getEngines()) {
      System.out.println("engine " + engine.getEngineId() + ": gateway " + engine.getGatewayAddress() + ", k " + engine.getKAddress());
    }
    System.out.println("cluster hosts: " + settings.getClusterKomodoHosts());
    System.out.println("kafka: " + settings.getKafkaHosts() + ", hosted here: " + settings.hostingKafka());
    System.out.println("zookeeper: " + settings.getZookeeperHosts() + ", hosted here: " + settings.hostingZk());
  }
}
