// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.DIBitmap;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A Windows device-independent bitmap read from a stream: a BITMAPINFOHEADER (or a larger
 * header version), the colour table and the pixels, as stored in a .bmp file after its
 * 14-byte file header. The file header is rebuilt here and ImageIO's BMP reader decodes the rest.
 */
public class DeviceIndependentBitmap {

    private static final int FILE_HEADER_SIZE = 14;
    private static final int BI_BITFIELDS = 3;

    private final BufferedImage image;

    /**
     * Reads the bitmap from the rest of the stream. Throws EOFException when the stream ends
     * inside the header, and IOException when the data is no decodable bitmap.
     */
    public DeviceIndependentBitmap(DataInputStream in) throws IOException {
        byte[] dib = readAll(in);
        if (dib.length < 16) {
            throw new EOFException("Bitmap header truncated");
        }
        int headerSize = int32(dib, 0);
        if (headerSize < 12 || headerSize > dib.length) {
            throw new IOException("Bad bitmap header size " + headerSize);
        }
        int bitCount;
        int compression = 0;
        int colorsUsed = 0;
        int entrySize;
        if (headerSize == 12) {
            // OS/2 BITMAPCOREHEADER: 16-bit sizes and 3-byte colour table entries.
            bitCount = int16(dib, 10);
            entrySize = 3;
        } else {
            if (headerSize < 40) {
                throw new EOFException("Bitmap header truncated");
            }
            bitCount = int16(dib, 14);
            compression = int32(dib, 16);
            colorsUsed = int32(dib, 32);
            entrySize = 4;
        }
        int colors = colorsUsed;
        if (colors == 0 && bitCount <= 8) {
            colors = 1 << bitCount;
        }
        int masks = (headerSize == 40 && compression == BI_BITFIELDS) ? 12 : 0;
        int pixelOffset = FILE_HEADER_SIZE + headerSize + masks + colors * entrySize;
        int fileSize = FILE_HEADER_SIZE + dib.length;

        byte[] file = new byte[fileSize];
        file[0] = 'B';
        file[1] = 'M';
        putInt32(file, 2, fileSize);
        putInt32(file, 10, pixelOffset);
        System.arraycopy(dib, 0, file, FILE_HEADER_SIZE, dib.length);

        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(file));
        if (decoded == null) {
            throw new IOException("Bitmap could not be decoded");
        }
        this.image = decoded;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public Image getImage() {
        return image;
    }

    /**
     * The pixels as ARGB ints, row by row from the top, width * height of them.
     */
    public int[] getPixelData() {
        int w = image.getWidth();
        int h = image.getHeight();
        return image.getRGB(0, 0, w, h, null, 0, w);
    }

    public ColorModel getColourModel() {
        return image.getColorModel();
    }

    private static byte[] readAll(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int int16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static int int32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    private static void putInt32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
