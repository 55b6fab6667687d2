/*
 * Holds one unchangeable set of topology settings in which the cluster layout is listed
 * explicitly: host lists for the cluster, ZooKeeper, Kafka, source Kafka and getMirrorMakerHosts,
 * plus sets of engines and engine ids, ports, role flags and limits. The constructor rejects null
 * reference arguments and stores each value once; the accessors return those stored values
 * unchanged. Equality, hashing and toString go through all eighteen values in declaration order,
 * so equal instances hash alike. Unlike the DNS-backed settings, this one carries no resolver or
 * service names.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;
import com.talsatra.komodo.config.EngineId;

import java.util.List;

import komodo.shaded.com.google.common.collect.ImmutableSet;

final class AutoValue_FileBackedTopologySettings extends FileBackedTopologySettings {

  private final ImmutableSet<Engine> getEngines;

  private final int getAdminPort;

  /**
   * The host lists are stored by reference as passed, not copied. A later change to the caller's
   * list shows through the accessors and changes equals and hashCode, so callers must leave these
   * lists alone once an instance is used as a key.
   */
  private final List<String> getClusterKomodoHosts;

  /**
   * The engines and the engine ids are stored independently; nothing here checks that they
   * describe the same engines.
   */
  private final ImmutableSet<Engine> getClusterEngines;

  private final ImmutableSet<EngineId> getClusterEngineIds;

  private final List<String> getZookeeperHosts;

  private final List<String> getKafkaHosts;

  private final List<String> getSourceKafkaHosts;

  private final List<String> getMirrorMakerHosts;

  private final boolean hostingKafka;

  private final boolean hostingZk;

  private final boolean isLeadershipEligible;

  private final int shardLimit;

  private final int getMetricsProxyInboundPort;

  private final int getKafkaMetricsPort;

  private final int getZookeeperMetricsPort;

  private final int getMirrorMetricsPort;

  private final int getMaxEngineReplicasNonWindows;

  /**
   * The eight reference arguments are checked in parameter order, and the first null one throws a
   * NullPointerException naming it; for example, a null getSourceKafkaHosts gives "Null
   * getSourceKafkaHosts". Empty lists and sets are accepted.
   */
  AutoValue_FileBackedTopologySettings(
      ImmutableSet<Engine> getEngines,
      int getAdminPort,
      List<String> getClusterKomodoHosts,
      ImmutableSet<Engine> getClusterEngines,
      ImmutableSet<EngineId> getClusterEngineIds,
      List<String> getZookeeperHosts,
      List<String> getKafkaHosts,
      List<String> getSourceKafkaHosts,
      List<String> getMirrorMakerHosts,
      boolean hostingKafka,
      boolean hostingZk,
      boolean isLeadershipEligible,
      int shardLimit,
      int getMetricsProxyInboundPort,
      int getKafkaMetricsPort,
      int getZookeeperMetricsPort,
      int getMirrorMetricsPort,
      int getMaxEngineReplicasNonWindows) {
    if (getEngines == null) {
      throw new NullPointerException("Null getEngines");
    }
    this.getEngines = getEngines;
    this.getAdminPort = getAdminPort;
    if (getClusterKomodoHosts == null) {
      throw new NullPointerException("Null getClusterKomodoHosts");
    }
    this.getClusterKomodoHosts = getClusterKomodoHosts;
    if (getClusterEngines == null) {
      throw new NullPointerException("Null getClusterEngines");
    }
    this.getClusterEngines = getClusterEngines;
    if (getClusterEngineIds == null) {
      throw new NullPointerException("Null getClusterEngineIds");
    }
    this.getClusterEngineIds = getClusterEngineIds;
    if (getZookeeperHosts == null) {
      throw new NullPointerException("Null getZookeeperHosts");
    }
    this.getZookeeperHosts = getZookeeperHosts;
    if (getKafkaHosts == null) {
      throw new NullPointerException("Null getKafkaHosts");
    }
    this.getKafkaHosts = getKafkaHosts;
    if (getSourceKafkaHosts == null) {
      throw new NullPointerException("Null getSourceKafkaHosts");
    }
    this.getSourceKafkaHosts = getSourceKafkaHosts;
    if (getMirrorMakerHosts == null) {
      throw new NullPointerException("Null getMirrorMakerHosts");
    }
    this.getMirrorMakerHosts = getMirrorMakerHosts;
    // The primitive values carry no checks, so a shardLimit, port or replica count of zero or
    // below is stored as given.
    this.hostingKafka = hostingKafka;
    this.hostingZk = hostingZk;
    this.isLeadershipEligible = isLeadershipEligible;
    this.shardLimit = shardLimit;
    this.getMetricsProxyInboundPort = getMetricsProxyInboundPort;
    this.getKafkaMetricsPort = getKafkaMetricsPort;
    this.getZookeeperMetricsPort = getZookeeperMetricsPort;
    this.getMirrorMetricsPort = getMirrorMetricsPort;
    this.getMaxEngineReplicasNonWindows = getMaxEngineReplicasNonWindows;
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
  public List<String> getClusterKomodoHosts() {
    return getClusterKomodoHosts;
  }

  @Override
  public ImmutableSet<Engine> getClusterEngines() {
    return getClusterEngines;
  }

  @Override
  public ImmutableSet<EngineId> getClusterEngineIds() {
    return getClusterEngineIds;
  }

  @Override
  public List<String> getZookeeperHosts() {
    return getZookeeperHosts;
  }

  @Override
  public List<String> getKafkaHosts() {
    return getKafkaHosts;
  }

  @Override
  public List<String> getSourceKafkaHosts() {
    return getSourceKafkaHosts;
  }

  @Override
  public List<String> getMirrorMakerHosts() {
    return getMirrorMakerHosts;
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

  /**
   * Prints every value in declaration order; the lists appear in their own toString form, such as
   * [a, b].
   */
  @Override
  public String toString() {
    return "FileBackedTopologySettings{"
        + "getEngines=" + getEngines + ", "
        + "getAdminPort=" + getAdminPort + ", "
        + "getClusterKomodoHosts=" + getClusterKomodoHosts + ", "
        + "getClusterEngines=" + getClusterEngines + ", "
        + "getClusterEngineIds=" + getClusterEngineIds + ", "
        + "getZookeeperHosts=" + getZookeeperHosts + ", "
        + "getKafkaHosts=" + getKafkaHosts + ", "
        + "getSourceKafkaHosts=" + getSourceKafkaHosts + ", "
        + "getMirrorMakerHosts=" + getMirrorMakerHosts + ", "
        + "hostingKafka=" + hostingKafka + ", "
        + "hostingZk=" + hostingZk + ", "
        + "isLeadershipEligible=" + isLeadershipEligible + ", "
        + "shardLimit=" + shardLimit + ", "
        + "getMetricsProxyInboundPort=" + getMetricsProxyInboundPort + ", "
        + "getKafkaMetricsPort=" + getKafkaMetricsPort + ", "
        + "getZookeeperMetricsPort=" + getZookeeperMetricsPort + ", "
        + "getMirrorMetricsPort=" + getMirrorMetricsPort + ", "
        + "getMaxEngineReplicasNonWindows=" + getMaxEngineReplicasNonWindows
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any FileBackedTopologySettings and compares through accessors. Following the List
    // contract, the host lists must match element by element in order, so ["a","b"] and ["b","a"]
    // are unequal. The ImmutableSet fields compare as sets and ignore order.
    if (o instanceof FileBackedTopologySettings) {
      FileBackedTopologySettings that = (FileBackedTopologySettings) o;
      return this.getEngines.equals(that.getEngines())
           && this.getAdminPort == that.getAdminPort()
           && this.getClusterKomodoHosts.equals(that.getClusterKomodoHosts())
           && this.getClusterEngines.equals(that.getClusterEngines())
           && this.getClusterEngineIds.equals(that.getClusterEngineIds())
           && this.getZookeeperHosts.equals(that.getZookeeperHosts())
           && this.getKafkaHosts.equals(that.getKafkaHosts())
           && this.getSourceKafkaHosts.equals(that.getSourceKafkaHosts())
           && this.getMirrorMakerHosts.equals(that.getMirrorMakerHosts())
           && this.hostingKafka == that.hostingKafka()
           && this.hostingZk == that.hostingZk()
           && this.isLeadershipEligible == that.isLeadershipEligible()
           && this.shardLimit == that.shardLimit()
           && this.getMetricsProxyInboundPort == that.getMetricsProxyInboundPort()
           && this.getKafkaMetricsPort == that.getKafkaMetricsPort()
           && this.getZookeeperMetricsPort == that.getZookeeperMetricsPort()
           && this.getMirrorMetricsPort == that.getMirrorMetricsPort()
           && this.getMaxEngineReplicasNonWindows == that.getMaxEngineReplicasNonWindows();
    }
    return false;
  }

  /**
   * Uses the same multiply-by-1000003-then-XOR scheme over all eighteen fields in equals order.
   * List hashes depend on element order, which matches the order-sensitive list comparison in
   * equals.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getEngines.hashCode();
    h$ *= 1000003;
    h$ ^= this.getAdminPort;
    h$ *= 1000003;
    h$ ^= this.getClusterKomodoHosts.hashCode();
    h$ *= 1000003;
    h$ ^= this.getClusterEngines.hashCode();
    h$ *= 1000003;
    h$ ^= this.getClusterEngineIds.hashCode();
    h$ *= 1000003;
    h$ ^= this.getZookeeperHosts.hashCode();
    h$ *= 1000003;
    h$ ^= this.getKafkaHosts.hashCode();
    h$ *= 1000003;
    h$ ^= this.getSourceKafkaHosts.hashCode();
    h$ *= 1000003;
    h$ ^= this.getMirrorMakerHosts.hashCode();
    h$ *= 1000003;
    // Booleans contribute 1231 for true and 1237 for false, as Boolean.hashCode does.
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
    // The last field is XORed in with no multiply after it; any overflow along the way wraps and
    // is never reported.
    h$ ^= this.getMaxEngineReplicasNonWindows;
    return h$;
  }

}
