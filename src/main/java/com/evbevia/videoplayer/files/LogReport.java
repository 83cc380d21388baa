/*
 * Collects a header and any number of text lines, and toString joins them with each one, header
 * included, ending in a newline.
 */
package com.evbevia.videoplayer.files;

import java.util.ArrayList;

class LogReport {
    private String header;
    private ArrayList<String> lines;

    public LogReport(String header) {
        this.header = header;
        this.lines = new ArrayList<>(1);
    }

    public void addLine(String s) {
        lines.add(s);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(header).append("\n");
        for (String line : lines) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }
}
