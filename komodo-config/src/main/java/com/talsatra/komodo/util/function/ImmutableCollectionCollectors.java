/*
 * Thin static wrappers that hand out the shaded Guava collectors for immutable lists and sets, so
 * streams can be collected without importing the Guava classes directly.
 */
package com.talsatra.komodo.util.function;

import java.util.stream.Collector;

import komodo.shaded.com.google.common.collect.ImmutableList;
import komodo.shaded.com.google.common.collect.ImmutableSet;

public final class ImmutableCollectionCollectors {

  private ImmutableCollectionCollectors() {}

  public static <T> Collector<T, ?, ImmutableList<T>> toImmutableList() {
    return ImmutableList.toImmutableList();
  }

  public static <T> Collector<T, ?, ImmutableSet<T>> toImmutableSet() {
    return ImmutableSet.toImmutableSet();
  }
}
