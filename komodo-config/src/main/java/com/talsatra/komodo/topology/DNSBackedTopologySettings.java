/*
 * Builds topology settings for a cluster whose Kafka, ZooKeeper and engine endpoints are found
 * through DNS SRV lookups rather than fixed host lists. parseHosts reads engine entries and one
 * Kafka and one ZooKeeper server entry from config, derives service names from them, probes DNS
 * once to set the hosting flags, and stores the names with a resolver in the AutoValue instance.
 * The Kafka, ZooKeeper and engine getters then repeat SRV lookups on every call and turn each
 * answer into host:port strings. Lookup failures are logged and yield empty results instead of
 * exceptions. Resolvers built by createSrvResolver share one static two-thread daemon executor and
 * a five-second query timeout.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.api.AutoGson;
import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineId;
import com.talsatra.komodo.util.function.ImmutableCollectionCollectors;
import com.google.auto.value.AutoValue;
import com.spotify.dns.DnsSrvResolver;
import com.spotify.dns.DnsSrvResolvers;
import com.typesafe.config.Config;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import komodo.shaded.com.google.common.annotations.VisibleForTesting;
import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.net.HostAndPort;
import komodo.shaded.com.google.common.util.concurrent.ThreadFactoryBuilder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AutoValue generates AutoValue_DNSBackedTopologySettings, whose constructor takes every property,
 * inherited ones included, in declaration order. Both factory methods below must therefore pass
 * their arguments in that same order.
 */
@AutoGson
@AutoValue
public abstract class DNSBackedTopologySettings extends TopologySettings {
  private static final Logger LOG = LoggerFactory.getLogger(DNSBackedTopologySettings.class);

  private static final String HOST_PORT_SEPARATOR = ":";
  private static final String HEADLESS_SUFFIX = "headless";
  private static final String PORT_PROTOCOL = "tcp";
  /**
   * SRV port names: lookups use _broker for Kafka, _client for ZooKeeper and _engine for engines,
   * always over _tcp.
   */
  private static final String KAFKA_PORT_NAME = "broker";
  private static final String ZOOKEEPER_PORT_NAME = "client";
  private static final String ENGINE_PORT_NAME = "engine";
  /**
   * parseHosts cuts the engine service name after the last occurrence of this text, and
   * getEndpointsForEngine appends -<externalId>-headless to the result.
   */
  private static final String ENGINE_SVC_PREFIX_TERMINATOR = "service-manager";
  /**
   * SRV answers carry a single port, so this value becomes the port of the second address of each
   * engine built from DNS.
   */
  private static final int DEFAULT_K_PORT = 0;
  /**
   * Used twice: as the resolver's per-query timeout (5000 ms), and doubled (10000 ms) as the wait
   * on each lookup future.
   */
  private static final Duration LOOKUP_TIMEOUT = Duration.ofSeconds(5);
  /**
   * Daemon threads keep pending lookups from holding the JVM open. The pool is static, so every
   * resolver made by createSrvResolver shares these two threads.
   */
  private static final Executor LOOKUP_EXECUTOR = Executors.newFixedThreadPool(2,
      new ThreadFactoryBuilder().setDaemon(true).setNameFormat(DNSBackedTopologySettings.class.getSimpleName() + "-%d").build());

  /**
   * Each call returns a new resolver, but all of them run on LOOKUP_EXECUTOR and give up on a
   * single DNS query after 5000 ms.
   */
  public static DnsSrvResolver createSrvResolver() {
    return DnsSrvResolvers.newBuilder()
        .dnsLookupTimeoutMillis(LOOKUP_TIMEOUT.toMillis())
        .executor(LOOKUP_EXECUTOR)
        .build();
  }

  /**
   * When built by parseHosts this ends with service-manager; fromParts stores whatever it is
   * given.
   */
  public abstract String getEngineServicePrefix();

  /**
   * Short service names, qualified again by getServiceFQDN on every lookup rather than stored
   * fully qualified.
   */
  public abstract String getZookeeperServiceName();

  public abstract String getKafkaServiceName();

  public abstract DnsSrvResolver getDnsSrvResolver();

  @Override
  public boolean requiresServiceDiscovery() {
    return true;
  }

