/*
 * Parsed form of a topology file, built only through from. Its concrete value class supplies the
 * accessors and value-based equality.
 */
package com.talsatra.komodo.topology;

import com.talsatra.komodo.config.Engine;
import com.google.auto.value.AutoValue;

import java.util.List;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;

/**
 * A parsed topology file. Primary and replica engines are this machine's; allClusterEngines are the
 * engines of every primary server.
 */
@AutoValue
public abstract class TalsatraTopology {

  /**
   * Arguments are passed straight through in the same order. Any null argument makes the
   * constructor throw NullPointerException.
   */
  public static TalsatraTopology from(
      final ImmutableSet<Engine> primaryEngines,
      final ImmutableSet<Engine> replicaEngines,
      final ImmutableSet<Engine> allClusterEngines,
      final List<String> servers,
      final ImmutableList<String> kafkaBrokers,
      final ImmutableList<String> sourceKafkaBrokers,
      final ImmutableList<String> mirrorMakerHosts,
      final ImmutableList<String> zookeepers) {
    return new AutoValue_TalsatraTopology(primaryEngines, replicaEngines, allClusterEngines, servers, kafkaBrokers, sourceKafkaBrokers, mirrorMakerHosts, zookeepers);
  }

  /**
   * Package-private, so subclasses can only be declared in this package.
   */
  TalsatraTopology() {}

  public abstract ImmutableSet<Engine> getPrimaryEngines();

  public abstract ImmutableSet<Engine> getReplicaEngines();

  public abstract ImmutableSet<Engine> getAllClusterEngines();

  public abstract List<String> getServers();

  public abstract ImmutableList<String> getKafkaBrokers();

  public abstract ImmutableList<String> getSourceKafkaBrokers();

  public abstract ImmutableList<String> getMirrorMakerHosts();

  public abstract ImmutableList<String> getZookeepers();
}
