// Stand-in for the absent report engine, written for this project: writes the TSLV records that TSLVReader reads.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import java.io.ByteArrayOutputStream;

/**
 * Mirror of com.dranetor.report.tslvreader.TSLVReader. Each record is a u16 tag (length-field size in
 * bits 15-14, extended type in bit 10, type in bits 9-0), an optional u16 type, a length field and the
 * payload. No schema and no string length prefix are written, so strings are UTF-8 ending in a zero byte.
 */
class TSLVWriter {
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    private ByteArrayOutputStream payload;
    private int recordType;

    void beginRecord(int type) {
        if (payload != null) {
            throw new IllegalStateException("record " + recordType + " is still open");
        }
        recordType = type;
        payload = new ByteArrayOutputStream();
    }

    void endRecord() {
        byte[] bytes = payload.toByteArray();
        payload = null;
        int length = bytes.length;
        int lengthType = length == 0 ? 0 : length <= 0xFF ? 1 : length <= 0xFFFF ? 2 : 3;
        int tag = lengthType << 14;
        boolean extended = recordType > 0x3FF;
        tag |= extended ? 0x400 : recordType;
        putShort(stream, tag);
        if (extended) {
            putShort(stream, recordType);
        }
        if (lengthType == 1) {
            stream.write(length);
        } else if (lengthType == 2) {
            putShort(stream, length);
        } else if (lengthType == 3) {
            putShort(stream, length >>> 16);
            putShort(stream, length);
        }
        stream.write(bytes, 0, length);
    }

    // A record without payload, e.g. 47 (end of section) or 50 (end of text paragraphs).
    void writeRecord(int type) {
        beginRecord(type);
        endRecord();
    }

    // A record nested in the payload of the open record (e.g. the 107 bookmark of an object
    // instance): its tag with a u16 length, then the given strings.
    void writeNestedStrings(int type, String... texts) {
        ByteArrayOutputStream outer = payload;
        payload = new ByteArrayOutputStream();
        for (String text : texts) {
            writeUTF8String(text);
        }
        byte[] bytes = payload.toByteArray();
        payload = outer;
        putShort(payload, (2 << 14) | type);
        putShort(payload, bytes.length);
        payload.write(bytes, 0, bytes.length);
    }

    // Type 0 ends the stream.
    void writeEnd() {
        writeRecord(0);
    }

    byte[] toByteArray() {
        return stream.toByteArray();
    }

    void writeByte(int value) {
        payload.write(value & 0xFF);
    }

    void writeInt16(int value) {
        putShort(payload, value);
    }

    void writeInt32(int value) {
        putShort(payload, value >>> 16);
        putShort(payload, value);
    }

    // read8_16: one byte below 0x80, else two bytes with the high bit set (at most 0x7FFF).
    void write8_16(int value) {
        if (value < 0 || value > 0x7FFF) {
            throw new IllegalArgumentException("8_16 value out of range: " + value);
        }
        if (value < 0x80) {
            payload.write(value);
        } else {
            payload.write(0x80 | (value >> 8));
            payload.write(value & 0xFF);
        }
    }

    // read16_32: two bytes below 0x8000, else two shorts with the high bit set (31 bits).
    void write16_32(int value) {
        if (value < 0) {
            throw new IllegalArgumentException("16_32 value out of range: " + value);
        }
        if (value < 0x8000) {
            putShort(payload, value);
        } else {
            putShort(payload, 0x8000 | (value >>> 16));
            putShort(payload, value);
        }
    }

    // readColor: a zero byte, then red, green and blue; rgb is 0xRRGGBB.
    void writeColor(int rgb) {
        payload.write(0);
        payload.write((rgb >> 16) & 0xFF);
        payload.write((rgb >> 8) & 0xFF);
        payload.write(rgb & 0xFF);
    }

    // readUTF8String: the bytes of DataInputStream.readUTF (modified UTF-8, so no zero byte inside)
    // followed by a zero byte.
    void writeUTF8String(String text) {
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c >= 0x01 && c <= 0x7F) {
                    payload.write(c);
                } else if (c <= 0x7FF) {
                    payload.write(0xC0 | (c >> 6));
                    payload.write(0x80 | (c & 0x3F));
                } else {
                    payload.write(0xE0 | (c >> 12));
                    payload.write(0x80 | ((c >> 6) & 0x3F));
                    payload.write(0x80 | (c & 0x3F));
                }
            }
        }
        payload.write(0);
    }

    private static void putShort(ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }
}
