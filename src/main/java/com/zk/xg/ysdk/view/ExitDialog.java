/*
 * Shows a modal exit prompt with an exit-game button and a continue-game button, inflated from a
 * layout looked up by name. ExitDialog.Builder collects cancel settings and wrapped button
 * callbacks. create() builds the dialog with a looked-up style and wires them in, and the view
 * becomes the content only in onCreate, at first show. create() does not change the window's size,
 * gravity or animation.
 */
package com.zk.xg.ysdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zk.xg.ysdk.res.UIManager;

public class ExitDialog extends AlertDialog {

    /**
     * Created once in the constructor and attached in onCreate. The buttons are found in it up
     * front so listeners can be set before the dialog is shown.
     */
    private final View view;
    private Button btnExitGame;
    private Button btnContinueGame;

    private ExitDialog(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context,"ysdk_zk_dialog_exit"), null);
        btnExitGame = view.findViewById(UIManager.getID(context,"ysdk_zk_btn_exit_game"));
        btnContinueGame = view.findViewById(UIManager.getID(context,"ysdk_zk_btn_continue_game"));
    }

    private ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(UIManager.getLayout(context, "ysdk_zk_dialog_exit"), null);
        btnExitGame = view.findViewById(UIManager.getID(context, "ysdk_zk_btn_exit_game"));
        btnContinueGame = view.findViewById(UIManager.getID(context, "ysdk_zk_btn_continue_game"));
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(view);
        // Outside touches never dismiss it, whatever setCancelable says.
        setCanceledOnTouchOutside(false);
    }

    private void setExitGameListener(View.OnClickListener listener){
        btnExitGame.setOnClickListener(listener);
    }

    private void setContinueGameListener(View.OnClickListener listener){
        btnContinueGame.setOnClickListener(listener);
    }

    public static class Builder{
        /**
         * Assigned by each create() and read by the button wrappers when clicked, so one builder
         * reused for several dialogs reports only the newest.
         */
        private ExitDialog dialog;
        private Context context;
        private boolean cancelable;
        private OnCancelListener onCancelListener;
        private View.OnClickListener exitGameListener;
        private View.OnClickListener continueGameListener;

        public Builder(Context context) {
            this.context = context;
        }

        public ExitDialog create() {

            dialog = new ExitDialog(context,UIManager.getStyle(context,"ysdk_zk_noBackDialog"));
            // A listener that was never set is passed as null, which leaves that button without a
            // click handler.
            dialog.setContinueGameListener(continueGameListener);
            dialog.setExitGameListener(exitGameListener);

            // With cancelable left at its default false, the back key does not cancel the dialog,
            // so onCancelListener is not triggered by it.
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
         * The wrapper reads the dialog field at click time, so it reports the dialog from the
         * latest create(). Exit reports which = -4 and continue reports
         * BUTTON_POSITIVE. A callback shared by both can branch on that value.
         */
        public Builder setExitGameListener(final OnClickListener onClickListener) {
            this.exitGameListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(dialog, -4);
                }
            };
            return this;
        }
        /**
         * A null onClickListener is accepted here and fails only when the continue button is
         * clicked.
         */
        public Builder setContinueGameListener(final OnClickListener onClickListener) {
            this.continueGameListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(dialog, BUTTON_POSITIVE);
                }
            };
            return this;
        }
    }

}
