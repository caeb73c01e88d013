/*
 * Models a typed enumeration of report object kinds. It holds nineteen shared instances, each
 * wrapping an int code from 0 to 18. from_int turns a stored code into its shared instance,
 * value() turns it back, and toString gives the kind's name. Since the class keeps no equals
 * override, compare with == on instances returned by from_int or the constants, or compare value()
 * results.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.lib;

/**
 *
 * @exclude
 */
public final class ReportObjectInstanceKind
{
    /**
     * The codes run 0 to 18 with no gaps. Adding a kind means a new code here, a new constant, and
     * new cases in both from_int and toString.
     */
    public static final int _defaultKind                  =  0,
                            _field                        =  1,
                            _fieldInGrid                  =  2,
                            _numberField                  =  3, 
                            _numberFieldInGrid            =  4,
                            _text                         =  5, 
                            _textInGrid                   =  6, 
                            _textfield                    =  7,
                            _textfieldInGrid              =  8,                            
                            _subreport                    =  9, 
                            _ole                          = 10,
                            _chart                        = 11, 
                            _blobField                    = 12, 
                            _map                          = 13,                            
                            _placeHolder                  = 14,                             
                            _grid                         = 15,
                            _olapGrid                     = 16,
                            _olapGridSectionHead          = 17,                                                       
                            _flash                        = 18;
    
    /**
     * Left as _defaultKind only by the private no-arg constructor; every shared constant
     * overwrites it.
     */
    private int code = _defaultKind;                                                   
    /**
     * Each constant is built once at class load, so from_int always hands out these same objects.
     */
    public static final ReportObjectInstanceKind defaultKind                  = new ReportObjectInstanceKind(_defaultKind);
    public static final ReportObjectInstanceKind field                        = new ReportObjectInstanceKind(_field);
    public static final ReportObjectInstanceKind fieldInGrid                  = new ReportObjectInstanceKind(_fieldInGrid);
    public static final ReportObjectInstanceKind numberField                  = new ReportObjectInstanceKind(_numberField);
    public static final ReportObjectInstanceKind numberFieldInGrid            = new ReportObjectInstanceKind(_numberFieldInGrid);
    public static final ReportObjectInstanceKind text                         = new ReportObjectInstanceKind(_text);
    public static final ReportObjectInstanceKind textInGrid                   = new ReportObjectInstanceKind(_textInGrid);
    public static final ReportObjectInstanceKind textfield                    = new ReportObjectInstanceKind(_textfield);
    public static final ReportObjectInstanceKind textfieldInGrid              = new ReportObjectInstanceKind(_textfieldInGrid);    
    public static final ReportObjectInstanceKind subreport                    = new ReportObjectInstanceKind(_subreport);
    public static final ReportObjectInstanceKind ole                          = new ReportObjectInstanceKind(_ole);
    public static final ReportObjectInstanceKind chart                        = new ReportObjectInstanceKind(_chart);
    public static final ReportObjectInstanceKind blobField                    = new ReportObjectInstanceKind(_blobField);
    public static final ReportObjectInstanceKind map                          = new ReportObjectInstanceKind(_map);
    public static final ReportObjectInstanceKind placeHolder                  = new ReportObjectInstanceKind(_placeHolder);
    public static final ReportObjectInstanceKind grid                         = new ReportObjectInstanceKind(_grid);    
    public static final ReportObjectInstanceKind olapGrid                     = new ReportObjectInstanceKind(_olapGrid);
    public static final ReportObjectInstanceKind olapGridSectionHead          = new ReportObjectInstanceKind(_olapGridSectionHead); 
    public static final ReportObjectInstanceKind flash                        = new ReportObjectInstanceKind(_flash);
    
    /**
     * Private, so outside code can get instances only from the constants, from from_int, or by
     * copying.
     */
    private ReportObjectInstanceKind()
    {
    }
    /**
     * Private, so only the constants above are built from a raw code.
     */
    private ReportObjectInstanceKind(int a)
    {
        code = a;
    }
    /**
     * The copy is a new object with the same code; it is not == to the constant, so only value()
     * matches it.
     */
    public ReportObjectInstanceKind(ReportObjectInstanceKind many)
    {
        code = many.value();
    }
    /**
     * Example: a stored 11 returns chart and 15 returns grid, while 19 or any negative value
     * throws IndexOutOfBoundsException.
     */
    public static final ReportObjectInstanceKind from_int(int how_many) throws IndexOutOfBoundsException
    {
        switch (how_many)
        {
            case _defaultKind:
                return defaultKind;
            case _field:
                return field;
            case _fieldInGrid:
                return fieldInGrid;
            case _numberField:
                return numberField;
            case _numberFieldInGrid:
                return numberFieldInGrid;                
            case _text:
                return text;
            case _textInGrid:
                return textInGrid;
            case _textfield:
                return textfield;
            case _textfieldInGrid:
                return textfieldInGrid;        
            case _subreport:
                return subreport;
            case _ole:
                return ole;
            case _chart:
                return chart;
            case _blobField:
                return blobField;
            case _map:
                return map;
            case _placeHolder:
                return placeHolder;               
            case _grid:
                return grid;
            case _olapGrid:
                return olapGrid;
            case _olapGridSectionHead:
                return olapGridSectionHead;
            // Code 18 (flash) maps to the flash constant, as in toString.
            case _flash:
                return flash;
            // Any code with no constant is rejected here, so a caller reading stored data must be
            // ready to catch the exception.
            default:
                throw new IndexOutOfBoundsException();
        }
    }
    /**
     * Each call returns a new String with the same spelling as the constant's field name.
     */
    public String toString()
    {
        switch (code)
        {
            case _defaultKind:              return new String("defaultKind");
            case _field:                    return new String("field");
            case _fieldInGrid:              return new String("fieldInGrid");
            case _numberField:              return new String("numberField");
            case _numberFieldInGrid:        return new String("numberFieldInGrid");
            case _text:                     return new String("text");
            case _textInGrid:               return new String("textInGrid");            
            case _textfield:                return new String("textfield");
            case _textfieldInGrid:          return new String("textfieldInGrid");
            case _subreport:                return new String("subreport");
            case _ole:                      return new String("ole");
            case _chart:                    return new String("chart");
            case _blobField:                return new String("blobField");
            case _map:                      return new String("map");
            case _placeHolder:              return new String("placeHolder");
            case _grid:                     return new String("grid");
            case _olapGrid:                 return new String("olapGrid");
            case _olapGridSectionHead:      return new String("olapGridSectionHead");
            case _flash:                    return new String("flash");    
                // Reached only by a copy of an instance whose code is outside 0 to 18, which the
                // shown constructors cannot produce.
                default:                    
                    return null;
        }
    }

    /**
     * Returns the int code, the inverse of from_int.
     */
    public int value()
    {
        return code;
    }
}
