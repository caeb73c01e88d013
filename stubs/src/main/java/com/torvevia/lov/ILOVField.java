// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.torvevia.lov;

/**
 * A column of a list of values.
 */
public interface ILOVField {
}
