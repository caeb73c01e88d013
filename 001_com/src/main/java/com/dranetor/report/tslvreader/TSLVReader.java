package com.dranetor.report.tslvreader;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.Utilities.LengthLimitedDataInputStream;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.UTFDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * <p>Used to decode the TSLV format.</p>
 *
 */
public class TSLVReader
{
   private DataInputStream stream = null;

   /**
    * Payload bytes left in the current record. Every read subtracts what it consumed, so reading
    * past the record makes this negative.
    */
   private int bytesRemaining = 0;

   private boolean hasLengthPrefix;
   /**
    * Set by every readHeader call, so reading a nested header overwrites the outer record's value.
    */
   boolean lastRecordFlag;

   /**
    * Cannot clash with a real color, which is at most 0xFFFFFF.
    */
   private static final int INVALID_COLOR = -1;


   /*
    * Initialize the reader using the specified stream.  This data is read
    * by the reader one record at a time
    */
   public void initRead(DataInputStream stream)
   {
      this.stream = stream;
   }

   // On failure 0 is returned and failed[0] is set.
   public int read16_32(boolean[] failed)
   {
      failed[0] = false;
      int value = 0;
      try
      {
         value = this.readUInt16(failed);
         if(failed[0])
         {
            return 0;
         }

         // A set high bit means a 31-bit value spread over two shorts, e.g. 0x8001 then 0x0002
         // gives (1 << 16) + 2 = 65538.
         if ((value & 0x8000) != 0)
         {
            /* if 0x8000 bit is set, read in a value from the next short also. */
            value = ((value & 0x7fff) << 16) + readUInt16(failed);
         }
      }
      catch (Exception e)
      {
         failed[0] = true;
         return 0;
      }
      return value;
   }

   public short read8_16(boolean[] failed)
   {
      failed[0] = false;
      int value = 0;
      try
      {
         value = this.readByte(failed);
         if(failed[0])
         {
            return 0;
         }

         // A set high bit means a 15-bit value over two bytes, e.g. 0x81 then 0x02 gives (1 << 8)
         // + 2 = 258, which always fits a short.
         if ((value & 0x80) != 0)
         {
            /* if 0x80 bit is set, read in a value from the next byte also. */
            value = ((value & 0x7f) << 8) + readByte(failed);
         }
      }
      catch (Exception e)
      {
         failed[0] = true;
         return 0;
      }
      return (short) value;
   }

