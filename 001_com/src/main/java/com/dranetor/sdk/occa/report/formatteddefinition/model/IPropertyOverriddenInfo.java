package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.OverriddenProperty;

/**
 * A formatting object that knows which of its properties are overridden at run time.
 */
public interface IPropertyOverriddenInfo
{
    /**
     * Takes one of the OverriddenProperty constants; each object answers only for itself.
     */
    boolean isOverridden(OverriddenProperty prop);
}
