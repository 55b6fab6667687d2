/*
 * Turns a topology XML document, unmarshalled with JAXB, into a TalsatraTopology holding engine
 * sets, server hosts and host lists for the broker, mirror-maker and zookeeper cluster
 * definitions. parseTopology(Path) picks the given file or the bundled default and hands a reader
 * to parseTopology(Reader). That method decides which engines belong to this machine by resolving
 * each server host against its network interfaces. Missing cluster sections become empty lists
 * rather than errors.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineName;
import com.talsatra.komodo.util.function.ImmutableCollectionCollectors;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.JAXB;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.net.HostAndPort;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TalsatraTopologyParser {
  private static final Logger LOG = LoggerFactory.getLogger(TalsatraTopologyParser.class);

  public static TalsatraTopology parseTopology(Path topologyFile) {
    // A null or non-existent path selects the classpath default-topology.xml instead of failing.
    if (topologyFile != null && Files.exists(topologyFile)) {
      try (Reader reader = Files.newBufferedReader(topologyFile, StandardCharsets.UTF_8)) {
        return parseTopology(reader);
      } catch (IOException e) {
        // Read failures in either branch are rethrown as IllegalArgumentException carrying the
        // path.
        throw new IllegalArgumentException(String.format("Unable to read topology file %s", topologyFile), e);
      }
    } else {
      try (Reader reader = new InputStreamReader(TalsatraTopologyParser.class.getResourceAsStream("/default-topology.xml"), StandardCharsets.UTF_8)) {
        return parseTopology(reader);
      } catch (IOException e) {
        throw new IllegalArgumentException(String.format("Unable to parse default topology file %s", topologyFile), e);
      }
    }
  }


  public static TalsatraTopology parseTopology(Reader reader) {
    final TopologyDefinition topologyDefinition = parseTopologyDefinition(reader);

    // Engines from every server, merged into one set regardless of which host runs them.
    final ImmutableSet<Engine> allClusterEngines = topologyDefinition.streamServerDefinitions()
            .flatMap(server -> parseEngines(server).stream()).collect(ImmutableCollectionCollectors.toImmutableSet());
    // Only the first server whose host resolves as local contributes primary engines; if none
    // does, the set is empty, as on a machine outside the cluster.
    final ImmutableSet<Engine> primaryEngines = topologyDefinition.streamServerDefinitions()
            .filter(server -> isLocalHost(server.getHost()))
            .findFirst()
            .map(TalsatraTopologyParser::parseEngines)
            .orElse(ImmutableSet.of());

    // Replicas are chosen the same way from the replica server list, independently of the primary
    // match, so one host can hold both.
    final ImmutableSet<Engine> replicaEngines = topologyDefinition.streamReplicaServerDefinitions()
            .filter(server -> isLocalHost(server.getHost()))
            .findFirst()
            .map(TalsatraTopologyParser::parseEngines)
            .orElse(ImmutableSet.of());

    // Server hosts keep document order and any duplicates, unlike the engine sets.
    final List<String> servers = topologyDefinition.streamServerDefinitions()
            .map(ServerDefinition::getHost)
            .collect(Collectors.toList());

    // The primary and source broker definitions are parsed identically; only their position in the
    // from call tells them apart.
    return TalsatraTopology.from(primaryEngines, replicaEngines, allClusterEngines, servers,
            parseBrokers(
                    topologyDefinition.getKafkaClusterDefinition()
            ),
            parseBrokers(topologyDefinition.getSourceKafkaClusterDefinition()),
            parseMirrorMaker(topologyDefinition.getMirrorMakerClusterDefinition()),
            parseZookeepers(topologyDefinition.getZookeeperClusterDefinition()));
  }

  public static TopologyDefinition parseTopologyDefinition(final Reader reader) {
    return JAXB.unmarshal(reader, TopologyDefinition.class);
  }

  public static ImmutableSet<Engine> parseEngines(ServerDefinition serverDefinition) {
    // Each engine takes its host from the enclosing server and its k port from its own definition,
    // and its name is resolved by topology name rather than external name.
    return serverDefinition.getEngineDefinitions()
            .stream()
            .map(engineDefinition -> Engine.fromParts(
                    EngineName.fromTopologyName(engineDefinition.getEngineName()),
                    engineDefinition.getShard(),
                    engineDefinition.getGatewayPort(),
                    HostAndPort.fromParts(serverDefinition.getHost(), engineDefinition.getKPort()))
            ).collect(ImmutableCollectionCollectors.toImmutableSet());
  }

  private static ImmutableList<String> parseBrokers(KafkaClusterDefinition kafka) {
    if (kafka != null && kafka.getBrokerDefinitions() != null) {
      return kafka.getBrokerDefinitions().stream()
              .map(broker -> HostAndPort.fromParts(broker.getHost(), broker.getPort()).toString())
              .collect(ImmutableCollectionCollectors.toImmutableList());
    } else {
      return ImmutableList.of();
    }
  }

  private static ImmutableList<String> parseMirrorMaker(MirrorMakerClusterDefinition mirrorMaker) {
    if (mirrorMaker != null && mirrorMaker.getInstanceDefinitions() != null) {
      // Mirror instances contribute host names only, with no port.
      return mirrorMaker.getInstanceDefinitions().stream()
              .map(MirrorMakerInstanceDefinition::getHost)
              .collect(ImmutableCollectionCollectors.toImmutableList());
    } else {
      return ImmutableList.of();
    }
  }

  private static ImmutableList<String> parseZookeepers(ZookeeperClusterDefinition zookeeper) {
    if (zookeeper != null && zookeeper.getZookeeperDefinitions() != null) {
      return zookeeper.getZookeeperDefinitions().stream()
              .map(zk -> HostAndPort.fromParts(zk.getHost(), zk.getPort()).toString())
              .collect(ImmutableCollectionCollectors.toImmutableList());
    } else {
      return ImmutableList.of();
    }
  }

  public static boolean isLocalHost(String host) {
    try {
      //wildcard and loopback addresses count as local
      final InetAddress hostAddress = InetAddress.getByName(host);
      if (hostAddress.isAnyLocalAddress() || hostAddress.isLoopbackAddress()) {
        return true;
      } else {
        //check up the host exists on any NIC
        return NetworkInterface.getByInetAddress(hostAddress) != null;
      }
    } catch (SocketException e) {
      // Interface lookup errors and unresolvable hosts both mean not local, so a misspelled host
      // in the topology leaves this machine with no primary engines rather than raising an error.
      return false;
    } catch (UnknownHostException e) {
      LOG.warn("Unknown host: {}", host);
      LOG.debug("Unknown host", e);
      return false;
    }
  }
}
