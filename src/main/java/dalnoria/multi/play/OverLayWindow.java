/*
 * Touchable overlay with four image buttons from the ov_window layout. Each click forwards that
 * button's position, 0 to 3, to the service's windowAction, and visibl and invisibl show the panel
 * or remove it from layout.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class OverLayWindow extends LinearLayout implements
		View.OnClickListener {
	public MainServiceBbs service;
	public ImageView button1, button2, button3, button4;
	public View layout;

	public OverLayWindow(MainServiceBbs main, Context context) {
		super(context);
		service = main;

		// Makes the panel itself take touches, so taps between the buttons are consumed here.
		setClickable(true);
		setEnabled(true);
		setFocusable(true);
		setFocusableInTouchMode(true);

		layout = LayoutInflater.from(context)
				.inflate(R.layout.ov_window, this);

		button1 = layout.findViewById(R.id.ovbutton1);
		button2 = layout.findViewById(R.id.ovbutton2);
		button3 = layout.findViewById(R.id.ovbutton3);
		button4 = layout.findViewById(R.id.ovbutton4);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);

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
		// Compares by identity against the inflated buttons; clicks from any other view do
		// nothing.
		if (v == button1) {

			service.windowAction(0);

		} else if (v == button2) {

			service.windowAction(1);

		} else if (v == button3) {

			service.windowAction(2);

		} else if (v == button4) {

			service.windowAction(3);

		}

	}

}
