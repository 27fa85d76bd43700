/*
 * A container inflated from the mesh layout that can be hidden or shown. The service passed in is
 * not kept, and it sets no clickable or focusable flags of its own.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

class OverLayMesh extends LinearLayout {

	public OverLayMesh(MainServiceMesh main, Context context) {
		super(context);

		// レイアウト設定
		LayoutInflater.from(context).inflate(R.layout.mesh, this);

	}

	public void invisibl() {
		setVisibility(View.GONE);
	}

	public void visibl() {
		setVisibility(View.VISIBLE);
	}

}
