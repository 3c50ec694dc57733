package com.lorrarel.www.util.fileupload;

import java.io.Serializable;

/**
 * One picture; thumbnailPath holds the address the picture viewer loads (callers store the
 * full-size URL here).
 */
public class ImageItem implements Serializable {

	/**
	 * Fixed so serialized items stay readable while the field does not change.
	 */
	private static final long serialVersionUID = 1L;

	private String thumbnailPath;

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

}
