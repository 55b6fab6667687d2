/*
 * JAXB binding for one mirror maker instance element. Only its required host attribute is read,
 * since the class maps no port.
 */
package com.talsatra.komodo.topology;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class MirrorMakerInstanceDefinition {
  @XmlAttribute(required = true)
  private String host;

  public String getHost() {
    return host;
  }
}
