// Stand-in for io.didomi.sdk.Didomi (Didomi consent SDK, not served by any registry). It keeps the user's
// consent for real: purposes and vendors agreed to or refused, persisted in SharedPreferences on the device.
// It reaches no server: initialize loads the stored consent and makes the SDK ready at once, then runs the
// onReady callbacks; it shows no consent notice.
package io.didomi.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Didomi {

    private static final String PREFERENCES_NAME = "io.didomi.sdk.consent";
    private static final String ENABLED_PURPOSES = "enabled_purposes";
    private static final String DISABLED_PURPOSES = "disabled_purposes";
    private static final String ENABLED_VENDORS = "enabled_vendors";
    private static final String DISABLED_VENDORS = "disabled_vendors";

    private static Didomi instance;

    private SharedPreferences preferences;
    private final List<DidomiCallable> readyCallables = new ArrayList<>();
    private final List<EventListener> eventListeners = new ArrayList<>();

    public static Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    public void initialize(Application application, String apiKey, String localConfigurationPath,
                           String remoteConfigurationUrl, String providerId, boolean disableDidomiRemoteConfig)
            throws Exception {
        if (isReady()) {
            return;
        }
        preferences = application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        List<DidomiCallable> callables = new ArrayList<>(readyCallables);
        readyCallables.clear();
        for (DidomiCallable callable : callables) {
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isReady() {
        return preferences != null;
    }

    /** Runs the callable now if the SDK is ready, or once initialize has made it ready. */
    public void onReady(DidomiCallable callable) throws Exception {
        if (isReady()) {
            callable.call();
        } else {
            readyCallables.add(callable);
        }
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        eventListeners.remove(listener);
    }

    /** @return true if the user agreed to the purpose, false if refused, null if not chosen yet */
    public Boolean getUserConsentStatusForPurpose(String purposeId) {
        return status(ENABLED_PURPOSES, DISABLED_PURPOSES, purposeId);
    }

    /** @return true if the user agreed to the vendor, false if refused, null if not chosen yet */
    public Boolean getUserConsentStatusForVendor(String vendorId) {
        return status(ENABLED_VENDORS, DISABLED_VENDORS, vendorId);
    }

    /**
     * Records the purposes and vendors the user agreed to and refused (any set may be null); the others keep
     * their status.
     *
     * @return true if the consent changed
     */
    public boolean setUserConsentStatus(Set<String> enabledPurposeIds, Set<String> disabledPurposeIds,
                                        Set<String> enabledVendorIds, Set<String> disabledVendorIds) {
        Set<String> enabledPurposes = ids(ENABLED_PURPOSES);
        Set<String> disabledPurposes = ids(DISABLED_PURPOSES);
        Set<String> enabledVendors = ids(ENABLED_VENDORS);
        Set<String> disabledVendors = ids(DISABLED_VENDORS);

        boolean changed = move(enabledPurposeIds, enabledPurposes, disabledPurposes);
        changed |= move(disabledPurposeIds, disabledPurposes, enabledPurposes);
        changed |= move(enabledVendorIds, enabledVendors, disabledVendors);
        changed |= move(disabledVendorIds, disabledVendors, enabledVendors);
        if (!changed) {
            return false;
        }

        preferences.edit()
                .putStringSet(ENABLED_PURPOSES, enabledPurposes)
                .putStringSet(DISABLED_PURPOSES, disabledPurposes)
                .putStringSet(ENABLED_VENDORS, enabledVendors)
                .putStringSet(DISABLED_VENDORS, disabledVendors)
                .apply();

        for (EventListener listener : new ArrayList<>(eventListeners)) {
            listener.consentChanged(new ConsentChangedEvent());
        }
        return true;
    }

    private Boolean status(String enabledKey, String disabledKey, String id) {
        if (ids(enabledKey).contains(id)) {
            return true;
        }
        if (ids(disabledKey).contains(id)) {
            return false;
        }
        return null;
    }

    private Set<String> ids(String key) {
        if (!isReady()) {
            throw new IllegalStateException("Didomi SDK is not ready: call initialize first");
        }
        return new HashSet<>(preferences.getStringSet(key, new HashSet<String>()));
    }

    /** Adds the ids to the target set and removes them from the other one; true if anything changed. */
    private static boolean move(Set<String> ids, Set<String> target, Set<String> other) {
        if (ids == null) {
            return false;
        }
        boolean changed = false;
        for (String id : ids) {
            changed |= target.add(id);
            changed |= other.remove(id);
        }
        return changed;
    }
}
