/*
 * Holds one decoded record header; TSLVReader.readHeader fills it, and readRecord uses
 * byteValueLength to bound the payload.
 */
package com.dranetor.report.tslvreader;

public class TSLVHeaderData
{
   public short recordType;
   public short schema;
   public int byteValueLength;
   /**
    * Bytes the header itself took: 2 type bytes plus a 2-byte length field give 4.
    * readNestedHeader deducts this.
    */
   public int headerLength;

   public TSLVHeaderData(short recordType, short schema, int byteValueLength, int headerLength)
   {
      this.recordType = recordType;
      this.schema = schema;
      this.byteValueLength = byteValueLength;
      this.headerLength = headerLength;
   }
}
