// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * A parameter value in the prompting engine's view: an IDiscreteValue or an IRangeValue.
 */
public interface IValue {
}
