// Stand-in for the Nox channel SDK's OnLoginListener, which is not served by any registry.
package com.bignox.sdk.export.listener;

import com.bignox.sdk.export.entity.KSUserEntity;

public interface OnLoginListener {
    void finish(NoxEvent<KSUserEntity> event);
}
