/*
 * Overlay panel that shows one page image at a time in a WebView, with buttons to stop the
 * service, close the panel and step through pages. The page number lives in pageIndex, which
 * starts at 1, and next stops at the service's quest_length. render builds an img tag for the
 * service's quest_id and that page and loads it into the HTML template.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

class OverLayWebview extends LinearLayout implements
		View.OnClickListener {
	public MainService service;
	public String html ="";
	/**
	 * Starts at 1; previous lowers it only while it is above 1, and next raises it only while it
	 * differs from service.quest_length.
	 */
	public int pageIndex = 1;
	public WebView webView;
	public Button stop, close, next, previous;
	public View layout;

	public OverLayWebview(MainService main, Context context) {
		super(context);
		service = main;

        this.html = "<html><head><link rel=\"stylesheet\" media=\"all\" href=\"./style.css\" /></head><body>_CONTENT_</body></html>";

		layout = LayoutInflater.from(context)
				.inflate(R.layout.ov_webview, this);

		webView = layout.findViewById(R.id.ovwebview);
		stop = layout.findViewById(R.id.ovstop);
		close = layout.findViewById(R.id.ovclose);
		next = layout.findViewById(R.id.ovnext);
		previous = layout.findViewById(R.id.ovprev);

		stop.setOnClickListener(this);
		close.setOnClickListener(this);
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
	}

	public void invisibl() {
		setVisibility(View.GONE);
		render();
	}

	public void visibl() {
		// Reloads the image each time the panel is shown, so a changed quest_id or page is picked
		// up.
		setVisibility(View.VISIBLE);
		render();
	}

	@Override
	public void onClick(View v) {

		if (v == stop) {
			service.serviceStop();
			return;
		}
		if (v == close) {
			service.switchView(0);
			return;
		}

		if (v == next) {
			// Example: with quest_length 5, next does nothing at page 5, while from page 4 it
			// moves to 5 and re-renders.
			if (service.quest_length == pageIndex) {
				return;
			}
			pageIndex++;
		}
		else if (v == previous) {
			if (pageIndex == 1) {
				return;
			}
			pageIndex--;
		}
		render();
	}

	private void render() {
		// The tag replaces the template's _CONTENT_ marker, giving a page such as
		// img/<quest_id>/3.jpg when pageIndex is 3.
		String src = "<img width='100%' src='https://board.example/monpro/img/" + service.quest_id+"/"+pageIndex+".jpg' >";

		// ./style.css is served from the app's assets.
		webView.loadDataWithBaseURL("file:///android_asset/", html.replaceAll("_CONTENT_", src), "text/html", "UTF-8", null);
	}

}
