/*
 * Groups videos into folders by the parent directory of each video's path, keeping folders in the
 * order their first video appears. Example: /a/x.mp4, /b/y.mp4, /a/z.mp4 give folder a holding x
 * and z, then folder b holding y.
 */
package com.evbevia.videoplayer.folder;

import com.evbevia.videoplayer.media.VideoItem;

import java.io.File;
import java.util.ArrayList;

public class FolderGrouper {

    public static ArrayList<FolderItem> groupByFolder(ArrayList<VideoItem> videoList) {
        ArrayList<FolderItem> folders = new ArrayList<>();
        if (videoList != null && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                File videoFileItem = new File(videoList.get(i).getPath());

                String folderPath = videoFileItem.getParent();

                // Used as the display name when the parent directory does not exist on disk; the
                // folder's path is still the parent path.
                String folderName = "Unknow Folder";
                File folder = videoFileItem.getParentFile();
                if (folder.exists()) {
                    folderName = folder.getName();
                }

                // Folders are matched by exact path string, so each distinct path gets a single
                // FolderItem.
                boolean has = hasFolder(folders, folderPath);
                if (!has) {
                    folders.add(new FolderItem(folderName,  folderPath));
                }

                for (FolderItem item : folders) {
                    if(item.getPath().equals(folderPath)){
                        item.getVideos().add(videoList.get(i));
                    }
                }
            }
        }
        return folders;
    }

    private static boolean hasFolder(ArrayList<FolderItem> folders, String folderPath) {
        for(FolderItem item:folders){
            if(item.getPath().equals(folderPath)){
                return true;
            }
        }
        return false;
    }
}
