package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload;

/**
 * The upload pictures' temporary folder: util.FileUtils under the name this package uses.
 */
public class FileUtils extends com.solsavan.healthbutler_hnsgat.util.FileUtils {
}
