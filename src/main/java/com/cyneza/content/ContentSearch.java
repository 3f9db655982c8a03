/*
 * Maps one page of search results from JSON onto the BKMPage paging accessors. The contents list
 * and the page, total-pages, per-page and total-item counts are each returned as received, with
 * the counts kept as strings.
 */
package com.cyneza.content;

import com.meltenex.pages.BKMPage;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Handler for the results from the search
 *
 */
public class ContentSearch extends BKMPage {

	@SerializedName("pageContents")
	public ArrayList<Content> content;

	@SerializedName("page")
	public String pageNumber;

	@SerializedName("totalPages")
	public String totalPages;

	@SerializedName("items")
	public String itemsPerPage;

	@SerializedName("totalItems")
	public String totalItems;

	@Override
	public ArrayList<?> getContents() {
		// Returns the deserialized list itself, which is null if the response had no pageContents
		// key.
		return content;
	}

	@Override
	public String getPageNumber() {
		return pageNumber;
	}

	@Override
	public String getTotalPages() {
		return totalPages;
	}

	@Override
	public String getItemsPerPage() {
		return itemsPerPage;
	}

	@Override
	public String getTotalItems() {
		return totalItems;
	}

}
