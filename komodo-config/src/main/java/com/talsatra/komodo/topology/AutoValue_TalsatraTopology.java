/*
 * Immutable value behind TalsatraTopology. It holds three engine sets, the server list and four
 * endpoint lists, all non-null. The constructor checks and stores each reference, the accessors
 * return those same references, and toString, equals and hashCode are derived from all eight
 * values in declaration order. FileBackedTopologySettings reads these accessors once and copies
 * the references into its own settings value.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;

import java.util.List;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;

final class AutoValue_TalsatraTopology extends TalsatraTopology {

  private final ImmutableSet<Engine> getPrimaryEngines;

  private final ImmutableSet<Engine> getReplicaEngines;

  private final ImmutableSet<Engine> getAllClusterEngines;

  /**
   * Typed as a plain List, unlike the Immutable collections around it. The constructor stores the
   * reference it is given, so this list is only as fixed as the list the caller passed in.
   */
  private final List<String> getServers;

  private final ImmutableList<String> getKafkaBrokers;

  private final ImmutableList<String> getSourceKafkaBrokers;

  private final ImmutableList<String> getMirrorMakerHosts;

  private final ImmutableList<String> getZookeepers;

  AutoValue_TalsatraTopology(
      ImmutableSet<Engine> getPrimaryEngines,
      ImmutableSet<Engine> getReplicaEngines,
      ImmutableSet<Engine> getAllClusterEngines,
      List<String> getServers,
      ImmutableList<String> getKafkaBrokers,
      ImmutableList<String> getSourceKafkaBrokers,
      ImmutableList<String> getMirrorMakerHosts,
      ImmutableList<String> getZookeepers) {
    // Every argument is null-checked before it is stored, so a topology never holds a null
    // collection. An empty topology must use empty sets and lists.
    if (getPrimaryEngines == null) {
      throw new NullPointerException("Null getPrimaryEngines");
    }
    this.getPrimaryEngines = getPrimaryEngines;
    if (getReplicaEngines == null) {
      throw new NullPointerException("Null getReplicaEngines");
    }
    this.getReplicaEngines = getReplicaEngines;
    if (getAllClusterEngines == null) {
      throw new NullPointerException("Null getAllClusterEngines");
    }
    this.getAllClusterEngines = getAllClusterEngines;
    if (getServers == null) {
      throw new NullPointerException("Null getServers");
    }
    this.getServers = getServers;
    if (getKafkaBrokers == null) {
      throw new NullPointerException("Null getKafkaBrokers");
    }
    this.getKafkaBrokers = getKafkaBrokers;
    if (getSourceKafkaBrokers == null) {
      throw new NullPointerException("Null getSourceKafkaBrokers");
    }
    this.getSourceKafkaBrokers = getSourceKafkaBrokers;
    if (getMirrorMakerHosts == null) {
      throw new NullPointerException("Null getMirrorMakerHosts");
    }
    this.getMirrorMakerHosts = getMirrorMakerHosts;
    if (getZookeepers == null) {
      throw new NullPointerException("Null getZookeepers");
    }
    this.getZookeepers = getZookeepers;
  }

  /**
   * The accessors hand back the stored collections themselves. Callers cannot add to the
   * ImmutableSet and ImmutableList results.
   */
  @Override
  public ImmutableSet<Engine> getPrimaryEngines() {
    return getPrimaryEngines;
  }

  @Override
  public ImmutableSet<Engine> getReplicaEngines() {
    return getReplicaEngines;
  }

  @Override
  public ImmutableSet<Engine> getAllClusterEngines() {
    return getAllClusterEngines;
  }

  @Override
  public List<String> getServers() {
    return getServers;
  }

  @Override
  public ImmutableList<String> getKafkaBrokers() {
    return getKafkaBrokers;
  }

  @Override
  public ImmutableList<String> getSourceKafkaBrokers() {
    return getSourceKafkaBrokers;
  }

  @Override
  public ImmutableList<String> getMirrorMakerHosts() {
    return getMirrorMakerHosts;
  }

  @Override
  public ImmutableList<String> getZookeepers() {
    return getZookeepers;
  }

  /**
   * Prints all eight collections in full, so the output grows with the number of engines and
   * hosts.
   */
  @Override
  public String toString() {
    return "TalsatraTopology{"
        + "getPrimaryEngines=" + getPrimaryEngines + ", "
        + "getReplicaEngines=" + getReplicaEngines + ", "
        + "getAllClusterEngines=" + getAllClusterEngines + ", "
        + "getServers=" + getServers + ", "
        + "getKafkaBrokers=" + getKafkaBrokers + ", "
        + "getSourceKafkaBrokers=" + getSourceKafkaBrokers + ", "
        + "getMirrorMakerHosts=" + getMirrorMakerHosts + ", "
        + "getZookeepers=" + getZookeepers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any TalsatraTopology is compared through its accessors. Sets compare by membership
    // regardless of order. Lists compare element by element in order, so the same brokers listed
    // in a different order make two topologies unequal.
    if (o instanceof TalsatraTopology) {
      TalsatraTopology that = (TalsatraTopology) o;
      return this.getPrimaryEngines.equals(that.getPrimaryEngines())
           && this.getReplicaEngines.equals(that.getReplicaEngines())
           && this.getAllClusterEngines.equals(that.getAllClusterEngines())
           && this.getServers.equals(that.getServers())
           && this.getKafkaBrokers.equals(that.getKafkaBrokers())
           && this.getSourceKafkaBrokers.equals(that.getSourceKafkaBrokers())
           && this.getMirrorMakerHosts.equals(that.getMirrorMakerHosts())
           && this.getZookeepers.equals(that.getZookeepers());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Eight rounds of multiply by 1000003 and XOR, one per field. A set's hash is the sum of its
    // element hashes and so ignores order, while a list's hash depends on element order, matching
    // how equals treats each field.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getPrimaryEngines.hashCode();
    h$ *= 1000003;
    h$ ^= this.getReplicaEngines.hashCode();
    h$ *= 1000003;
    h$ ^= this.getAllClusterEngines.hashCode();
    h$ *= 1000003;
    h$ ^= this.getServers.hashCode();
    h$ *= 1000003;
    h$ ^= this.getKafkaBrokers.hashCode();
    h$ *= 1000003;
    h$ ^= this.getSourceKafkaBrokers.hashCode();
    h$ *= 1000003;
    h$ ^= this.getMirrorMakerHosts.hashCode();
    h$ *= 1000003;
    h$ ^= this.getZookeepers.hashCode();
    return h$;
  }

}
