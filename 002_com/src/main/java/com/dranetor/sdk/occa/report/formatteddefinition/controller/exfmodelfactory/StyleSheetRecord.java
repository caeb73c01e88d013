package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

/**
 * A style sheet name (record 93): one string. Object formats and section options refer to it by
 * its position among the stream's style sheet records.
 */
class StyleSheetRecord
{
    private String name = null;

    String getName()
    {
        return name;
    }

    /**
     * Returns true on a read failure.
     */
    boolean read(TSLVReader tslvReader)
    {
        boolean[] failed = new boolean[1];
        failed[0] = false;
        name = tslvReader.readUTF8String(failed);
        return failed[0];
    }
}