  /* Constructors */
  @VisibleForTesting
  protected static DNSBackedTopologySettings fromParts(
      final int adminPort,
      final ImmutableSet<EngineId> allEngineIds,
      final int shardLimit,
      final int metricsProxyInboundPort,
      final String engineServicePrefix,
      final String kafkaServiceName,
      final String zookeeperServiceName,
      final int kafkaMetricsPort,
      final int zookeeperMetricPort,
      final int mirrorMetricPort,
      final int maxEngineReplicasNonWindows,
      final boolean isHostingKafka,
      final boolean isHostingZookeeper,
      final DnsSrvResolver srvResolver,
      final Engine... engines) {

    ensureAdminPortAvailable(adminPort);

    return new AutoValue_DNSBackedTopologySettings(
        ImmutableSet.copyOf(engines),
        adminPort,
        allEngineIds,
        isHostingKafka,
        isHostingZookeeper,
        true,
        shardLimit,
        metricsProxyInboundPort,
        kafkaMetricsPort,
        zookeeperMetricPort,
        mirrorMetricPort,
        maxEngineReplicasNonWindows,
        engineServicePrefix,
        zookeeperServiceName,
        kafkaServiceName,
        srvResolver
    );

  }

  public static TopologySettings fromConfig(final Config komodoConfig) {
    // Defaults checkAdminPort to true.
    return fromConfig(komodoConfig, true);
  }

  public static TopologySettings fromConfig(final Config komodoConfig, final boolean checkAdminPort) {
    // Passes parseHosts as a method reference to the three-argument fromConfig.
    return fromConfig(komodoConfig, checkAdminPort, DNSBackedTopologySettings::parseHosts);
  }

  /**
   * Requires non-empty engines (or clusterEngines), zkServers and kafkaServers lists, because each
   * findAny().get() throws NoSuchElementException on an empty stream. It makes two blocking DNS
   * probes, each waiting up to 10 seconds.
   */
  private static DNSBackedTopologySettings parseHosts(final Config topologyConfig,
      final int adminPort,
      final int shardLimit,
      final int metricsProxyInboundPort,
      final int kafkaMetricsPort,
      final int zookeeperMetricsPort,
      final int mirrorMetricsPort,
      final int maxEngineReplicasNonWindows,
      final boolean isLeadershipEligible) {

    final ImmutableSet<Engine> localEngines = topologyConfig.getConfigList("engines").stream()
        .map(Engine::fromConfig)
        .collect(ImmutableCollectionCollectors.toImmutableSet());
    // Without a clusterEngines path, the local engines stand in as the whole cluster.
    final ImmutableSet<Engine> clusterEngines = topologyConfig.hasPath("clusterEngines") ?
        topologyConfig.getConfigList("clusterEngines").stream()
            .map(Engine::fromConfig)
            .collect(ImmutableCollectionCollectors.toImmutableSet()) : localEngines;

    // The engine ids come from the config, not from DNS.
    final ImmutableSet<EngineId> clusterEngineIds = clusterEngines.stream()
        .map(Engine::getEngineId)
        .distinct()
        .collect(ImmutableCollectionCollectors.toImmutableSet());

    // One resolver is created here and kept in the instance, so every later lookup reuses it. The
    // prefix below keeps the service name up to and including its last service-manager. A gateway
    // host pod-0.team-service-manager-e1-headless.app.svc gives
    // team-service-manager-e1-headless.app.svc, then team-, then team-service-manager. If
    // service-manager is absent, substringBeforeLast returns the whole name and the suffix is
    // appended to it.
    final DnsSrvResolver srvResolver = createSrvResolver();

    //Will be used for the dns lookups of the engine endpoints in #getClusterEngines
    final String engineServicePrefix = StringUtils.substringBeforeLast(
        getServiceFromTopologyEntry(clusterEngines.stream().findAny().get().getGatewayAddress().getHost()),
            ENGINE_SVC_PREFIX_TERMINATOR)
        + ENGINE_SVC_PREFIX_TERMINATOR;

    //Will be used to do a dns lookup against the zk service in order to build the list of all hosts in the
    // service to be returned via #getZookeeperHosts
    final String zookeeperServiceName = getServiceFromTopologyEntry(topologyConfig.getStringList("zkServers")
        .stream()
        .findAny()
        .get());

    //Will be used to do a dns lookup against the kafka service in order to build the list of all hosts in the
    // service to be returned via #getKafkaHosts
    final String kafkaServiceName = getServiceFromTopologyEntry(topologyConfig.getStringList("kafkaServers")
        .stream()
        .findAny()
        .get());

    // The probe runs only once, at startup. Any failure, including a timeout, leaves the flag
    // false, and an interrupt is re-flagged on the thread so callers still see it.
    boolean isHostingKafka = false;
    try {
      isHostingKafka = isHostingKafka(getEndpointsForKafka(srvResolver, kafkaServiceName));
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      LOG.warn("No endpoints found for kafka on startup, assuming not hosting kafka", e);
    }

    // Same fallback as for Kafka: a failed ZooKeeper probe means not hosting.
    boolean isHostingZookeeper = false;
    try {
      isHostingZookeeper = isHostingZk(getEndpointsForZookeeper(srvResolver, zookeeperServiceName));
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      LOG.warn("No endpoints found for zookeeper on startup, assuming not hosting zookeeper", e);
    }

    // Only the local engines are stored. Cluster engines are kept as ids and rebuilt from DNS in
    // getClusterEngines.
    return new AutoValue_DNSBackedTopologySettings(
        localEngines,
        adminPort,
        clusterEngineIds,
        isHostingKafka,
        isHostingZookeeper,
        isLeadershipEligible,
        shardLimit,
        metricsProxyInboundPort,
        kafkaMetricsPort,
        zookeeperMetricsPort,
        mirrorMetricsPort,
        maxEngineReplicasNonWindows,
        engineServicePrefix,
        zookeeperServiceName,
        kafkaServiceName,
        srvResolver
    );
  }

