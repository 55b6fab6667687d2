/*
 * Tests the two topology parsers on the bundled topology.xml. It covers the primary, replica and
 * cluster engine sets, the server, broker and ZooKeeper lists, the default topology for a missing
 * file, and the failure on bad XML.
 */
package com.talsatra.komodo.topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineName;

import java.io.StringReader;
import java.net.URISyntaxException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.DataBindingException;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.net.HostAndPort;

import org.junit.jupiter.api.Test;

class TopologyParserTest {

  /**
   * Turns the classpath resource into a file system Path that both parsers can read.
   */
  static Path topologyFile() throws URISyntaxException {
    return Paths.get(TopologyParserTest.class.getResource("/topology.xml").toURI());
  }

  /**
   * A null shard becomes Optional.empty. The gateway is just a port, and the k address takes a
   * host.
   */
  private static Engine engine(EngineName name, Integer shard, String host, int gatewayPort, int kPort) {
    return Engine.fromParts(name, Optional.ofNullable(shard), gatewayPort, HostAndPort.fromParts(host, kPort));
  }

  @Test
  void parsesTopologyFile() throws URISyntaxException {
    final TalsatraTopology topology = TalsatraTopologyParser.parseTopology(topologyFile());

    // The primary engines are the localhost ones, and the execution replica on localhost at port
    // 5102 is kept apart.
    assertEquals(ImmutableSet.of(
        engine(EngineName.ANALYTICS, 1, "localhost", 5001, 6001),
        engine(EngineName.REFERENCE, null, "localhost", 5003, 6003)), topology.getPrimaryEngines());
    assertEquals(ImmutableSet.of(engine(EngineName.EXECUTION, 1, "localhost", 5102, 6102)), topology.getReplicaEngines());
    // The cluster set holds the primary engines of both servers. The localhost replica is not in
    // it, and the remote execution1 at port 5002 is.
    assertEquals(ImmutableSet.of(
        engine(EngineName.ANALYTICS, 1, "localhost", 5001, 6001),
        engine(EngineName.REFERENCE, null, "localhost", 5003, 6003),
        engine(EngineName.ANALYTICS, 2, "192.0.2.10", 5001, 6001),
        engine(EngineName.EXECUTION, 1, "192.0.2.10", 5002, 6002)), topology.getAllClusterEngines());
    // Servers and brokers are listed in the order that the file gives them.
    assertEquals(ImmutableList.of("localhost", "192.0.2.10"), topology.getServers());
    assertEquals(ImmutableList.of("192.0.2.10:9092", "localhost:9092"), topology.getKafkaBrokers());
    assertEquals(ImmutableList.of("192.0.2.20:9093"), topology.getSourceKafkaBrokers());
    assertEquals(ImmutableList.of("192.0.2.30"), topology.getMirrorMakerHosts());
    assertEquals(ImmutableList.of("192.0.2.10:2181"), topology.getZookeepers());
  }

  @Test
  void missingFileGivesDefaultTopologyAndMalformedFileFails() {
    // A null path gives a default topology: a single localhost server with three primary engines
    // and a local broker.
    final TalsatraTopology defaults = TalsatraTopologyParser.parseTopology((Path) null);
    assertEquals(ImmutableList.of("localhost"), defaults.getServers());
    assertEquals(3, defaults.getPrimaryEngines().size());
    assertEquals(ImmutableList.of("localhost:9092"), defaults.getKafkaBrokers());
    // A path to a file that does not exist gives the same default as null.
    assertEquals(defaults, TalsatraTopologyParser.parseTopology(Paths.get("no-such-topology.xml")));

    // Malformed XML read from a reader fails with DataBindingException and gives no default.
    assertThrows(DataBindingException.class, () -> TalsatraTopologyParser.parseTopology(new StringReader("<topology><server")));
  }

  @Test
  void parsesServerTopology() throws URISyntaxException {
    // Each server is shown as its host followed by its engines, each engine as its name and, where
    // it has one, its shard.
    final List<String> servers = EngineTopologyParser.parseServerTopology(topologyFile()).streamServerDefinitions()
        .map(server -> server.getHost() + " " + server.getEngineDefinitions().stream()
            .map(engine -> engine.getEngineName() + engine.getShard().map(String::valueOf).orElse(""))
            .collect(Collectors.joining(",")))
        .collect(Collectors.toList());
    // Under localhost only Analytics1 and Reference appear, and the execution replica is not
    // listed.
    assertEquals(ImmutableList.of("localhost Analytics1,Reference", "192.0.2.10 Analytics2,Execution1"), servers);

    // A null path gives a single localhost server here as well.
    assertEquals(ImmutableList.of("localhost"), EngineTopologyParser.parseServerTopology(null).streamServerDefinitions()
        .map(ServerDefinition::getHost)
        .collect(Collectors.toList()));
  }
}
