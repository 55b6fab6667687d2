/*
 * Identifies an engine by name plus an optional shard number and derives the string forms used
 * elsewhere: a slash-separated URI path, a zero-padded external ID, a topology name and an on-disk
 * gw1 directory. Every factory method funnels into fromParts, which checks that the presence of a
 * shard matches whether the name is in EngineName.NON_SHARDED. Ordering is by name, then by shard,
 * with unsharded ids first.
 */
package com.talsatra.komodo.config;

import com.talsatra.komodo.api.AutoGson;
import com.talsatra.komodo.util.io.Filename;
import com.google.auto.value.AutoValue;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.concurrent.Immutable;

import komodo.shaded.com.google.common.base.Preconditions;
import komodo.shaded.com.google.common.collect.ComparisonChain;
import komodo.shaded.com.google.common.collect.Ordering;

@AutoGson
@Immutable
@AutoValue
public abstract class EngineId implements Comparable<EngineId> {
  /**
   * Splits a string into a leading run of non-digits and a trailing run of digits, so "abc07"
   * gives "abc" and shard 7, while a string with a digit before a later non-digit does not match
   * and is taken whole as the name.
   */
  private static final Pattern SHARDED_FILENAME_PATTERN = Pattern.compile("^(\\D*)(\\d+)$");
  private static final String SLASH = "/";

  public static EngineId from(Filename f) {
    return fromExternalId(f.getName());
  }

  /**
   * Instantiation from an external name with an optional trailing shard number.
   */
  @Deprecated
  public static EngineId fromExternalId(String externalId) {
    Optional<Integer> shard = Optional.empty();
    final Matcher m = SHARDED_FILENAME_PATTERN.matcher(externalId);
    if (m.matches()) {
      externalId = m.group(1);
      // Integer.parseInt throws NumberFormatException for a digit run beyond int range.
      shard = Optional.of(Integer.parseInt(m.group(2)));
    }

    return fromParts(EngineName.fromExternalName(externalId), shard);
  }

  public static EngineId parse(String engineIdString) {
    Optional<Integer> shard = Optional.empty();
    final Matcher m = SHARDED_FILENAME_PATTERN.matcher(engineIdString);
    if (m.matches()) {
      engineIdString = m.group(1);
      shard = Optional.of(Integer.parseInt(m.group(2)));
    }

    // Same split as fromExternalId, but the name part goes through EngineName.parse instead of
    // fromExternalName.
    return fromParts(EngineName.parse(engineIdString), shard);
  }

  /**
   * Instantiation for an engine without a shard.
   */
  public static EngineId fromEngineName(EngineName name) {
    return fromParts(name, Optional.empty());
  }

  /**
   * Convenience instantiation for a single, sharded engine.
   */
  public static EngineId fromParts(EngineName name, int shard) {
    return fromParts(name, Optional.of(shard));
  }

  /**
   * Ultimate construction point.
   */
  public static EngineId fromParts(EngineName name, Optional<Integer> shard) {
    // Verify shard response against Engine support for explicit shards.
    if (EngineName.NON_SHARDED.contains(name)) {
      // Unsharded engines reject any shard and all others require one, so fromEngineName succeeds
      // only for names in NON_SHARDED.
      Preconditions.checkArgument(!shard.isPresent(), "Shards not supported for engine '%s'. Was '%s'.",
              name, shard.isPresent() ? shard.get() : 0);
    } else {
      Preconditions.checkArgument(shard.isPresent(), "Shard missing for engine '%s'.", name);
    }

    // Determine UriPath
    final StringBuilder uriPath = new StringBuilder(name.toExternalName());
    // For name "x" and shard 3 the URI path is "x/3", while the external ID below is "x03"; shards
    // of three or more digits are kept whole, not truncated.
    shard.ifPresent(shardVal -> uriPath.append(SLASH).append(shardVal));

    // Determine external ID.
    final StringBuilder externalIdBuilder = new StringBuilder(name.toExternalName());
    // Pad the shard to 2 digits.
    shard.ifPresent(s -> externalIdBuilder.append(String.format("%02d", s)));

    return new AutoValue_EngineId(name, shard, uriPath.toString(), externalIdBuilder.toString());
  }

  public abstract EngineName getName();

  public abstract Optional<Integer> getShard();

  public abstract String getUriPath();

  public abstract String getExternalId();

  public Filename toFilename() {
    return Filename.fromParts(getExternalId(), "");
  }

  /**
   * Resolves p/<directory>/[shard]/gw1, padding the shard folder to four digits for ANALYTICS (3
   * gives 0003) and to two for EXECUTION; any other sharded name throws.
   */
  public Path toGw1(final Path p) {
    Path parentDir = p.resolve(getName().getDirectory());
    if (getShard().isPresent()) {
      switch (getName()) {
        case ANALYTICS:
          parentDir = parentDir.resolve(String.format("%04d", getShard().get()));
          break;

        case EXECUTION:
          parentDir = parentDir.resolve(String.format("%02d", getShard().get()));
          break;

        default:
          throw new IllegalArgumentException("Shards not supported for " + getName());
      }
    }

    return parentDir.resolve("gw1");
  }

  public Predicate<Path> kdbFilter() {
    return entry -> {
      final Filename f = Filename.from(entry);
      // Accepts files with a kdb extension in any case whose name starts with the engine's kdb
      // filename; the shard plays no part in the match.
      return f.getExtension().equalsIgnoreCase("kdb") && f.getName().startsWith(getName().getKdbFilename());
    };
  }

  @Override
  public String toString() {
    return getExternalId();
  }

  @Override
  public int compareTo(final EngineId o) {
    // Empty shards map to null, and nullsFirst places them before any shard number of the same
    // name.
    return ComparisonChain.start()
        .compare(getName(), o.getName())
        .compare(getShard().orElse(null), o.getShard().orElse(null), Ordering.natural().nullsFirst())
        .result();
  }

  public String toTopologyName() {
    final StringBuilder id = new StringBuilder();
    id.append(getName().getTopologyName());
    // The shard is appended without padding, so shard 3 yields the topology name followed by 3.
    getShard().ifPresent(id::append);
    return id.toString();
  }
}
