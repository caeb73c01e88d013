// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.Utilities;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A DataInputStream over the next limit bytes of another stream: reads stop at the limit as at
 * the end of the stream, and seekToEnd() skips whatever is left of the limit.
 */
public class LengthLimitedDataInputStream extends DataInputStream {

    private final Limiter limiter;

    public LengthLimitedDataInputStream(DataInputStream in, int limit) {
        this(new Limiter(in, limit));
    }

    private LengthLimitedDataInputStream(Limiter limiter) {
        super(limiter);
        this.limiter = limiter;
    }

    /**
     * Skips the unread rest of the limit in the underlying stream; throws EOFException if that
     * stream ends first.
     */
    public void seekToEnd() throws IOException {
        limiter.skipRemaining();
    }

    private static final class Limiter extends FilterInputStream {

        private long remaining;

        Limiter(InputStream in, int limit) {
            super(in);
            this.remaining = Math.max(0, limit);
        }

        public int read() throws IOException {
            if (remaining <= 0) {
                return -1;
            }
            int b = in.read();
            if (b >= 0) {
                remaining--;
            }
            return b;
        }

        public int read(byte[] buf, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (remaining <= 0) {
                return -1;
            }
            int n = in.read(buf, off, (int) Math.min(len, remaining));
            if (n > 0) {
                remaining -= n;
            }
            return n;
        }

        public long skip(long n) throws IOException {
            long skipped = in.skip(Math.min(n, remaining));
            if (skipped > 0) {
                remaining -= skipped;
            }
            return skipped;
        }

        public int available() throws IOException {
            return (int) Math.min(in.available(), remaining);
        }

        public boolean markSupported() {
            return false;
        }

        public void close() {
            // Closing the view must not close the stream it reads from.
        }

        void skipRemaining() throws IOException {
            while (remaining > 0) {
                long skipped = in.skip(remaining);
                if (skipped > 0) {
                    remaining -= skipped;
                } else if (in.read() >= 0) {
                    remaining--;
                } else {
                    throw new EOFException();
                }
            }
        }
    }
}
