package bribevan.android.watchface.shared.service;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pixplicity.easyprefs.library.Prefs;

import bribevan.android.watchface.base.utils.MediationManager;

/**
 * Base of the app's push message service: the package checks its notification criteria use.
 */
public abstract class BaseFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * A package counts as installed when the PackageManager knows it.
     */
    protected boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A promotion sent to all the developer's watch-face apps is shown by one of them only: the
     * installed one with the best (lowest) promo weight in the mediation feed this app keeps. It
     * is shown at most as often as MediationManager's notification limit allows, and each showing
     * is counted there.
     */
    protected boolean canShowNotificationHasBestWeight(String ownPackage) {
        String prefix = MediationManager.PREFIX;
        int count = Prefs.getInt(prefix + MediationManager.MEDIATION_ITEM_COUNT_TO_READ, 0);
        String bestPackage = null;
        int bestWeight = 0;
        for (int i = 0; i < count; i++) {
            String packageName = Prefs.getString(prefix + i + MediationManager.MEDIATION_PACKAGE, "");
            int weight = Prefs.getInt(prefix + i + MediationManager.MEDIATION_PROMO_WEIGHT, 0);
            if (weight != 0 && weight != -258561174 && isPackageInstalled(packageName)
                    && (bestPackage == null || weight < bestWeight)) {
                bestPackage = packageName;
                bestWeight = weight;
            }
        }
        boolean canShow = bestPackage != null && bestPackage.equalsIgnoreCase(ownPackage);
        if (canShow) {
            MediationManager mediationManager = new MediationManager(getApplicationContext(), (MediationManager.OnMediationDataReadyListener) null, false);
            canShow = !mediationManager.isCountOfPromoNotificationShowExceed();
            if (canShow) {
                mediationManager.incrementShowedNotificationPromoCounter(false);
            }
        }
        Log.d("H_WF", "canShowNotificationHasBestWeight() best:" + bestPackage + " canShow:" + canShow);
        return canShow;
    }
}
