/*
 * Starts a local dnsmasq that serves SRV records for one engine, Kafka and ZooKeeper. It then
 * checks that DNSBackedTopologySettings reads the service names from the config entries and finds
 * the cluster members through those records. The static dnsmasq process is started once before all
 * tests and destroyed after them.
 */
package com.talsatra.komodo.topology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsatra.komodo.config.EngineId;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.net.HostAndPort;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

/**
 * Runs against a dnsmasq on 127.0.0.1, at the port that the build gives in dns.port and dns.server.
 */
class DNSBackedTopologySettingsTest {
  /**
   * Pod host under the analytics01 headless service. The engine SRV record points at this host.
   */
  private static final String ENGINE_POD = "komodo-service-manager-analytics01-0.komodo-service-manager-analytics01-headless.app.svc.cluster.local";
  private static final String KAFKA_POD = "kafka-0.kafka-service.app.svc.cluster.local";
  private static final String ZK_POD = "zk-0.zk-service.app.svc.cluster.local";

  /**
   * Shared by the start and stop hooks, so it lives as long as the whole test class.
   */
  private static Process dnsmasq;

  @BeforeAll
  static void startDnsmasq() throws Exception {
    // Integer.getInteger gives null when dns.port is not set, and unboxing that null throws here.
    final int port = Integer.getInteger("dns.port");
    // --no-resolv, --no-hosts and --local=/#/ make dnsmasq answer only from its own records and
    // forward nothing. Each --srv-host adds an SRV record with a target host and a port.
    dnsmasq = new ProcessBuilder("dnsmasq", "--keep-in-foreground", "--no-resolv", "--no-hosts", "--local=/#/", "--conf-file=/dev/null",
        "--pid-file", "--bind-interfaces", "--listen-address=127.0.0.1", "--port=" + port,
        "--srv-host=_engine._tcp.komodo-service-manager-analytics01-headless.app.svc.cluster.local," + ENGINE_POD + ",5001",
        "--srv-host=_broker._tcp.kafka-service.app.svc.cluster.local," + KAFKA_POD + ",9092",
        "--srv-host=_client._tcp.zk-service.app.svc.cluster.local," + ZK_POD + ",2181")
        .inheritIO()
        .start();
    // Ready once it answers.
    final SimpleResolver probe = new SimpleResolver(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    // There are up to 50 tries, each with a 100 ms timeout and a 100 ms pause after it fails, so
    // startup waits about 10 seconds before giving up.
    probe.setTimeout(Duration.ofMillis(100));
    for (int i = 0; i < 50; i++) {
      try {
        // Any reply counts as ready, even one that says the name does not exist. Only an
        // IOException, such as a timeout, leads to another try.
        probe.send(Message.newQuery(Record.newRecord(Name.fromString("localhost."), Type.A, DClass.IN)));
        return;
      } catch (IOException e) {
        Thread.sleep(100);
      }
    }
    throw new IllegalStateException("dnsmasq did not start on port " + port);
  }

  @AfterAll
  static void stopDnsmasq() {
    dnsmasq.destroy();
  }

  @Test
  void findsClusterThroughSrvRecords() {
    // Admin port 0 passes the free-port check. clusterEngines appends execution01 to the list that
    // the substitution gives, and resolve() is needed for that substitution to work.
    final Config config = FileBackedTopologySettingsTest.komodoConfig(0).withFallback(ConfigFactory.parseString(
        "topology { engines = [{ engineId = analytics01, gatewayAddress = \"" + ENGINE_POD + ":5001\", kAddress = \"" + ENGINE_POD + ":6001\" }]\n"
            + " clusterEngines = ${topology.engines} [{ engineId = execution01, gatewayAddress = \"x.komodo-service-manager-execution01-headless:5001\","
            + " kAddress = \"x.komodo-service-manager-execution01-headless:6001\" }]\n"
            + " zkServers = [\"" + ZK_POD + ":2181\"], kafkaServers = [\"" + KAFKA_POD + ":9092\"] }").resolve());
    // A config whose entries use service host names gives the DNS-backed implementation, so the
    // cast holds.
    final DNSBackedTopologySettings settings = (DNSBackedTopologySettings) DNSBackedTopologySettings.fromConfig(config);

    // The prefix is what comes before the engine id in the engine pod's service label.
    assertEquals("komodo-service-manager", settings.getEngineServicePrefix());
    assertEquals("kafka-service.app.svc.cluster.local", settings.getKafkaServiceName());
    assertEquals("zk-service.app.svc.cluster.local", settings.getZookeeperServiceName());
    assertEquals(ImmutableSet.of(EngineId.parse("analytics01"), EngineId.parse("execution01")), settings.getClusterEngineIds());
    assertTrue(settings.hostingKafka());
    assertFalse(settings.hostingZk());

    // execution01's service has no records, so only analytics01 is found. SRV targets end in a dot.
    assertEquals(1, settings.getClusterEngines().size());
    assertEquals(HostAndPort.fromParts(ENGINE_POD + ".", 5001), settings.getClusterEngines().iterator().next().getGatewayAddress());
    assertEquals(ImmutableList.of(ENGINE_POD + "."), settings.getClusterKomodoHosts());
    assertEquals(ImmutableList.of(KAFKA_POD + ".:9092"), settings.getKafkaHosts());
    // The simplified form keeps the first two labels and the port and drops the rest of the domain
    // and the trailing dot.
    assertEquals(ImmutableList.of("kafka-0.kafka-service:9092"), settings.getSimplifiedKafkaHosts());
    assertEquals(ImmutableList.of(ZK_POD + ".:2181"), settings.getZookeeperHosts());
    assertTrue(settings.isDns() && settings.requiresServiceDiscovery());
  }

  @Test
  void helperRules() {
    assertEquals("kafka-0.kafka-service:9092", DNSBackedTopologySettings.getSimplifiedConnectionString(KAFKA_POD + ":9092"));
    // The service name is the host without its first label. A host with only one label, such as
    // localhost, gives an empty string.
    assertEquals("kafka-service.app.svc.cluster.local", DNSBackedTopologySettings.getServiceFromTopologyEntry(KAFKA_POD + ":9092"));
    assertEquals("", DNSBackedTopologySettings.getServiceFromTopologyEntry("localhost:9092"));
    // The first two labels are replaced by the service name. When only two labels exist, what
    // remains is the service name and a dot, "zk.".
    assertEquals("zk.app.svc.cluster.local", DNSBackedTopologySettings.getServiceFQDNFromRandomFQDN("zk", "a.b.app.svc.cluster.local"));
    assertEquals("zk.", DNSBackedTopologySettings.getServiceFQDNFromRandomFQDN("zk", "a.b"));
  }
}
