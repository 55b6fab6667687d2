package com.talsatra.komodo.config;

import com.google.auto.value.AutoValue;
import com.typesafe.config.Config;

import java.util.Optional;

import komodo.shaded.com.google.common.net.HostAndPort;

/**
 * One engine placed on a host: its id, its gateway address and its k (kdb) address.
 */
@AutoValue
public abstract class Engine {

  public static Engine fromParts(EngineName name, Optional<Integer> shard, HostAndPort gatewayAddress, HostAndPort kAddress) {
    return new AutoValue_Engine(EngineId.fromParts(name, shard), gatewayAddress, kAddress);
  }

  /**
   * The gateway runs on the k address's host.
   */
  public static Engine fromParts(EngineName name, Optional<Integer> shard, int gatewayPort, HostAndPort kAddress) {
    return fromParts(name, shard, HostAndPort.fromParts(kAddress.getHost(), gatewayPort), kAddress);
  }

  /**
   * One entry of a topology's engine list: engineId (e.g. "analytics03"), gatewayAddress and kAddress
   * ("host:port").
   */
  public static Engine fromConfig(Config engineConfig) {
    final EngineId engineId = EngineId.parse(engineConfig.getString("engineId"));
    return fromParts(engineId.getName(), engineId.getShard(),
        HostAndPort.fromString(engineConfig.getString("gatewayAddress")),
        HostAndPort.fromString(engineConfig.getString("kAddress")));
  }

  Engine() {}

  public abstract EngineId getEngineId();

  public abstract HostAndPort getGatewayAddress();

  public abstract HostAndPort getKAddress();
}
