package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Overlay pointer built from the ov_pointer layout, used to take touches. The main argument is not
 * kept.
 */
class OverLayPointer extends RelativeLayout  {

	public OverLayPointer(MainService main, Context context) {
		super(context);

		// レイアウト設定
		LayoutInflater.from(context).inflate(R.layout.ov_pointer, this);

		// Lets the overlay take clicks and focus, so touches don't pass through it.
		setClickable (true);
		setEnabled (true);
		setFocusable (true);
		setFocusableInTouchMode (true);
	}

	public void invisibl() {
		setVisibility(View.GONE);
	}

	public void visibl() {
		setVisibility(View.VISIBLE);
	}

}
