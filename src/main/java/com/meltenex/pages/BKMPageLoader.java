/*
 * Fetches a paged collection one page at a time from a data source and keeps the fetched items in
 * a single list in page order, reporting progress to registered delegates. Each page request runs
 * as an AsyncTask: delegates hear about the start on the main thread, the data source's getPage
 * runs on a background thread, and the result is merged into the list back on the main thread. The
 * first page to arrive sets the total item count and page size that later index-to-page arithmetic
 * relies on. Callers set a data source before starting and then read items by index, which can
 * trigger more page loads. cleanPageLoader invalidates every request still in flight through a
 * version counter.
 */
package com.meltenex.pages;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BKMPageLoader {
        public interface BKMPageLoaderDelegate {
                public void startLoadPage(BKMPageLoader loader, int pageNumber, boolean fromStart);
                public void endLoadPage(BKMPageLoader loader, int pageNumber, boolean fromStart, BKMPage page);
                public void allPagesLoaded(BKMPageLoader loader);
        }
        
        public interface BKMPageLoaderDataSource {
                public BKMPage getPage(BKMPageLoader loader, int pageNumber);
        }
        
        /**
         * Also the starting value of maxIndexLoaded, so the first Math.max call always takes the
         * loaded page number.
         */
        public final int NotFound = Integer.MIN_VALUE;
        
        private BKMPageLoaderDataSource datasource;
        private int totalItems;
        private int pageSize;
        
        private boolean isStarted = false;
        
        private ArrayList<Object> items = new ArrayList<Object>();
        private ArrayList<String> pageInRequest = new ArrayList<String>();
        private ArrayList<BKMPageLoaderDelegate> delegates = new ArrayList<BKMPageLoader.BKMPageLoaderDelegate>();
        private boolean automaticallyLoad = false;
        
        /**
         * Incremented by cleanPageLoader. Each task captures the value when it is created and
         * drops its work if the two differ.
         */
        private int versionCode = 0;
        
        private LinkedHashMap<String, BKMPage> pagesLoaded = new LinkedHashMap<String, BKMPage>();
        
        /**
         * These hold page numbers, not item indexes. The extreme start values make the first
         * loaded page become both the minimum and the maximum.
         */
        private int minIndexLoaded = Integer.MAX_VALUE;
        private int maxIndexLoaded = NotFound;
        
        public BKMPageLoader() {
        }
        
        /**
         * Pages are numbered from 1: with a page size of 20, index 45 gives 45/20 + 1 = 3. Until a
         * page has set the size, this returns NotFound.
         */
        private int getPageForIndex(int index) {
                if (pageSize == 0)
                        return NotFound;
                return (index / pageSize) + 1;
        }
        
        /**
         * Also true while totalItems is still 0, so nothing is prefetched before the first page
         * has arrived.
         */
        private boolean areYouFinishTheJob() {
                if (items.size() >= totalItems)
                        return true;
                return false;
        }
        
        /**
         * When automatic loading is on, this prefetches around the item just read. An index within
         * the last three loaded items asks for the page after maxIndexLoaded. An index below 3
         * asks for the page before minIndexLoaded if that page number is above 1. Example: with
         * pages 1 and 2 of size 20 loaded (40 items), reading index 38 (above 37) requests page 3.
         */
        private void checkForLoadPages(int currentIndex) {
                if (this.automaticallyLoad == false)
                        return;
                if (this.areYouFinishTheJob())
                        return;
                if (NotFound == this.getPageForIndex(currentIndex))
                        return;
                if (pageSize == 0 || totalItems == 0)
                        return;
                if (totalItems == items.size())
                        return;
                
                // Load next page
                if (currentIndex > items.size() - 3 && currentIndex < this.totalItems)
                        this.loadPage(this.maxIndexLoaded + 1);
                // Load previous page
                if (currentIndex < 3 && this.minIndexLoaded > 1)
                        this.loadPage(this.minIndexLoaded - 1);
        }
        
        private void loadPageForItemIndex(int index) {
                int page = this.getPageForIndex(index);
                if (page == NotFound)
                        return;
                this.loadPage(page);
        }
        
        private void notifyStartPage(int page, boolean fromStart) {
                synchronized (this) {
                        for (BKMPageLoaderDelegate delegate : this.delegates) {
                                delegate.startLoadPage(this, page, fromStart);
                        }
                }
        }
        
        private void notifyEndPage(int page, boolean fromStart, BKMPage loadedPage) {
                synchronized (this) {
                        for (BKMPageLoaderDelegate delegate : this.delegates) {
                                delegate.endLoadPage(this, page, fromStart, loadedPage);
                        }
                }
        }
        
        private void notifyAllPageLoaded() {
                synchronized (this) {
                        for (BKMPageLoaderDelegate delegate : delegates) {
                                delegate.allPagesLoaded(this);
                        }
                }
        }
        
        /**
         * Captures the version and page number when it is created. Every callback compares that
         * version with the loader's current one and stops if the loader was cleaned in the
         * meantime.
         */
        private class PageAsyncTask extends AsyncTask<Void, Void, BKMPage> {
                
                private int currentVersionCode;
                private int page;
                
                private PageAsyncTask(int currentVersionCode, int page) {
                        
                        this.currentVersionCode = currentVersionCode;
                        this.page = page;
                }
                
                
                @Override
                protected void onPreExecute() {
                        
                        if (currentVersionCode != versionCode) {
                                return;
                        }
                        
                        // fromStart is true when this page is not above the lowest page merged so
                        // far, which includes the very first request.
                        notifyStartPage(page, Math.min(minIndexLoaded,page) == page);
                        super.onPreExecute();
                }
                
                @Override
                protected BKMPage doInBackground(Void... params) {
                        if (currentVersionCode != versionCode) {
                                return null;
                        }
                        
                        // Runs on a background thread, so the data source's getPage must work off
                        // the main thread.
                        return datasource.getPage(BKMPageLoader.this, page);
                }
                
                @Override
                protected void onPostExecute(BKMPage loadedPage) {
                        
                        if (currentVersionCode != versionCode) {
                                return;
                        }
                        if (loadedPage == null) {
                                // Clearing the pending entry lets a later loadPage request this
                                // page again.
                                pageInRequest.remove(page+"");
                                return;
                        }
                        
                        if (loadedPage != null) {
                                pagesLoaded.put(page+"", loadedPage);
                        }
                        
                        minIndexLoaded = Math.min(minIndexLoaded,page);
                        maxIndexLoaded = Math.max(maxIndexLoaded,page);
                        
                        pageInRequest.remove(page+"");
                        
                        // Only the first page stored sets totalItems and pageSize. Both strings
                        // must parse as decimal integers, or parseInt throws.
                        if (loadedPage != null && pagesLoaded.size() == 1) {
                                totalItems = Integer.parseInt(loadedPage.getTotalItems());
                                pageSize = Integer.parseInt(loadedPage.getItemsPerPage());
                        }
                        
                        // A page that is now the lowest loaded goes before the existing items, and
                        // any other page is appended. Example: page 3 arrives first, then page 2
                        // arrives, so minIndexLoaded becomes 2 and page 2's contents go ahead of
                        // page 3's.
                        if (page == minIndexLoaded) {
                                ArrayList<?> oldItems = items;
                                items = new ArrayList<Object>(loadedPage.getContents());
                                items.addAll(oldItems);
                        }
                        else {
                                items.addAll(loadedPage.getContents());
                        }
                        
                        boolean fromStart = minIndexLoaded == page? true : false;
                        notifyEndPage(page, fromStart, loadedPage);
                        
                        // Delegates are told all pages are done when the reported total is zero or
                        // when the merged items reach that total.
                        if (Integer.parseInt(loadedPage.getTotalItems()) == 0)
                                notifyAllPageLoaded();
                        else if (items.size() >= Integer.parseInt(loadedPage.getTotalItems()))
                                notifyAllPageLoaded();
                        
                        super.onPostExecute(loadedPage);
                }
        }
        
        public void setPageDataSource(BKMPageLoaderDataSource datasource) {
                this.datasource = datasource;
        }
        
        public void addPageLoaderDelegate(BKMPageLoaderDelegate delegate) {
                this.delegates.add(delegate);
        }
        
        public void removePageLoaderDelegate(BKMPageLoaderDelegate delegate) {
                this.delegates.remove(delegate);
        }
        
        public void setAutomaticallyLoad(boolean automaticallyLoad) {
                this.automaticallyLoad = automaticallyLoad;
        }
        
        public void start() {
                this.startWithPage(1);
        }
        
        public void startWithPage(int page) {
                if (isStarted)
                        return;
                isStarted = true;
                
                this.loadPage(page);
        }
        
        /**
         * Zero, negative page numbers and NotFound fall back to page 1. A page that is already
         * pending or loaded is skipped, so repeated calls start at most one task per page per
         * version.
         */
        public void loadPage(int pageNumber) {
        	if (pageNumber == NotFound || pageNumber <= 0)
        		pageNumber = 1;
        	
                String pageSearchIndex = pageNumber+"";
                if (this.pageInRequest.contains(pageSearchIndex) || this.pagesLoaded.containsKey(pageSearchIndex))
                        return;
                pageInRequest.add(pageSearchIndex);
                PageAsyncTask pageAsyncTask = new PageAsyncTask(versionCode, pageNumber);
                pageAsyncTask.execute();
        }
        
        /**
         * Returns the loaded item and may prefetch neighbouring pages. For an index past the
         * loaded items, it asks for the page holding that index and returns null. Before any page
         * has arrived it requests nothing, because the page size is still 0.
         */
        public Object loadItemAtIndex(int index) {
                if (index < items.size()) {
                        Object itemFound = items.get(index);
                        this.checkForLoadPages(index);
                        return itemFound;
                }
                else
                        this.loadPageForItemIndex(index);
                return null;
        }
        
        public int getNumberOfItems() {
                return items.size();
        }
        
        public int getTotalItems() {
        	return totalItems;
        }
        
        /**
         * Unlike getPageForIndex, this falls back to page 1 while the page size is unknown.
         */
        public int getPageOfItemAtIndex(int i) {
        	if (pageSize <= 0)
        		return 1;
        	return (i/pageSize)+1;
        }
        
        public int getPageSize() {
        	return pageSize;
        }
        
        /**
         * Linear search using equals, returning NotFound when no item matches.
         */
        public int getIndexForObject(Object object) {
        	for (int i = 0; i < items.size(); i++) {
        		if (items.get(i).equals(object)) {
                	return i;
                }
        	}
        	return NotFound;
        }
        
        /**
         * Bumping versionCode first makes tasks that are still running discard their results.
         * Delegates, the data source and the automatic-load setting are kept, and isStarted is
         * reset so start works again.
         */
        public void cleanPageLoader() {
                versionCode++;
                items.clear();
                pageInRequest.clear();
                pagesLoaded.clear();
                pageSize = 0;
                totalItems = 0;
                isStarted = false;
                minIndexLoaded = Integer.MAX_VALUE;
                maxIndexLoaded = NotFound;
        }
}
