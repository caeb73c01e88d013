/*
 * Decodes a string whose chars each hold one byte of modified UTF-8 text, by building the two-byte
 * big-endian length header that DataInputStream.readUTF expects and reading the bytes back through
 * it.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class UTFDecoder
{

    public UTFDecoder()
    {
    }

    public static String utfDecode(String str)
    {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return str;
        }
        // Only the low eight bits of each char are kept. Example: a 300-char string gives header
        // bytes 0x01 and 0x2C, followed by the 300 data bytes.
        byte bytes[] = new byte[len + 2];
        bytes[0] = (byte) (len >> 8 & 0xff);
        bytes[1] = (byte) (len & 0xff);
        for (int i = 0; i < len; i++) {
            bytes[i + 2] = (byte) str.charAt(i);
        }

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        try {
            return in.readUTF();
        } catch (IOException ie) {
            // Malformed byte sequences make readUTF throw UTFDataFormatException, which is an
            // IOException, so the result is null.
            return null;
        }
    }


}
