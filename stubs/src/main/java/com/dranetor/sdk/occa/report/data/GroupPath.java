// Stand-in for the absent report-engine SDK type, written from the viewer's calls.
package com.dranetor.sdk.occa.report.data;

import java.util.ArrayList;

// The path of a group in the group tree: the group indices from the root, written "1-2-4" ("" for the root).
public class GroupPath extends ArrayList<Integer> implements IGroupPath {
    private static final long serialVersionUID = 1L;

    public GroupPath() {
    }

    // Reads "1-2-4" (or "/1/2/4"); a "*" segment, as in the drill branch "1-2-*", ends the path.
    public void fromString(String path) {
        clear();
        if (path == null) {
            return;
        }
        String[] parts = path.trim().split("[-/]");
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            if (part.equals("*")) {
                break;
            }
            add(Integer.valueOf(part));
        }
    }

    public int[] toIntArray() {
        int[] result = new int[size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = get(i).intValue();
        }
        return result;
    }

    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < size(); i++) {
            if (i > 0) {
                text.append('-');
            }
            text.append(get(i));
        }
        return text.toString();
    }
}
