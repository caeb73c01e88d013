// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
// No EMF/WMF interpreter: the metafile bytes are kept, canBeRendered() is always false and
// renderAnisotropically() draws nothing, so callers fall back to their non-metafile path.
package com.dranetor.MetafileRenderer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A Windows metafile held as its raw bytes.
 */
public class Metafile {

    private final byte[] data;

    public Metafile(byte[] data) {
        this.data = data;
    }

    /**
     * Reads the metafile from the rest of the stream; kind names the metafile kind (the viewer
     * passes 1) and is not used, since nothing is interpreted.
     */
    public Metafile(DataInputStream in, int kind) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        this.data = out.toByteArray();
    }

    /**
     * Always false: this stand-in cannot play metafile records.
     */
    public boolean canBeRendered() {
        return false;
    }

    /**
     * Would scale the picture to fill bounds; draws nothing because no records are interpreted.
     */
    public void renderAnisotropically(Graphics2D g, Rectangle bounds) {
    }
}
