/*
 * JAXB binding for the mirror maker cluster element. Each child "instance" element becomes one
 * MirrorMakerInstanceDefinition, kept in file order.
 */
package com.talsatra.komodo.topology;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class MirrorMakerClusterDefinition {
  /**
   * Starts empty, so a mirror maker element with no instances gives an empty list rather than
   * null.
   */
  @XmlElement(name = "instance")
  private List<MirrorMakerInstanceDefinition> instanceDefinitions = new ArrayList<>();

  public List<MirrorMakerInstanceDefinition> getInstanceDefinitions() {
    return instanceDefinitions;
  }
}
