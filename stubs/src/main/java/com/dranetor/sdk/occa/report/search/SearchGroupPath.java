// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// A group of the group tree to search in: its name and index path. It travels to the client and
// back as {"name":"...","path":[1,2]}.
public class SearchGroupPath implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int[] path;

    public SearchGroupPath() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getPath() {
        return path;
    }

    public void setPath(int[] path) {
        this.path = path;
    }

    // The path in the form GroupPath.fromString reads, e.g. "1-2-4".
    public String getContextString() {
        StringBuilder text = new StringBuilder();
        if (path != null) {
            for (int i = 0; i < path.length; i++) {
                if (i > 0) {
                    text.append('-');
                }
                text.append(path[i]);
            }
        }
        return text.toString();
    }

    public String toJSONString() {
        StringBuilder json = new StringBuilder("{\"name\":");
        if (name == null) {
            json.append("null");
        } else {
            json.append('"');
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", Integer.valueOf(c)));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
        json.append(",\"path\":");
        if (path == null) {
            json.append("null");
        } else {
            json.append('[');
            for (int i = 0; i < path.length; i++) {
                if (i > 0) {
                    json.append(',');
                }
                json.append(path[i]);
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    public static SearchGroupPath fromJSONString(String json) {
        return new Reader(json).readGroupPath();
    }

    // Reads the object written by toJSONString; members may come in any order, unknown ones are refused.
    private static final class Reader {
        private final String s;
        private int pos;

        Reader(String s) {
            if (s == null) {
                throw new IllegalArgumentException("no group path");
            }
            this.s = s;
        }

        SearchGroupPath readGroupPath() {
            SearchGroupPath result = new SearchGroupPath();
            expect('{');
            if (!peek('}')) {
                do {
                    String key = readString();
                    expect(':');
                    if ("name".equals(key)) {
                        result.setName(peek('n') ? readNull() : readString());
                    } else if ("path".equals(key)) {
                        result.setPath(peek('n') ? readNullPath() : readIntArray());
                    } else {
                        throw error("unknown member " + key);
                    }
                } while (skip(','));
            }
            expect('}');
            skipSpace();
            if (pos != s.length()) {
                throw error("trailing text");
            }
            return result;
        }

        private String readNull() {
            skipSpace();
            if (!s.startsWith("null", pos)) {
                throw error("null expected");
            }
            pos += 4;
            return null;
        }

        private int[] readNullPath() {
            readNull();
            return null;
        }

        private int[] readIntArray() {
            expect('[');
            List<Integer> values = new ArrayList<Integer>();
            if (!peek(']')) {
                do {
                    skipSpace();
                    int start = pos;
                    if (pos < s.length() && s.charAt(pos) == '-') {
                        pos++;
                    }
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
                        pos++;
                    }
                    try {
                        values.add(Integer.valueOf(s.substring(start, pos)));
                    } catch (NumberFormatException e) {
                        throw error("number expected");
                    }
                } while (skip(','));
            }
            expect(']');
            int[] result = new int[values.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = values.get(i).intValue();
            }
            return result;
        }

        private String readString() {
            expect('"');
            StringBuilder text = new StringBuilder();
            while (true) {
                if (pos >= s.length()) {
                    throw error("unterminated string");
                }
                char c = s.charAt(pos++);
                if (c == '"') {
                    return text.toString();
                }
                if (c != '\\') {
                    text.append(c);
                    continue;
                }
                if (pos >= s.length()) {
                    throw error("unterminated string");
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'b': text.append('\b'); break;
                    case 'f': text.append('\f'); break;
                    case 'n': text.append('\n'); break;
                    case 'r': text.append('\r'); break;
                    case 't': text.append('\t'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("bad escape");
                        }
                        try {
                            text.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("bad escape");
                        }
                        pos += 4;
                        break;
                    default: text.append(e); break;
                }
            }
        }

        private boolean peek(char c) {
            skipSpace();
            return pos < s.length() && s.charAt(pos) == c;
        }

        private boolean skip(char c) {
            if (peek(c)) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!skip(c)) {
                throw error("'" + c + "' expected");
            }
        }

        private void skipSpace() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException("group path JSON at " + pos + ": " + message);
        }
    }
}
