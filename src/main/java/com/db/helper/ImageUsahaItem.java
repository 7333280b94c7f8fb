package com.db.helper;

/**
 * One photo of a business (usaha) taken on a form, with the title (receipt/request id) used to name its
 * upload file: the same holder as ImageJaminanItem.
 */
public class ImageUsahaItem extends ImageJaminanItem {
}
