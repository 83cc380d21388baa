/*
 * Builds a new file name from a given one. It drops the extension and, where an underscore-digit
 * suffix exists, everything from the last underscore onward. It then appends an underscore and the
 * current time in milliseconds, and puts the extension back.
 */
package com.evbevia.videoplayer.files;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UniqueNameGenerator {

    public static String generateUniqueName(String fileName) {
        StringBuilder sb = new StringBuilder();
        String baseName = fileName;
        int dot = baseName.lastIndexOf('.');
        if (dot != -1)
            baseName = baseName.subSequence(0, dot).toString();
        // Example: "clip_2_old.mp4" contains "_2", so it is cut at the last underscore to "clip_2"
        // and becomes "clip_2_<millis>.mp4".
        Matcher matcher = Pattern.compile("_\\d").matcher(baseName);
        if (matcher.find()) {
            int underscore = baseName.lastIndexOf("_");
            if (underscore != -1)
                baseName = baseName.subSequence(0, underscore).toString();
        }
        return sb.append(baseName).append("_").append(new Date().getTime()).append(dot != -1 ? fileName.substring(dot) : "").toString();
    }

}
