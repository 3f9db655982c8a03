/*
 * Starts the Didomi consent SDK and keeps the saved consent of the registered vendors in step with
 * it. init runs the initializer and then listens for consent changes and for the notice being
 * hidden. Once the SDK is ready, it saves each focused vendor's status and signals readiness on
 * IsReadyEvent. Vendors should be registered before consent events arrive, because saving reads
 * the list at that moment. A failure during init is logged and reported as an IsReadyEvent error
 * instead of being thrown.
 */
package com.cyneza.didomi;

import android.app.Application;

import com.cyneza.didomi.interactors.GetIsReady;
import com.cyneza.didomi.interactors.Initializer;
import com.cyneza.didomi.rx.DialogHiddenEvent;
import com.cyneza.didomi.rx.IsReadyEvent;
import com.cyneza.didomi.vendors.DidomiVendor;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class DidomiManager {
    private final Initializer initializer;
    private final GetIsReady getIsReady;
    private List<DidomiVendor> focusedVendors = new ArrayList<>();
    private Application application;

    public DidomiManager(Initializer initializer, GetIsReady getIsReady) {
        this.initializer = initializer;
        this.getIsReady = getIsReady;
    }

    public void registerFocusedVendors(List<DidomiVendor> vendors) {
        this.focusedVendors = vendors;
    }

    public void init(Application application) {
        // Kept for saveVendorsStatus, which runs later from SDK callbacks and needs a context to
        // store each status.
        this.application = application;
        try {
            initializer.init(application);

            Didomi.getInstance().addEventListener(new EventListener() {
                @Override
                public void consentChanged(ConsentChangedEvent event) {
                    saveVendorsStatus();
                }

                @Override
                public void hideNotice(HideNoticeEvent event) {
                    DialogHiddenEvent.getInstance().send();
                }
            });

            getIsReady.onReady(() -> {
                saveVendorsStatus();
                IsReadyEvent.getInstance().send();
            });
        } catch (Exception e) {
            Timber.tag("Didomi").e(e, "Didomi init error");
            IsReadyEvent.getInstance().error(e.getMessage());
        }
    }

    /**
     * Records, for every focused vendor, whether the user denied its consent
     */
    private void saveVendorsStatus() {
        try {
            for (DidomiVendor vendor : focusedVendors) {
                Boolean consent = Didomi.getInstance().getUserConsentStatusForVendor(vendor.getId());
                // Only an explicit false counts as denied; true and null are both saved as not
                // denied.
                vendor.saveStatus(application, Boolean.FALSE.equals(consent));
                vendor.logStatus(application);
            }
        } catch (Exception e) {
            Timber.tag("Didomi").e(e, "Didomi consent status error");
        }
    }
}
