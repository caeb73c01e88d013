package com.dranetor.report.web.viewer;

/**
 * The class is responsible for set and get the printing mode. Now it has two mode of printing, 
 * PDF and ActiveX.
 * 
 * 
 */
public final class CrPrintMode
{

    private static final int  pdfValue = 0;
    private static final int  activeXValue = 1;

    public static final CrPrintMode  PDF = new CrPrintMode(pdfValue);
    public static final CrPrintMode  ACTIVEX = new CrPrintMode(activeXValue);
    
    private int value = pdfValue;

    /**
        * Conversion TO string.
        *
        * @return  String representation of the enumeration type.
        */
    public String toString()
    {
          switch (value)
            {
              case pdfValue:
                    return "PDF";
              case activeXValue:
                    return "ActiveX";
            
            }

            // Reached only if value is neither constant, which the private constructor and the two
            // instances never produce.
            return null;
    }

    private CrPrintMode(int i)
    {
      value = i;
    }
    

    /**
        * Conversion FROM string
        *
       * @param str   String representation of the enumeration type.
        * @return Enumeration from string
        */
    public static final CrPrintMode fromString(String str)
    {
          // A null str throws NullPointerException and an unrecognised name throws
          // IndexOutOfBoundsException, so callers must pass "PDF" or "ActiveX" in any case.
          if (str.equalsIgnoreCase("PDF"))
          {
                return PDF;
          }
          else if (str.equalsIgnoreCase("ActiveX"))
          {
                return ACTIVEX;
        }

          throw new IndexOutOfBoundsException();
    }

  

}
