/*
 * A Vector of ObjectMeta entries that can be searched by format. containsTarget and finishTarget
 * scan from index 0 and stop at the first entry whose format is the same object as the target,
 * compared with ==. finishTarget stores the value in that entry, and both methods return false
 * when nothing matches. An element that is not an ObjectMeta makes getRenderEntry throw
 * ClassCastException.
 */
package com.torvevia.report.htmlrender;

import java.util.Collection;
import java.util.Vector;

class RenderEntryList extends Vector {

  RenderEntryList() {
    super();
  }

  RenderEntryList(int initialCapacity) {
    super(initialCapacity);
  }

  RenderEntryList(int initialCapacity, int capacityIncrement) {
    super(initialCapacity, capacityIncrement);
  }

  RenderEntryList(Collection c) {
    super(c);
  }

  void addRenderEntry(ObjectMeta entry) {
    super.add(entry);
  }

  ObjectMeta getRenderEntry(int index) {
    return (ObjectMeta)super.get(index);
  }

  boolean containsTarget(HtmlStyles target) {
    for (int i = 0; i < size(); i++) {
      ObjectMeta meta = getRenderEntry(i);
      if (meta.getFormat() == target) {
        return true;
      }
    }
    return false;
  }

  boolean finishTarget(HtmlStyles target, String value) {
    Object newValue = null;
    for (int i = 0; i < size(); i++) {
      ObjectMeta meta = getRenderEntry(i);
      if (meta.getFormat() == target) {
        meta.setValue(value);
        return true;
      }
    }
    return false;
  }
}
