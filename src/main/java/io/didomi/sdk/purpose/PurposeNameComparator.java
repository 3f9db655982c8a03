/*
 * Orders purposes alphabetically by their names as translated by the languages helper, ignoring
 * case.
 */
package io.didomi.sdk.purpose;

import io.didomi.sdk.LanguagesHelper;
import io.didomi.sdk.Purpose;

import java.text.Normalizer;
import java.util.Comparator;

public class PurposeNameComparator implements Comparator<Purpose> {

    private LanguagesHelper languagesHelper;

    /**
     * CTOR
     * @param languagesHelper languages helper instance
     */
    public PurposeNameComparator(final LanguagesHelper languagesHelper) {
        this.languagesHelper = languagesHelper;
    }

    @Override
    public int compare(final Purpose purpose, final Purpose purpose1) {
        // Each name is translated on every comparison, so sorting compares the displayed text, not
        // the raw names.
        String purpose1TranslatedName = languagesHelper.getTranslation(purpose.getName());
        String purpose2TranslatedName = languagesHelper.getTranslation(purpose1.getName());
        // NFD splits an accented letter into its base letter plus a combining mark, so "é"
        // compares first as "e".
        return Normalizer.normalize(purpose1TranslatedName, Normalizer.Form.NFD)
                .compareToIgnoreCase(Normalizer.normalize(purpose2TranslatedName, Normalizer.Form.NFD));
    }
}
