package com.dralatix.start;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's Google Play services, as a phone with Google's apps has them: Play services
 * (com.google.android.gms) and the Play Store (com.android.vending) installed in the package manager, both
 * signed with Google's release certificate and Play services at the version the app's play-services-base asks
 * for. GooglePlayServicesUtil checks just that (the packages, their signature against the certificates it
 * carries, the version, enabled), so it answers SUCCESS as on such a phone.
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
}
