package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

/**
 * A section name of a report area (record 91): one string. Sections refer to it by its position
 * among the area's section names.
 */
class SectionNameSource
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
        // The one-element array lets readUTF8String report failure alongside its result; name
        // takes that result even on failure.
        boolean[] failed = new boolean[1];
        failed[0] = false;
        name = tslvReader.readUTF8String(failed);
        return failed[0];
    }
}
