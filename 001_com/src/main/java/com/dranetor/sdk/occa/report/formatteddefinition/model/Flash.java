/*
 * An Image that carries a SWF location, lists of parameter names and values, a content link and an
 * embedded flag. Its constructor runs after Image's, so the flash kind replaces ole.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.FlashContentLink;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

import java.util.List;

/**
 * An Image built from a SWF location, its parameter lists and its SWF image. Every value is fixed
 * once the constructor runs.
 */
public class Flash extends Image {

    private final boolean embedded;
    private final FlashContentLink swfImage;
    private final List paramNames;
    private final List paramValues;
    public final String swfLocation;

    /**
     * The lists are stored as given rather than copied, so a caller that later changes them
     * changes what getParamNames and getParamValues return; final only fixes the references.
     */
    public Flash(String swfLocation, List paramNames, List paramValues, FlashContentLink swfImage, boolean embedded){
        setObjectType(ReportObjectInstanceKind.flash);
        this.swfLocation = swfLocation;
        this.paramNames  = paramNames;
        this.paramValues = paramValues;
        this.swfImage    = swfImage;
        this.embedded    = embedded;
    }

    public List getParamValues() {
        return paramValues;
    }

    public List getParamNames() {
        return paramNames;
    }

    public FlashContentLink getSwfImage() {
        return swfImage;
    }

    public boolean isEmbedded() {
        return embedded;
    }
}
