/*
 * Timer task that, while flags.isEnabled() is false, posts an AdRefreshRunnable to the manager's
 * handler, so flipper changes happen on the handler's thread rather than the timer thread.
 */
package com.obbevel.common.ads;

import java.util.TimerTask;

final class AdRefreshTimerTask
        extends TimerTask {
    final AdManager adManager;

    AdRefreshTimerTask(AdManager adManager) {
        this.adManager = adManager;
    }

    public final void run() {
        if (!adManager.flags.isEnabled()) {
            adManager.handler.post(new AdRefreshRunnable(this));
        }
    }
}
