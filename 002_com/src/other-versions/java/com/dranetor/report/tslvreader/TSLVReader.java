/*
 * Reads a stream of length-tagged records whose multi-byte numbers are big-endian, except in the
 * two little-endian readers. readRecord skips any unread bytes of the previous record, parses the
 * next header with readHeader, and sets remainingBytes to that record's value length. The typed
 * read methods then take value bytes from the same stream and subtract what they consume, so
 * unreadBytesForCurRec reports what is left. Most methods report failure through a one-element
 * boolean array, which each call first resets to false, instead of throwing. initRead must be
 * called before any read, because input starts out null.
 */
package com.dranetor.report.tslvreader;

import com.dranetor.DIBitmap.DeviceIndependentBitmap;
import com.dranetor.MetafileRenderer.Metafile;
import com.dranetor.Utilities.LengthLimitedDataInputStream;
import com.dranetor.sdk.occa.report.formatteddefinition.lib.UTFDecoder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class TSLVReader {
    private DataInputStream input = null;
    /**
     * Value bytes of the current record not yet consumed; it can go below zero if reads overrun
     * the record, and readHeader and readRemainingBytes treat a negative count as an error.
     */
    private int remainingBytes = 0;
    /**
     * Taken from header bit 0x1000; readUTF8String uses it to decide whether a 4-byte reference
     * precedes the string text.
     */
    private boolean prefixed;
    boolean nested;
    private static final int ERROR_VALUE = -1;
    private static final int READ_CHUNK_SIZE = 8192;

    public void initRead(DataInputStream input) {
        this.input = input;
    }

    /**
     * The length is variable: when the top bit of the first 16-bit word is set, its low 15 bits
     * become the high half and a second word is added. For example, 0x8001 then 0x0002 gives (1 <<
     * 16) + 2 = 65538, while a single word 0x1234 gives 4660.
     */
    public int read16_32(boolean[] errorFlag) {
        errorFlag[0] = false;
        int result = 0;
        try {
            int firstWord = this.readUInt16(errorFlag);
            if(errorFlag[0])
                return 0;
            else {
                if((firstWord & 0x8000) != 0) {
                    firstWord &= 0x7fff;
                    result = (firstWord << 16) + this.readUInt16(errorFlag);
                }
                else
                    result = firstWord;
            }
        }
        catch(Exception e) {
            errorFlag[0] = true;
            result = 0;
        }
        return result;
    }

    /**
     * Same scheme as read16_32 but with bytes: 0x81 then 0x05 gives (1 << 8) + 5 = 261. The result
     * is at most 15 bits, so the cast to short keeps it non-negative.
     */
    public short read8_16(boolean[] errorFlag) {
        errorFlag[0] = false;
        int result = 0;
        try {
            result = this.readByte(errorFlag);
            if(errorFlag[0])
                return 0;
            else {
                if((result & 0x80) != 0) {
                    result &= 0x7f;
                    result = (result << 8) + this.readByte(errorFlag);
                }
            }
        }
        catch(Exception e) {
            errorFlag[0] = true;
            result = 0;
        }
        return (short)result;
    }

    public int readByte(boolean[] errorFlag) {
        errorFlag[0] = false;
        int result = 0;
        try {
            result = this.input.readUnsignedByte();
            --this.remainingBytes;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    /**
     * Reads four bytes (key, red, green, blue) and packs them as 0x00BBGGRR, so red 0x10, green
     * 0x20, blue 0x30 gives 0x302010. A non-zero key returns -1 without setting the error flag,
     * and since a packed colour has a zero top byte it can never equal -1.
     */
    public int readColor(boolean[] errorFlag) {
        errorFlag[0] = false;
        int result = -1;
        try {
            int key = this.readByte(errorFlag);
            if(errorFlag[0])
                return -1;
            int red = this.readByte(errorFlag);
            if(errorFlag[0])
                return -1;
            int green = this.readByte(errorFlag);
            if(errorFlag[0])
                return -1;
            int blue = this.readByte(errorFlag);
            if(errorFlag[0])
                return -1;
            if(key != 0)
                return -1;
            result = blue << 16;
            result += green << 8;
            result += red;
        }
        catch(Exception e) {
            errorFlag[0] = true;
            result = -1;
        }
        return result;
    }

    /**
     * Limits the bitmap parser to the current record's remaining bytes. Whatever the parser
     * consumed, the finally block seeks to the end of that window and zeroes remainingBytes, so
     * the record counts as fully read. An EOF yields null with no error flag, and an IOException
     * from the seek is ignored and leaves remainingBytes unchanged.
     */
    public DeviceIndependentBitmap readDIB(boolean[] errorFlag) {
        errorFlag[0] = false;
        DeviceIndependentBitmap dib = null;
        LengthLimitedDataInputStream llis = new LengthLimitedDataInputStream(this.input, this.remainingBytes);
        try {
            dib = new DeviceIndependentBitmap(llis);
        }
        catch(EOFException eofex) {
            dib = null;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        finally {
            try {
                llis.seekToEnd();
                this.remainingBytes = 0;
            }
            catch(IOException e) {
                ;
            }
        }
        return dib;
    }

    public double readDouble(boolean[] errorFlag) {
        errorFlag[0] = false;
        double result = 0.0D;
        try {
            result = this.input.readDouble();
            this.remainingBytes -= 8;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    public void readFully(boolean[] errorFlag, byte[] buffer, int offset, int size) {
        errorFlag[0] = false;
        try {
            this.input.readFully(buffer, offset, size);
            // The count is reduced only after a successful read.
            this.remainingBytes -= size;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
    }

    /**
     * Parses a header from headerInput and does not touch remainingBytes, so callers must adjust
     * the count. It sets the prefixed and nested fields as a side effect. For example, the word
     * 0x4005 gives length-field type 1, no schema, not extended and type 5, then one length byte
     * follows, for a headerLength of 3. An EOF on the extension or schema word is not caught and
     * escapes as an IOException.
     */
    public TSLVHeaderData readHeader(boolean[] errorFlag, DataInputStream headerInput) throws IOException {
        errorFlag[0] = false;
        TSLVHeaderData header = new TSLVHeaderData((short)0, (short)0, 0, 0);
        if(this.remainingBytes < 0) {
            errorFlag[0] = true;
            return header;
        }
        else {
            try {
                header.recordType = (short)headerInput.readUnsignedShort();
            }
            catch(EOFException eof) {
                errorFlag[0] = true;
                return header;
            }
            // top two bits select the size of the length field that follows
            int rlType = (header.recordType & 0xc000) >> 14;
            boolean hasSchemaNumber = (header.recordType & 0x2000) != 0;
            this.prefixed = (header.recordType & 0x1000) != 0;
            this.nested = (header.recordType & 0x800) != 0;
            boolean extend = (header.recordType & 0x400) != 0;
            header.headerLength = 2;
            // When extended, the whole next word replaces the record type; otherwise only the low
            // 10 bits of the first word are kept.
            if(extend) {
                header.recordType = (short)headerInput.readUnsignedShort();
                header.headerLength += 2;
            }
            else
                header.recordType = (short)(header.recordType & 0x3ff);
            if(hasSchemaNumber) {
                header.schema = (short)headerInput.readUnsignedShort();
                if(errorFlag[0])
                    return header;
                header.headerLength += 2;
            }
            else
                header.schema = 0x550;
            header.byteValueLength = 0;
            switch(rlType) {
                // Type 0 means the record has no value bytes.
                case 0:
                    header.byteValueLength = 0;
                    break;

                case 1:
                    try {
                        header.byteValueLength = headerInput.readUnsignedByte();
                    }
                    catch(EOFException eof) {
                        errorFlag[0] = true;
                        return header;
                    }
                    ++header.headerLength;
                    break;

                case 2:
                    try {
                        header.byteValueLength = headerInput.readUnsignedShort();
                    }
                    catch(EOFException eof) {
                        errorFlag[0] = true;
                        return header;
                    }
                    header.headerLength += 2;
                    break;

                case 3:
                    try {
                        // This read is signed, so a length with the high bit set comes out
                        // negative.
                        header.byteValueLength = headerInput.readInt();
                    }
                    catch(EOFException eof) {
                        errorFlag[0] = true;
                        return header;
                    }
                    header.headerLength += 4;
            }
            return header;
        }
    }

    public short readInt16(boolean[] errorFlag) {
        errorFlag[0] = false;
        short result = 0;
        try {
            result = this.input.readShort();
            this.remainingBytes -= 2;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    public int readInt32(boolean[] errorFlag) {
        errorFlag[0] = false;
        int result = 0;
        try {
            result = this.input.readInt();
            this.remainingBytes -= 4;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    public long readInt64(boolean[] errorFlag) {
        errorFlag[0] = false;
        long result = 0L;
        try {
            result = this.input.readLong();
            this.remainingBytes -= 8;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    /**
     * The first short read is the low word, and it is masked so that its sign does not spread into
     * the high half. Bytes 01 02 03 04 give lw 0x0201 and tw 0x0403, so the result is 0x04030201.
     */
    public int readLEInt(boolean[] errorFlag) {
        errorFlag[0] = false;
        short lw = this.readLEShort(errorFlag);
        int tw = this.readLEShort(errorFlag);
        return (tw << 16) + (lw & 0xffff);
    }

    public short readLEShort(boolean[] errorFlag) {
        errorFlag[0] = false;
        // The first byte is the low-order byte.
        int lb = this.readByte(errorFlag);
        int hb = this.readByte(errorFlag);
        return (short)((hb << 8) + lb);
    }

    public Metafile readMetafile(boolean[] errorFlag) {
        errorFlag[0] = false;
        Metafile metafile = null;
        try {
            // Reads all of the record's remaining value bytes and hands them to the Metafile
            // constructor.
            metafile = new Metafile(this.readRemainingBytes(errorFlag));
        }
        catch(EOFException eofex) {
            metafile = null;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return metafile;
    }

    /**
     * Parses a header inside the current record's value and charges only its header bytes against
     * remainingBytes. The nested value length is not loaded, so the nested value stays counted as
     * part of the enclosing record.
     */
    public TSLVHeaderData readNestedHeader(boolean[] errorFlag) throws IOException {
        errorFlag[0] = false;
        TSLVHeaderData header = this.readHeader(errorFlag, this.input);
        this.remainingBytes -= header.headerLength;
        return header;
    }

    public TSLVHeaderData readRecord(boolean[] errorFlag) throws IOException {
        errorFlag[0] = false;
        if(this.remainingBytes > 0) {
            this.input.skipBytes(this.remainingBytes);
            this.remainingBytes = 0;
        }
        TSLVHeaderData header = this.readHeader(errorFlag, this.input);
        // Only a record with no value bytes clears prefixed; otherwise the flag set by readHeader
        // stands.
        this.remainingBytes = header.byteValueLength;
        if(this.remainingBytes == 0)
            this.prefixed = false;
        return header;
    }

    public int readSignedByte(boolean[] errorFlag) {
        errorFlag[0] = false;
        byte result = 0;
        try {
            result = this.input.readByte();
            --this.remainingBytes;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    public int readUInt16(boolean[] errorFlag) {
        errorFlag[0] = false;
        int result = 0;
        try {
            result = this.input.readUnsignedShort();
            this.remainingBytes -= 2;
        }
        catch(Exception e) {
            errorFlag[0] = true;
        }
        return result;
    }

    public String readUTF8String(boolean[] errorFlag) {
        int dataInt;
        errorFlag[0] = false;
        // With prefixing, a 4-byte reference comes first, and zero means there is no string
        // (null).
        if(this.prefixed) {
            int refInt = this.readInt32(errorFlag);
            if(errorFlag[0])
                return null;
            if(refInt == 0)
                return null;
        }
        StringBuffer output = new StringBuffer();
        boolean done = false;
        while(!done) {
            // Each raw byte is stored as one char until a zero byte is reached, and UTFDecoder
            // then decodes the collected text. Because readByte returns 0 on failure, a read error
            // also ends the loop.
            dataInt = this.readByte(errorFlag);
            if(dataInt == 0)
                done = true;
            else
                output.append((char)dataInt);
        }
        return UTFDecoder.utfDecode(output.toString());
    }

    public int unreadBytesForCurRec() {
        return this.remainingBytes;
    }

    /**
     * Copies the rest of the record in chunks of at most 8192 bytes: 20000 remaining are read as
     * 8192, 8192 and 3616. It stops at the first failed read and returns what it has collected so
     * far. When nothing remains, it returns an empty array.
     */
    public byte[] readRemainingBytes(boolean[] errorFlag) {
        errorFlag[0] = false;
        if(this.remainingBytes < 0) {
            errorFlag[0] = true;
            return new byte[0];
        }
        int chunkSize = Math.min(this.remainingBytes, READ_CHUNK_SIZE);
        ByteArrayOutputStream collected = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        while(this.remainingBytes > 0) {
            int size = Math.min(this.remainingBytes, chunk.length);
            this.readFully(errorFlag, chunk, 0, size);
            if(errorFlag[0])
                break;
            collected.write(chunk, 0, size);
        }
        return collected.toByteArray();
    }
}
