/*
 * Runs the application in embedded Jetty, started once and lazily, and sends HTTP requests to it
 * for the tests. url() builds and starts the server on its first call and caches the base URL.
 * call() asks url() first, so the first request of any kind starts the app. form, bean and json
 * build request data and parse answers. get, postForm, postJson and postText all end in call(),
 * which turns any status of 400 or above into an IOException carrying the response body.
 */
package ixrano.platform6.eform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import ixrano.platform6.commons.utils.JsonHelper;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Test helper: the real web app (src/main/webapp, its web.xml) in embedded Jetty on a free port,
 * started once per run against the MariaDB and Redis of scripts/services.sh, and HTTP calls to it.
 */
public final class WebApp {
    /**
     * Base URL of the started server, shared by every test in the JVM; it stays null until url()
     * first runs.
     */
    private static String url;

    private WebApp() {
    }

    /**
     * synchronized so that two first calls at the same time start only one server.
     */
    public static synchronized String url() {
        if (url == null) {
            try {
                Server server = new Server();
                ServerConnector connector = new ServerConnector(server);
                connector.setHost("127.0.0.1");
                server.addConnector(connector);
                // The connector's port is left unset, so opening it binds a free port.
                // getLocalPort() then reads that port for the URL before the server starts.
                connector.open();
                url = "http://127.0.0.1:" + connector.getLocalPort();
                // The URL is also published as the system property app.url for code in the same
                // JVM that reads it.
                System.setProperty("app.url", url);
                WebAppContext context = new WebAppContext("src/main/webapp", "/");
                // Parent loader priority makes the web app load classes from the test class path
                // before its own.
                context.setParentLoaderPriority(true);
                // Limits the container class-path jars scanned for annotations and META-INF
                // resources to those whose file name contains jstl.
                context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                        ".*/[^/]*jstl[^/]*\\.jar$");
                // AnnotationConfiguration sits among these so that annotated classes register
                // alongside web.xml.
                context.setConfigurations(new Configuration[] {new AnnotationConfiguration(),
                        new WebInfConfiguration(), new WebXmlConfiguration(), new MetaInfConfiguration(),
                        new JettyWebXmlConfiguration()});
                // A failure while the app starts makes server.start() throw, so url() fails with
                // IllegalStateException instead of serving an unavailable app.
                context.setThrowUnavailableOnStartupException(true);
                server.setHandler(context);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException("web app did not start", e);
            }
        }
        return url;
    }

    /** GET of a path of the app; the body as text. */
    public static String get(String path) throws IOException {
        return call("GET", path, null, null);
    }

    /** POST of form fields. */
    public static String postForm(String path, Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            // Pairs are joined with "&" in the map's order, with each name and value URL-encoded
            // as UTF-8. An empty map posts an empty body, which call() still writes because it is
            // not null.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return call("POST", path, "application/x-www-form-urlencoded", body.toString());
    }

    /** POST of a JSON body. */
    public static String postJson(String path, Object body) throws IOException {
        return postText(path, JsonHelper.getInstance().writeValueAsString(body));
    }

    /** POST of a body as it is (e.g. a bare id), as JSON content. */
    public static String postText(String path, String body) throws IOException {
        return call("POST", path, "application/json", body);
    }

    /** A bean as a map, from property/value pairs (a JSON body). */
    public static Map<String, Object> bean(Object... pairs) {
        // Pairs alternate name, value. An odd count throws ArrayIndexOutOfBoundsException at
        // pairs[i + 1], and a name that is not a String throws ClassCastException. HashMap keeps
        // no order.
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Form fields from name/value pairs. */
    public static Map<String, String> form(String... pairs) {
        // LinkedHashMap keeps the given order, which postForm then posts. A repeated name keeps
        // its first position but takes its last value.
        Map<String, String> fields = new java.util.LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    /**
     * Parses an answer into the JsonNode tree that the tests read fields from.
     */
    public static JsonNode json(String text) {
        return JsonHelper.getInstance().readTree(text);
    }

    private static String call(String method, String path, String type, String body) throws IOException {
        // Calling url() here is what starts the app on the first request.
        HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Accept", "application/json, text/html");
        // Only a non-null body sets doOutput and Content-Type; get passes null for both the type
        // and the body.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type + ";charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request. For statuses of 400 or above the body comes from the
        // error stream, which may be null; in that case the text is empty.
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(bytes);
        }
        String text = bytes.toString(StandardCharsets.UTF_8);
        // The method, path, status and body go into the exception, so a failing test shows what
        // the server answered.
        if (status >= 400) {
            throw new IOException(method + " " + path + " -> " + status + ": " + text);
        }
        return text;
    }
}
