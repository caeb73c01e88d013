package com.dranetor.sdk.occa.report.formatteddefinition.model;

/**
 * A page or group tree that carries the engine's view context and debug information.
 */
public interface IDebugInfo
{
    ViewContext getViewContext();

    /**
     * Values the engine did not send read -1 or null, as DebugInformation defines.
     */
    DebugInformation getDebugInformation();
}
