/*
 * A line report object carrying colour, width and style. It extends ReportObjectBase and sets no
 * object kind. Width starts at 1, colour and style stay null until set, and none of the setters
 * validate their values.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.definition.LineStyle;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;

public class Line extends ReportObjectBase {
    private CrColor       color = null;
    private int           lineWidth = 1;
    private LineStyle       lineStyle;
    
    /** Creates a new instance of Line */
    public Line() {
    }
    
    public CrColor getColor() { return this.color; }
    public LineStyle getLineStyle() {return lineStyle;}
    public int getLineWidth() {return lineWidth; }
    
    public void setColor( CrColor color ) { this.color = color; }
    public void setLineStyle(LineStyle lineStyle) { this.lineStyle = lineStyle;  }
    public void setLineWidth( int lineWidth ) { this.lineWidth = lineWidth; }

    
    public String toString() { return super.toString();}
    
} //EOC
