/*
 * Reads the common format-instance fields and then one flag byte, which it keeps for getFlag.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

public class BooleanFlagInstance extends FormatInstanceBase
{
    private boolean flag;
    
    BooleanFlagInstance()
    {
        this.objectType = ReportObjectType.FLASH_KIND;
    }
    
    boolean readFields(final TSLVReader tslvReader) {
        if(super.read(tslvReader)) {
            return true;
        }
        final boolean[] result_error = new boolean[1];
        // Only a byte equal to 1 sets the flag; 0 or any other value leaves it false.
        this.flag = ((tslvReader.readByte(result_error) == 1));
        return result_error[0];
    }
    
    boolean getFlag() {
        return this.flag;
    }
}
