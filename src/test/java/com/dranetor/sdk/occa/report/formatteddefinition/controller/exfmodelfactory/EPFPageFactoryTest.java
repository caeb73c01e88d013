package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dranetor.sdk.occa.report.formatteddefinition.model.Page;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Section;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Text;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class EPFPageFactoryTest {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    // One record: tag with a u16 length (0x8000 | type), the length, then the payload.
    private void record(int type, int... payload) throws IOException {
        out.writeShort(0x8000 | type);
        out.writeShort(payload.length);
        for (int b : payload) {
            out.writeByte(b);
        }
    }

    // A value below 0x8000 as the reader's 16/32-bit number: two bytes.
    private static int[] n16(int... values) {
        int[] result = new int[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            result[2 * i] = values[i] >> 8;
            result[2 * i + 1] = values[i] & 0xFF;
        }
        return result;
    }

    private static int[] str(String s) {
        int[] result = new int[s.length() + 1];
        for (int i = 0; i < s.length(); i++) {
            result[i] = s.charAt(i);
        }
        return result;
    }

    private static int[] cat(Object... parts) {
        java.util.ArrayList<Integer> list = new java.util.ArrayList<Integer>();
        for (Object p : parts) {
            if (p instanceof int[]) {
                for (int b : (int[]) p) {
                    list.add(b);
                }
            } else {
                list.add((Integer) p);
            }
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    @Test
    void parsesMinimalPageWithOneText() throws Exception {
        record(3, 0, 0, 0);                                           // area: block 0, no images, no groups
        record(9, cat(n16(12240, 15840, 1440, 1440, 1440, 1440, 1, 1), 3, 0)); // page 1 of 1, last and known
        record(13, cat(new int[] {0, 0, 0, 0}, str("Arial"), str(""), 0, 0, new int[] {0, 0, 0, 0},
                n16(200, 0), new int[] {0, 0, 0, 0}, new int[] {0, 0, 1, 0x90}, new int[] {0, 0, 0, 0}));
        record(15, cat(0, 0, 0, 0, 0, new int[] {0, 0, 0, 0}, new int[] {0, 0xFF, 0xFF, 0xFF},
                n16(0), 0, 0, n16(0, 0, 0, 0, 0)));                   // adornment without lines
        record(14, 1, 0);                                             // object format: visible
        record(28, n16(0, 0, 4000, 300, 0, 0, 0, 0));                 // text definition #0
        record(30, cat(0, n16(0, 0, 0)));                             // paragraph
        record(32);                                                   // text line
        record(35, cat(0, str("Sales Report")));                      // element in font #0
        record(29);
        record(46, cat(n16(1440, 1440, 9360, 720), new int[] {0, 0xFF, 0xFF, 0xFF}, 4)); // report header
        record(51, 0x08, 0, 0, 0, 1, 1);                              // text instance of definition #0
        record(47);
        out.writeShort(0);                                            // end

        EPFPageFactory factory = new EPFPageFactory();
        factory.resetFactory();
        factory.setCanRenderEMF(false);
        Page page = factory.getPage(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        assertNotNull(page);
        assertEquals(12240, page.getWidth());
        assertEquals(15840, page.getHeight());
        assertEquals(1440, page.getPageMargins().leftMargin);
        Section section = page.getSections().getSection(0);
        Text text = (Text) section.getReportObjects().getReportObject(0);
        assertEquals("Sales Report", text.toString());
        assertEquals(4000, text.getWidth());
    }
}
