/*
 * JAXB binding for a Kafka cluster element. Each child "broker" element becomes one
 * HostPortDefinition, kept in file order.
 */
package com.talsatra.komodo.topology;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class KafkaClusterDefinition {
  /**
   * Starts as an empty list, so a cluster element without brokers yields an empty list rather than
   * null.
   */
  @XmlElement(name = "broker")
  private List<HostPortDefinition> brokerDefinitions = new ArrayList<>();

  public List<HostPortDefinition> getBrokerDefinitions() {
    return brokerDefinitions;
  }
}
