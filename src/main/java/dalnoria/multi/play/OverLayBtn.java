/*
 * A touchable overlay inflated from the ov_pointer layout, with one method that removes it from
 * layout and another that shows it again.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

class OverLayBtn extends RelativeLayout  {

	public OverLayBtn(Context context) {
		super(context);

		// レイアウト設定
		LayoutInflater.from(context).inflate(R.layout.ov_pointer, this);

		// Makes the container itself clickable and focusable so it consumes touches that land on
		// it.
		setClickable (true);
		setEnabled (true);
		setFocusable (true);
		setFocusableInTouchMode (true);
	}


	public void invisibl() {
		// GONE rather than INVISIBLE, so the view also takes no space in its parent's layout.
		setVisibility(View.GONE);
	}

	public void visibl() {
		setVisibility(View.VISIBLE);
	}

}
