/*
 * Checks that CrystalImageCleaner, given a servlet context whose crystal_image_dir init parameter
 * names a temporary directory, deletes old viewer image files and leaves every other file alone.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ServletContext;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrystalImageCleanerTest {

    @Test
    void deletesOnlyOldViewerImages(@TempDir Path dir) throws Exception {
        ServletContextHandler handler = new ServletContextHandler();
        handler.setInitParameter("crystal_image_dir", dir.toString());
        ServletContext ctx = handler.getServletContext();

        File oldImage = dir.resolve("crystal123.png").toFile();
        File oldJpeg = dir.resolve("crystal789.jpeg").toFile();
        File newImage = dir.resolve("crystal456.jpg").toFile();
        File otherFile = dir.resolve("other.png").toFile();
        for (File f : new File[] {oldImage, oldJpeg, newImage, otherFile}) {
            Files.write(f.toPath(), new byte[] {1});
        }
        // Only three files are backdated by an hour. crystal456.jpg keeps its current time and
        // must survive as too new. other.png is old but must survive because its name lacks the
        // crystal prefix.
        long hourAgo = System.currentTimeMillis() - 3600000L;
        oldImage.setLastModified(hourAgo);
        oldJpeg.setLastModified(hourAgo);
        otherFile.setLastModified(hourAgo);

        CrystalImageCleaner.start(ctx, 50, 600000);
        try {
            // The cleaner deletes in the background, so the loop polls for up to five seconds for
            // both old images to vanish. stop runs in finally so the cleaner never outlives the
            // test.
            long end = System.currentTimeMillis() + 5000;
            while ((oldImage.exists() || oldJpeg.exists()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } finally {
            CrystalImageCleaner.stop(ctx);
        }
        assertFalse(oldImage.exists());
        assertFalse(oldJpeg.exists());
        assertTrue(newImage.exists());
        assertTrue(otherFile.exists());
    }
}
