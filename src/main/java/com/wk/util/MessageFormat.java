/*
 * Parses a message once, at construction, into text and {key} pieces and replays them on each
 * format call. format(Map) appends every piece to one StringBuilder, with text copied as is and
 * keys replaced by their map values. A key missing from the map, or mapped to null, is written
 * back as {key}. A null map returns the raw message without walking the pieces.
 */
package com.wk.util;

import java.util.ArrayList;
import java.util.Map;

class MessageFormat {
    interface Node {
        public void format(StringBuilder sb, Map<String,Object> args);
    }

    static class StringNode implements Node {
        private char[] strs;
        public StringNode(String str) {
            strs = str.toCharArray();
        }

        public void format(StringBuilder sb, Map<String,Object> map) {
            sb.append(strs);
        }
    }

    static class KeyNode implements Node {
        private String key;
        public KeyNode(String key) {
            this.key = key;
        }

        public void format(StringBuilder sb, Map<String,Object> map) {
            // A null map is handled here too, although format(Map) returns before reaching the
            // nodes when its map is null.
            Object value = (map == null) ? null : map.get(key);
            if (value == null) {
                sb.append('{').append(key).append('}');
            } else {
                sb.append(value);
            }
        }
    }

    private final String key;
    private final String msg;
    private final Node[] nodes;

    public MessageFormat(String key, String msg) {
        this.key = key;
        this.msg = msg;
        this.nodes = parse(msg);
    }

    public String format() {
        return msg;
    }

    public String format(Map<String,Object> args) {
        if (args == null) {
            return msg;
        }

        StringBuilder sb = new StringBuilder(256);
        for(Node node : nodes) {
            node.format(sb, args);
        }
        return sb.toString();
    }

    protected Node[] parse(String message) {
        ArrayList<Node> list = new ArrayList<Node>();
        // string_mode is true while reading text and false inside braces. A '{' met inside braces,
        // or a '}' met in text, is skipped and stays part of the current piece. Example: "Hi
        // {name}!" gives text "Hi ", key "name" and text "!".
        boolean string_mode = true;
        int last = 0;
        int length = message.length();
        for(int index=0; index<length; ++index) {
            int ch = message.charAt(index);
            if (ch == '{') {
                if (string_mode) {
                    // A message that starts with '{' produces an empty text node here, which
                    // appends nothing.
                    list.add(new StringNode(message.substring(last, index)));
                    last = index+1;
                    string_mode = false;
                }
                continue;
            }
            if (ch == '}') {
                if (!string_mode) {
                    list.add(new KeyNode(message.substring(last, index)));
                    last = index+1;
                    string_mode = true;
                }
                continue;
            }
        }
        // Text after the last '}' becomes the final node. The rest after an unclosed '{' also ends
        // up here, without that brace.
        if (last < length) {
            list.add(new StringNode(message.substring(last, length)));
        }
        
        return list.toArray(new Node[list.size()]);
    }
}
