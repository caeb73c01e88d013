/*
 * Image report object for a Flash movie, built in one step from its location, parameter names and
 * values, content link and embedded flag. Every field is final, so none is reassigned after
 * construction.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory.FlashContentLink;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

import java.util.List;

public class Flash extends Image
{

    public Flash(String link, List paramNames, List paramValues, FlashContentLink swfImage, boolean embeddedFlag)
    {
        swfLocation = link;
        // Both lists are stored as passed, not copied, so later changes the caller makes show
        // through the getters.
        this.paramNames = paramNames;
        this.paramValues = paramValues;
        this.swfImage = swfImage;
        embedded = embeddedFlag;
        setObjectType(ReportObjectInstanceKind.flash);
    }

    public final String swfLocation;
    private final List paramNames;
    private final List paramValues;
    private final FlashContentLink swfImage;
    private final boolean embedded;
    public List getParamValues()
    {
        return paramValues;
    }

    public List getParamNames()
    {
        return paramNames;
    }

    public FlashContentLink getSwfImage()
    {
        return swfImage;
    }

    public boolean isEmbedded()
    {
        return embedded;
    }
}
