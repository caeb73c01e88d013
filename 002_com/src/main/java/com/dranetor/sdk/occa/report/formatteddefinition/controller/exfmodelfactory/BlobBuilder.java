/*
 * Builds a Blob report object: the constructor marks the instance kind as a blob field, and
 * createReportObject creates a Blob and copies this builder's read properties onto it through
 * applyTo.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;
import com.dranetor.sdk.occa.report.formatteddefinition.model.Blob;
import com.dranetor.sdk.occa.report.formatteddefinition.model.ReportObject;

class BlobBuilder extends ObjectInstanceBuilder {
    BlobBuilder() {
        kind = ReportObjectInstanceKind.blobField;
    }
    @Override
    ReportObject createReportObject() throws Exception {
        Blob instance = new Blob();
        applyTo(instance);
        return instance;
    }
}
