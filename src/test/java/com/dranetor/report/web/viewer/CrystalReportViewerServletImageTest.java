/*
 * Starts an embedded Jetty server running CrystalReportViewerServlet, with crystal_image_dir
 * pointing at a temporary directory. It checks that the dynamicimage parameter serves an image
 * file byte for byte with its content type. A non-image file and a path into a subdirectory must
 * both come back as an empty body.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrystalReportViewerServletImageTest {

    @Test
    void dynamicImageServesAFileAndRefusesABadName(@TempDir Path dir) throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(dir.resolve("chart1.png"), image);
        Files.write(dir.resolve("secret.txt"), new byte[] {7});
        Files.createDirectory(dir.resolve("sub"));
        Files.write(dir.resolve("sub").resolve("a.png"), image);

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port; getLocalPort reads the real one after start.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler();
        handler.setInitParameter("crystal_image_dir", dir.toString());
        handler.addServlet(CrystalReportViewerServlet.class, "/CrystalReportViewerHandler");
        server.setHandler(handler);
        server.start();
        try {
            String base = "http://127.0.0.1:" + connector.getLocalPort() + "/CrystalReportViewerHandler?dynamicimage=";

            HttpURLConnection conn = (HttpURLConnection) new URL(base + "chart1.png").openConnection();
            assertEquals(200, conn.getResponseCode());
            assertEquals("image/png", conn.getContentType());
            try (InputStream in = conn.getInputStream()) {
                assertArrayEquals(image, in.readAllBytes());
            }

            // sub%2Fa.png reaches the servlet as "sub/a.png". getInputStream throws on an error
            // status, so each refusal must be a non-error response with an empty body.
            for (String bad : new String[] {"secret.txt", "sub%2Fa.png"}) {
                HttpURLConnection refused = (HttpURLConnection) new URL(base + bad).openConnection();
                try (InputStream in = refused.getInputStream()) {
                    assertEquals(0, in.readAllBytes().length, bad);
                }
            }
            // Refusing a request leaves both files in place.
            assertTrue(Files.exists(dir.resolve("secret.txt")));
            assertTrue(Files.exists(dir.resolve("sub").resolve("a.png")));
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop();
        }
    }
}
