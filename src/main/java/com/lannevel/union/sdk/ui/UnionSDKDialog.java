package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The SDK's own dialogs.
 */
public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds, but does not show, the dialog that asks before an app ad downloads: the app's icon
     * and name from adInfo, a cancel and a download button. Either button closes the dialog and
     * then tells the listener. A dialog needs an activity window, so it is made on the current
     * activity when there is one, else on the given context.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        Context dialogContext = activity != null ? activity : context;
        final Dialog dialog = new Dialog(dialogContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(dialogContext).inflate(R.layout.union_download_sure_dialog, null);
        if (adInfo != null) {
            TextView name = (TextView) view.findViewById(R.id.union_dialog_name);
            name.setText(!TextUtils.isEmpty(adInfo.appName) ? adInfo.appName : adInfo.adName);
            if (!TextUtils.isEmpty(adInfo.icon)) {
                Glide.with(dialogContext).load(adInfo.icon).into((ImageView) view.findViewById(R.id.union_dialog_icon));
            }
        }
        view.findViewById(R.id.union_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        view.findViewById(R.id.union_dialog_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onDownload();
            }
        });
        dialog.setContentView(view);
        return dialog;
    }
}
