/*
 * Builds TopologySettings from a topology XML file. fromConfig hands parseHosts to
 * TopologySettings.fromConfig as the Factory, and that method reads the numeric topology settings
 * and calls back with them. parseHosts parses the file, merges the primary and replica engines
 * into this machine's engine set, collects the cluster engine ids and works out the Kafka and
 * ZooKeeper hosting flags once, at construction. This variant answers false to both service
 * discovery and DNS.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineId;
import com.talsatra.komodo.util.function.ImmutableCollectionCollectors;
import com.google.auto.value.AutoValue;
import com.typesafe.config.Config;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.net.HostAndPort;

/**
 * Topology settings read from the topology XML file named by the topology section's "file" key,
 * or from the default topology where there is none.
 */
@AutoValue
public abstract class FileBackedTopologySettings extends TopologySettings {

  /**
   * Defaults to checking that the admin port is free.
   */
  public static TopologySettings fromConfig(final Config komodoConfig) {
    return fromConfig(komodoConfig, true);
  }

  public static TopologySettings fromConfig(final Config komodoConfig, final boolean checkAdminPort) {
    // parseHosts fits the Factory signature and is passed as the callback that builds the
    // settings.
    return fromConfig(komodoConfig, checkAdminPort, FileBackedTopologySettings::parseHosts);
  }

  private static FileBackedTopologySettings parseHosts(final Config topologyConfig,
      final int adminPort,
      final int shardLimit,
      final int metricsProxyInboundPort,
      final int kafkaMetricsPort,
      final int zookeeperMetricsPort,
      final int mirrorMetricsPort,
      final int maxEngineReplicasNonWindows,
      final boolean isLeadershipEligible) {
    // Without a "file" key the parser receives a null path.
    final Path topologyFile = topologyConfig.hasPath("file") ? Paths.get(topologyConfig.getString("file")) : null;
    final TalsatraTopology topology = TalsatraTopologyParser.parseTopology(topologyFile);

    // Primary engines go in first, then replicas. ImmutableSet keeps the first insertion order and
    // drops an engine equal to one already added.
    final ImmutableSet<Engine> localEngines = ImmutableSet.<Engine>builder()
        .addAll(topology.getPrimaryEngines())
        .addAll(topology.getReplicaEngines())
        .build();
    // Only the ids of the cluster engines are kept. Engines that differ only in their addresses
    // collapse to one id.
    final ImmutableSet<EngineId> clusterEngineIds = topology.getAllClusterEngines().stream()
        .map(Engine::getEngineId)
        .collect(ImmutableCollectionCollectors.toImmutableSet());

    // The arguments are positional and must follow the constructor's parameter order.
    // isHostingKafka and isHostingZk are evaluated here once, not on each later call.
    return new AutoValue_FileBackedTopologySettings(
        localEngines,
        adminPort,
        topology.getServers(),
        topology.getAllClusterEngines(),
        clusterEngineIds,
        topology.getZookeepers(),
        topology.getKafkaBrokers(),
        topology.getSourceKafkaBrokers(),
        topology.getMirrorMakerHosts(),
        isHostingKafka(topology.getKafkaBrokers()),
        isHostingZk(topology.getZookeepers()),
        isLeadershipEligible,
        shardLimit,
        metricsProxyInboundPort,
        kafkaMetricsPort,
        zookeeperMetricsPort,
        mirrorMetricsPort,
        maxEngineReplicasNonWindows);
  }

  @Override
  public List<String> getSimplifiedKafkaHosts() {
    // Returns the same list as getKafkaHosts, unchanged.
    return getKafkaHosts();
  }

  @Override
  public int getLocalBrokerId() {
    // Returns the index of the first Kafka host that is local. For example, with hosts ["a:9092",
    // "b:9092"] on machine b the result is 1, and it is -1 when no host is local. The broker id
    // therefore depends on the order of the Kafka list.
    final List<String> kafkaHosts = getKafkaHosts();
    for (int i = 0; i < kafkaHosts.size(); i++) {
      if (TalsatraTopologyParser.isLocalHost(HostAndPort.fromString(kafkaHosts.get(i)).getHost())) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean requiresServiceDiscovery() {
    return false;
  }

  @Override
  public boolean isDns() {
    return false;
  }
}
