/*
 * Shows a modal login chooser with a qq login button and a wx login button, inflated from a layout
 * looked up by name. YybLoginDialog.Builder stores cancel settings and wrapped button callbacks.
 * create() builds the dialog with a looked-up style, wires both buttons and returns it, and
 * onCreate attaches the view when the dialog is first shown. The constructors are protected, so
 * subclasses and classes in this package can build it without the builder.
 */
package com.zk.xg.ysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zk.xg.ysdk.res.UIManager;

public class YybLoginDialog extends AlertDialog {
    /**
     * Each constructor must assign view because it is final. The buttons are resolved here so
     * listeners can be attached before the dialog is shown.
     */
    protected YybLoginDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context, "ysdk_zk_yyb_login"), null);
        qqLoginButton = view.findViewById(UIManager.getID(context, "ysdk_zk_qq_login_button"));
        wxLoginButton = view.findViewById(UIManager.getID(context, "ysdk_zk_wx_login_button"));
    }
    protected YybLoginDialog(Context context,int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context, "ysdk_zk_yyb_login"), null);
        qqLoginButton = view.findViewById(UIManager.getID(context, "ysdk_zk_qq_login_button"));
        wxLoginButton = view.findViewById(UIManager.getID(context, "ysdk_zk_wx_login_button"));
    }
    private final View view;
    private Button qqLoginButton;
    private Button wxLoginButton;
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(view);
        // Taps outside never close the chooser; the back key follows setCancelable.
        setCanceledOnTouchOutside(false);
    }
    private void setQqLoginListener(View.OnClickListener listener){
        qqLoginButton.setOnClickListener(listener);
    }
    private void setWxLoginListener(View.OnClickListener listener){
        wxLoginButton.setOnClickListener(listener);
    }
    public static class Builder{
        /**
         * Set by each create() and read by the button wrappers at click time, so callbacks always
         * see the newest dialog built by this builder.
         */
        private YybLoginDialog dialog;
        private Context context;
        private boolean cancelable;
        private OnCancelListener onCancelListener;
        private View.OnClickListener qqLoginListener;
        private View.OnClickListener wxLoginListener;
        public Builder(Context context){
            this.context = context;
        }
        public YybLoginDialog create(){
            dialog = new YybLoginDialog(context,UIManager.getStyle(context,"ysdk_zk_noBackDialog"));
            // A listener left unset is passed as null, leaving that button with no handler.
            dialog.setWxLoginListener(wxLoginListener);
            dialog.setQqLoginListener(qqLoginListener);
            // cancelable defaults to false, so unless setCancelable(true) is called the back key
            // cannot dismiss the login chooser.
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);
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
        /**
         * The qq button reports which = -4 and the wx button reports BUTTON_POSITIVE, each passing
         * the dialog from the latest create(). A callback used for both can branch on which. A null
         * argument fails only on click.
         */
        public Builder setQqLoginListener(final OnClickListener onClickListener){
            this.qqLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onClick(dialog, -4);
                }
            };
            return this;
        }
        public Builder setWxLoginListener(final OnClickListener onClickListener){
            this.wxLoginListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // BUTTON_POSITIVE is the inherited DialogInterface constant, so the callback
                    // can compare which against it directly.
                    onClickListener.onClick(dialog, BUTTON_POSITIVE);
                }
            };
            return this;
        }
    }
}
