/*
 * Parses and holds one font-and-color record: face name and script, character set, pitch and
 * family, type, size, weight, style flags, color, an optional rotation flag and an optional
 * overridden-info value. read consumes the record from a TSLVReader in a fixed order and returns
 * true on the first failed read. getFontColor then copies the parsed values into a model FontColor
 * for the rest of the report model.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

import com.dranetor.sdk.occa.report.formatteddefinition.lib.CrColor;
import com.dranetor.sdk.occa.report.formatteddefinition.model.FontColor;

//**************************************************************************
//* CLASS: EPFFontColor
//**************************************************************************

class ExfFontColor
{

    /**
     * Read first in the record; getFontColor does not copy it, so it is available only through
     * getMask.
     */
    private int    mask;
    private String faceName;
    private String faceScript;
    private byte   charSet = 0;
    private byte   pitchAndFamily = 0;
    private int    fontType = 0;
    private int    fontSize = 0;
    private int    serverPrinterMetricsHeight = 0;
    private int    weight = 0;
    private boolean italic = false;
    private boolean underlined = false;
    private boolean strikeOut = false;
    private CrColor color = null;
    private boolean fontRotated = false;
    private int overriddenInfo;


    byte getCharSet()
    {
      return charSet;
    }

    CrColor getColor()
    {
      return color;
    }

    String getFaceName()
    {
      return faceName;
    }

    String getFaceScript()
    {
      return faceScript;
    }

    FontColor getFontColor() throws Exception
    {
        FontColor fontColor = new FontColor();

        // create fontColor
        if (fontColor == null)
            throw new Exception("Error in EPFFontColor.getFontColor: null fontColor");

        fontColor.setFaceName(faceName);
        fontColor.setFaceScript(faceScript);
        fontColor.setCharSet(charSet);
        fontColor.setPitchAndFamily(pitchAndFamily);
        fontColor.setFontType(fontType);
        fontColor.setFontSize(fontSize);
        fontColor.setServerPrinterMetricsHeight(serverPrinterMetricsHeight);
        fontColor.setWeight(weight);
        fontColor.setItalic(italic);
        fontColor.setUnderlined(underlined);
        fontColor.setStrikeOut(strikeOut);
        fontColor.setColor(color);
        fontColor.setFontRotated(fontRotated);
        fontColor.setOverriddenInfo(overriddenInfo);

      return fontColor;
    }

    int getFontSize()
    {
        return fontSize;
    }

    int getFontType()
    {
      return fontType;
    }

    int getMask()
    {
      return mask;
    }

    byte getPitchAndFamily()
    {
        return pitchAndFamily;
    }

    /**
     * Maps the single rotation flag to degrees: 90 when set, 0 otherwise; no other angle is ever
     * produced.
     */
    short getRotation()
    {
      if (fontRotated)
        return 90;
      else
        return 0;
    }

    int getServerPrinterMetricsHeight()
    {
      return serverPrinterMetricsHeight;
    }

    int getWeight()
    {
      return weight;
    }

    boolean isItalic()
    {
        return italic;
    }

    boolean isStrikeOut()
    {
        return strikeOut;
    }

    boolean isUnderlined()
    {
        return underlined;
    }

    //read the system font information from the epf file
    boolean read(com.dranetor.report.tslvreader.TSLVReader rdr)
    {

        // Element 0 is set to true by the reader on failure and is returned, so true means the
        // record could not be fully read.
        boolean readerError[] = new boolean[1];
        readerError[0] = false;

      // mandatory
      mask = rdr.readInt32(readerError);
      if (readerError[0]) return readerError[0];

      faceName = rdr.readUTF8String(readerError);
      if (readerError[0]) return readerError[0];

      faceScript = rdr.readUTF8String(readerError);
      if (readerError[0]) return readerError[0];

      // The cast keeps only the low 8 bits and Java bytes are signed, so a read value of 200 is
      // stored as -56; pitchAndFamily below is narrowed the same way.
      charSet = (byte)rdr.readByte(readerError);
      if (readerError[0]) return readerError[0];

      pitchAndFamily = (byte) rdr.readByte(readerError);
      if (readerError[0]) return readerError[0];

      fontType = rdr.readInt32(readerError);
      if (readerError[0]) return readerError[0];

      fontSize = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      serverPrinterMetricsHeight = rdr.read16_32(readerError);
      if (readerError[0]) return readerError[0];

      // read flags
      int iFlag = rdr.readInt32(readerError);
      if (readerError[0]) return readerError[0];

      // Style bits: 0x02 italic, 0x04 underlined, 0x08 strike-out; bit 0x01 is not examined. For
      // example, 0x0A sets italic and strikeOut and clears underlined.
      if ( (iFlag & 0x02) != 0)
        italic = true;
      else
        italic = false;


      if ( (iFlag & 0x04) != 0)
        underlined = true;
       else
         underlined = false;

      if ( (iFlag & 0x08) != 0)
        strikeOut = true;
       else
         strikeOut = false;

      weight = rdr.readInt32(readerError);
      if (readerError[0]) return readerError[0];

      color = new CrColor ((rdr.readColor(readerError)));

      if (readerError[0]) return readerError[0];

      //Process rotation
      if(rdr.unreadBytesForCurRec() > 0)
      {
          // The rotation byte is optional and read only if the record has bytes left; its bit 0x01
          // sets fontRotated, which getRotation turns into 90 degrees.
          iFlag = rdr.readByte(readerError);
          if (readerError[0]) return readerError[0];

          fontRotated = ( (iFlag & 0x01) != 0 );
      }

      //Process defaults Vector
      if(rdr.unreadBytesForCurRec() > 0)
      {
          // Read only after the optional rotation byte because fields are positional, so a record
          // that ends right after the color leaves both fontRotated and overriddenInfo at their
          // defaults.
          overriddenInfo = rdr.readInt32(readerError);
          if (readerError[0]) return readerError[0];

      }

      return readerError[0];
  }

  void printInfo()
  {
    // Debug dump of every parsed field to standard output.
    System.out.println("EPFFontColor.mask: " + mask);
    System.out.println("EPFFontColor.faceName: " + faceName);
    System.out.println("EPFFontColor.faceScript: " + faceScript);
    System.out.println("EPFFontColor.charSet: " + charSet);
    System.out.println("EPFFontColor.pitchAndFamily: " + pitchAndFamily);
    System.out.println("EPFFontColor.fontType: " + fontType);
    System.out.println("EPFFontColor.fontSize: " + fontSize);
    System.out.println("EPFFontColor.serverPrinterMetricsHeight: " + serverPrinterMetricsHeight);
    System.out.println("EPFFontColor.italic: " + italic);
    System.out.println("EPFFontColor.underLined: " + underlined);
    System.out.println("EPFFontColor.strikeOut: " + strikeOut);
    System.out.println("EPFFontColor.weight: " + weight);
    System.out.println("EPFFontColor.color: " + color);
    System.out.println("EPFFontColor. rotatedFlag: " + fontRotated);
    System.out.println("EPFFontColor.defaultsVector: " + overriddenInfo);
  }
}
