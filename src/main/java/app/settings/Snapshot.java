/*
 * Immutable pair of a source list and a parent map, as returned by TvInputRepository.buildInputs:
 * the sorted InputSource rows, plus a map from input id to parent input id. Equality and hash both
 * use the two fields.
 */
package app.settings;

import app.collections.Checks;

import java.util.List;
import java.util.Map;

public final class Snapshot {
  public final List sources;
  public final Map parents;

  public Snapshot(List list, Map map) {
    this.sources = list;
    this.parents = map;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Snapshot)) {
      return false;
    }
    Snapshot snapshot = (Snapshot) obj;
    if (!Checks.equalsValue(this.sources, snapshot.sources)) {
      return false;
    }
    return Checks.equalsValue(this.parents, snapshot.parents);
  }

  @Override
  public final int hashCode() {
    // The hash is the parents hash plus 31 times the sources hash, so a null field throws
    // NullPointerException here.
    return this.parents.hashCode() + (this.sources.hashCode() * 31);
  }

  @Override
  public final String toString() {
    return "Snapshot(sources=" + this.sources + ", parents=" + this.parents + ")";
  }
}
