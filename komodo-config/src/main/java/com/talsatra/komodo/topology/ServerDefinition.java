/*
 * JAXB binding for one server element: a required host attribute and the engine elements it runs.
 * Each nested EngineDefinition gives an engine's topology name, optional shard and two ports, from
 * which the parser can build Engine values on that host.
 */
package com.talsatra.komodo.topology;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One host of the topology with the engines it runs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ServerDefinition {
  @XmlAttribute(required = true)
  private String host;

  /**
   * Starts empty, so a server element without engine children gives an empty list.
   */
  @XmlElement(name = "engine")
  private List<EngineDefinition> engineDefinitions = new ArrayList<>();

  public String getHost() {
    return host;
  }

  public List<EngineDefinition> getEngineDefinitions() {
    return engineDefinitions;
  }

  @XmlAccessorType(XmlAccessType.FIELD)
  public static class EngineDefinition {
    /** The engine's topology name, see EngineName.getTopologyName(). */
    @XmlAttribute(name = "name", required = true)
    private String engineName;

    /**
     * Boxed so that a missing shard attribute stays null instead of becoming 0. getShard turns
     * that null into an empty Optional.
     */
    @XmlAttribute
    private Integer shard;

    /**
     * Both ports are required ints. Only the port numbers are stored, and the host comes from the
     * enclosing server element.
     */
    @XmlAttribute(required = true)
    private int gatewayPort;

    @XmlAttribute(required = true)
    private int kPort;

    public String getEngineName() {
      return engineName;
    }

    public Optional<Integer> getShard() {
      return Optional.ofNullable(shard);
    }

    public int getGatewayPort() {
      return gatewayPort;
    }

    public int getKPort() {
      return kPort;
    }
  }
}
