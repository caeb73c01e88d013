package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

// Writes streams in the record layout that tslvreader.TSLVReader and EPFPageFactory.readRecords read.
public class RecordStreamWriter {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    // One record: tag 0x8000|type, u16 length, payload. Field codes: b u8, n n8, w n16, i s32,
    // c colour 0xRRGGBB (written 00 RR GG BB), t string (UTF-8 + NUL).
    public void rec(int type, String codes, Object... values) throws IOException {
        // The payload is buffered because its byte length goes in the header ahead of it.
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(payload);
        for (int i = 0; i < codes.length(); i++) {
            char code = codes.charAt(i);
            if (code == 't') {
                p.write(((String) values[i]).getBytes(StandardCharsets.UTF_8));
                p.writeByte(0);
                continue;
            }
            // Every code but t needs an Integer at the same index, so values must line up one to
            // one with codes.
            int v = (Integer) values[i];
            if (code == 'b') {
                p.writeByte(v);
            } else if (code == 'n') {
                // Below 0x80 this writes one byte; otherwise it writes two with the top bit set as
                // the long-form mark, e.g. 200 -> 80 C8.
                if (v < 0x80) {
                    p.writeByte(v);
                } else {
                    p.writeShort(0x8000 | v);
                }
            } else if (code == 'w') {
                // Below 0x8000 this writes two bytes; otherwise it writes four with the top bit
                // set, e.g. 50400 -> 80 00 C4 E0.
                if (v < 0x8000) {
                    p.writeShort(v);
                } else {
                    p.writeInt(0x80000000 | v);
                }
            } else {
                // i, c and any other code take four big-endian bytes.
                p.writeInt(v);
            }
        }
        out.writeShort(0x8000 | type);
        out.writeShort(payload.size());
        payload.writeTo(out);
    }

    // The end-of-stream record.
    public void end() throws IOException {
        // Tag 0 has no high bit and no length field after it.
        out.writeShort(0);
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
