/*
 * Sends one code to a remote endpoint with a GET off the UI thread, and shows a short toast on the
 * UI thread only when the reply is HTTP 200. doInBackground returns the string "true" or "false",
 * and onPostExecute compares against that string.
 */
package dalnoria.multi.play;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class OneTouchPost15 extends AsyncTask<String, Void, String> {

	private Context context;
	private String code;

	private static final String url = "https://android.board.example/profile/thanks/";

	public OneTouchPost15(Context context) {
		this.context = context;
	}

	@Override
	public String doInBackground(String... params) {
		// Stays false for any status other than 200 and for any I/O failure.
		String isok = "false";

		code = params[0];

		AbstractHttpClient client = new DefaultHttpClient();
		// The code is encoded for the query.
		HttpGet request = new HttpGet(url + "?code=" + Uri.encode(code));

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

		// There is no else branch, so a failed request shows nothing to the user.
		if (result.equals("true")) {

			Toast.makeText(context, "グッジョブしました！", Toast.LENGTH_SHORT).show();
		}

	}

}