  /* Endpoints */
  @Override
  public ImmutableSet<Engine> getClusterEngines() {
    // Runs one SRV lookup per engine id on every call, with no caching. A failing id contributes
    // no engines while the other ids still resolve, so the set can be partial. Example: with
    // prefix team-service-manager and external id e1, the lookup is
    // _engine._tcp.team-service-manager-e1-headless.<domain>. An answer pod-0.x:8080 gives a first
    // address pod-0.x:8080 and a second address pod-0.x:0.
    return getClusterEngineIds().stream().flatMap(engineId -> {
      try {
        return getEndpointsForEngine(getDnsSrvResolver(), getEngineServicePrefix(), engineId)
            .stream()
            .map(endpoint -> Engine.fromParts(
                engineId.getName(),
                engineId.getShard(),
                HostAndPort.fromString(endpoint),
                HostAndPort.fromParts(StringUtils.substringBefore(endpoint, HOST_PORT_SEPARATOR), DEFAULT_K_PORT)));
      } catch (Exception e) {
        if (e instanceof InterruptedException) {
          Thread.currentThread().interrupt();
        }
        // The {} placeholder logs [] as the fallback. SLF4J treats the trailing exception as the
        // throwable to print.
        LOG.warn("Unable to get latest endpoints for engines, using {}", Collections.emptyList(), e);
        return Stream.empty();
      }
    }).collect(ImmutableCollectionCollectors.toImmutableSet());
  }

  @Override
  public List<String> getClusterKomodoHosts() {
    // Triggers fresh engine lookups; a host serving several engines appears once.
    return getClusterEngines().stream()
        .map(Engine::getGatewayAddress)
        .map(HostAndPort::getHost)
        .distinct()
        .collect(Collectors.toList());
  }

  @Override
  public List<String> getZookeeperHosts() {
    // Blocks for up to 10 seconds. On any failure it returns an empty list instead of throwing, so
    // callers cannot tell a failed lookup from a service with no records.
    try {
      return getEndpointsForZookeeper(getDnsSrvResolver(), getZookeeperServiceName());
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      LOG.warn("Unable to get latest endpoints for zookeeper, using {}", Collections.emptyList(), e);
      return Collections.emptyList();
    }
  }

  @Override
  public List<String> getKafkaHosts() {
    // Same behaviour as getZookeeperHosts, for the Kafka SRV record.
    try {
      return getEndpointsForKafka(getDnsSrvResolver(), getKafkaServiceName());
    } catch (Exception e) {
      if (e instanceof InterruptedException) {
        Thread.currentThread().interrupt();
      }
      LOG.warn("Unable to get latest endpoints for kafka, using {}", Collections.emptyList(), e);
      return Collections.emptyList();
    }
  }

  @Override
  public List<String> getSimplifiedKafkaHosts() {
    // Every endpoint host needs at least two dots, as getSimplifiedConnectionString requires.
    return getKafkaHosts()
        .stream()
        .map(DNSBackedTopologySettings::getSimplifiedConnectionString)
        .collect(Collectors.toList());
  }

  /*
  * Will translate kafka connect strings that are pod/service based into one with just the pod and service name
  * e.g.
  * <pod name>.<service name>.<namespace>.svc:<port> -> <pod name>.<service name>:<port>
  * e.g.
  * kafka-stateful-set-0.kafka-service.app.svc:9092 -> kafka-stateful-set-0.kafka-service:9092
  * */
  public static String getSimplifiedConnectionString(final String connectString) {
    // HostAndPort.getPort throws IllegalStateException when no port is present, so the input must
    // be host:port.
    final HostAndPort hp = HostAndPort.fromString(connectString);
    final int firstSeparator = hp.getHost().indexOf(".");
    // If the host holds only one dot, secondSeparator is -1 and substring throws, so two dots are
    // a precondition.
    final int secondSeparator = hp.getHost().indexOf(".", firstSeparator + 1);
    final String podAndService = hp.getHost().substring(0, secondSeparator);
    return StringUtils.joinWith(HOST_PORT_SEPARATOR, podAndService, hp.getPort());
  }

