/*
 * Touchable overlay with two image buttons from the ov_window_good layout. button15 sends action 0
 * and button16 sends action 1 to the service's windowAction, and visibl and invisibl show the
 * panel or remove it from layout.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class OverLayWindowGood extends LinearLayout implements
        View.OnClickListener {
    public MainServiceGood service;
    public ImageView button15, button16;
    public View layout;
    public Context context;

    public OverLayWindowGood(MainServiceGood main, Context context) {
        super(context);
        this.context = context;
        service = main;

        // Makes the panel consume touches itself, including those that land between the two
        // buttons.
        setClickable(true);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        layout = LayoutInflater.from(context)
                .inflate(R.layout.ov_window_good, this);


        button15 = layout.findViewById(R.id.ovbutton15);
        button16 = layout.findViewById(R.id.ovbutton16);

        button15.setOnClickListener(this);
        button16.setOnClickListener(this);
    }

    public void visibl() {
        setVisibility(View.VISIBLE);
    }

    public void invisibl() {
        setVisibility(View.GONE);
    }

    // アクション
    @Override
    public void onClick(View v) {

        // The codes sent are 0 and 1, not the numbers in the button names; any other view sends
        // nothing.
        if (v == button15) {

            service.windowAction(0);

        } else if (v == button16) {

            service.windowAction(1);

        }
    }
}
