// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * One value: a Number, Boolean, java.util.Date or String, or null.
 */
public interface IDiscreteValue extends IValue {

    Object getValue();
}