  @Override
  public int getLocalBrokerId() {
    // DNS mode reports no local broker id, and the two methods below return fixed empty lists
    // without any lookup.
    return -1;
  }

  @Override
  public List<String> getSourceKafkaHosts() {
    return Collections.emptyList();
  }

  @Override
  public List<String> getMirrorMakerHosts() {
    return Collections.emptyList();
  }

  /* Helper methods */

  //  e.g.
  //  kafka-stateful-set-0.kafka-service.app.svc.cluster.local:9092 -> kafka-service.app.svc.cluster.local
  public static String getServiceFromTopologyEntry(final String topologyEntry) {
    // Drops the first label and then the port. An entry without a port keeps everything after its
    // first dot.
    return StringUtils.substringBefore(StringUtils.substringAfter(topologyEntry, "."), HOST_PORT_SEPARATOR);
  }

  /*
  * Returns a SRV str to lookup, e.g.
  * _broker._tcp.<host name>...
  * */
  private static String createSrvName(final String portName, final String serviceFQDN) {
    // Example: broker with kafka-service.app.svc.cluster.local gives
    // _broker._tcp.kafka-service.app.svc.cluster.local.
    return String.join(".", "_" + portName, "_" + PORT_PROTOCOL, serviceFQDN);
  }

  public static List<String> getEndpointsForEngine(final DnsSrvResolver srvResolver, final String servicePrefix, final EngineId engineId)
      throws ExecutionException, InterruptedException, TimeoutException {
    // The short name <prefix>-<externalId>-headless is qualified by getServiceFQDN before the SRV
    // name is built.
    final String serviceName = getServiceFQDN(servicePrefix + "-" + engineId.getExternalId() + "-" + HEADLESS_SUFFIX);
    return getEndpointsBySRVRecordName(srvResolver, createSrvName(ENGINE_PORT_NAME, serviceName));
  }

  private static List<String> getEndpointsForKafka(final DnsSrvResolver srvResolver, final String serviceName)
      throws ExecutionException, InterruptedException, TimeoutException {
    final String fqdnServiceName = getServiceFQDN(serviceName);
    return getEndpointsBySRVRecordName(srvResolver, createSrvName(KAFKA_PORT_NAME, fqdnServiceName));
  }

  private static List<String> getEndpointsForZookeeper(final DnsSrvResolver srvResolver, final String serviceName)
      throws ExecutionException, InterruptedException, TimeoutException {
    final String fqdnServiceName = getServiceFQDN(serviceName);
    return getEndpointsBySRVRecordName(srvResolver, createSrvName(ZOOKEEPER_PORT_NAME, fqdnServiceName));
  }

  private static List<String> getEndpointsBySRVRecordName(final DnsSrvResolver srvResolver, final String srvRecordName)
      throws ExecutionException, InterruptedException, TimeoutException {
    // The caller blocks for at most 10000 ms, longer than the resolver's 5000 ms query timeout;
    // past that a TimeoutException propagates. Each answer becomes host:port, in the resolver's
    // order.
    return srvResolver.resolveAsync(srvRecordName)
        .toCompletableFuture()
        .get(LOOKUP_TIMEOUT.toMillis() * 2, TimeUnit.MILLISECONDS)
        .stream()
        .map(lookupResult -> lookupResult.host() + HOST_PORT_SEPARATOR + lookupResult.port())
        .collect(Collectors.toList());
  }

  @VisibleForTesting
  protected static String getServiceFQDN(final String service) {
    try {
      // Resolves the short name forward, then takes the canonical name from a reverse lookup, so
      // each qualification costs two DNS queries.
      return getServiceFQDNFromRandomFQDN(service, InetAddress.getByName(service).getCanonicalHostName());
    } catch (UnknownHostException e) {
      // The service could not be resolved, so use the short name and move on.
      LOG.warn("Could not resolve {} service, continuing with unqualified name", service, e);
      return service;
    }
  }

  // Drops the first two labels of the resolved name and appends the remaining domain to the service name.
  @VisibleForTesting
  protected static String getServiceFQDNFromRandomFQDN(final String service, final String randomFQDN) {
    // Example: service kafka-service with resolved name pod-0.kafka-service.app.svc.cluster.local
    // gives kafka-service.app.svc.cluster.local here, then app.svc.cluster.local, and the result
    // is kafka-service.app.svc.cluster.local.
    final String randomServiceFQDN = StringUtils.substringAfter(randomFQDN, ".");
    final String genericDomainQualifier = StringUtils.substringAfter(randomServiceFQDN, ".");
    return StringUtils.joinWith(".", service, genericDomainQualifier);
  }

  @Override
  public boolean isDns() {
    return true;
  }
}
