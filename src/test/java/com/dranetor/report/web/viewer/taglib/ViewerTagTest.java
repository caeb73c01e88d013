package com.dranetor.report.web.viewer.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

class ViewerTagTest {

    @Test
    void tagPageShowsTheViewerWithPageOne() throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
        webapp.setParentLoaderPriority(true);
        webapp.setAttribute("javax.servlet.context.tempdir", new File("target/jsp-scratch"));
        webapp.setAttribute("org.eclipse.jetty.containerInitializers",
                List.of(new ContainerInitializer(new JettyJasperInitializer(), null)));
        webapp.addBean(new ServletContainerInitializersStarter(webapp), true);
        server.setHandler(webapp);
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/tag.jsp");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            assertEquals(200, conn.getResponseCode());
            String page;
            try (InputStream in = conn.getInputStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(page.contains("<title>Sales by region (viewer tag)</title>"));
            assertTrue(page.contains("js/crviewer/crv.js"));
            assertTrue(page.contains("TagViewer"));
            assertTrue(page.contains("Sales&nbsp;by&nbsp;Region"));
            assertTrue(page.contains("Mei&nbsp;Chen"));
            assertFalse(page.contains("659.00"));
        } finally {
            server.stop();
        }
    }
}
