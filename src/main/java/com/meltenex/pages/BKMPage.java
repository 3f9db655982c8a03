package com.meltenex.pages;

import java.util.ArrayList;

/**
 * Every getter returns null. BKMPageLoader parses getTotalItems and getItemsPerPage as integers
 * and copies getContents, so a loaded page must supply numeric strings and a non-null list.
 */
public class BKMPage {
        
        public BKMPage() {
        }
        
        /* Could be a array ({datas: ["IMG_1", "IMG_2", "IMG_3"]}) or a object ({contents: {"IMG_1": , "IMG_2":...}}) */
        public ArrayList<?> getContents() {
                return null;
        }
        
        public String getPageNumber() {
                return null;
        }
        
        public String getItemsPerPage() {
                return null;
        }
        
        public String getTotalPages() {
                return null;
        }
        
        public String getTotalItems() {
                return null;
        }
}
