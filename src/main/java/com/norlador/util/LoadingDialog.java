package com.norlador.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norlador.qinhuangdao.R;

/**
 * A small dialog with a message, shown while a screen loads its data.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String message) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.loading_dialog_view);
		((TextView) findViewById(R.id.loading_text)).setText(message);
		// The back key does not close it; only close() or dismiss() does.
		setCancelable(false);
	}

	public void close() {
		// Does nothing when the dialog is not showing, so close() may be called twice.
		if (isShowing()) {
			dismiss();
		}
	}
}
