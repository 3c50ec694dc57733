/*
 * Plain holder for a named list of ImageItem objects plus a count.
 */
package com.lorrarel.www.util.fileupload;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	
}
