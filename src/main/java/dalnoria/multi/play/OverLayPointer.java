package dalnoria.multi.play;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Empty overlay with no layout, used only to take touches. The main argument is not kept.
 */
class OverLayPointer extends RelativeLayout  {

	public OverLayPointer(MainService main, Context context) {
		super(context);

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
