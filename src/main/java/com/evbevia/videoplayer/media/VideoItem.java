package com.evbevia.videoplayer.media;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One video file as the media store lists it. The name is the file name without its extension and
 * is what the lists show as title.
 */
public class VideoItem {
    private String name = "";
    private String path = "";
    private long durationValue;
    private long sizeValue;
    private long dateAddedValue;
    private String resolution = "";
    private boolean selected;
    private boolean selectionLocked;

    public VideoItem() {
    }

    public VideoItem(String path, long durationValue, long sizeValue, long dateAddedValue, String resolution) {
        setPath(path);
        String fileName = new File(path).getName();
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading dot, so ".hidden" stays ".hidden" while "clip.mp4" gives "clip".
        this.name = dot > 0 ? fileName.substring(0, dot) : fileName;
        this.durationValue = durationValue;
        this.sizeValue = sizeValue;
        this.dateAddedValue = dateAddedValue;
        // A null resolution becomes "", so callers never get null.
        this.resolution = resolution == null ? "" : resolution;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        File parent = new File(path).getParentFile();
        // A path with no parent directory gives "".
        return parent == null ? "" : parent.getName();
    }

    public long getDurationValue() {
        return durationValue;
    }

    /** h:mm:ss, or m:ss under an hour. */
    public String getDuration() {
        // The duration is in milliseconds: 3,725,000 gives 1:02:05 and 125,000 gives 2:05.
        long seconds = durationValue / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** Bytes, KB, MB or GB with one decimal. */
    public String getSize() {
        if (sizeValue < 1024) return sizeValue + " B";
        String[] units = {"KB", "MB", "GB"};
        double size = sizeValue / 1024.0;
        int unit = 0;
        // Units stop at GB, so 1,536 bytes reads as 1.5 KB and 5 TB reads as 5120.0 GB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** The media store gives the date in seconds since the epoch. */
    public String getDateAdded() {
        // Seconds times 1000 give the milliseconds Date takes. The text follows the device's
        // locale and time zone.
        return DateFormat.getDateTimeInstance().format(new Date(dateAddedValue * 1000));
    }

    public String getResolution() {
        return resolution;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectionLocked(boolean selectionLocked) {
        this.selectionLocked = selectionLocked;
    }

    /** True between a long press and the tap that ends it, so that tap does not undo the selection. */
    public boolean isSelectionLocked() {
        return selectionLocked;
    }
}
