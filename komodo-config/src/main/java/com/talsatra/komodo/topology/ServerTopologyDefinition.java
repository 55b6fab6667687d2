package com.talsatra.komodo.topology;

/**
 * The topology file as EngineTopologyParser reads it: the same document as TopologyDefinition.
 */
public class ServerTopologyDefinition extends TopologyDefinition {
}
