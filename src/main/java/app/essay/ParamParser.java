/*
 * Turns a string such as "a:1@b:2:3" into the map {a=1, b=2:3}. '@' separates pairs, the first ':'
 * splits a key from its value, and a repeated key keeps its last value.
 */
package app.essay;

import java.util.HashMap;
import java.util.Map;

public class ParamParser {
    private String rawQuery;
    private String[] pairs;
    private Map params;

    public ParamParser(String rawParam) {
        params = new HashMap();
        rawQuery = rawParam;
        if (rawParam != null) {
            pairs = rawParam.split("@");
        }
    }

    public Map parseParams() {
        try {
            String[] items;
            for (int i = 0; i < pairs.length; i++) {
                items = pairs[i].split(":", 2);
                params.put(items[0], items[1]);
            }
        } catch (Exception e) {
            return null;
        }
        return params;
    }
}
