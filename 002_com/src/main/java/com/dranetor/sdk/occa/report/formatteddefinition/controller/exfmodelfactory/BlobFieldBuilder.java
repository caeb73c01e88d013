package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

/**
 * This class encapsulates blob field data.
 */

class BlobFieldBuilder extends FormatInstanceBase
{
    // Data
    private String fieldName;

    // Methods
    BlobFieldBuilder()
    {
        // Set premanent data members
        fieldName = null;

        // This tag marks the builder as a blob field for code that switches on objectType.
        objectType = ReportObjectType.BLOB_FIELD_KIND;

        // End Constructor
    }
    String getFieldName() {
        return fieldName;
    }

    /**         Blob Field
     -               Base data
     -               Field name        String
     -             TooltipString        String
     -               ObjectName        String
     */
    boolean readBlobFieldData(TSLVReader inTSLVReader)
    {boolean[] error = new boolean[1];
        error[0] = false;
        super.read(inTSLVReader);

        // The field name follows the base data. If reading it fails, the method returns before the
        // tooltip and object name are read.
        fieldName = inTSLVReader.readUTF8String(error);
        if (error[0])
            return error[0];

        super.readToolTip(inTSLVReader);

        super.readObjectName(inTSLVReader);

        return error[0];
    }

    @Override
    void printInfo()
    {
        super.printInfo();

        System.out.println("EPFBlobField.fieldName: " + fieldName);
    }
}
