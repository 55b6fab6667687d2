/*
 * Fixed set of engines, each carrying four strings: its external name, its topology-file name, its
 * directory and its kdb file name. The three static lookups turn a string back into a constant
 * through one shared linear search, which throws IllegalArgumentException when nothing matches.
 * NON_SHARDED holds the constants that run as a single instance.
 */
package com.talsatra.komodo.config;

import java.util.Arrays;
import java.util.function.Predicate;

import komodo.shaded.com.google.common.collect.ImmutableSet;
import komodo.shaded.com.google.common.collect.Sets;

/**
 * The Talsatra engines. ANALYTICS and EXECUTION run in shards; the others run once.
 */
public enum EngineName {
  /**
   * Constructor arguments in order: external name, topology name, directory, kdb file name.
   */
  ANALYTICS("analytics", "Analytics", "analytics", "analytics"),
  EXECUTION("execution", "Execution", "execution", "execution"),
  /**
   * The four strings can differ: "refdata" externally and as the kdb file name, "Reference" in the
   * topology file, "reference" as the directory.
   */
  REFERENCE("refdata", "Reference", "reference", "refdata"),
  ;

  /**
   * Contains only REFERENCE; ANALYTICS and EXECUTION are absent from it.
   */
  public static final ImmutableSet<EngineName> NON_SHARDED = Sets.immutableEnumSet(REFERENCE);

  private final String externalName;
  private final String topologyName;
  private final String directory;
  private final String kdbFilename;

  EngineName(String externalName, String topologyName, String directory, String kdbFilename) {
    this.externalName = externalName;
    this.topologyName = topologyName;
    this.directory = directory;
    this.kdbFilename = kdbFilename;
  }

  /**
   * Exact, case-sensitive match. "analytics" gives ANALYTICS, while "Analytics" throws.
   */
  public static EngineName fromExternalName(String externalName) {
    return find(engineName -> engineName.externalName.equals(externalName), externalName);
  }

  /**
   * Topology names are capitalised: "Execution" gives EXECUTION, while "execution" throws.
   */
  public static EngineName fromTopologyName(String topologyName) {
    return find(engineName -> engineName.topologyName.equals(topologyName), topologyName);
  }

  /**
   * Reads the external name or the constant's name, ignoring case.
   */
  public static EngineName parse(String name) {
    // Either form matches, ignoring case. "REFDATA" matches REFERENCE through its external name,
    // and "reference" matches it through the constant name.
    return find(engineName -> engineName.externalName.equalsIgnoreCase(name) || engineName.name().equalsIgnoreCase(name), name);
  }

  /**
   * values() is scanned in declaration order and the first match wins. A null name matches no
   * constant, so it also ends in the exception, with 'null' in the message.
   */
  private static EngineName find(Predicate<EngineName> matches, String name) {
    return Arrays.stream(values())
        .filter(matches)
        .findFirst()
        .orElseThrow(() -> new IllegalArgumentException("Unknown engine name '" + name + "'"));
  }

  public String toExternalName() {
    return externalName;
  }

  public String getTopologyName() {
    return topologyName;
  }

  public String getDirectory() {
    return directory;
  }

  public String getKdbFilename() {
    return kdbFilename;
  }
}
