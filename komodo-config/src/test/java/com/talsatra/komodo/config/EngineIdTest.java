/*
 * Tests how EngineId parses, builds and renders engine identities: the name and shard, external
 * ids, URI paths, per-engine directories, file filters, topology names and sort order.
 */
package com.talsatra.komodo.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talsatra.komodo.util.io.Filename;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;
import java.util.function.Predicate;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.Ordering;

import org.junit.jupiter.api.Test;

class EngineIdTest {

  @Test
  void parsesNameAndShard() {
    // Parsing ignores case, so "ANALYTICS3" gives shard 3, the URI path "analytics/3" and an
    // external id padded to two digits, "analytics03".
    final EngineId id = EngineId.parse("ANALYTICS3");
    assertEquals(EngineName.ANALYTICS, id.getName());
    assertEquals(Optional.of(3), id.getShard());
    assertEquals("analytics/3", id.getUriPath());
    assertEquals("analytics03", id.getExternalId());

    assertEquals(id, EngineId.fromExternalId("analytics03"));
    // Filename.from splits "analytics03.kdb" at its last dot, and EngineId.from uses only the name
    // part.
    assertEquals(id, EngineId.from(Filename.from(Paths.get("db", "analytics03.kdb"))));

    // REFERENCE takes no shard, and its external id "refdata" also parses back to it.
    final EngineId reference = EngineId.fromEngineName(EngineName.REFERENCE);
    assertEquals(Optional.empty(), reference.getShard());
    assertEquals("refdata", reference.getExternalId());
    assertEquals(reference, EngineId.parse("refdata"));
  }

  @Test
  void refusesWrongShardsAndUnknownNames() {
    // REFERENCE refuses a shard and EXECUTION needs one. "pricing01" is not a known engine name.
    assertThrows(IllegalArgumentException.class, () -> EngineId.fromParts(EngineName.REFERENCE, 1));
    assertThrows(IllegalArgumentException.class, () -> EngineId.fromEngineName(EngineName.EXECUTION));
    assertThrows(IllegalArgumentException.class, () -> EngineId.parse("pricing01"));
    // External names are matched exactly; parse also ignores case.
    assertThrows(IllegalArgumentException.class, () -> EngineId.fromExternalId("ANALYTICS03"));
  }

  @Test
  void pathsNamesAndOrder() {
    final Path root = Paths.get("/data");
    // Shard folders are padded per engine: analytics 3 becomes "0003", execution 3 becomes "03",
    // and reference has no shard folder.
    assertEquals(Paths.get("/data/analytics/0003/gw1"), EngineId.fromParts(EngineName.ANALYTICS, 3).toGw1(root));
    assertEquals(Paths.get("/data/execution/03/gw1"), EngineId.fromParts(EngineName.EXECUTION, 3).toGw1(root));
    assertEquals(Paths.get("/data/reference/gw1"), EngineId.fromEngineName(EngineName.REFERENCE).toGw1(root));

    final EngineId execution = EngineId.fromParts(EngineName.EXECUTION, 3);
    final Predicate<Path> kdbFilter = execution.kdbFilter();
    // The extension is matched without regard to case, and a file whose name belongs to another
    // engine is refused.
    assertTrue(kdbFilter.test(Paths.get("/data/execution_2021.KDB")));
    assertFalse(kdbFilter.test(Paths.get("/data/execution_2021.csv")));
    assertFalse(kdbFilter.test(Paths.get("/data/analytics_2021.kdb")));

    // toFilename gives the external id with an empty extension, and the topology name uses a
    // capital letter and the unpadded shard.
    assertEquals(Filename.fromParts("execution03", ""), execution.toFilename());
    assertEquals("Execution3", execution.toTopologyName());

    final EngineId analytics2 = EngineId.fromParts(EngineName.ANALYTICS, 2);
    final EngineId analytics10 = EngineId.fromParts(EngineName.ANALYTICS, 10);
    final EngineId reference = EngineId.fromEngineName(EngineName.REFERENCE);
    // The sort is by engine name first and then by shard as a number, so shard 2 comes before
    // shard 10, not in string order, and the unsharded reference comes last.
    assertEquals(ImmutableList.of(analytics2, analytics10, execution, reference),
        Ordering.natural().sortedCopy(ImmutableList.of(reference, execution, analytics10, analytics2)));
  }
}
