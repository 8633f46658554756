package com.misarel.hei.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.misarel.hei.core.R;

/**
 * Asks the player whether to leave the game.
 */
public class ExitGameDialog extends Dialog {
    private onConfrimClickListener confirmListener;
    private onCancelClickListener cancelListener;

    public interface onConfrimClickListener {
        void onConfrimClick();
    }

    public interface onCancelClickListener {
        void onCancelClick();
    }

    public ExitGameDialog(Activity context) {
        super(context, R.style.HeDialog);
    }

    public void setOnConfirmclickListener(onConfrimClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelClickListener(onCancelClickListener listener) {
        this.cancelListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.he_exit_game);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.he_exit_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfrimClick();
                }
            }
        });
        findViewById(R.id.he_exit_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
    }
}
