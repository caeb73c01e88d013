// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * A range; a bound whose type is noBound is open and its value is not used.
 */
public interface IRangeValue extends IValue {

    Object getLowerBound();

    Object getUpperBound();

    RangeValueBoundType getLowerBoundType();

    RangeValueBoundType getUpperBoundType();
}
