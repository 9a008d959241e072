/*
 * Orders videos alphabetically by file name, ignoring case; Tab1 sorts its list with it.
 */
package com.company.mickenet.hdvideo;

import java.util.Comparator;

public class VideoComparator implements Comparator<ItemsVideo> {
    @Override
    public int compare(ItemsVideo o1, ItemsVideo o2) {
         return o1.getFile_name().compareToIgnoreCase(o2.getFile_name());

    }
}
