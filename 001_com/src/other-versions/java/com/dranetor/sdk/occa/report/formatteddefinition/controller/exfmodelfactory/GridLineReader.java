/*
 * Reads one grid line's style and color from a TSLV record and exposes them through getters for
 * building a grid line.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.report.tslvreader.TSLVReader;
import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

class GridLineReader
{
    private LineStyle lineStyle;
    private CrColor lineColor;

    GridLineReader()
    {
        super();
        this.lineStyle = LineStyle.noLine;
        this.lineColor = null;
    }

    CrColor getColor()
    {
        return this.lineColor;
    }

    LineStyle getLineStyle()
    {
        return this.lineStyle;
    }

    boolean readLine(TSLVReader reader)
    {
        boolean[] error = new boolean[]{false};
        // Style comes first, as a code read by read8_16 and converted by LineStyle.from_int. If
        // that read fails, the color is not read and stays null.
        this.lineStyle = LineStyle.from_int(reader.read8_16(error));
        if (error[0]) return error[0];

        // The color read is wrapped in a new CrColor even when this second read fails.
        this.lineColor = new CrColor(reader.readColor(error));

        return error[0];
    }

    void printDebugInfo()
    {
        System.out.println("EPFGridLine.style: " + this.lineStyle.toString());
        System.out.println("EPFGridLine.color: " + this.lineColor);
    }
}
