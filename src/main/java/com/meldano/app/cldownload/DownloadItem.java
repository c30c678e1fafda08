/*
 * Holds one download's stored columns plus the state, progress and display text that DownloadTask
 * fills in while it runs.
 */
package com.meldano.app.cldownload;

public class DownloadItem {
    protected DownloadTask task;
    public int id;
    public String courseId;
    public String courseId2;
    public String courseTitle;
    public String courseUrl;
    public int length;
    public int state;
    public float progress;
    public String downloadedSize;
    public String path;
    public boolean complete;
    public String userId;
    public String speedText;
    public String sizeText;

    /**
     * Copies every field except task, userId and speedText, which keep their defaults in the copy.
     */
    public DownloadItem copy(){
        DownloadItem item = new DownloadItem();
        item.id = id;
        item.courseId = courseId;
        item.courseId2 = courseId2;
        item.courseTitle = courseTitle;
        item.courseUrl = courseUrl;
        item.length = length;
        item.path = path;
        item.complete = complete;
        item.state = state;
        item.progress = progress;
        item.downloadedSize = downloadedSize;
        item.sizeText = sizeText;

        return item;
    }
}
