// Stand-in for io.didomi.sdk.LanguagesHelper (Didomi consent SDK, not served by any registry): translates the
// SDK's texts. The stand-in loads no translations from a server, so a text is its own translation.
package io.didomi.sdk;

public class LanguagesHelper {

    public String getTranslation(String text) {
        return text;
    }
}
