package com.dralatix.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.dralatix.conference.logon.LogonSteps;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's Google Play services, as a phone with Google's apps has them: Play services
 * (com.google.android.gms) and the Play Store (com.android.vending) installed in the package manager, both
 * signed with Google's release certificate and Play services at the version the app's play-services-base asks
 * for. GooglePlayServicesUtil checks just that (the packages, their signature against the certificates it
 * carries, the version, enabled), so it answers SUCCESS as on such a phone. Like Play services, it delivers the
 * pushes the conference server queues for this device (deliverPushes).
 */
final class PlayServicesDevice {

    private PlayServicesDevice() {
    }

    static void install(Context context) throws Exception {
        // Google's release certificate, as play-services-basement 16.0.1 keeps it (first of its certificates)
        Field certificates = Class.forName("com.google.android.gms.common.zzh").getDeclaredField("zzx");
        certificates.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zze").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) certificates.get(null))[0]));
        for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            p.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            p.signatures = new Signature[] {google};
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = name;
            p.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(p);
        }
    }

    /** How many of the conference stand-in's pushes (one list for the whole run, as the stand-in is) were gone through. */
    private static int seen;

    /**
     * GCM's delivery: each push the conference stand-in queued for a registration id of this device (as the GCM
     * client keeps them) since the last call reaches the app as Play services hands it, the broadcast
     * com.google.android.c2dm.intent.RECEIVE with the push's extras. True when one was delivered.
     */
    static boolean deliverPushes(Context context) throws Exception {
        JsonArray pushes = JsonParser.parseString(LogonSteps.get("/admin/push")).getAsJsonObject().getAsJsonArray("pushes");
        Collection<?> mine = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE).getAll().values();
        boolean delivered = false;
        for (; seen < pushes.size(); seen++) {
            JsonObject p = pushes.get(seen).getAsJsonObject();
            if (mine.contains(p.get("registrationId").getAsString())) {
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
                for (String extra : new String[] {"appId", "message", "message_type"}) {
                    push.putExtra(extra, p.get(extra).getAsString());
                }
                context.sendBroadcast(push);
                delivered = true;
            }
        }
        return delivered;
    }
}
