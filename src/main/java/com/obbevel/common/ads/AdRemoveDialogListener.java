/*
 * Button of the ad-remove offer dialog: dismisses the dialog and opens the offer's url through the
 * app context's activity.
 */
package com.obbevel.common.ads;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AdRemoveDialogListener implements View.OnClickListener {
    final AdRemoveController controller;
    private final AdRemoveInfo info;
    private final Dialog dialog;

    AdRemoveDialogListener(AdRemoveController controller, AdRemoveInfo info, Dialog dialog) {
        this.controller = controller;
        this.info = info;
        this.dialog = dialog;
    }

    /**
     * Opens the store page of the ad-free version; nothing here makes the game ad-free.
     */
    public final void onClick(View view) {
        dialog.dismiss();
        // An enabled offer always has a non-empty url, since AdRemoveInfo.parse returns null
        // otherwise.
        controller.appContext.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
    }
}
