/*
 * Builds a nested view state out of JSONObject and JSONArray, turns it into text and parses it
 * back to check that values, types and nesting survive. It also checks that get returns null for a
 * missing key while the typed getters throw JSONDataException on a type mismatch.
 */
package com.torvevia.report.web.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JSONObjectTest {

    @Test
    void viewStateRoundTripKeepsNestingAndQuoting() throws Exception {
        JSONObject page = new JSONObject();
        // The value holds a quote, a newline, a backslash and "</script>". The text form must not
        // contain that closing tag literally, yet parsing must restore the exact string.
        page.put("text", "say \"hi\"\n\\ </script>");
        page.put("zoom", Integer.valueOf(150));
        page.put("open", Boolean.TRUE);
        JSONArray paths = new JSONArray();
        paths.add("0-1");
        paths.add(new JSONObject());
        page.put("paths", paths);
        JSONObject state = new JSONObject();
        state.put("viewer1", page);

        String text = state.toString();
        assertFalse(text.contains("</script>"));
        JSONObject back = JSONObject.parse(text).getJSONObject("viewer1");

        assertEquals("say \"hi\"\n\\ </script>", back.getString("text"));
        // The number is compared through Number.intValue, so the test does not depend on which
        // Number class parse picks.
        assertEquals(150, ((Number) back.get("zoom")).intValue());
        assertEquals(true, back.getBoolean("open"));
        assertEquals("0-1", back.getJSONArray("paths").get(0));
        // An empty nested object must come back as a JSONObject inside the array, not as some
        // other type.
        assertEquals(JSONObject.class, back.getJSONArray("paths").get(1).getClass());
    }

    @Test
    void missingKeyGivesNullAndWrongTypeThrows() {
        JSONObject state = JSONObject.parse("{\"page\":3,\"tree\":{\"open\":true}}");
        assertNull(state.get("zoom"));
        assertEquals(JSONObject.class, state.getHashMap().get("tree").getClass());
        assertThrows(JSONDataException.class, () -> state.getJSONObject("page"));
        assertThrows(JSONDataException.class, () -> state.getJSONArray("tree"));
    }
}
