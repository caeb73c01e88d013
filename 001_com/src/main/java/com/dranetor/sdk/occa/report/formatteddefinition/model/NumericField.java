/*
 * A Field for numbers that marks itself numeric and sets the object kind to numberField. It adds
 * fill, fixed, prefix and suffix strings, each with a matching reserve string. toString wraps the
 * first text line in the non-reserve strings.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.model;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.ReportObjectInstanceKind;

/*
* The model for numeric fields.
*
*/

public class NumericField extends Field  {
    private String        leftFill;
    private String        rightFill;
    private String        fixedLeft;
    private String        fixedLeftReserve;
    private String        fixedRight;
    private String        fixedRightReserve;
    private String        prefix;
    private String        prefixReserve;
    private String        suffix;
    private String        suffixReserve;

    /**
     * Runs after Field's constructor, so the numberField kind replaces field; subclass
     * constructors replace it again in turn.
     */
    public  NumericField() {
        setNumeric( true );
        setObjectType(ReportObjectInstanceKind.numberField);
    }

    public String getFixedLeft() { return fixedLeft; }
    public String getFixedLeftReserve() { return fixedLeftReserve;}
    public String getFixedRight() { return fixedRight; }
    public String getFixedRightReserve() { return fixedRightReserve; }
    public String getLeftFill() { return leftFill; }
    public String getPrefix() { return prefix; }
    public String getPrefixReserve() { return prefixReserve; }
    public String getRightFill() { return rightFill; }
    public String getSuffix() { return suffix; }
    public String getSuffixReserve() { return suffixReserve;}

    public void setFixedLeft( String fixedLeft ) { this.fixedLeft = fixedLeft; }
    public void setFixedLeftReserve( String fixedLeftReserve ) { this.fixedLeftReserve = fixedLeftReserve; }
    public void setFixedRight( String fixedRight ) { this.fixedRight = fixedRight; }
    public void setFixedRightReserve( String fixedRightReserve ) { this.fixedRightReserve = fixedRightReserve; }
    public void setLeftFill( String leftFill ) { this.leftFill = leftFill; }
    public void setPrefix( String prefix ) { this.prefix = prefix; }
    public void setPrefixReserve( String prefixReserve ) {this.prefixReserve = prefixReserve; }
    public void setRightFill( String rightFill ) { this.rightFill = rightFill; }
    public void setSuffix( String suffix ) { this.suffix = suffix; }
    public void setSuffixReserve( String suffixReserve ) { this.suffixReserve = suffixReserve; }

    /**
     * Builds the text as fixedLeft, leftFill, prefix, first line, suffix, rightFill and
     * fixedRight, skipping empty parts. For example, prefix "$" with first line "12.50" and all
     * other parts empty gives "$12.50". An empty first line gives the empty string.
     */
    public String toString() {
        String theString = new String();
        // Needs at least one line of text and all six wrapping strings non-null, since
        // firstElement and length are called on them without checks.
        if( ( ( String ) getLinesOfText().firstElement()).length() > 0 ) {
            if( fixedLeft.length() > 0 )
                theString += fixedLeft;
            if( leftFill.length() > 0 )
                theString += leftFill;
            if( prefix.length() > 0 )
                theString += prefix;
            theString += ( String )getLinesOfText().firstElement();

            if( suffix.length() > 0 )
                theString += suffix;

            if( rightFill.length() > 0 )
                theString += rightFill;
            if( fixedRight.length() > 0 )
                theString += fixedRight;

        }
        return theString;
    }

}
