/*
 * Reads a text run of a paragraph: the font index through the base class, the text, an optional
 * character spacing, and an optional block holding a right-to-left flag and two packed bit vectors
 * of per-position join and white-space flags. createElement copies all of these onto a
 * TextElement, whose kind is text. Each optional part is read only while the current record still
 * has bytes, so shorter records leave the defaults.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;
import com.dranetor.sdk.occa.report.formatteddefinition.model.TextElement;

class TextElementBuilder extends ParagraphElementBuilder {
    private String text;
    private int characterSpacing = 0;
    private boolean rightToLeft = false;
    private short bitCount;
    /**
     * Both arrays stay null when the record ends before the flags block, and createElement passes
     * them on as they are.
     */
    private boolean[] needsToJoinNext;
    private boolean[] isWhiteSpace;

    TextElementBuilder() {
        super();
        super.kind = ParagraphElementKind.text;
    }

    int getCharacterSpacing() {
        return this.characterSpacing;
    }

    boolean[] getWhiteSpaceFlags() {
        return this.isWhiteSpace;
    }

    short getBitCount() {
        return this.bitCount;
    }

    boolean[] getNeedsToJoinNextFlags() {
        return this.needsToJoinNext;
    }

    @Override
    ParagraphElement createElement() throws Exception {
        TextElement textElement1 = new TextElement();
        super.fillElement(textElement1);
        textElement1.setText(this.text);
        textElement1.setCharacterSpacing(this.characterSpacing);
        textElement1.setRightToLeft(this.rightToLeft);
        textElement1.setNeedsToJoinNext(this.needsToJoinNext);
        textElement1.setIsWhiteSpace(this.isWhiteSpace);
        return textElement1;
    }

    String getText() {
        return this.text;
    }

    boolean isRightToLeft() {
        return this.rightToLeft;
    }

    @Override
    boolean read(EPFPageFactory epfPageFactory1, TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        // The font index precedes the text in the stream.
        super.read(epfPageFactory1, stream);
        this.text = stream.readUTF8String(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        if (stream.unreadBytesForCurRec() > 0) {
            this.characterSpacing = stream.read16_32(flag1);
            if (flag1[0]) {
                return flag1[0];
            }
        }
        if (stream.unreadBytesForCurRec() > 0) {
            byte flags = (byte) stream.readByte(flag1);
            if (flag1[0]) {
                return flag1[0];
            }
            // Bit 0 of the flags byte sets right-to-left; the other bits are not read.
            this.rightToLeft = (flags & 1) != 0;
            this.bitCount = stream.read8_16(flag1);
            if (flag1[0]) {
                return flag1[0];
            }
            // Both bit vectors are packed eight flags per byte, lowest bit first
            int byteCount = (this.bitCount + 7) / 8;
            boolean[] joinFlags = new boolean[this.bitCount];
            for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
                byte bits = (byte) stream.readByte(flag1);
                if (flag1[0]) {
                    return flag1[0];
                }
                int start = byteIndex * 8;
                // The last byte may be partial: with 10 flags the second byte covers positions 8
                // and 9 only, and its upper six bits are ignored.
                int end = start + 8 <= this.bitCount ? start + 8 : (int) this.bitCount;
                for (int bit = start; bit < end; bit++) {
                    // The sense is inverted for this vector: a cleared bit means the position
                    // joins the next one. The mask for offset 7 casts to byte -128, but since bits
                    // is sign-extended as well, the test still picks out only the top bit.
                    joinFlags[bit] = (bits & (byte) (int) Math.pow(2.0, bit - start)) == 0;
                }
            }
            this.needsToJoinNext = joinFlags;
            // The white-space bytes follow the join bytes directly, use the same byte count, and
            // keep the direct sense: a set bit marks white space.
            boolean[] whiteSpaceFlags = new boolean[this.bitCount];
            for (int byteIndex = 0; byteIndex < byteCount; byteIndex++) {
                byte bits = (byte) stream.readByte(flag1);
                if (flag1[0]) {
                    return flag1[0];
                }
                int start = byteIndex * 8;
                int end = start + 8 <= this.bitCount ? start + 8 : (int) this.bitCount;
                for (int bit = start; bit < end; bit++) {
                    whiteSpaceFlags[bit] = (bits & (byte) (int) Math.pow(2.0, bit - start)) != 0;
                }
            }
            this.isWhiteSpace = whiteSpaceFlags;
        }
        return flag1[0];
    }

    @Override
    void printInfo() {
        super.printInfo();
        System.out.println("EPFTextElement.text: " + this.text);
        System.out.println("EPFTextElement.characterSpacing: " + this.characterSpacing);
        System.out.println("EPFTextElement.isRTLReadingOrder: " + this.rightToLeft);
        System.out.println("EPFTextElement.nBitsInVector: " + this.bitCount);
        System.out.println("EPFTextElement.needsToJoinNext: " + this.needsToJoinNext);
        System.out.println("EPFTextElement.isWhiteSpace: " + this.isWhiteSpace);
    }
}
