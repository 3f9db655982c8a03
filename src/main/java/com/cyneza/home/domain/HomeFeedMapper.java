/*
 * Turns a parsed feed description into the URL for the latest-content search. It combines the
 * feed's limit, sections and content types with configuration values and a signature.
 */
package com.cyneza.home.domain;

import com.cyneza.home.data.Feed;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.settings.Configuration;
import com.cyneza.utils.SignatureManager;

import java.util.Arrays;

public class HomeFeedMapper {

    public String map(Feed homeFeed) {
        String baseUrl = Configuration.getInstance().getBaseUrl();
        String signature = buildSignature();
        String appId = Configuration.getInstance().getAppId();

        StringBuilder path = new StringBuilder();

        path.append(baseUrl)
                .append("/mdswebservice/content/search/last.json")
                .append("?items=" + homeFeed.getLimit())
                .append("&sectionId=" + homeFeed.getSections());

        // minDate is optional. When it cannot be read, the parameter is left out and the rest of
        // the query is still built.
        try {
            path.append("&minDate=" + getMinDate());
        } catch (NoSuchFieldException e) {
        }

        path.append("&signature=" + signature)
                .append("&includeDescendantSections=1")
                .append("&appId=" + appId)
                .append("&page=1")
                .append("&contentTypes=" + homeFeed.getContentTypes())
                .append("&contentFields=summary")
                .append("&stripFields=summary");

        return path.toString();
    }

    private String getMinDate() throws NoSuchFieldException {
        // Any failure along the lookup chain is turned into NoSuchFieldException, so map can skip
        // the parameter.
        try {
            return ApplicationManager.getInstance().getDataManager().getMicroSite(false).minDate;
        } catch (Exception e) {
            throw new NoSuchFieldException();
        }
    }

    /**
     * The signature is computed from the fixed word "last", the app id and the secret key, in that
     * order.
     */
    private String buildSignature() {
        Configuration config = Configuration.getInstance();
        return SignatureManager.getSign(Arrays.asList("last", config.getAppId(), config.getSecretKey()));
    }
}
