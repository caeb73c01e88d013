/*
 * Callback interface through which a GrowEvent reaches its handler; onGrowEvent declares no
 * checked exception.
 */
package com.torvevia.report.web.event;

import com.torvevia.report.web.request.ViewerController;

import java.util.EventListener;

/**
 * Grow event listener interface.
 */
public interface GrowEventListener extends EventListener 
{
    public abstract void onGrowEvent(GrowEvent growEvent, ViewerController reportHandler);
}
