/*
 * Wraps a label into lines of at most 15 characters. It breaks after the last space or hyphen
 * inside that limit and cuts hard when there is none. Results are cached per exact input string,
 * untrimmed, for the life of the instance.
 */
package com.valrotec.easywater.AddWater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextSplitter {

    private Map<String, String> cacheSplitLines;

    public TextSplitter() {
        cacheSplitLines = new HashMap<>();
    }

    public String splitWithNewLine(String text) {

        if(cacheSplitLines.containsKey(text)){
            return cacheSplitLines.get(text);
        }
        StringBuilder sb = new StringBuilder(text.trim());
        List<String> lines = new ArrayList<>();
        while (true) {
            // Leading whitespace and hyphens are dropped before each line; once nothing is left
            // the loop ends, so input that is empty or holds only spaces and hyphens yields an
            // empty string.
            final int startNonWsIndex = indexOfFirstNonWsChar(sb);
            sb.delete(0, startNonWsIndex);
            if (sb.length() == 0) {
                break;
            }
            // Example: "Non alcoholic beer" breaks at 14, after the space, giving "Non alcoholic";
            // the remaining "beer" fits in one line and ends the loop, so the result is "Non
            // alcoholic\r\nbeer".
            int wrapIndex = lastIndexOfWsBeforeIndex(sb, 15);
            lines.add(sb.substring(0, wrapIndex).trim());
            sb.delete(0, wrapIndex);
        }
        sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(lines.get(i));
            if (i != lines.size() - 1) {
                sb.append("\r\n");
            }
        }
        cacheSplitLines.put(text, sb.toString());
        return sb.toString();
    }

    private static int lastIndexOfWsBeforeIndex(CharSequence cs, int beforeIndex) {
        if(cs.length() <= beforeIndex){
            return cs.length();
        }
        for (int i = beforeIndex; i > 0; i--) {
            if (Character.isWhitespace(cs.charAt(i - 1)) || cs.charAt(i - 1) == '-'){
                return i;
            }
        }
        return beforeIndex;
    }

    private static int indexOfFirstNonWsChar(CharSequence cs) {
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i)) && cs.charAt(i) != '-'){
                return i;
            }
        }
        return cs.length();
    }
}
