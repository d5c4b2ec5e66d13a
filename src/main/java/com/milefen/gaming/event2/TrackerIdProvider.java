/*
 * Supplies a tracker id that persists per device. It first reads a saved id file, from the
 * external storage root when write permission is granted and from app-private files otherwise. If
 * no file is found, it uses the device id or, failing that, a dash-free random UUID. It saves that
 * value to a file and keeps it in memory for later calls.
 */
package com.milefen.gaming.event2;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.milefen.gaming.utils.AppInfo;
import com.milefen.gaming.utils.DeviceIds;
import com.milefen.gaming.utils.FileUtils;
import com.milefen.gaming.utils.Logger;

import java.util.UUID;

public class TrackerIdProvider {

    private final static TrackerIdProvider INSTANCE = new TrackerIdProvider();
    private Logger logger = new Logger(TrackerIdProvider.class.getSimpleName());

    private TrackerIdProvider() {
    }

    public static TrackerIdProvider getInstance() {
        return INSTANCE;
    }

    /**
     * An empty string means nothing is cached. Only a newly generated id is stored here, so an id
     * read from a file is read again on every call.
     */
    private String cachedTrackerId = "";


    private String readTrackerFile(Context context, String trackerFile) {
        String uniqueId;
        // The permission decides the directory: the external storage root with it, the app files
        // directory without it. The same relative path is used in both cases.
        if (AppInfo.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            uniqueId = FileUtils.readFile(context, Environment.getExternalStorageDirectory() + "/" + trackerFile);
        } else {
            logger.warn(Manifest.permission.WRITE_EXTERNAL_STORAGE + " not authorized.");
            uniqueId = FileUtils.readFile(context, context.getFilesDir() + "/" + trackerFile);
        }
        return uniqueId;
    }

    /**
     * A random id gets a suffix showing where it was saved: g for external storage, l for
     * app-private. A device-derived id has no suffix and is saved to the app-private file.
     */
    private String generateTrackerId(Context context) {
        String uniqueId = DeviceIds.getDeviceId(context);
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString().replaceAll("-", "");
            if (AppInfo.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                uniqueId = uniqueId + "g";
                FileUtils.writeExternalFile(".yl_tracker", "ylduid", uniqueId);
                return uniqueId;
            } else {
                logger.warn(Manifest.permission.WRITE_EXTERNAL_STORAGE + " not authorized.");
                uniqueId = uniqueId + "l";
            }
        }
        FileUtils.writeFile(context, ".yl_tracker", "ylduid", uniqueId);
        return uniqueId;
    }

    /**
     * Synchronized so that concurrent first calls cannot each generate and save a different id.
     */
    public synchronized String getTrackerId(Context context) {
        if (!cachedTrackerId.isEmpty()) {
            return cachedTrackerId;
        }
        String uniqueId = readTrackerFile(context, ".yl_tracker/ylduid");
        if (uniqueId == null || uniqueId.isEmpty()) {
            uniqueId = generateTrackerId(context);
            cachedTrackerId = uniqueId;
        }
        return uniqueId;
    }

}
