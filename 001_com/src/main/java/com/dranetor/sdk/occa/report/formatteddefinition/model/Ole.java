package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * An OLE object; it is drawn as an image.
 */
public class Ole extends Image
{
}
