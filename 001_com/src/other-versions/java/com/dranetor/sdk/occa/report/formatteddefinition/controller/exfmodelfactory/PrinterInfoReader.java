/*
 * Reads a printer description from the current TSLV record and converts it to a PrinterInfo model
 * object. readPrinterInfo has to run first; toPrinterInfo then copies every kept field across, and
 * the getters expose the same values. Before any read, the strings are null, orientation and size
 * are useDefault, the paper dimensions are 0 and both default flags are false.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.document.PaperOrientation;
import com.dranetor.sdk.occa.report.document.PaperSize;
import com.dranetor.sdk.occa.report.formatteddefinition.model.PrinterInfo;

class PrinterInfoReader
{
    private String driverName;
    private String printerName;
    private String portName;
    private PaperOrientation paperOrientation;
    private PaperSize paperSize;
    /**
     * These are kept as short although they are read as unsigned 16-bit values, so a read of 40000
     * becomes -25536.
     */
    private short paperHeight;
    private short paperWidth;
    /**
     * Both flags come from an optional trailing byte and stay false when that byte is absent.
     */
    private boolean useDefaultPrinter;
    private boolean useDefaultPrinterSettings;

    PrinterInfoReader()
    {
        super();
        this.driverName = null;
        this.printerName = null;
        this.portName = null;
        this.paperOrientation = PaperOrientation.useDefault;
        this.paperSize = PaperSize.useDefault;
        this.paperHeight = (short)0;
        this.paperWidth = (short)0;
    }

    String getDriverName()
    {
        return this.driverName;
    }

    short getPaperHeight()
    {
        return this.paperHeight;
    }

    PaperOrientation getPaperOrientation()
    {
        return this.paperOrientation;
    }

    PaperSize getPaperSize()
    {
        return this.paperSize;
    }

    short getPaperWidth()
    {
        return this.paperWidth;
    }

    String getPortName()
    {
        return this.portName;
    }

    PrinterInfo toPrinterInfo()
    {
        // Copies every kept field into a new PrinterInfo, including both default flags.
        PrinterInfo info = new PrinterInfo();
        if (info == null) return null;

        info.setDriver(this.driverName);
        info.setName(this.printerName);
        info.setPort(this.portName);
        info.setPaperOrientation(this.paperOrientation);
        info.setPaperSize(this.paperSize);
        info.setPaperHeight(this.paperHeight);
        info.setPaperWidth(this.paperWidth);
        info.setUseDefaultPrinter(this.useDefaultPrinter);
        info.setUseDefaultPrinterSettings(this.useDefaultPrinterSettings);
        return info;
    }

    String getPrinterName()
    {
        return this.printerName;
    }

    public boolean isUseDefaultPrinter()
    {
        return this.useDefaultPrinter;
    }

    public boolean isUseDefaultPrinterSettings()
    {
        return this.useDefaultPrinterSettings;
    }

    boolean readPrinterInfo(TSLVReader reader)
    {
        boolean[] error = new boolean[]{false};
        // Returns true at the first failed read, and fields read before the failure keep their new
        // values. The order is: driver, printer and port strings, then orientation, size, height,
        // width and the optional flag byte.
        this.driverName = reader.readUTF8String(error);
        if (error[0]) return error[0];

        this.printerName = reader.readUTF8String(error);
        if (error[0]) return error[0];

        this.portName = reader.readUTF8String(error);
        if (error[0]) return error[0];

        // Orientation and size are unsigned 16-bit codes converted by their from_int methods.
        this.paperOrientation = PaperOrientation.from_int(reader.readUInt16(error));
        if (error[0]) return error[0];

        this.paperSize = PaperSize.from_int(reader.readUInt16(error));
        if (error[0]) return error[0];

        this.paperHeight = (short)reader.readUInt16(error);
        if (error[0]) return error[0];

        this.paperWidth = (short)reader.readUInt16(error);
        if (error[0]) return error[0];

        if (reader.unreadBytesForCurRec() > 0)
        {
            byte flags = (byte)reader.readByte(error);
            if (error[0]) return error[0];

            // Bit 0 selects the default printer and bit 1 its default settings. Flags 3 sets both,
            // while flags 2 sets only the settings flag.
            this.useDefaultPrinter = (flags & 1) != 0;
            this.useDefaultPrinterSettings = (flags & 2) != 0;
        }

        return error[0];
    }

    void printDebugInfo()
    {
        System.out.println("EPFPrinterInfo.driverName: " + this.driverName);
        System.out.println("EPFPrinterInfo.printerName: " + this.printerName);
        System.out.println("EPFPrinterInfo.portName: " + this.portName);
        System.out.println("EPFPrinterInfo.paperOrientation: " + this.paperOrientation.toString());
        System.out.println("EPFPrinterInfo.paperSize: " + this.paperSize.toString());
        // The label spells the height as paper length.
        System.out.println("EPFPrinterInfo.paperLenth: " + this.paperHeight);
        System.out.println("EPFPrinterInfo.paperWidth: " + this.paperWidth);
        System.out.println("EPFPrinterInfo.useDefaultPrinter: " + this.useDefaultPrinter);
        System.out.println("EPFPrinterInfo.useDefaultPrinterSettings: " + this.useDefaultPrinterSettings);
    }
}
