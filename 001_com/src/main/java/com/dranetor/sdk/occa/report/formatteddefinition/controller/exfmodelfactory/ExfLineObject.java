/*
 * Line report object: reads the common report-object header, then a flag byte whose bit 0x01 marks
 * the line as horizontal, then the optional object name, in that record order.
 */
package com.dranetor.sdk.occa.report.formatteddefinition.controller.exfmodelfactory;

//**************************************************************************
//* CLASS: EPFLineObject
//**************************************************************************

class ExfLineObject extends EpfReportObject
{
  private boolean isHorizontal;


  ExfLineObject()
  {
    objectType = ObjectKind.LINE;
  }

  boolean isHorizontal()
  {
    return isHorizontal;
  }

    boolean readLineObject(com.dranetor.report.tslvreader.TSLVReader rdr)
    {


      boolean readerError[] = new boolean[1];
      readerError[0] = false;

      // parse report object base
      super.read(rdr);

      byte iFlag = (byte)rdr.readByte(readerError);
      if (readerError[0]) return readerError[0];

      // For example, a flag byte of 0x01 or 0x03 gives a horizontal line, while 0x00 or 0x02 does
      // not; the other bits are ignored.
      isHorizontal = ( (iFlag & 0x01) != 0 );

      // name
      super.readObjectName(rdr);

      return readerError[0];
  }

  void printInfo()
  {

      super.printInfo();
      System.out.println("EPFLineObject.isHorizontal: " + isHorizontal);
  }
  }
