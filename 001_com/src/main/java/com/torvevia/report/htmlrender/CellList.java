package com.torvevia.report.htmlrender;

/**
 * Typed access to the inherited items list. getItem casts, so a stored object of another type
 * throws ClassCastException.
 */
class CellList extends HorizontalGrid {
  void addItem(TableCellStyle item) {
    items.add(item);
  }

  TableCellStyle getItem(int index) {
    return (TableCellStyle)items.get(index);
  }
}
