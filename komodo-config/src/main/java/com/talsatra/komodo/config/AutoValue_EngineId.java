/*
 * Immutable value behind EngineId: an engine name, an optional shard, a URI path and an external
 * id, all non-null. An engine without a shard carries Optional.empty(), never null. equals and
 * hashCode cover all four values, so ids differing only in shard are distinct keys.
 */
package com.talsatra.komodo.config;

import java.util.Optional;

final class AutoValue_EngineId extends EngineId {

  private final EngineName getName;

  private final Optional<Integer> getShard;

  private final String getUriPath;

  private final String getExternalId;

  AutoValue_EngineId(
      EngineName getName,
      Optional<Integer> getShard,
      String getUriPath,
      String getExternalId) {
    if (getName == null) {
      throw new NullPointerException("Null getName");
    }
    this.getName = getName;
    // The shard reference itself must be present. Absence of a shard is expressed as an empty
    // Optional, which this check lets through.
    if (getShard == null) {
      throw new NullPointerException("Null getShard");
    }
    this.getShard = getShard;
    if (getUriPath == null) {
      throw new NullPointerException("Null getUriPath");
    }
    this.getUriPath = getUriPath;
    if (getExternalId == null) {
      throw new NullPointerException("Null getExternalId");
    }
    this.getExternalId = getExternalId;
  }

  @Override
  public EngineName getName() {
    return getName;
  }

  @Override
  public Optional<Integer> getShard() {
    return getShard;
  }

  @Override
  public String getUriPath() {
    return getUriPath;
  }

  @Override
  public String getExternalId() {
    return getExternalId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Optional equality compares contents. An id with an empty shard and one with Optional.of(0)
    // are therefore unequal even when the other three values match.
    if (o instanceof EngineId) {
      EngineId that = (EngineId) o;
      return this.getName.equals(that.getName())
           && this.getShard.equals(that.getShard())
           && this.getUriPath.equals(that.getUriPath())
           && this.getExternalId.equals(that.getExternalId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Four rounds of multiply by 1000003 and XOR in field order. An empty Optional hashes to 0, so
    // an unsharded id's shard round only multiplies.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getName.hashCode();
    h$ *= 1000003;
    h$ ^= this.getShard.hashCode();
    h$ *= 1000003;
    h$ ^= this.getUriPath.hashCode();
    h$ *= 1000003;
    h$ ^= this.getExternalId.hashCode();
    return h$;
  }

}
