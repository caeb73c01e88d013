package com.torvevia.report.htmlrender;

import java.util.Collections;
import java.util.Comparator;

/**
 * Typed access to the inherited items list. get casts, so a stored object of another type
 * throws ClassCastException.
 */
class CellList extends HorizontalGrid {
  void addSpan(TableCellStyle item) {
    items.add(item);
  }

  TableCellStyle get(int index) {
    return (TableCellStyle)items.get(index);
  }

  void clear() {
    items.clear();
  }

  // Orders the spans of a row by their start column; every item must be a CellSpan.
  void sortSpans() {
    Collections.sort(items, new Comparator() {
      public int compare(Object first, Object second) {
        return ((CellSpan) first).getStartColumn() - ((CellSpan) second).getStartColumn();
      }
    });
  }
}
