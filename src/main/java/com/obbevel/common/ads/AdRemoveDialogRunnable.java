/*
 * Builds and shows the remove-ads offer dialog for an AdRemoveInfo that AdRemoveInfoLoader posted
 * to the controller's handler. It counts the offer in preferences and sizes the translucent
 * dialog, title, text and button from the screen width. It wires the button to
 * AdRemoveDialogListener, shows the dialog, then sets ObbevelActivity's ads-disabled flag.
 */
package com.obbevel.common.ads;

import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obbevel.common.AppContext;
import com.obbevel.common.Drawables;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.Layouts;
import com.obbevel.common.Strings;
import com.obbevel.common.Ids;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.dialog.DialogHelper;
import com.obbevel.common.dialog.DialogLayoutHelper;
import com.obbevel.common.ui.AutoResizeTextViewNew;

final class AdRemoveDialogRunnable
        implements Runnable {
    final AdRemoveController controller;
    private final AdRemoveInfo adRemoveInfo;

    AdRemoveDialogRunnable(AdRemoveController adRemoveController, AdRemoveInfo adRemoveInfo) {
        this.controller = adRemoveController;
        this.adRemoveInfo = adRemoveInfo;
    }

    public final void run() {
        // update_offered counts how many times the offer was shown, starting from 0 when unset.
        controller.prefs.setInt("update_offered", controller.prefs.getInt("update_offered", 0) + 1);
        AppContext appContext = ActivityHolder.getInstance().getCurrent();
        Dialog dialog = new Dialog(appContext.getActivity(), android.R.style.Theme_Translucent);
        DisplayMetrics dm = new DisplayMetrics();
        appContext.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Sizes scale with screen width only: a 1300 px wide screen gives a 1000 x 866 px dialog.
        dialog.getWindow().setLayout(10 * width / 13, 8 * width / 12);
        // Android requires window features before setContentView, so this call must stay ahead of
        // it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layouts.offerDialog);
        AutoResizeTextViewNew title = (AutoResizeTextViewNew) dialog.findViewById(Ids.offerTitle);
        title.setTextSize(200.0F);
        title.setTypeface(appContext.getTypeface());
        // The title spans the dialog width. At 1300 px it is 1000 x 185 px, with 65 px side
        // padding and 32 px top padding.
        title.setLayoutParams(new LinearLayout.LayoutParams(10 * width / 13, width / 7));
        title.setText(Strings.offerTitle);
        title.setPadding(width / 20, width / 40, width / 20, 0);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        AutoResizeTextViewNew text = (AutoResizeTextViewNew) dialog.findViewById(Ids.offerText);
        text.setSingleLine(false);
        text.setTextSize(200.0F);
        text.setTypeface(appContext.getTypeface());
        // At 1300 px the body text area is 1000 x 433 px, with 52 px side padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10 * width / 13, width / 3);
        text.setPadding(width / 25, 0, width / 25, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setText(Strings.offerText);
        Button button = (Button) dialog.findViewById(Ids.offerButton);
        button.setShadowLayer(3.0F, -1.0F, 2.0F, Color.BLACK);

        button.setText(Strings.offerButton);
        button.setBackgroundDrawable(appContext.getActivity().getResources().getDrawable(Drawables.button));

        button.setTypeface(appContext.getTypeface());
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new AdRemoveDialogListener(controller, adRemoveInfo, dialog));
        button.setLayoutParams(DialogLayoutHelper.buttonParams(dm));
        // The text size is computed last, after the text, typeface and layout params are in place.
        button.setTextSize(ObbevelActivity.fitTextSize(button));

        // Back or a touch outside the dialog dismisses it without running the button listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        DialogHelper.show(dialog);

        // Ads are marked disabled once the offer is shown, only for a ObbevelActivity.
        if (controller.appContext.getActivity() instanceof ObbevelActivity) {
            ObbevelActivity.adsDisabled = true;
        }
    }
}
