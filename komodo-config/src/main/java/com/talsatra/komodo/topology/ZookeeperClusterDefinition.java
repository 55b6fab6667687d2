/*
 * JAXB binding for the ZooKeeper cluster element. Each child "node" element becomes one
 * HostPortDefinition, kept in file order.
 */
package com.talsatra.komodo.topology;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ZookeeperClusterDefinition {
  /**
   * Starts empty, so a zookeeper element with no node children gives an empty list rather than
   * null.
   */
  @XmlElement(name = "node")
  private List<HostPortDefinition> zookeeperDefinitions = new ArrayList<>();

  public List<HostPortDefinition> getZookeeperDefinitions() {
    return zookeeperDefinitions;
  }
}
