/*
 * Checks that a form-encoded POST with ServletTask=Log reaches the "webreporting.javascript"
 * logger as a single event at the posted level. The test adds a capturing appender under that
 * logger name to the current Log4j configuration. It then starts an embedded Jetty server with the
 * viewer servlet on a free loopback port and posts a message that holds a CR LF pair. Afterwards
 * it stops the server, removes the logger and checks the captured event's level, message text and
 * RemoteAddress context value.
 */
package com.dranetor.report.web.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

class CrystalReportViewerServletLogTest {

    @Test
    void logWritesOneLineAtTheLevel() throws Exception {
        // A thread-safe list, because append runs on the server's request thread while the test
        // thread reads the list afterwards.
        List<LogEvent> events = new CopyOnWriteArrayList<>();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        Configuration config = context.getConfiguration();
        AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                // The event is stored as an immutable snapshot, because Log4j may reuse a mutable
                // event object once append returns.
                events.add(event.toImmutable());
            }
        };
        capture.start();
        // Additivity false keeps these events away from parent loggers' appenders, and Level.ALL
        // lets the WARN event through whatever the configured root level is.
        LoggerConfig loggerConfig = new LoggerConfig("webreporting.javascript", Level.ALL, false);
        loggerConfig.addAppender(capture, Level.ALL, null);
        config.addLogger("webreporting.javascript", loggerConfig);
        // Without updateLoggers, loggers that already exist would keep their old configuration,
        // and nothing would reach the capture appender.
        context.updateLoggers();

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 makes the operating system choose a free port, which getLocalPort reads back once
        // the server has started.
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler();
        handler.addServlet(CrystalReportViewerServlet.class, "/CrystalReportViewerHandler");
        server.setHandler(handler);
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/CrystalReportViewerHandler");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The message holds CR LF, so the test can check that the logged text stays on one
            // line instead of being split in two.
            String body = "ServletTask=Log&level=WARN&message=" + URLEncoder.encode("first\r\nsecond", "UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, conn.getResponseCode());
        } finally {
            // These steps sit in finally so that a failed request still leaves no server running
            // and no capture logger behind for later tests.
            server.stop();
            config.removeLogger("webreporting.javascript");
            context.updateLoggers();
        }

        // The events are checked only after the server has stopped, so all logging from the
        // request is complete by then.
        assertEquals(1, events.size());
        LogEvent event = events.get(0);
        assertEquals(Level.WARN, event.getLevel());
        // The expected string holds a literal backslash-r and backslash-n, which is the posted
        // line break written as escape sequences.
        assertEquals("first\\r\\nsecond", event.getMessage().getFormattedMessage());
        assertEquals("127.0.0.1", event.getContextData().getValue("RemoteAddress"));
    }
}
