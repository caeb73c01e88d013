// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.xml.serialization;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes an IXMLSerializable object as XML and reads it back. The object is stored with Java
 * serialization, Base64-encoded inside one element:
 * {@code <object class="..." format="java-serialization">...</object>}.
 * Only what save() wrote can be loaded; on load, only classes of the JDK (java.*) and of the
 * com.dranetor and com.torvevia packages are accepted, because the text comes back from clients.
 */
public class XMLObjectSerializer {

    private static final String ELEMENT = "object";
    private static final String FORMAT = "java-serialization";
    private static final ObjectInputFilter CLASS_FILTER =
            ObjectInputFilter.Config.createFilter("java.**;com.dranetor.**;com.torvevia.**;!*");

    private final SaveOption saveOption = new SaveOption();

    public XMLObjectSerializer() {
    }

    public SaveOption getSaveOption() {
        return saveOption;
    }

    /**
     * Writes the object as UTF-8 XML.
     */
    public void save(IXMLSerializable object, OutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(object);
        oos.close();
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append('<').append(ELEMENT).append(" class=\"").append(object.getClass().getName());
        xml.append("\" format=\"").append(FORMAT).append("\">");
        xml.append(Base64.getEncoder().encodeToString(bytes.toByteArray()));
        xml.append("</").append(ELEMENT).append('>');
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * Reads an object written by save(). Malformed XML throws SAXException; XML that is not
     * such an object, bad data or a class that is not allowed throws IOException.
     */
    public Object load(Reader reader) throws IOException, SAXException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Errors are thrown to the caller instead of being printed.
            builder.setErrorHandler(new DefaultHandler() {
                public void error(SAXParseException e) throws SAXException {
                    throw e;
                }
            });
            doc = builder.parse(new InputSource(reader));
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        }
        Element root = doc.getDocumentElement();
        if (!ELEMENT.equals(root.getTagName()) || !FORMAT.equals(root.getAttribute("format"))) {
            throw new IOException("Not a serialized object: <" + root.getTagName() + ">");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(root.getTextContent().trim());
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad object data", e);
        }
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        ois.setObjectInputFilter(CLASS_FILTER);
        try {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new InvalidClassException(e.getMessage());
        } finally {
            ois.close();
        }
    }

    /**
     * Save settings the viewer sets. Java serialization always keeps null fields and writes an
     * object met twice as a reference, so these flags are only recorded.
     */
    public static class SaveOption {

        private boolean excludeNullObjects;
        private boolean skipWritingIdenticalObject = true;

        public void setExcludeNullObjects(boolean exclude) {
            this.excludeNullObjects = exclude;
        }

        public void setSkipWritingIdenticalObject(boolean skip) {
            this.skipWritingIdenticalObject = skip;
        }
    }
}
