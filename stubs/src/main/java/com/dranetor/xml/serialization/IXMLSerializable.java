// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.xml.serialization;

import java.io.Serializable;

/**
 * Marks objects that XMLObjectSerializer can write. The serializer stores them with Java
 * serialization, so every implementation, and everything it holds, must be serializable.
 */
public interface IXMLSerializable extends Serializable {
}
