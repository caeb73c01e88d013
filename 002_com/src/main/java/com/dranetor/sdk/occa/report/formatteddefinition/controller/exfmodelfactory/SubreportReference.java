/*
 * Report object of subreport kind that reads the shared object fields, then the subreport's name,
 * tool tip and object name, in that order, from one stream.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;

class SubreportReference extends FormatInstanceBase {
    private String reportName = null;

    SubreportReference() {
        super();
        this.objectType = ReportObjectType.SUBREPORT_KIND;
    }

    String getReportName() {
        return this.reportName;
    }

    boolean readReportName(TSLVReader stream) {
        boolean[] flag1 = new boolean[]{false};
        super.read(stream);
        // The name is a UTF-8 string placed between the shared fields and the tool tip.
        this.reportName = stream.readUTF8String(flag1);
        if (flag1[0]) {
            return flag1[0];
        }
        super.readToolTip(stream);
        super.readObjectName(stream);
        return flag1[0];
    }

    @Override
    void printInfo() {
        super.printInfo();
        System.out.println("EPFSubreportObject.reportName: " + this.reportName);
    }
}
