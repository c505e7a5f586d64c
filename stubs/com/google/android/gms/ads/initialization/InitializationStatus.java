// Stand-in for AdMob's InitializationStatus: each mediation adapter's status by adapter class name.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
