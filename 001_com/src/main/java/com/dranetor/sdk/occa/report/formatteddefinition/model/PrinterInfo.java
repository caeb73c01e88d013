/*
 * Mutable holder of printer and paper settings that the setters fill and the getters read back
 * unchanged. No setter checks its value or updates another field, so the paper size, orientation
 * and the twips width and height can disagree unless the caller keeps them consistent.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.document.PaperOrientation;
import com.dranetor.sdk.occa.report.document.PaperSize;

/**
 * Printer and paper settings of a report; paper width and height are twips.
 */
public class PrinterInfo
{
    /**
     * Driver, name and port stay null until set; nothing here swaps them for the default printer
     * when useDefaultPrinter is true.
     */
    private String driver;
    private String name;
    private String port;
    /**
     * Orientation and size start as useDefault, so a PrinterInfo that is never configured asks for
     * the defaults rather than for a specific paper.
     */
    private PaperOrientation paperOrientation = PaperOrientation.useDefault;
    private PaperSize paperSize = PaperSize.useDefault;
    /**
     * Zero until set; within this class neither dimension changes when paperSize or
     * paperOrientation changes, so turning the paper means setting both numbers.
     */
    private int paperHeight = 0;
    private int paperWidth = 0;
    /**
     * Both flags start false, so a fresh instance refers to the named printer and its own
     * settings.
     */
    private boolean useDefaultPrinter = false;
    private boolean useDefaultPrinterSettings = false;

    public String getDriver()
    {
        return driver;
    }

    public String getName()
    {
        return name;
    }

    public String getPort()
    {
        return port;
    }

    public PaperOrientation getPaperOrientation()
    {
        return paperOrientation;
    }

    public PaperSize getPaperSize()
    {
        return paperSize;
    }

    public int getPaperHeight()
    {
        return paperHeight;
    }

    public int getPaperWidth()
    {
        return paperWidth;
    }

    public boolean isUseDefaultPrinter()
    {
        return useDefaultPrinter;
    }

    public boolean isUseDefaultPrinterSettings()
    {
        return useDefaultPrinterSettings;
    }

    public void setDriver(String driver)
    {
        this.driver = driver;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public void setPaperOrientation(PaperOrientation paperOrientation)
    {
        this.paperOrientation = paperOrientation;
    }

    public void setPaperSize(PaperSize paperSize)
    {
        this.paperSize = paperSize;
    }

    public void setPaperHeight(int paperHeight)
    {
        this.paperHeight = paperHeight;
    }

    public void setPaperWidth(int paperWidth)
    {
        this.paperWidth = paperWidth;
    }

    public void setUseDefaultPrinter(boolean useDefaultPrinter)
    {
        this.useDefaultPrinter = useDefaultPrinter;
    }

    public void setUseDefaultPrinterSettings(boolean useDefaultPrinterSettings)
    {
        this.useDefaultPrinterSettings = useDefaultPrinterSettings;
    }
}
