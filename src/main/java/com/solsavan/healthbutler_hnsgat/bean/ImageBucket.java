/*
 * Named group of ImageItem entries; count starts at 0 and is not derived from imageList.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.util.List;

public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
