// Stand-in for io.didomi.sdk.Purpose (Didomi consent SDK, not served by any registry): a purpose data is
// processed for, which the user agrees to or refuses.
package io.didomi.sdk;

public class Purpose {

    private final String id;
    private final String name;

    public Purpose(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
