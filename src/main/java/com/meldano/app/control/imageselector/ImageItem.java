package com.meldano.app.control.imageselector;

import java.io.Serializable;

/**
 * One picture of the device gallery in the picker: its media id, file path, thumbnail path and
 * whether the user ticked it.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
