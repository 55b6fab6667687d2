package com.talsatra.komodo.topology;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A Kafka broker or ZooKeeper node of the topology file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class HostPortDefinition {
  @XmlAttribute(required = true)
  private String host;

  @XmlAttribute(required = true)
  private int port;

  public String getHost() {
    return host;
  }

  public int getPort() {
    return port;
  }
}
