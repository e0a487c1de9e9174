/*
 * Shows an untitled, non-cancellable circular progress dialog on a transparent background and
 * closes it on request.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.lanretro.R;

public class ProgressDialogSecond {

	private Dialog dialogCircle = null;
    /**
     * Every call creates a new Dialog and replaces the stored reference, so cancelCircleProgress
     * only reaches the most recent one.
     */
    public void showDialogCircle(Context context) {
        dialogCircle = new Dialog(context);
        dialogCircle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogCircle.setContentView(R.layout.dialog_progressbar_circle);
        dialogCircle.setTitle(null);
        dialogCircle.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogCircle.setCancelable(false);
        dialogCircle.show();
    }

    /**
     * Does nothing before the first show. Any exception from cancel is printed and swallowed, and
     * the reference is kept afterwards.
     */
    public void cancelCircleProgress() {
		if(dialogCircle != null) {
			try {
				dialogCircle.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
    }

}
