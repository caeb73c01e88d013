/*
 * Converts IXMLSerializable objects to XML text and back with XMLObjectSerializer.
 */
package com.torvevia.report.web.shared;

import com.dranetor.xml.serialization.IXMLSerializable;
import com.dranetor.xml.serialization.XMLObjectSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.SAXException;

public class SerializationUtility
{
    public static String getXMLFromObject(IXMLSerializable objectToSerialize) throws IOException
    {
        XMLObjectSerializer serializer = new XMLObjectSerializer();
        // Null members are left out, and repeated objects are written in full each time rather
        // than skipped.
        serializer.getSaveOption().setExcludeNullObjects(true);
        serializer.getSaveOption().setSkipWritingIdenticalObject(false);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        serializer.save(objectToSerialize, os);
        // The stream bytes are decoded as UTF-8 into the returned string.
        return os.toString("utf-8");
    }

    public static Object getObjectFromXML(String xmlString) throws IOException, SAXException
    {
        XMLObjectSerializer serializer = new XMLObjectSerializer();
        serializer.getSaveOption().setExcludeNullObjects(true);
        serializer.getSaveOption().setSkipWritingIdenticalObject(false);
        
        // The XML is read straight from the string, so no byte encoding is involved when loading.
        return serializer.load(new StringReader(xmlString));
    }
}
