/*
 * Sends one code to a remote endpoint off the UI thread and reports the outcome on the UI thread.
 * doInBackground issues a GET with the code as a query parameter and returns the string "true"
 * only for HTTP 200. onPostExecute then shows a toast and, on success, opens a join link built
 * from the same code.
 */
package dalnoria.multi.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class OneTouchPost14 extends AsyncTask<String, Void, String> {

	private Context context;
	/**
	 * Written by doInBackground and read later by onPostExecute, which AsyncTask runs after it, so
	 * the join link carries the code that was sent.
	 */
	private String code14;

	private static final String url = "https://android.board.example/profile/onetouch14/";

	public OneTouchPost14(Context context) {
		this.context = context;
	}

	@Override
	public String doInBackground(String... params) {
		// Stays false for any status other than 200 and for any I/O failure; both lead to the
		// waiting toast.
		String isok = "false";

		code14 = params[0];

		AbstractHttpClient client = new DefaultHttpClient();
		// The code is encoded for the query.
		HttpGet request = new HttpGet(url + "?code=" + Uri.encode(code14));

		try {

			HttpResponse res = client.execute(request);

			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				isok = "true";
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return isok;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onPostExecute(String result) {

		if (result.equals("true")) {

			Toast.makeText(context, "募集しました！", Toast.LENGTH_LONG).show();

			Uri uri = Uri.parse("monsterstrike-app://joingame/?join=" + code14);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Starting an activity from a context that is not an Activity requires this flag; with
			// it the link opens in a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		} else {

			Toast.makeText(context, "連続募集は出来ません、しばらくお待ち下さい", Toast.LENGTH_LONG).show();
		}

	}

}
