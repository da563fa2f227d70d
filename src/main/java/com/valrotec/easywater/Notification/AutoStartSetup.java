package com.valrotec.easywater.Notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Some phone makers stop apps from starting after a reboot until the user allows it. This opens
 * that maker's auto-start screen, so the reminders survive a reboot.
 */
public class AutoStartSetup {

    private static final Map<String, ComponentName> autoStartScreens = new HashMap<>();

    static {
        autoStartScreens.put("xiaomi", new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        autoStartScreens.put("oppo", new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        autoStartScreens.put("vivo", new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        autoStartScreens.put("huawei", new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
    }

    /**
     * Does nothing on a phone that has no such screen.
     */
    public static void setupAutoStart(Context context) {
        ComponentName screen = autoStartScreens.get(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        if (screen == null) {
            return;
        }
        Intent intent = new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            context.startActivity(intent);
        }
    }
}
