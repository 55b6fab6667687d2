/*
 * Holds one unchangeable set of topology settings that includes a DNS SRV resolver and the service
 * names to use with it, along with engine sets, ports, role flags and limits. The constructor
 * rejects null reference arguments and stores each value once. The accessors then return those
 * stored values unchanged. Equality, hashing and toString all walk the same sixteen values in
 * declaration order, so instances with matching values act as the same key in hash-based
 * collections.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineId;
import com.spotify.dns.DnsSrvResolver;

import komodo.shaded.com.google.common.collect.ImmutableSet;

final class AutoValue_DNSBackedTopologySettings extends DNSBackedTopologySettings {

  private final ImmutableSet<Engine> getEngines;

  /**
   * Port values are stored exactly as given, with no range check, so zero or negative numbers pass
   * through unchanged.
   */
  private final int getAdminPort;

  private final ImmutableSet<EngineId> getClusterEngineIds;

  private final boolean hostingKafka;

  private final boolean hostingZk;

  private final boolean isLeadershipEligible;

  private final int shardLimit;

  private final int getMetricsProxyInboundPort;

  private final int getKafkaMetricsPort;

  private final int getZookeeperMetricsPort;

  private final int getMirrorMetricsPort;

  private final int getMaxEngineReplicasNonWindows;

  private final String getEngineServicePrefix;

  private final String getZookeeperServiceName;

  private final String getKafkaServiceName;

  /**
   * The resolver is kept as a shared reference. Whatever equals and hashCode it defines decides
   * how this field takes part in equality and hashing.
   */
  private final DnsSrvResolver getDnsSrvResolver;

  /**
   * The null checks run in parameter order, so the first null reference argument throws a
   * NullPointerException whose message names it; for example, a null getKafkaServiceName gives
   * "Null getKafkaServiceName". The primitive arguments cannot be null and are not checked.
   */
  AutoValue_DNSBackedTopologySettings(
      ImmutableSet<Engine> getEngines,
      int getAdminPort,
      ImmutableSet<EngineId> getClusterEngineIds,
      boolean hostingKafka,
      boolean hostingZk,
      boolean isLeadershipEligible,
      int shardLimit,
      int getMetricsProxyInboundPort,
      int getKafkaMetricsPort,
      int getZookeeperMetricsPort,
      int getMirrorMetricsPort,
      int getMaxEngineReplicasNonWindows,
      String getEngineServicePrefix,
      String getZookeeperServiceName,
      String getKafkaServiceName,
      DnsSrvResolver getDnsSrvResolver) {
    if (getEngines == null) {
      throw new NullPointerException("Null getEngines");
    }
    // The set is stored as passed; because it is an ImmutableSet, its contents cannot be changed
    // through this reference.
    this.getEngines = getEngines;
    this.getAdminPort = getAdminPort;
    if (getClusterEngineIds == null) {
      throw new NullPointerException("Null getClusterEngineIds");
    }
    this.getClusterEngineIds = getClusterEngineIds;
    this.hostingKafka = hostingKafka;
    this.hostingZk = hostingZk;
    this.isLeadershipEligible = isLeadershipEligible;
    this.shardLimit = shardLimit;
    this.getMetricsProxyInboundPort = getMetricsProxyInboundPort;
    this.getKafkaMetricsPort = getKafkaMetricsPort;
    this.getZookeeperMetricsPort = getZookeeperMetricsPort;
    this.getMirrorMetricsPort = getMirrorMetricsPort;
    this.getMaxEngineReplicasNonWindows = getMaxEngineReplicasNonWindows;
    // Only null is rejected here, so an empty prefix or service name is accepted and stored.
    if (getEngineServicePrefix == null) {
      throw new NullPointerException("Null getEngineServicePrefix");
    }
    this.getEngineServicePrefix = getEngineServicePrefix;
    if (getZookeeperServiceName == null) {
      throw new NullPointerException("Null getZookeeperServiceName");
    }
    this.getZookeeperServiceName = getZookeeperServiceName;
    if (getKafkaServiceName == null) {
      throw new NullPointerException("Null getKafkaServiceName");
    }
    this.getKafkaServiceName = getKafkaServiceName;
    if (getDnsSrvResolver == null) {
      throw new NullPointerException("Null getDnsSrvResolver");
    }
    this.getDnsSrvResolver = getDnsSrvResolver;
  }

  @Override
  public ImmutableSet<Engine> getEngines() {
    return getEngines;
  }

  @Override
  public int getAdminPort() {
    return getAdminPort;
  }

  @Override
  public ImmutableSet<EngineId> getClusterEngineIds() {
    return getClusterEngineIds;
  }

  @Override
  public boolean hostingKafka() {
    return hostingKafka;
  }

  @Override
  public boolean hostingZk() {
    return hostingZk;
  }

  @Override
  public boolean isLeadershipEligible() {
    return isLeadershipEligible;
  }

  @Override
  public int shardLimit() {
    return shardLimit;
  }

  @Override
  public int getMetricsProxyInboundPort() {
    return getMetricsProxyInboundPort;
  }

  @Override
  public int getKafkaMetricsPort() {
    return getKafkaMetricsPort;
  }

  @Override
  public int getZookeeperMetricsPort() {
    return getZookeeperMetricsPort;
  }

  @Override
  public int getMirrorMetricsPort() {
    return getMirrorMetricsPort;
  }

  @Override
  public int getMaxEngineReplicasNonWindows() {
    return getMaxEngineReplicasNonWindows;
  }

  @Override
  public String getEngineServicePrefix() {
    return getEngineServicePrefix;
  }

  @Override
  public String getZookeeperServiceName() {
    return getZookeeperServiceName;
  }

  @Override
  public String getKafkaServiceName() {
    return getKafkaServiceName;
  }

  @Override
  public DnsSrvResolver getDnsSrvResolver() {
    return getDnsSrvResolver;
  }

  /**
   * Lists every value in declaration order under its accessor name, using each value's own
   * toString, including the resolver's.
   */
  @Override
  public String toString() {
    return "DNSBackedTopologySettings{"
        + "getEngines=" + getEngines + ", "
        + "getAdminPort=" + getAdminPort + ", "
        + "getClusterEngineIds=" + getClusterEngineIds + ", "
        + "hostingKafka=" + hostingKafka + ", "
        + "hostingZk=" + hostingZk + ", "
        + "isLeadershipEligible=" + isLeadershipEligible + ", "
        + "shardLimit=" + shardLimit + ", "
        + "getMetricsProxyInboundPort=" + getMetricsProxyInboundPort + ", "
        + "getKafkaMetricsPort=" + getKafkaMetricsPort + ", "
        + "getZookeeperMetricsPort=" + getZookeeperMetricsPort + ", "
        + "getMirrorMetricsPort=" + getMirrorMetricsPort + ", "
        + "getMaxEngineReplicasNonWindows=" + getMaxEngineReplicasNonWindows + ", "
        + "getEngineServicePrefix=" + getEngineServicePrefix + ", "
        + "getZookeeperServiceName=" + getZookeeperServiceName + ", "
        + "getKafkaServiceName=" + getKafkaServiceName + ", "
        + "getDnsSrvResolver=" + getDnsSrvResolver
        + "}";
  }

  /**
   * Accepts any DNSBackedTopologySettings and reads the other side through its accessors, so a
   * different subclass with the same sixteen values compares equal. The set fields use set
   * equality, so element order does not matter.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false without throwing.
    if (o instanceof DNSBackedTopologySettings) {
      DNSBackedTopologySettings that = (DNSBackedTopologySettings) o;
      return this.getEngines.equals(that.getEngines())
           && this.getAdminPort == that.getAdminPort()
           && this.getClusterEngineIds.equals(that.getClusterEngineIds())
           && this.hostingKafka == that.hostingKafka()
           && this.hostingZk == that.hostingZk()
           && this.isLeadershipEligible == that.isLeadershipEligible()
           && this.shardLimit == that.shardLimit()
           && this.getMetricsProxyInboundPort == that.getMetricsProxyInboundPort()
           && this.getKafkaMetricsPort == that.getKafkaMetricsPort()
           && this.getZookeeperMetricsPort == that.getZookeeperMetricsPort()
           && this.getMirrorMetricsPort == that.getMirrorMetricsPort()
           && this.getMaxEngineReplicasNonWindows == that.getMaxEngineReplicasNonWindows()
           && this.getEngineServicePrefix.equals(that.getEngineServicePrefix())
           && this.getZookeeperServiceName.equals(that.getZookeeperServiceName())
           && this.getKafkaServiceName.equals(that.getKafkaServiceName())
           && this.getDnsSrvResolver.equals(that.getDnsSrvResolver());
    }
    return false;
  }

  /**
   * Starts at 1, and for each field multiplies by 1000003 and then XORs in that field's hash; int
   * overflow wraps silently. For example, if getEngines hashes to 0, h$ is 1000003 after the first
   * field. The field order matches equals, so equal instances always give equal hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getEngines.hashCode();
    h$ *= 1000003;
    h$ ^= this.getAdminPort;
    h$ *= 1000003;
    h$ ^= this.getClusterEngineIds.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= this.hostingKafka ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.hostingZk ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.isLeadershipEligible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.shardLimit;
    h$ *= 1000003;
    h$ ^= this.getMetricsProxyInboundPort;
    h$ *= 1000003;
    h$ ^= this.getKafkaMetricsPort;
    h$ *= 1000003;
    h$ ^= this.getZookeeperMetricsPort;
    h$ *= 1000003;
    h$ ^= this.getMirrorMetricsPort;
    h$ *= 1000003;
    h$ ^= this.getMaxEngineReplicasNonWindows;
    h$ *= 1000003;
    h$ ^= this.getEngineServicePrefix.hashCode();
    h$ *= 1000003;
    h$ ^= this.getZookeeperServiceName.hashCode();
    h$ *= 1000003;
    h$ ^= this.getKafkaServiceName.hashCode();
    h$ *= 1000003;
    h$ ^= this.getDnsSrvResolver.hashCode();
    return h$;
  }

}
