// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

import java.util.List;

/**
 * A list of values as defined: its fields, the value field first and the description field, if
 * any, second.
 */
public interface ILOVObject {

    /** ILOVField elements. */
    List getFields();
}
