// Stand-in for the absent report engine, written for this project: a report in the stand-in's own plain format.
package com.dranetor.sdk.occa.report.application.reportsourcefactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A report file is a .properties file (UTF-8):
 * <pre>
 * title=Sales by Region              the report title (required)
 * data=sales.csv                     CSV file, relative to the report file; its first line names the columns (required)
 * groupBy=Region                     column to group on (optional)
 * rowsPerPage=12                     detail rows per page (optional, default 20)
 * parameters=MinAmount,Region        names of the parameters (optional)
 * parameter.NAME.column=Amount       column the parameter filters on (required for each parameter)
 * parameter.NAME.type=number         string, number, currency, boolean or date (yyyy-MM-dd); default string
 * parameter.NAME.operator=&gt;=         =, &gt;= or &lt;= (optional, default =)
 * parameter.NAME.default=0           value used when the request gives none (optional)
 * parameter.NAME.prompt=Text         prompt text (optional)
 * logon.user=USER                    when set, every request must carry this user and logon.password
 * logon.password=SECRET
 * subreport.NAME=other.properties   a subreport: another report file, relative to this one (optional, any number)
 * </pre>
 * The report path is a file path, a class path resource, or a path inside the web application that
 * holds this class under WEB-INF.
 */
class PlainReport implements Serializable {
    private static final long serialVersionUID = 1L;

    static final class Parameter implements Serializable {
        private static final long serialVersionUID = 1L;
        String name;
        String column;
        String type;
        String operator;
        String defaultValue;
        String prompt;
    }

    private final String path;
    private final URL location;
    private final String title;
    private final URL dataLocation;
    private final String groupBy;
    private final int rowsPerPage;
    private final List<Parameter> parameters = new ArrayList<Parameter>();
    private final String logonUser;
    private final String logonPassword;
    private final Map<String, URL> subreports = new TreeMap<String, URL>();
    private String[] columns;
    private List<String[]> rows;

