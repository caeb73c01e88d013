// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.prompting;

/**
 * A list of prompting values.
 */
public interface IValues {

    int size();

    IValue get(int index);
}
