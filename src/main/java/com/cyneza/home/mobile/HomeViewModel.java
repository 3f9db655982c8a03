package com.cyneza.home.mobile;

/**
 * Data Model for the Mobile Home Cells
 */
public class HomeViewModel {
    /**
     * Holds a layout resource id that RecyclerAdapter uses as the view type and HolderFactory
     * inflates. 0 means unset.
     */
    private int cellType;
    /**
     * Image, date, title and subtitle are optional; holders hide or default the view when one is
     * null.
     */
    private String imageUrl;
    private String date;
    private String title;
    private String subtitle;
    /**
     * Either a content id or a URL. build() rejects null and empty values, so every built item has
     * a click target.
     */
    private String navigationInfo;

    /**
     * Private so instances only come from Builder.
     */
    private HomeViewModel() {
    }

    /**
     * Gets the cell type id for this item
     *
     * @return a cell Type ID
     */
    public int getCellType() {
        return this.cellType;
    }

    /**
     * Gets a url for the image
     *
     * @return a url string
     */
    public String getImageUrl() {
        return this.imageUrl;
    }

    /**
     * Gets the date for this item
     *
     * @return the date string
     */
    public String getDate() {
        return this.date;
    }

    /**
     * Gets the title for this item
     *
     * @return the title string
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Gets the subtitle for this item
     *
     * @return the subtitle string
     */
    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Gets the information to navigate to this item
     *
     * @return a string for the id of the content or an url
     */
    public String getNavigationInfo() {
        return this.navigationInfo;
    }

    /**
     * Build a {@link HomeViewModel}
     */
    public static class Builder {
        /**
         * The builder fills one instance and build() returns that same object. Calling a setter
         * after build() changes the model already returned.
         */
        private HomeViewModel item;

        public Builder() {
            item = new HomeViewModel();
        }

        /**
         * Sets the Type for the cell
         *
         * @param cellType the id of the layout
         * @return the builder instance
         */
        public Builder setCellType(int cellType) {
            item.cellType = cellType;
            return this;
        }

        /**
         * Sets the image url
         *
         * @param imageUrl the image url
         * @return the builder instance
         */
        public Builder setImageUrl(String imageUrl) {
            item.imageUrl = imageUrl;
            return this;
        }

        /**
         * Sets the date for this item
         *
         * @param date the date string ready to be set to the view
         * @return the builder instance
         */
        public Builder setDate(String date) {
            item.date = date;
            return this;
        }

        /**
         * Sets the title for this item
         *
         * @param title the title string ready to be set to the view
         * @return the builder instance
         */
        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        /**
         * Sets the subtitle for this item
         *
         * @param subtitle the subtitle string ready to be set to the view
         * @return the builder instance
         */
        public Builder setSubtitle(String subtitle) {
            item.subtitle = subtitle;
            return this;
        }

        /**
         * Sets the navigation info for this item
         *
         * @param navigationInfo the navigation information for this item id for contents
         *                       or url for other cases
         * @return the builder instance
         */
        public Builder setNavigationInfo(String navigationInfo) {
            item.navigationInfo = navigationInfo;
            return this;
        }

        /**
         * Builds the data model
         * @return the {@link HomeViewModel} with all information validated
         * @throws InvalidArgumentException when the cell type is not set or
         * the navigation information is null or empty
         */
        public HomeViewModel build() throws InvalidArgumentException {
            // If the required parameter is not set
            if (item.cellType == 0) {
                throw new InvalidArgumentException("Cell type can not be emtpy");
            }

            // Empty strings are rejected as well as null.
            if (item.navigationInfo == null || item.navigationInfo.isEmpty()) {
                throw new InvalidArgumentException("Navigation info can not be null");
            }

            return item;
        }
    }

}
