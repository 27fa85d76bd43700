/*
 * Sends a code to a fixed endpoint on a worker thread and, if that succeeds, opens a join link for
 * the code. doInBackground issues a GET with the code as a query parameter and returns "true" only
 * for HTTP 200. onPostExecute runs on the UI thread and either shows a success toast and launches
 * an ACTION_VIEW intent, or shows a wait message.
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

public class OneTouchPost extends AsyncTask<String, Void, String> {

	private Context context;
	private String code;
	private static final String url = "https://recruit-board.example/profile/onetouch/";

	public OneTouchPost(Context c) {
		context = c;
	}

	//バックグラウンドでの処理
	@Override
	public String doInBackground(String... params) {

		String result = "false";
		// Kept in a field for onPostExecute, since AsyncTask makes fields set here visible there;
		// only params[0] is read, so execute needs at least one argument.
		this.code = params[0];

		AbstractHttpClient httpClient = new DefaultHttpClient();
        try{
			// URL-encodes the code, e.g. "ab@c=1" becomes "ab%40c%3D1"; String.valueOf turns a
			// null code into "null".
			HttpGet request = new HttpGet(url + "?code=" + URLEncoder.encode(String.valueOf(code), "UTF-8"));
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
        	// Encoding or network failures leave result at "false", so the user sees the wait
        	// message.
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
					.parse("monsterstrike-app://joingame/?join=" + this.code);
			Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent1);
		} else {
			Toast.makeText(context, "連続募集は出来ません、しばらくお待ち下さい", Toast.LENGTH_LONG).show();
		}
	}
}
