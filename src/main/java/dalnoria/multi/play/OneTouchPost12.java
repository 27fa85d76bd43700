/*
 * Sends a code to a third endpoint off the UI thread and, on HTTP 200, opens the join link for
 * that code. doInBackground yields "true" only for a 200 response. Any other status, or an
 * IOException, yields "false". onPostExecute then either toasts success and fires an ACTION_VIEW
 * intent, or toasts a wait message.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class OneTouchPost12 extends AsyncTask<String, Void, String> {

	private Context context;
	private String code12;
	private static final String url =
			"https://recruit-board.example/profile/onetouch12/";

	public OneTouchPost12(Context c) {
		context = c;
	}

	@Override
	public String doInBackground(String... params) {

		String result = "false";
		// Saved so onPostExecute can build the link; AsyncTask makes this write visible there.
		// Only the first argument of execute is used.
		this.code12 = params[0];

		AbstractHttpClient httpClient = new DefaultHttpClient();

		try {
			// URLEncoder escapes reserved characters, e.g. "x@y" becomes "x%40y", while the deep
			// link below uses the raw code.
			HttpGet request = new HttpGet(url + "?code=" + URLEncoder.encode(String.valueOf(code12), "UTF-8"));
			HttpResponse res = httpClient.execute(request);
			int statusCode = res.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				//成功
				result = "true";
			} else {
				//失敗
				result = "false";
			}
		} catch (UnsupportedEncodingException er) {
			// Failures are only logged and result stays "false".
			er.printStackTrace();
		} catch (IOException er) {
			er.printStackTrace();
		}
		return result;
	}

	@Override
	public void onPostExecute(String result) {
		if (result.equals("true")) {
			Toast.makeText(context, "募集しました！", Toast.LENGTH_LONG).show();
			//アプリの起動(直接アプリを指定)
			Uri uri = Uri
					.parse("monsterstrike-app://joingame/?join=" + this.code12);
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK lets a non-activity context start the viewer activity.
			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		} else {
			Toast.makeText(context, "連続募集は出来ません、しばらくお待ち下さい", Toast.LENGTH_LONG).show();
		}
	}
}
