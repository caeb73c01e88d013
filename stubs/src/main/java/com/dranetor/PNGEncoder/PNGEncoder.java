// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.PNGEncoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes images as PNG through javax.imageio. The compression level is the zlib level, 0 (none)
 * to 9 (best); without one the writer's default is used.
 */
public final class PNGEncoder {

    private PNGEncoder() {
    }

    public static void encode(BufferedImage image, OutputStream out) throws IOException {
        write(image, out, -1);
    }

    public static void encode(BufferedImage image, OutputStream out, int compressionLevel) throws IOException {
        write(image, out, compressionLevel);
    }

    /**
     * Encodes width * height ARGB pixels given row by row from the top.
     */
    public static void encode(int[] argb, int width, int height, OutputStream out, int compressionLevel)
            throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
        write(image, out, compressionLevel);
    }

    private static void write(BufferedImage image, OutputStream out, int compressionLevel) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
        if (!writers.hasNext()) {
            throw new IOException("No PNG writer available");
        }
        ImageWriter writer = writers.next();
        ImageOutputStream ios = ImageIO.createImageOutputStream(out);
        try {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if (compressionLevel >= 0 && param.canWriteCompressed()) {
                // The JDK writer uses deflate level 9 * (1 - quality).
                int level = Math.min(compressionLevel, 9);
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality(1.0f - level / 9.0f);
            }
            writer.write(null, new IIOImage(image, null, null), param);
            ios.flush();
        } finally {
            writer.dispose();
            ios.close();
        }
    }
}
