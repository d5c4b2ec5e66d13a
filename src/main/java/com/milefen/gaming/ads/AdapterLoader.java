/*
 * Goes through the ad network entries from the last stored heartbeat response. For each one it
 * looks up the adapter class name through AdNetworkType and creates an instance by reflection. A
 * class that is not present is logged at debug level and skipped.
 */
package com.milefen.gaming.ads;

import android.content.Context;

import com.milefen.gaming.event2.LocalConfigManager;
import com.milefen.gaming.mediation.AdNetworkType;
import com.milefen.gaming.mediation.BaseAdapterConfiguration;
import com.milefen.gaming.utils.Logger;

import lombok.SneakyThrows;

public class AdapterLoader {

    private static Logger logger = new Logger(AdapterLoader.class.getSimpleName());

    @SneakyThrows
    public void loadAdapters(Context context) {
        // LocalConfigManager.getAdNetworkConfigs returns an empty array until heartbeat data is
        // stored, so the loop then does nothing. It throws IllegalStateException if
        // LocalConfigManager.init has not run.
        for (AdNetworkConfig adNetworkConfig : LocalConfigManager.getAdNetworkConfigs()) {
            AdNetworkType adNetworkType = AdNetworkType.fromInt(adNetworkConfig.getAdnType());
            try {
                // Instantiation and access errors are checked exceptions that are not caught here.
                // @SneakyThrows rethrows them unchecked, which ends the whole loop rather than
                // skipping one entry.
                BaseAdapterConfiguration adapterConfiguration = (BaseAdapterConfiguration) Class.forName(adNetworkType.getAdapterClass()).newInstance();
                LocalConfigManager.getAdNetworkConfig(adNetworkConfig.getAdnType());
            } catch (ClassNotFoundException e) {
                logger.debug(
                        String.format("Adapter not found. %s", adNetworkType), e);
            }
        }
    }

}
