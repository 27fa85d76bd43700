/*
 * Overlay with four main buttons and six sub-buttons from the ov_window_back layout, each
 * forwarding a numeric action code to the service's windowAction. A long press on the first main
 * button reveals sub-buttons 11 to 14, and a long press on the second reveals 21 and 22; each
 * reveal hides the other group. After a click on any of its buttons except the fourth main one,
 * all sub-buttons are hidden again.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class OverLayWindowBack extends LinearLayout implements
        View.OnClickListener, View.OnLongClickListener {
    public MainServiceBack service;
    /**
     * button1 to button4 form the main row and send codes 0 to 3. The others send the number in
     * their own name: 11 to 14 belong to the first button's long press and 21 and 22 to the
     * second's.
     */
    public ImageView button1, button2, button3, button4, button11, button12, button13, button14, button21,
            button22;
    public View layout;
    public Context context;

    public OverLayWindowBack(MainServiceBack main, Context context) {
        super(context);
        this.context = context;
        service = main;

        setClickable(true);
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        layout = LayoutInflater.from(context)
                .inflate(R.layout.ov_window_back, this);

        button1 = layout.findViewById(R.id.ovbutton1);
        button2 = layout.findViewById(R.id.ovbutton2);
        button3 = layout.findViewById(R.id.ovbutton3);
        button4 = layout.findViewById(R.id.ovbutton4);

        button11 = layout.findViewById(R.id.ovbutton11);
        button12 = layout.findViewById(R.id.ovbutton12);
        button13 = layout.findViewById(R.id.ovbutton13);
        button14 = layout.findViewById(R.id.ovbutton14);

        button21 = layout.findViewById(R.id.ovbutton21);
        button22 = layout.findViewById(R.id.ovbutton22);

        button1.setOnClickListener(this);
        // Only the first two main buttons get long-press handlers, so only they can open a group.
        button1.setOnLongClickListener(this);
        button2.setOnClickListener(this);
        button2.setOnLongClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);

        button11.setOnClickListener(this);
        button12.setOnClickListener(this);
        button13.setOnClickListener(this);
        button14.setOnClickListener(this);

        button21.setOnClickListener(this);
        button22.setOnClickListener(this);

        // All sub-buttons start hidden until a long press reveals one group.
        button11.setVisibility(GONE);
        button12.setVisibility(GONE);
        button13.setVisibility(GONE);
        button14.setVisibility(GONE);
        button21.setVisibility(GONE);
        button22.setVisibility(GONE);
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

        if (v == button1) {

            service.windowAction(0);

        } else if (v == button2) {

            service.windowAction(1);

        } else if (v == button3) {

            service.windowAction(2);

        } else if (v == button4) {

            // Returns early, so a group that is open stays visible after this button is pressed.
            service.windowAction(3);
            return;

        } else if (v == button11) {

            service.windowAction(11);

        } else if (v == button12) {

            service.windowAction(12);

        } else if (v == button13) {

            service.windowAction(13);

        } else if (v == button14) {

            service.windowAction(14);

        } else if (v == button21) {

            service.windowAction(21);

        } else if (v == button22) {

            service.windowAction(22);

        } else {
            // Clicks from any other view send nothing and leave the sub-buttons as they are.
            return;
        }

        // Closes whichever group was open once its action has been sent. Example: long press
        // button1, then tap button12, and windowAction(12) runs before all six sub-buttons are
        // hidden.
        button11.setVisibility(GONE);
        button12.setVisibility(GONE);
        button13.setVisibility(GONE);
        button14.setVisibility(GONE);
        button21.setVisibility(GONE);
        button22.setVisibility(GONE);
    }

    @Override
    public boolean onLongClick(View v) {

        if (v == button1) {
            // Showing one group always hides the other. Together with the hidden start and the
            // hide-all after clicks, this means at most one group is visible at a time.
            button11.setVisibility(VISIBLE);
            button12.setVisibility(VISIBLE);
            button13.setVisibility(VISIBLE);
            button14.setVisibility(VISIBLE);
            button21.setVisibility(GONE);
            button22.setVisibility(GONE);
        }

        if (v == button2) {
            button21.setVisibility(VISIBLE);
            button22.setVisibility(VISIBLE);
            button11.setVisibility(GONE);
            button12.setVisibility(GONE);
            button13.setVisibility(GONE);
            button14.setVisibility(GONE);
        }

        // Returning true consumes the long press, so no click is also delivered to the same button
        // for it.
        return true;
    }
}
