/*
 * Shows a full-width dialog pinned to the top of the window, built from an auto-login layout with
 * one change-account control. Callers fill an AutoDialog.Builder and call create(). create() makes
 * the dialog with a looked-up theme, hands it the click listener and cancel settings, and sizes
 * and animates its window before returning it. The inflated view is set as content only in
 * onCreate, when the dialog is first shown. Both constructors are private, so the builder is the
 * only way to get an instance.
 */
package com.zk.xg.ysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zk.xg.ysdk.res.UIManager;

public class AutoDialog extends AlertDialog {

    private final View view;
    private TextView btnChangeAccount;

    private AutoDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and kept in a field until onCreate attaches it as the content
        // view.
        view = inflater.inflate(UIManager.getLayout(context, "ysdk_zk_dialog_auto_login"), null);
        btnChangeAccount = view.findViewById(UIManager.getID(context, "ysdk_zk_tv_change_account"));
    }

    private AutoDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context, "ysdk_zk_dialog_auto_login"), null);
        btnChangeAccount = view.findViewById(UIManager.getID(context, "ysdk_zk_tv_change_account"));
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(view);
        // Touches outside never dismiss it; the back key still follows setCancelable.
        setCanceledOnTouchOutside(false);
    }

    private void setChangeAccountListener(View.OnClickListener listener){
        btnChangeAccount.setOnClickListener(listener);
    }

    public static class Builder {
        private AutoDialog dialog;
        private Context context;
        private boolean cancelable;
        private OnCancelListener onCancelListener;
        private View.OnClickListener onChangeAccountListener;

        public Builder(Context context) {
            this.context = context;
        }

        public AutoDialog create() {
            // instantiate the dialog with the custom Theme
            dialog = new AutoDialog(context, UIManager.getStyle(context, "ysdk_zk_style_dialog_auto"));
            dialog.setChangeAccountListener(onChangeAccountListener);

            // cancelable defaults to false, so without setCancelable(true) the back key does not
            // cancel the dialog.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Full width and content height, together with the TOP gravity set below, place
                // the dialog as a strip at the top.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.TOP);
                window.setWindowAnimations(UIManager.getStyle(this.context, "ysdk_zk_style_dialog_slide_top"));
            }
            return dialog;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnChangeAccountListener(final OnClickListener onClickListener) {
            this.onChangeAccountListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dialog is read at click time, so the callback gets the instance from the
                    // latest create(). which is always -4, and a null onClickListener fails only
                    // on click.
                    onClickListener.onClick(dialog, -4);
                }
            };
            return this;
        }
    }
}
