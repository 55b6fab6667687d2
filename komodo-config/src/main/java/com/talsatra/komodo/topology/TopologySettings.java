package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineId;
import com.typesafe.config.Config;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.net.HostAndPort;

/**
 * Where this Komodo and the rest of the cluster run: read from a topology file or found through DNS.
 */
public abstract class TopologySettings {
  public static final String TOPOLOGY_CONFIG_PREFIX = "topology";

  /**
   * Builds the settings from the topology section and the values read from it.
   */
  @FunctionalInterface
  protected interface Factory {
    TopologySettings create(Config topologyConfig,
        int adminPort,
        int shardLimit,
        int metricsProxyInboundPort,
        int kafkaMetricsPort,
        int zookeeperMetricsPort,
        int mirrorMetricsPort,
        int maxEngineReplicasNonWindows,
        boolean isLeadershipEligible);
  }

  protected static TopologySettings fromConfig(final Config komodoConfig, final boolean checkAdminPort, final Factory factory) {
    final Config topologyConfig = komodoConfig.getConfig(TOPOLOGY_CONFIG_PREFIX);
    final int adminPort = topologyConfig.getInt("adminPort");
    if (checkAdminPort) {
      ensureAdminPortAvailable(adminPort);
    }
    return factory.create(topologyConfig,
        adminPort,
        topologyConfig.getInt("shardLimit"),
        topologyConfig.getInt("metricsProxyInboundPort"),
        topologyConfig.getInt("kafkaMetricsPort"),
        topologyConfig.getInt("zookeeperMetricsPort"),
        topologyConfig.getInt("mirrorMetricsPort"),
        topologyConfig.getInt("maxEngineReplicasNonWindows"),
        topologyConfig.getBoolean("leadershipEligible"));
  }

  /**
   * Fails when something already listens on the admin port.
   */
  protected static void ensureAdminPortAvailable(final int adminPort) {
    try (ServerSocket ignored = new ServerSocket(adminPort)) {
      // Bound and released again: the port is free.
    } catch (IOException e) {
      throw new IllegalStateException("Admin port " + adminPort + " is not available", e);
    }
  }

  /**
   * True when one of the "host:port" endpoints is on this machine.
   */
  protected static boolean isHostingKafka(final List<String> kafkaEndpoints) {
    return isHosting(kafkaEndpoints);
  }

  protected static boolean isHostingZk(final List<String> zookeeperEndpoints) {
    return isHosting(zookeeperEndpoints);
  }

  private static boolean isHosting(final List<String> endpoints) {
    return endpoints.stream()
        .map(endpoint -> HostAndPort.fromString(endpoint).getHost())
        .anyMatch(TalsatraTopologyParser::isLocalHost);
  }

  /** This machine's engines. */
  public abstract ImmutableSet<Engine> getEngines();

  public abstract int getAdminPort();

  public abstract ImmutableSet<EngineId> getClusterEngineIds();

  public abstract boolean hostingKafka();

  public abstract boolean hostingZk();

  public abstract boolean isLeadershipEligible();

  public abstract int shardLimit();

  public abstract int getMetricsProxyInboundPort();

  public abstract int getKafkaMetricsPort();

  public abstract int getZookeeperMetricsPort();

  public abstract int getMirrorMetricsPort();

  public abstract int getMaxEngineReplicasNonWindows();

  public abstract ImmutableSet<Engine> getClusterEngines();

  public abstract List<String> getClusterKomodoHosts();

  public abstract List<String> getZookeeperHosts();

  public abstract List<String> getKafkaHosts();

  public abstract List<String> getSimplifiedKafkaHosts();

  /** The position of this machine's broker among the Kafka hosts, -1 where none is local. */
  public abstract int getLocalBrokerId();

  public abstract List<String> getSourceKafkaHosts();

  public abstract List<String> getMirrorMakerHosts();

  public abstract boolean requiresServiceDiscovery();

  public abstract boolean isDns();
}
