package com.lorrarel.www.util.fileupload;

import java.util.ArrayList;

/**
 * Process-wide picture list read by the picture viewer: each caller rebuilds (or replaces) it
 * in the order of its thumbnails before starting the viewer with that index.
 */
public class Bimp {
	/**
	 * Static and shared by every screen, so a caller that does not rebuild it shows the previous
	 * caller's pictures.
	 */
	public static ArrayList<ImageItem> tempReadBitmap = new ArrayList<ImageItem>();

}
