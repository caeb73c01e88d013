/*
 * Base for readers of paragraph elements: read resolves a font index through the page factory to a
 * font record, and fillElement copies that record's font colour and the element kind onto a model.
 * createElement returns null here; subclasses override it, create their element and call
 * fillElement.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ParagraphElementKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ParagraphElement;

class ParagraphElementBuilder {
    private SubreportFontRecord fontRecord = null;
    protected ParagraphElementKind kind;

    ParagraphElementBuilder() {
        super();
        // Subclasses replace this kind in their constructors.
        this.kind = ParagraphElementKind.unknown;
    }

    ParagraphElementKind getKind() {
        return this.kind;
    }

    SubreportFontRecord getFontRecord() {
        return this.fontRecord;
    }

    ParagraphElement createElement() throws Exception {
        return null;
    }

    void fillElement(ParagraphElement paragraphElement) throws Exception {
        // read must have run first, because fontRecord is null until then.
        paragraphElement.setFontColor(this.fontRecord.toFontColor());
        paragraphElement.setKind(this.kind);
    }

    boolean read(EPFPageFactory epfPageFactory1, TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        short fontIndex = stream.read8_16(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        this.fontRecord = epfPageFactory1.getFontColorRecordAt(fontIndex);
        return flag1[0];
    }

    void printInfo() {
        System.out.println("EPFParagraphElementBase.fontColor: " + this.fontRecord);
        System.out.println("EPFParagraphElementBase.elementKind: " + this.kind.toString());
    }
}