   public int readByte(boolean[] failed)
   {
      failed[0] = false;
      int value = 0;
      try
      {
         // Unsigned, so 0..255. On failure 0 is returned, which string reads treat as a
         // terminator.
         value = stream.readUnsignedByte();
         this.bytesRemaining--;
      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }


   /*
      Reads a valid 4 byte color: a leading zero byte followed by red, green and blue
   */
   public int readColor(boolean[] failed)
   {
      failed[0] = false;

      int red;
      int green;
      int blue;

      try
      {
         int zappy = this.readByte(failed);
         if(failed[0])
         {
            return INVALID_COLOR;
         }
         red = this.readByte(failed);
         if(failed[0])
         {
            return INVALID_COLOR;
         }
         green = this.readByte(failed);
         if(failed[0])
         {
            return INVALID_COLOR;
         }
         blue = this.readByte(failed);
         if(failed[0])
         {
            return INVALID_COLOR;
         }
         // All four bytes are consumed before this check, so the stream stays aligned even when
         // the color is rejected.
         if(zappy != 0)
         {
            return INVALID_COLOR;
         }
      }
      catch (Exception e)
      {
         failed[0] = true;
         return INVALID_COLOR;
      }
      // Red ends up in the low byte, e.g. red 0x10, green 0x20, blue 0x30 gives 0x302010.
      return red + (green << 8) + (blue << 16);
   }

   public DeviceIndependentBitmap readDIB(boolean[] failed)  
   {  
      failed[0] = false;
        
      DeviceIndependentBitmap value = null;
      // Bounded to the record's remaining bytes so the bitmap decoder cannot read into the next
      // record.
      LengthLimitedDataInputStream limitStream = new LengthLimitedDataInputStream(
                  stream,  bytesRemaining);

      try
      {
         value = new DeviceIndependentBitmap(limitStream);
      } catch (EOFException eof)
      {
      } catch (Exception e)
      {
         failed[0] = true;
      } finally
      {
         // Skips whatever the decoder left unread and zeroes the count, so readRecord does not
         // skip again. If the seek throws, bytesRemaining is left unchanged.
         try { limitStream.seekToEnd(); bytesRemaining = 0;} catch (IOException ie)
         {
         }
      }

      return value;
   }


   public double readDouble(boolean[] failed)
   {
      failed[0] = false;
      double value = 0;
      try
      {
         // DataInputStream reads big-endian, as do the other fixed-size reads below.
         value = stream.readDouble();
         bytesRemaining -=8;
      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }

   public void readFully(boolean[] failed, byte[] data, int offset, int numbytes)
   {
      failed[0] = false;

      try
      {
         stream.readFully(data, offset, numbytes);
         // Subtracted only after a successful read.
         bytesRemaining -= numbytes;
      } catch (Exception e)
      {
         failed[0] = true;
      }
   }


   /*
      Called internally by the record reader
   */
   public TSLVHeaderData readHeader(boolean[] failed, DataInputStream stream) throws IOException
   {
      failed[0] = false;

      TSLVHeaderData header = new TSLVHeaderData((short) 0, (short) 0, 0, 0);
      // A negative count means earlier reads overran the previous record.
      if (this.bytesRemaining < 0)
      {
         failed[0] = true;
         return header;
      }
      int val = 0;
      try
      {
         val = stream.readUnsignedShort();
      } catch (EOFException e)
      {
         failed[0] = true;
         return header;
      }
      header.recordType = (short) val;
      // Top two bits pick the size of the length field: 0 none, 1 one byte, 2 two bytes, 3 four
      // bytes.
      int lengthType = (header.recordType & 0xc000) >> 14;
       // pick off the bits that matter except for nesting.  at this point
       // the upper byte is completely valid and the lower byte is completely
       // in use.

       boolean hasSchema = false;
       hasSchema = ((header.recordType & 0x2000) != 0);
       hasLengthPrefix = ((header.recordType & 0x1000) != 0);
       lastRecordFlag = ((header.recordType & 0x800) != 0);

       boolean twoByteRecordType = ((header.recordType & 0x400) != 0);
       // With this flag the low 10 bits are ignored and the next short is the type. EOF on this
       // read, or on the schema read, propagates as an exception instead of setting failed.
       if (twoByteRecordType)
       {
           //grab the new record type based on an additional short read off the wire
           header.recordType = (short) stream.readUnsignedShort();
           header.headerLength += 2;
       }
       else
       {
           //otherwise we are using a 10bit or less record type.....chuck the flags
           // from the header
           header.recordType = (short) (header.recordType & 0x3ff);
       }

       // Counts the first short. Example: two-byte type, schema and a 2-byte length give 2 + 2 + 2
       // + 2 = 8.
       header.headerLength += 2;

       if (hasSchema)
       {
         header.schema = (short) stream.readUnsignedShort();
         if(failed[0])
         {
            return header;
         }
         header.headerLength += 2;
       }
       else
       {
         // Fixed default used whenever the header has no schema field.
         header.schema = 1360;
       }

       header.byteValueLength = 0;
       switch(lengthType) {
           case 0:  /* No length field */
                       header.byteValueLength = 0;
               break;
           case 1:  /* 1 byte length field */
                   try { header.byteValueLength = stream.readUnsignedByte(); }
                       catch (EOFException e) { failed[0] = true; return header; }
               header.headerLength++;
               break;
           case 2:  /* 2 byte length field */
                   try { header.byteValueLength = stream.readUnsignedShort(); }
                       catch (EOFException e) { failed[0] = true; return header; }
               header.headerLength += 2;
               break;
           case 3:  /* 4 byte length field */
                   // Read as a signed 32-bit value.
                   try { header.byteValueLength = stream.readInt(); }
                       catch (EOFException e) { failed[0] = true; return header; }
               header.headerLength += 4;
               break;
       }


      return header;
   }

   public short readInt16(boolean[] failed)
   {
      failed[0] = false;
      short value = 0;
      try
      {
         value = stream.readShort();
         bytesRemaining -= 2;
      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }

   public int readInt32(boolean[] failed)
   {
      failed[0] = false;
      int value = 0;
      try
      {
         value = stream.readInt();
         bytesRemaining -= 4;
      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }

   public long readInt64(boolean[] failed)
   {
      failed[0] = false;

      long value = 0;
      try
      {
         value = stream.readLong();
         bytesRemaining -= 8;

      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }

   public int readLEInt(boolean[] failed)
   {
      failed[0] = false;

      int value = 0;
      short value1 = readLEShort(failed);
      short value2 = readLEShort(failed);
      // The first short read is the low half.
      value = (value1 & 0xFFFF) + (value2 << 16);
      return value;
   }


   /*
    * Read a Little-Endian (Intel) encoded short from the stream.
    */
   public short readLEShort(boolean[] failed)
   {
      failed[0] = false;

      int value1 = 0;
      int value2 = 0;

      value1 = readByte(failed);
      value2 = readByte(failed);

      // Low byte first, e.g. bytes 0x34, 0x12 give 0x1234.
      return (short) (((value2 << 8) + value1));
   }

   public Metafile readMetafile(boolean[] failed)
   {

      failed[0] = false;

      Metafile value = null;
      LengthLimitedDataInputStream limitStream = new LengthLimitedDataInputStream(
                  stream,  bytesRemaining);

      // an EOFException at the end of the input record is not a failure
      try
      {
         value = new Metafile(limitStream, 1);
      } catch (EOFException eof)
      {
      } catch (Exception e)
      {
         failed[0] = true;
      } finally
      {
         // we make sure here that the limit stream
             // has skipped to the end of the record,
             // regardless of what the reader actually did
             // with reading within the limit
         try { limitStream.seekToEnd(); bytesRemaining = 0;} catch (IOException ie)
         {

         }
      }

      return value;
   }


   /*
    * Reads a nested header and deducts the bytes consumed by the
    * header from the current record.
    */
   public TSLVHeaderData readNestedHeader(boolean[] failed) throws IOException
   {
      failed[0] = false;

      TSLVHeaderData returnHeader = readHeader(failed, this.stream);
      // The header belongs to the outer record's payload, so its bytes are deducted here. The
      // nested payload stays counted in the outer total.
      this.bytesRemaining -= returnHeader.headerLength;
      return returnHeader;
   }


   /*
      reads a record header.
   */
   public TSLVHeaderData readRecord(boolean[] failed) throws IOException
   {
      failed[0] = false;

      // Skips what the caller left unread of the previous record so the stream sits at the next
      // header.
      if (bytesRemaining > 0)
      {
         this.stream.skipBytes(this.bytesRemaining);
         bytesRemaining = 0;
      }
      TSLVHeaderData returnHeader = readHeader(failed, this.stream);

      // Counts only the payload. Header bytes are not included.
      bytesRemaining = returnHeader.byteValueLength;
                // With an empty payload there is no 4-byte length to consume, so string reads must
                // not expect one.
                if (bytesRemaining == 0) hasLengthPrefix = false;//for tracking the consumption of the length prefix of strings.
      return returnHeader;
   }


   public int readSignedByte(boolean[] failed)
   {
      failed[0] = false;
      byte value = 0;
      try
      {

         value = stream.readByte();
         bytesRemaining--;
      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }

   public int readUInt16(boolean[] failed)
   {
      failed[0] = false;
      int value = 0;
      try
      {
         value = stream.readUnsignedShort();
         bytesRemaining -= 2;
      } catch (Exception e)
      {
         failed[0] = true;
      }
      return value;
   }


   /*
    * Read a null-terminated UTF-8 string from the stream. If the record has a
    * length prefix, a zero length yields null.
    */
   public String readUTF8String(boolean[] failed)
   {
      failed[0] = false;

      if (hasLengthPrefix)
      {
          // The length only decides between null and reading on. The text itself still runs to a
          // zero byte.
          int length = readInt32(failed);
          if(failed[0])
          {
              return null;
          }
                    else
                    {
                        if (length == 0) return null;
                    }
      }
      int value = 0;
      StringBuffer sb = new StringBuffer();
      String encodedForJava = null;
      while (true)
      {
         // A failed read returns 0, so end of stream also ends the loop, with failed left set.
         value = readByte(failed);
         if (value == 0)
            break;
         // Each byte becomes one char 0..255, which UTFDecoder then turns into Java text.
         sb.append((char)value);
      }


      encodedForJava = UTFDecoder.utfDecode(sb.toString());

      return encodedForJava;
   }

   public int unreadBytesForCurRec()
   {
       // May be negative if reads ran past the record.
       return bytesRemaining;
   }

   /**
    * <p>
    * consume the rest of the bytes in the record
    * </p>
    *
    */
   public byte[] readRemainingBytes(boolean[] failed)
   {
     failed[0] = false;
     if (bytesRemaining <= 0)
     {
       // Zero remaining yields an empty array without failure. A negative count yields an empty
       // array with failure.
       failed[0] = bytesRemaining < 0;
       return new byte[0];
     }
     // Capped at 8192 so the buffer size does not follow the header length. For example, 20000
     // bytes are read as 8192, 8192 and 3616.
     byte[] buffer = new byte[Math.min(bytesRemaining, 8192)];
     ByteArrayOutputStream data = new ByteArrayOutputStream(buffer.length);
     while (bytesRemaining > 0)
     {
       int chunk = Math.min(bytesRemaining, buffer.length);
       this.readFully(failed, buffer, 0, chunk);
       if (failed[0])
       {
         // Returns only the chunks read before the failure. bytesRemaining still counts the failed
         // chunk.
         break;
       }
       data.write(buffer, 0, chunk);
     }
     return data.toByteArray();
   }
}
