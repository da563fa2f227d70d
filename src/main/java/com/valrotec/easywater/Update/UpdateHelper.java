/*
 * Reads a remote "app_version" value through Firebase Remote Config and tells a listener only when
 * that value is newer than the version written into loadUpdateInfo. It also opens the app's Play
 * Store page. The version string set as the default is also the one compared against. So when
 * nothing newer has been fetched, getString returns that same string, isNewVersion returns false,
 * and the listener is never called.
 */
package com.valrotec.easywater.Update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

public class UpdateHelper
{
    /**
     * The single %s is replaced with the package name by getExternalAppLink.
     */
    private static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=%s&hl=en";

    /**
     * Called only from a successful fetch that finds a newer version; a failed fetch or an equal
     * or older version produces no callback.
     */
    public interface UpdateListener {
        void updateInfoLoaded(UpdateInfo updateInfo);
    }

    public void loadUpdateInfo(final UpdateListener updateListener) {
        final String actualVersion = "1.0.30";
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaultConfigFile = new HashMap<>();
        // Makes the comparison harmless when no remote value exists, because the default equals
        // the current version.
        defaultConfigFile.put("app_version", actualVersion);
        firebaseRemoteConfig.setDefaults(defaultConfigFile);
        // The argument is the cache expiration in seconds, so a repeat call within that window can
        // be served from cached values instead of the server.
        firebaseRemoteConfig.fetch(600)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation has to come before getString; otherwise getString keeps
                            // returning previously activated values or the default.
                            firebaseRemoteConfig.activateFetched();
                            String newVersion = firebaseRemoteConfig.getString("app_version");

                            if (isNewVersion(actualVersion, newVersion)) {
                                UpdateInfo updateInfo = new UpdateInfo();
                                updateInfo.setCurrentVersion(actualVersion);
                                updateInfo.setNewVersion(newVersion);
                                updateListener.updateInfoLoaded(updateInfo);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the Play Store URL for this app's own package and passes it through a chooser with an
     * empty title, so the user picks which app opens it.
     */
    public static void openUpdateLink(final Context context) {
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getExternalAppLink(appPackageName)));
        Intent chooseIntent = Intent.createChooser(intent, "");
        context.startActivity(chooseIntent);
    }

    private static String getExternalAppLink(final String packageName) {
        return String.format(PLAY_STORE_LINK, packageName);
    }

    /**
     * Compares the versions part by part and stops at the first part that differs: true when the
     * server's part is larger there, false when it is smaller. If the server string runs out of
     * parts or has a part that is not numeric before that, the exception is caught and false is
     * returned.
     */
    private boolean isNewVersion(String currentVersionName, String serverVersionName) {
        String[] currentVersionSplit = currentVersionName.split("\\.");
        String[] serverVersionSplit = serverVersionName.split("\\.");

        try {
            for (int i = 0; i < currentVersionSplit.length; i++) {
                // Parts are compared as integers rather than text, so current "1.0.9" against
                // server "1.0.10" returns true here because 9 < 10.
                if (Integer.parseInt(currentVersionSplit[i]) < Integer.parseInt(serverVersionSplit[i]))
                    return true;
                if (Integer.parseInt(currentVersionSplit[i]) > Integer.parseInt(serverVersionSplit[i]))
                    return false;
            }
        } catch (Exception e) {
            return false;
        }


        return false;
    }
}
