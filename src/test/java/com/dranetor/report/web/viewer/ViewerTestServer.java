package com.dranetor.report.web.viewer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.torvevia.report.web.json.JSONObject;

/**
 * Serves the viewer servlet at /CrystalReportViewerHandler and, at /viewer, a page that embeds a CrystalReportViewer
 * over a report file (as the example's viewer.jsp does), on 127.0.0.1; a browser-like client keeps the session and the
 * view state and posts events as the client script does.
 */
public class ViewerTestServer implements AutoCloseable {

    public static final String SAMPLE_REPORT = "src/main/webapp/WEB-INF/reports/sales.properties";
    public static final String FACTORY =
            "com.dranetor.sdk.occa.report.application.reportsourcefactory.RasReportSourceFactory";

    private final Server server = new Server();
    private final ServerConnector connector = new ServerConnector(server);
    private final CookieManager cookies = new CookieManager();
    private String viewState;
    private CrystalReportViewer keptViewer;
    public String contentType;
    public String disposition;
    /** When set, /viewer serves every request with the viewer it made first, as a page keeping it in the session. */
    public boolean keepViewer;
    /** When set, the requests name this browser (the viewer fires its render events for up-level browsers only). */
    public String userAgent;

    public ViewerTestServer(String reportPath, Consumer<CrystalReportViewer> setup) throws Exception {
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.addServlet(CrystalReportViewerServlet.class, "/CrystalReportViewerHandler");
        handler.addServlet(new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
                req.getSession(true);
                resp.setContentType("text/html; charset=UTF-8");
                CrystalReportViewer viewer = keptViewer != null ? keptViewer : new CrystalReportViewer();
                keptViewer = keepViewer ? viewer : null;
                viewer.setName("TestViewer");
                viewer.setOwnPage(true);
                viewer.setReportSourceClassFactoryName(FACTORY);
                try {
                    viewer.setReportSource(reportPath);
                    if (setup != null) {
                        setup.accept(viewer);
                    }
                    viewer.processHttpRequest(req, resp, getServletContext(), resp.getWriter());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        }), "/viewer");
        server.setHandler(handler);
        server.start();
    }

    /** Opens the viewer page; the view state it holds is kept for the next post. */
    public String open() throws IOException {
        return keepState(request("/viewer", null, false));
    }

    /** Posts an event argument (JSON) to the viewer page, as the client does in page mode. */
    public String post(String eventArgument) throws IOException {
        return keepState(request("/viewer", form("TestViewer", eventArgument), false));
    }

    /** Posts an event argument to the viewer page with the fields of a prompt or logon page, encoded as the client does. */
    public String post(String eventArgument, Map<String, String> fields) throws IOException {
        Map<String, String> form = form("TestViewer", eventArgument);
        fields.forEach((name, value) -> form.put(name, encode(value)));
        return keepState(request("/viewer", form, false));
    }

    /** Serves another page at path, e.g. one with another viewer control; open(path) and post(path, ...) reach it. */
    public void addPage(String path, HttpServlet page) {
        ((ServletContextHandler) server.getHandler()).addServlet(new ServletHolder(page), path);
    }

    /** Sets a context attribute, as a setting such as crystal_use_asynchronous_requests is read. */
    public void setContextValue(String key, String value) {
        ((ServletContextHandler) server.getHandler()).getServletContext().setAttribute(key, value);
    }

    /** Opens the page at path (with its query); the view state it holds is kept for the next post. */
    public String open(String path) throws IOException {
        return keepState(request(path, null, false));
    }

    /** Posts an event argument for the named viewer to the page at path. */
    public String post(String path, String target, String eventArgument) throws IOException {
        return keepState(request(path, form(target, eventArgument), false));
    }

    /**
     * Posts an event argument to the servlet (asynchronous update, or a ServletTask when given); the view
     * state an update answers with is kept for the next post, as the client script keeps it.
     */
    public byte[] postServlet(String servletTask, String eventArgument) throws IOException {
        Map<String, String> form = form("TestViewer", eventArgument);
        if (servletTask != null) {
            form.put("ServletTask", servletTask);
        }
        byte[] answer = requestBytes("/CrystalReportViewerHandler", form, servletTask == null);
        JSONObject update = servletTask == null ? JSONObject.parse(new String(answer, StandardCharsets.UTF_8)) : null;
        if (update != null && update.get("state") instanceof JSONObject) {
            JSONObject composite = new JSONObject();
            composite.put("TestViewer", update.get("state"));
            viewState = composite.toString();
        }
        return answer;
    }

    /** As postServlet, with more form fields (the ActiveX print control's cmd, page, langcode). */
    public byte[] postServlet(String servletTask, String eventArgument, Map<String, String> fields) throws IOException {
        Map<String, String> form = form("TestViewer", eventArgument);
        form.put("ServletTask", servletTask);
        form.putAll(fields);
        return requestBytes("/CrystalReportViewerHandler", form, false);
    }

    /** Serves a page of the test's own at the path and requests it (GET), as a browser opens it. */
    public byte[] getPage(String path, HttpServlet page) throws IOException {
        ((ServletContextHandler) server.getHandler()).addServlet(new ServletHolder(page), path);
        return requestBytes(path, null, false);
    }

    private Map<String, String> form(String target, String eventArgument) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("CRVEventTarget", target);
        form.put("CRVEventArgument", encode(eventArgument));
        form.put("CRVCompositeViewState", encode(viewState));
        return form;
    }

    private String keepState(String html) {
        Matcher m = Pattern.compile("name=\"CRVCompositeViewState\" id=\"CRVCompositeViewState\" value=\"([^\"]*)\"")
                .matcher(html);
        if (m.find()) {
            viewState = m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&#39;", "'").replace("&amp;", "&");
        }
        return html;
    }

    private String request(String path, Map<String, String> form, boolean json) throws IOException {
        return new String(requestBytes(path, form, json), StandardCharsets.UTF_8);
    }

    private byte[] requestBytes(String path, Map<String, String> form, boolean json) throws IOException {
        URL url = new URL("http://127.0.0.1:" + connector.getLocalPort() + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            String cookie = String.join("; ", cookies.getCookieStore().getCookies().stream()
                    .map(Object::toString).toArray(String[]::new));
            conn.setRequestProperty("Cookie", cookie);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (json) {
                conn.setRequestProperty("Accept", "application/json");
            }
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(encode(e.getValue()));
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            cookies.put(url.toURI(), conn.getHeaderFields());
            contentType = conn.getContentType();
            disposition = conn.getHeaderField("Content-Disposition");
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            return out.toByteArray();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The client encodes each value once before form encoding (RequestParameterHelper decodes it again). */
    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws Exception {
        server.stop();
    }
}
