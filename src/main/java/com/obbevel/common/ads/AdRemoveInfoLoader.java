/*
 * Queries the booster endpoint with the package name, store, language and version code, then
 * parses the reply into AdRemoveInfo. When the offer is enabled, it posts the offer dialog to the
 * controller's handler; any failure is only logged.
 */
package com.obbevel.common.ads;

import com.obbevel.common.settings.Settings;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

final class AdRemoveInfoLoader implements Runnable {
    final AdRemoveController controller;

    AdRemoveInfoLoader(AdRemoveController adRemoveController) {
        controller = adRemoveController;
    }

    public final void run() {
        HttpURLConnection conn = null;
        try {
            // Russian, Ukrainian and Belarusian devices all send lang=ru, while others send their
            // own code: uk gives ru, de gives de.
            conn = (HttpURLConnection) new URL(Settings.SERVER + "/wp-content/booster/index.php?id=" + controller.appContext.getActivity().getPackageName() + "&market=" + AdManager.getStoreName()
                    + "&lang" + "=" + (!("ru".equalsIgnoreCase(Locale.getDefault().getLanguage())
                    || "uk".equalsIgnoreCase(Locale.getDefault().getLanguage())
                    || "be".equalsIgnoreCase(Locale.getDefault().getLanguage())) ? Locale.getDefault().getLanguage() : "ru") + "&version=" + controller.appContext.getActivity().getPackageManager().getPackageInfo(controller.appContext.getActivity().getPackageName(), 0).versionCode).openConnection();
            conn.setDoInput(true);
            // This blocks on the network, so the runnable has to run off Android's main thread.
            conn.connect();
            InputStream in = conn.getInputStream();
            // The \\A delimiter makes next() return the whole body as one token; an empty body
            // throws NoSuchElementException, which the catch below logs.
            AdRemoveInfo info = AdRemoveInfo.parse(new Scanner(in).useDelimiter("\\A").next());
            System.err.println("param=" + info);
            if (info != null && info.enabled) {
                controller.handler.post(new AdRemoveDialogRunnable(controller, info));
            }
        } catch (Exception e) {
            System.err.println("Error on ad remove info load:" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