    private PlainReport(String path, URL location, Properties props) throws IOException {
        this.path = path;
        this.location = location;
        title = required(props, "title");
        dataLocation = new URL(location, required(props, "data"));
        groupBy = blankToNull(props.getProperty("groupBy"));
        rowsPerPage = Integer.parseInt(props.getProperty("rowsPerPage", "20").trim());
        if (rowsPerPage < 1) {
            throw new IOException("rowsPerPage must be at least 1 in " + location);
        }
        String names = blankToNull(props.getProperty("parameters"));
        if (names != null) {
            for (String name : names.split(",")) {
                Parameter p = new Parameter();
                p.name = name.trim();
                String key = "parameter." + p.name + ".";
                p.column = required(props, key + "column");
                p.type = props.getProperty(key + "type", "string").trim();
                p.operator = props.getProperty(key + "operator", "=").trim();
                p.defaultValue = props.getProperty(key + "default");
                p.prompt = blankToNull(props.getProperty(key + "prompt"));
                parameters.add(p);
            }
        }
        logonUser = blankToNull(props.getProperty("logon.user"));
        logonPassword = props.getProperty("logon.password", "");
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith("subreport.") && key.length() > "subreport.".length()) {
                subreports.put(key.substring("subreport.".length()), new URL(location, required(props, key)));
            }
        }
        readData();
        if (groupBy != null && columnIndex(groupBy) < 0) {
            throw new IOException("groupBy names no column of " + dataLocation + ": " + groupBy);
        }
        for (Parameter p : parameters) {
            if (columnIndex(p.column) < 0) {
                throw new IOException("parameter " + p.name + " names no column of " + dataLocation + ": " + p.column);
            }
        }
    }

    static PlainReport open(String path) throws IOException {
        URL location = locate(path);
        if (location == null) {
            throw new FileNotFoundException("report not found: " + path);
        }
        return read(path, location);
    }

    private static PlainReport read(String path, URL location) throws IOException {
        Properties props = new Properties();
        Reader in = new InputStreamReader(location.openStream(), StandardCharsets.UTF_8);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        return new PlainReport(path, location, props);
    }

    private static URL locate(String path) throws IOException {
        File file = new File(path);
        if (file.isFile()) {
            return file.toURI().toURL();
        }
        String name = path.startsWith("/") ? path.substring(1) : path;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = PlainReport.class.getClassLoader();
        }
        URL url = loader.getResource(name);
        if (url != null) {
            return url;
        }
        // WEB-INF/classes or WEB-INF/lib/x.jar: the folder above WEB-INF is the web application root.
        URL code = PlainReport.class.getProtectionDomain().getCodeSource().getLocation();
        String codePath = code.toString();
        int webInf = codePath.lastIndexOf("/WEB-INF/");
        if (webInf >= 0) {
            URL candidate = new URL(codePath.substring(0, webInf + 1) + name);
            try {
                candidate.openStream().close();
                return candidate;
            } catch (IOException notThere) {
                return null;
            }
        }
        return null;
    }

    // Reads the CSV again; called on open and on refresh.
    void readData() throws IOException {
        List<String[]> records;
        InputStream in = dataLocation.openStream();
        try {
            records = parseCsv(new InputStreamReader(in, StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
        if (records.isEmpty()) {
            throw new IOException("no header line in " + dataLocation);
        }
        String[] header = records.remove(0);
        for (int i = 0; i < header.length; i++) {
            header[i] = header[i].trim();
        }
        for (int r = 0; r < records.size(); r++) {
            String[] record = records.get(r);
            if (record.length != header.length) {
                String[] fitted = new String[header.length];
                for (int i = 0; i < fitted.length; i++) {
                    fitted[i] = i < record.length ? record[i] : "";
                }
                records.set(r, fitted);
            }
        }
        columns = header;
        rows = records;
    }

    // RFC 4180: fields separated by commas; a quoted field may hold commas, line breaks and "" for a quote.
    private static List<String[]> parseCsv(Reader in) throws IOException {
        StringBuilder all = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            all.append(buffer, 0, n);
        }
        String text = all.length() > 0 && all.charAt(0) == '\uFEFF' ? all.substring(1) : all.toString();
        List<String[]> records = new ArrayList<String[]>();
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        int i = 0;
        int length = text.length();
        while (i < length) {
            char ch = text.charAt(i);
            if (ch == '"' && field.length() == 0) {
                for (i++; i < length; i++) {
                    if (text.charAt(i) == '"') {
                        if (i + 1 < length && text.charAt(i + 1) == '"') {
                            field.append('"');
                            i++;
                        } else {
                            i++;
                            break;
                        }
                    } else {
                        field.append(text.charAt(i));
                    }
                }
            } else if (ch == ',') {
                fields.add(field.toString());
                field.setLength(0);
                i++;
            } else if (ch == '\r' || ch == '\n') {
                fields.add(field.toString());
                field.setLength(0);
                if (fields.size() > 1 || fields.get(0).length() > 0) {
                    records.add(fields.toArray(new String[0]));
                }
                fields.clear();
                i += ch == '\r' && i + 1 < length && text.charAt(i + 1) == '\n' ? 2 : 1;
            } else {
                field.append(ch);
                i++;
            }
        }
        if (field.length() > 0 || !fields.isEmpty()) {
            fields.add(field.toString());
            records.add(fields.toArray(new String[0]));
        }
        return records;
    }

    private String required(Properties props, String key) throws IOException {
        String value = blankToNull(props.getProperty(key));
        if (value == null) {
            throw new IOException("missing key " + key + " in " + location);
        }
        return value;
    }

    private static String blankToNull(String value) {
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    int columnIndex(String name) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    // A column is numeric when every non-empty value parses as a number.
    boolean isNumeric(int column) {
        boolean any = false;
        for (String[] row : rows) {
            String value = row[column].trim();
            if (value.length() == 0) {
                continue;
            }
            try {
                Double.parseDouble(value);
                any = true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return any;
    }

    String getPath() {
        return path;
    }

    String getTitle() {
        return title;
    }

    String getGroupBy() {
        return groupBy;
    }

    int getRowsPerPage() {
        return rowsPerPage;
    }

    List<Parameter> getParameters() {
        return parameters;
    }

    String getLogonUser() {
        return logonUser;
    }

    String getLogonPassword() {
        return logonPassword;
    }

    // The names of the subreports, in order.
    List<String> getSubreportNames() {
        return new ArrayList<String>(subreports.keySet());
    }

    // Opens the named subreport as its file and data are now; null when the report has no such subreport.
    PlainReport openSubreport(String name) throws IOException {
        URL url = subreports.get(name);
        return url == null ? null : read(url.toString(), url);
    }

    String[] getColumns() {
        return columns;
    }

    List<String[]> getRows() {
        return rows;
    }
}
