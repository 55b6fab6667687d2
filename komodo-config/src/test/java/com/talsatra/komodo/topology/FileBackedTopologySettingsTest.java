/*
 * Checks that FileBackedTopologySettings reads the engines, hosts, brokers and local broker id
 * from a topology file, falls back to a default topology when no file is given, and refuses a busy
 * admin port unless told not to check.
 */
package com.talsatra.komodo.topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsatra.komodo.config.EngineId;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValueFactory;

import java.net.ServerSocket;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;

import org.junit.jupiter.api.Test;

class FileBackedTopologySettingsTest {

  /**
   * Shared with the DNS test. Passing 0 for the admin port passes the free-port check, and a real
   * port lets a test make the check fail.
   */
  static Config komodoConfig(int adminPort) {
    return ConfigFactory.parseString("topology { shardLimit = 4, metricsProxyInboundPort = 9100, kafkaMetricsPort = 9101,"
        + " zookeeperMetricsPort = 9102, mirrorMetricsPort = 9103, maxEngineReplicasNonWindows = 2, leadershipEligible = true }")
        .withValue("topology.adminPort", ConfigValueFactory.fromAnyRef(adminPort));
  }

  @Test
  void readsSettingsFromTopologyFile() throws Exception {
    final Config config = komodoConfig(0).withValue("topology.file",
        ConfigValueFactory.fromAnyRef(TopologyParserTest.topologyFile().toString()));
    final TopologySettings settings = FileBackedTopologySettings.fromConfig(config);

    // getEngines gives this machine's engines, the primary and the replica ones in the file.
    // getClusterEngineIds covers every cluster engine on every server.
    assertEquals(ImmutableSet.of("analytics01", "refdata", "execution01"), settings.getEngines().stream()
        .map(engine -> engine.getEngineId().getExternalId())
        .collect(ImmutableSet.toImmutableSet()));
    assertEquals(ImmutableSet.of(EngineId.parse("analytics1"), EngineId.parse("refdata"), EngineId.parse("analytics2"),
        EngineId.parse("execution1")), settings.getClusterEngineIds());
    assertEquals(4, settings.getClusterEngines().size());
    assertEquals(ImmutableList.of("localhost", "192.0.2.10"), settings.getClusterKomodoHosts());
    // The file-backed settings give the broker strings unchanged.
    assertEquals(ImmutableList.of("192.0.2.10:9092", "localhost:9092"), settings.getSimplifiedKafkaHosts());
    assertEquals(ImmutableList.of("192.0.2.20:9093"), settings.getSourceKafkaHosts());
    assertEquals(ImmutableList.of("192.0.2.30"), settings.getMirrorMakerHosts());
    assertEquals(ImmutableList.of("192.0.2.10:2181"), settings.getZookeeperHosts());
    assertTrue(settings.hostingKafka());
    assertFalse(settings.hostingZk());
    // Id 1 matches the place of the localhost entry in the broker list. In the default topology
    // localhost is the only broker, at place 0.
    assertEquals(1, settings.getLocalBrokerId());
    assertTrue(settings.isLeadershipEligible());
    assertEquals(4, settings.shardLimit());
    assertFalse(settings.isDns() || settings.requiresServiceDiscovery());

    // The default topology: this machine holds the only broker.
    assertEquals(0, FileBackedTopologySettings.fromConfig(komodoConfig(0)).getLocalBrokerId());
  }

  @Test
  void busyAdminPortIsRefusedOnlyWhenChecked() throws Exception {
    // Port 0 binds a free port, and the socket keeps it busy until the try block ends.
    try (ServerSocket busy = new ServerSocket(0)) {
      final Config config = komodoConfig(busy.getLocalPort());
      // The default fromConfig checks the admin port, and its error names the port.
      final IllegalStateException e = assertThrows(IllegalStateException.class, () -> FileBackedTopologySettings.fromConfig(config));
      assertTrue(e.getMessage().contains(String.valueOf(busy.getLocalPort())));

      // Passing false skips the port check, so the busy port is accepted as it is.
      assertEquals(busy.getLocalPort(), FileBackedTopologySettings.fromConfig(config, false).getAdminPort());
    }
  }
}
