/*
 * JAXB root for the topology XML: server and replica server lists plus four optional cluster
 * sections. The stream methods expose the server lists, while the getters return the cluster
 * sections as bound.
 */
package com.talsatra.komodo.topology;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The topology XML file: the servers with their engines, the replica servers, and the Kafka,
 * source Kafka, mirror maker and ZooKeeper clusters.
 */
@XmlRootElement(name = "topology")
@XmlAccessorType(XmlAccessType.FIELD)
public class TopologyDefinition {
  /**
   * Repeated "server" elements, in file order. Starts empty, so a file without servers streams
   * nothing.
   */
  @XmlElement(name = "server")
  private List<ServerDefinition> serverDefinitions = new ArrayList<>();

  /**
   * Repeated "replicaServer" elements use the same ServerDefinition binding as servers.
   */
  @XmlElement(name = "replicaServer")
  private List<ServerDefinition> replicaServerDefinitions = new ArrayList<>();

  /**
   * Unlike the server lists, the cluster sections have no initial value. Each getter returns null
   * when its element is absent from the file, so callers must check for null before reading
   * brokers or nodes.
   */
  @XmlElement(name = "kafka")
  private KafkaClusterDefinition kafkaClusterDefinition;

  @XmlElement(name = "sourceKafka")
  private KafkaClusterDefinition sourceKafkaClusterDefinition;

  @XmlElement(name = "mirrorMaker")
  private MirrorMakerClusterDefinition mirrorMakerClusterDefinition;

  @XmlElement(name = "zookeeper")
  private ZookeeperClusterDefinition zookeeperClusterDefinition;

  public Stream<ServerDefinition> streamServerDefinitions() {
    return serverDefinitions.stream();
  }

  public Stream<ServerDefinition> streamReplicaServerDefinitions() {
    return replicaServerDefinitions.stream();
  }

  public KafkaClusterDefinition getKafkaClusterDefinition() {
    return kafkaClusterDefinition;
  }

  public KafkaClusterDefinition getSourceKafkaClusterDefinition() {
    return sourceKafkaClusterDefinition;
  }

  public MirrorMakerClusterDefinition getMirrorMakerClusterDefinition() {
    return mirrorMakerClusterDefinition;
  }

  public ZookeeperClusterDefinition getZookeeperClusterDefinition() {
    return zookeeperClusterDefinition;
  }
}
