/*
 * Immutable value behind Engine, holding an engine id and two HostAndPort addresses, none of which
 * may be null. equals and hashCode use all three values. An ImmutableSet of engines, as the
 * topology code builds, therefore merges two entries only when id, gateway address and k address
 * all match.
 */
package com.talsatra.komodo.config;

import komodo.shaded.com.google.common.net.HostAndPort;

final class AutoValue_Engine extends Engine {

  private final EngineId getEngineId;

  private final HostAndPort getGatewayAddress;

  private final HostAndPort getKAddress;

  AutoValue_Engine(
      EngineId getEngineId,
      HostAndPort getGatewayAddress,
      HostAndPort getKAddress) {
    // Each null check runs before its assignment, so construction fails on the first null
    // argument. This guarantee lets equals and hashCode dereference the fields freely.
    if (getEngineId == null) {
      throw new NullPointerException("Null getEngineId");
    }
    this.getEngineId = getEngineId;
    if (getGatewayAddress == null) {
      throw new NullPointerException("Null getGatewayAddress");
    }
    this.getGatewayAddress = getGatewayAddress;
    if (getKAddress == null) {
      throw new NullPointerException("Null getKAddress");
    }
    this.getKAddress = getKAddress;
  }

  @Override
  public EngineId getEngineId() {
    return getEngineId;
  }

  @Override
  public HostAndPort getGatewayAddress() {
    return getGatewayAddress;
  }

  @Override
  public HostAndPort getKAddress() {
    return getKAddress;
  }

  @Override
  public String toString() {
    return "Engine{"
        + "getEngineId=" + getEngineId + ", "
        + "getGatewayAddress=" + getGatewayAddress + ", "
        + "getKAddress=" + getKAddress
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Engine is accepted and read through its accessors. The addresses are compared with
    // HostAndPort's own equals.
    if (o instanceof Engine) {
      Engine that = (Engine) o;
      return this.getEngineId.equals(that.getEngineId())
           && this.getGatewayAddress.equals(that.getGatewayAddress())
           && this.getKAddress.equals(that.getKAddress());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same combining scheme as the other value classes: three rounds of multiply by 1000003 and
    // XOR, one per field in declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.getEngineId.hashCode();
    h$ *= 1000003;
    h$ ^= this.getGatewayAddress.hashCode();
    h$ *= 1000003;
    h$ ^= this.getKAddress.hashCode();
    return h$;
  }

}
