/*
 * Full-width, untitled information dialog showing one text with a single button. The int
 * constructor resolves a string resource and delegates to the String one. Tapping the button
 * dismisses the dialog and then notifies the optional DialogInfoCallback.
 */
package de.synorix.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.appcompat.R;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DialogInfo extends Dialog implements View.OnClickListener {
    DialogInfoCallback mCb;
    String mTxt;

    public DialogInfo(Context c, String txt, DialogInfoCallback cb) {
        // R here is the appcompat R, so the theme is AppCompat Light; the app's own resources are
        // therefore named with the fully qualified package.
        super(c, R.style.Theme_AppCompat_Light);
        mTxt = txt;
        mCb = cb;
    }

    public DialogInfo(Context c, int txtid, DialogInfoCallback cb) {
        this(c, c.getString(txtid), cb);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(de.synorix.hundertpunkte.R.color.darkLightTransparent);
        setContentView(de.synorix.hundertpunkte.R.layout.dialog_info);

        /**
         * get components
         */
        Button yes = (Button) findViewById(de.synorix.hundertpunkte.R.id.btn_yes);
        TextView tv = (TextView) findViewById(de.synorix.hundertpunkte.R.id.dialog_info_textview);

        tv.setText(mTxt);

        /**
         * add callbacks
         */
        yes.setOnClickListener(this);
    }

    /**
     * Callback-Handler Ja
     */
    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is gone before the caller reacts; a null callback just
        // closes it.
        dismiss();

        if (mCb != null) {
            mCb.finished();
        }
    }
}
