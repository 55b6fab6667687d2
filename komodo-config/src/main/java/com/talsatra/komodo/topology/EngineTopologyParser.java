/*
 * Reads a server topology XML into a ServerTopologyDefinition with JAXB. A null or nonexistent
 * path falls back to the bundled /default-topology.xml resource; otherwise the file is read as
 * UTF-8. I/O failures in either branch become an IllegalArgumentException naming the path.
 */
package com.talsatra.komodo.topology;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXB;

public class EngineTopologyParser {

  public static ServerTopologyDefinition parseServerTopology(final Path topologyFile) {
    if (topologyFile == null || !Files.exists(topologyFile)) {
      try (Reader reader = new InputStreamReader(EngineTopologyParser.class.getResourceAsStream("/default-topology.xml"),
          StandardCharsets.UTF_8)) {
        return JAXB.unmarshal(reader, ServerTopologyDefinition.class);
      } catch (IOException e) {
        // The message shows the null or missing path, although this failure came from reading the
        // bundled resource.
        throw new IllegalArgumentException(String.format("Unable to read topology file %s", topologyFile), e);
      }

    }

    try (Reader reader = Files.newBufferedReader(topologyFile, StandardCharsets.UTF_8)) {
      return JAXB.unmarshal(reader, ServerTopologyDefinition.class);
    } catch (IOException e) {
      throw new IllegalArgumentException(String.format("Unable to read topology file %s", topologyFile), e);
    }
  }


}
