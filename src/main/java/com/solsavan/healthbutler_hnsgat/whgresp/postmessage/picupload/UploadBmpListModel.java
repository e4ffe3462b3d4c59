package com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload;

import com.solsavan.healthbutler_hnsgat.util.Bimp;

/**
 * The selected upload pictures (drr, bmp, max): util.Bimp under the name this package uses.
 */
public class UploadBmpListModel extends Bimp {
}
