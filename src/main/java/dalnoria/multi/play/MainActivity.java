/*
 * Hosts the board's web pages in a WebView and wires native features around it: a row of buttons
 * that load board pages carrying the stored pass code and version code, banner and rewarded ads,
 * and overlay services started either from the activity or from custom link schemes. onCreate sets
 * up cookies, ads, the update image and the buttons, then reads the pass code from the "pref"
 * store. It then loads a first page chosen from the launching intent's data, its "urlparam" query
 * and its "url" extra, in that order, so a later load replaces an earlier one. pass_code is shared
 * state: analyzeLineText saves it, onCreate and the bt06 handler reload it, and the page and
 * reward URLs append it. LocalWebViewClient routes each link: board hosts stay in the WebView,
 * known schemes start intents or services, and other hosts open outside.
 */
package dalnoria.multi.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.AppLaunchChecker;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import hotchemi.android.rate.AppRate;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener {

	public SharedPreferences.Editor editor;
	
	/**
	 * Request code passed to startActivityForResult whenever the overlay-permission settings
	 * screen is opened, from permissionAlert and from the floatmenu: branch.
	 */
	public static int OVERLAY_PERMISSION_REQ_CODE = 160718;
	
	/**
	 * Appended to the WebView's default user agent in onCreate; the leading space keeps it a
	 * separate token from the existing string.
	 */
	public static String MOD_USERAGENT_STR = " M-BBS"; //mod useragent
	
	public final static String ARG_ID = "url"; // url 文字列を渡すためのキーにする定数

	/**
	 * Created in onCreate and destroyed and nulled in onDestroy; the button, key and intent
	 * handlers all assume it has been set.
	 */
	private WebView wv;
	private SharedPreferences pref = null;
	private ProgressDialog dg01 = null;

	private Button btn;
	private Button btn2;
	private Spinner spin;
	/**
	 * After onCreate this holds the stored code only if it matches the 10 to 20 character pattern,
	 * otherwise the empty string; the bt06 handler reloads it from "pref" without that check.
	 */
	private String pass_code;
	
	private Button bt01,bt02,bt03,bt04,bt05,bt06;
	
	//バージョンコード取得用
	private PackageInfo pi = null;
	
	private Intent service;
	
	//一撃定型文サービス
	private Intent service2;
	
	//一撃定型文表示実装フラグ
	private boolean runStraightShotService = false;

	/**
	 * Started after the game scheme is launched from the WebView when AutoMode is on; like the
	 * other service intents it is only built near the end of onCreate.
	 */
	private Intent service3;
	
	/**
	 * Base for every board page URL built in onClick and onCreate, such as "/all2/" and
	 * "/profile/".
	 */
	public static String SITE = "https://android.multiboard.example";

	/**
	 * Started by a "floatmenu:" link in LocalWebViewClient.
	 */
	private Intent service4;

	/**
	 * Started by a "p3param:" link in LocalWebViewClient.
	 */
	private Intent service5;
	
	//バナー広告
	private FrameLayout adContainerView;
	/**
	 * Built and added to adContainerView in onCreate before loadBanner runs, because loadBanner
	 * only sets its size and requests an ad.
	 */
	private AdView adView;

	//リワード
	private RewardedAd rewardedAd;
	
	private static final String TAG = "ERROR";
	
	/**
	 * Only called from onKeyDown after canGoBack() has returned true, so goBack always has a
	 * history entry to return to.
	 */
	private void ReturnPage() {
		wv.goBack();
	}

	/**
	 * Converts the display width from pixels to density-independent units, which the adaptive
	 * banner API expects. Example: 1080 px at density 2.75 gives 392.7, and the int cast truncates
	 * it to 392.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(/* context= */ this, adWidth);
	}

	/**
	 * Called from the rewarded ad's earned-reward listener. It sends an asynchronous GET with the
	 * pass code and shows the response body as a long toast; a failure is only printed.
	 */
	private void goodjobReward() {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url("https://event.multiboard.example/post_new/reward_gj/?code="+pass_code).get().build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call,IOException e) {
				e.printStackTrace();
			}
			@Override
			public void onResponse(Call call,Response response) throws IOException{
				// The body is read on OkHttp's background thread, and the toast is posted to the
				// main looper so it is created on the UI thread.
				final String message =response.body().string();
				new Handler(Looper.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								//ダイアログ
								Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

							}
						});
			}
		});

	}

	/**
	 * Sets the global test-device configuration before building the request, so it applies to this
	 * banner load; adView must already have its unit id and parent.
	 */
	private void loadBanner() {
		// Set your test devices.
		List<String> testDeviceIds = Arrays.asList("A63C22709E19E6D154059C90C4B36DE7");
		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		AdSize adSize = getAdSize();
		// Set the adaptive ad size on the ad view.
		adView.setAdSize(adSize);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest); // Load an ad into the AdMob banner view.
	}

	/**
	 * Decodes the incoming URI, takes the text between the first 「 and the last 」 (the match is
	 * greedy) as the quest, and takes the pass_code parameter as the code. The code is written to
	 * "pref" only when found, so an earlier stored code survives a URI without one. It returns
	 * "?quest=<encoded text>&code=<code>"; with neither part present it still returns
	 * "?quest=&code=". Only an exception produces "".
	 */
	public String analyzeLineText(Uri uri) {
		String pass = "";
		try {
			String message = URLDecoder.decode(uri.toString(), "UTF8");
			// Newlines are removed because "." in the bracket pattern does not match them, so a
			// quest spanning lines would otherwise not be found.
			message = message.replaceAll("\n", "");
			// The pass code is masked before logging, and so is the code log below.
			Log.d("MainService", String.format("message  %s", message.replaceAll("pass_code=[^&\\s]*", "pass_code=***")));

			String text = "";
			String str = message;
			Pattern ptn = null;
			Matcher mc = null;

			ptn = Pattern.compile("「(.*)」");
			mc = ptn.matcher(str);

			if( mc.find() ) {
				text = mc.group(1);
			}

			String code = "";

			// The pattern is unanchored, so find() takes the first 10 to 20 allowed characters
			// after "pass_code="; "&" is not in the class, so the value stops at the next
			// parameter. Example: "pass_code=Abcdef12345&x=1" yields "Abcdef12345".
			ptn = Pattern.compile("pass_code=([a-zA-Z0-9@\\-=]{10,20})");
			mc = ptn.matcher(str);

			if( mc.find() ) {
				code = mc.group(1);
			}

			// The quest text was decoded above and is re-encoded here so it can sit in a query
			// string.
			String query = "?quest=" + Uri.encode(text) + "&code=" + code;

			Log.d("MainService", String.format("quest  %s", text));
			Log.d("MainService", String.format("code  %s", code.isEmpty() ? "" : "***"));

			SharedPreferences.Editor editor = pref.edit();

			if (!code.isEmpty()) {
				editor.putString("pass_code", code);
			}

			editor.apply();

			pass = query;

		} catch (Exception e) {
		}
		return pass;
	}
	/**
	 * Loads one rewarded ad. It runs once after MobileAds initialization completes, and again each
	 * time a shown ad is dismissed, so an ad is normally ready for the next offer.
	 */
	public void initializeRewardVideoAd(){
		FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
			@Override
			public void onAdShowedFullScreenContent() {
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				rewardedAd = null;
			}
		};
		RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000001",
				new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						Log.d(TAG, loadAdError.getMessage());
						rewardedAd = null;
					}

					@Override
					public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
						// The callback parameter shadows the field, so the field is reached
						// through MainActivity.this.
						MainActivity.this.rewardedAd = rewardedAd;
						Log.d(TAG, "Ad was loaded.");

						// This callback, set on each loaded ad, is the one that handles dismissal
						// and reloading.
						MainActivity.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// 閉じたら次の広告を読み込む
								Log.d(TAG, "Ad was dismissed.");
								MainActivity.this.rewardedAd = null;
								// Clearing the field before reloading keeps rewardAlert and bt04
								// from offering an ad that has already been used.
								initializeRewardVideoAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Log.d(TAG, "Ad failed to show.");
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.d(TAG, "Ad was shown.");
							}
						});
					}
				});
	}
	//ボタンクリックイベント
	@Override
	public void onClick(View v) {
		// Each button is compared independently. bt01 to bt03 load fixed pages carrying pass_code
		// and pi.versionCode. bt04 offers the reward dialog and loads the gacha page. bt06 reloads
		// the pass code and opens the profile. bt05 flips AutoMode.
		String Url = "";
		if (v == btn2){
	     	spin.setEnabled(false);
		}
		if (bt01 == v) {
			Url = SITE + "/all2/?code="+pass_code+"&ver=" + pi.versionCode;
			wv.loadUrl(Url);
		}
		if (bt02 == v) {
			Url = SITE + "/luckmax30/?code="+pass_code+"&ver=" + pi.versionCode;
			wv.loadUrl(Url);
		}
		if (bt03 == v) {
			Url = "https://event.multiboard.example/luckmax2/?code="+pass_code+"&ver=" + pi.versionCode;
			wv.loadUrl(Url);
		}
		if (bt04 == v) {
			// The reward dialog appears only when an ad is loaded, but the gacha page loads either
			// way, and the early return skips the checks below.
			if(rewardedAd != null){
				rewardAlert();
			}
			wv.loadUrl("https://multiboard.example/gacha/");
			return;
		}
		if (bt06 == v) {
			PreferenceManager.getDefaultSharedPreferences(this);
			pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
			pass_code = pref.getString("pass_code", "");

			// This is the same 10 to 20 character rule that onCreate applies, here used to detect
			// users whose shared-link flow never delivered a code.
			Pattern ptn = Pattern.compile("^[a-zA-Z0-9@\\-=]{10,20}$");
			Matcher mc = ptn.matcher(pass_code);
			// The dialog does not block, so the profile page below loads underneath it whether or
			// not the code is valid.
			if  ( !mc.find() ){
				new AlertDialog.Builder(this)
						.setMessage("簡単募集機能は使えてますか？？？\n\n"+
								"「モンストLINE募集」でこの掲示板が選択出来ずに「LINE」が開いてしまう方は、下の「LINE設定」ボタンから「既定で開く」⇒「設定を消去」にタッチ もしくは「標準設定をクリア」から解除して下さい。\n\n" +
								"その他募集方法が分からない方はお問合せ下さい")
						.setCancelable(false)
						.setPositiveButton("LINE設定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Opens the system app-details screen for the package
										// named in the URI, where its "open by default" setting
										// can be cleared.
										Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

										// アプリ別の設定画面を開くための指定パッケージ
										Uri uri = Uri.parse("package:jp.naver.line.android");
										intent.setData(uri);
										startActivity(intent);
									}
								}
						)
						.setNegativeButton("お問合せ",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);

										//URLをセットしてあげる
										intent.setData(Uri.parse("https://multiboard.example/contact/"));
										startActivity(intent);

									}
								}
						)
						.setNeutralButton("閉じる", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
			Url = SITE + "/profile/?ver=" + pi.versionCode;
			wv.loadUrl(Url);
		}

		if (bt05 == v) {
			SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = data.edit();
			
			// An absent key defaults to 1, so auto mode starts on. The value flips 1 to 0
			// (menu_btn_7 icon) or 0 to 1 (menu_btn_5 icon); any other value is left unchanged,
			// though apply still runs.
			int autoMode = data.getInt("AutoMode",1);
			
			if (autoMode == 1){
				Button bt = findViewById(R.id.bt5);
            	
//  自動モードをOFF
            	bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_7));
				editor.putInt("AutoMode",0);

            }else if(autoMode == 0){
        		Button bt = findViewById(R.id.bt5);

        		
//  自動モードをON
            	
            	bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_5));
				editor.putInt("AutoMode",1);
            	
            }	editor.apply();
			}
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The sync manager instance is created before CookieManager is used, and cookies are
		// accepted so board sessions persist across page loads.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		cm.removeExpiredCookie();


		// requestWindowFeature must come before setContentView, or the window throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
		setContentView(R.layout.activity_main);

		//리워드 광고 초기화
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				initializeRewardVideoAd();
			}
		});

		adContainerView = findViewById(R.id.ad_view_container);
		// Create an AdView and set the ad unit ID on it.
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
		adContainerView.addView(adView);
		loadBanner();

		//レートダイアログのチェック
		AppRate.showRateDialogIfMeetsConditions(this);


		// The last stored version defaults to 1, so a fresh install whose versionCode is above 1
		// also shows the update image. Example: stored 5 and installed 6 shows the dialog, then 6
		// is saved, so the next start shows nothing.
		String key = "VersionCode";
        SharedPreferences dataStore = getSharedPreferences(
        		
                getPackageName() + "_preferences",
                Activity.MODE_PRIVATE
        );
        
        // 書き込み
        SharedPreferences.Editor dataStoreEditor = dataStore.edit();
        // 前回保存したバージョン
        int lastVersionCode = dataStore.getInt(key, 1);
        // 前回より新しいバージョンの場合は強制表示させる
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if(pi != null){
        	if(pi.versionCode >  lastVersionCode ){

				//バージョンアップ直後の自動表示時はレートダイアログを消しておく
				AppRate.with(this).clearAgreeShowDialog();
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.update);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setAdjustViewBounds(true);
                
                final Dialog dialog = new Dialog(MainActivity.this);
                // A dialog's window features must be requested before its content view is set.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                
                // Tapping the image is the way the update image is dismissed.
                imageView.setOnClickListener(new View.OnClickListener() {                
	                @Override
	                public void onClick(View v) {
	                	if (dialog != null && dialog.isShowing())
	                		dialog.dismiss();
	                	}
                });
	            dialog.setContentView(imageView);
				dialog.show();
        	}
        }
        
        // バージョン情報を保存
        dataStoreEditor.putInt(key, pi.versionCode); // キーは新しいバージョン
        dataStoreEditor.commit();

		//ランチャーから起動されていない場合は強制的に表示させる
		if(AppLaunchChecker.hasStartedFromLauncher(this)==false)
		{
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.update);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);

			final Dialog dialog = new Dialog(MainActivity.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				}
			});
			dialog.setContentView(imageView);
			dialog.show();
		}
		
		AppLaunchChecker.onActivityCreate(this);

		Button btn3 = findViewById(R.id.button3);
		btn3.setOnClickListener(new View.OnClickListener() {
			// Toggles MainServiceMesh. On Android 6.0 and later without overlay permission, it
			// shows permissionAlert and returns before flipping the flag, so the toggle stays off
			// and its icon is unchanged.
			public void onClick(View v) {

				//ボタンON/OFF

				if(runStraightShotService == false){
					//ON
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						startService(service2);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// オーバーレイが許可されているか
						if (!Settings.canDrawOverlays(MainActivity.this)) {
							// オーバーレイが許可されていない場合は、許可を求めるダイアログを表示
							permissionAlert();
							return;
						} else {
							startService(service2);
						}
					}
					runStraightShotService = true;
					findViewById(R.id.button3).setBackgroundResource(R.drawable.toggle3_on);
				}else{
					//OFF
					runStraightShotService = false;
					findViewById(R.id.button3).setBackgroundResource(R.drawable.toggle3_off);
					stopService(service2);

				}
			}
		});

		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);

		bt01 = findViewById(R.id.bt1);
		bt02 = findViewById(R.id.bt2);
		bt03 = findViewById(R.id.bt3);
		bt04 = findViewById(R.id.bt4);
		bt05 = findViewById(R.id.bt5);
		bt06 = findViewById(R.id.bt6);

		bt01.setOnClickListener(this);
		bt02.setOnClickListener(this);
		bt03.setOnClickListener(this);
		bt04.setOnClickListener(this);
		bt05.setOnClickListener(this);
		bt06.setOnClickListener(this);

		//定型文ブラウザ用
		SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
		// This reads the same "DataSave" key that bt05 flips, and the value chooses bt5's icon.
		int autoMode = data.getInt("AutoMode",1);
     
		//定型文サービス
		if(autoMode == 1){
		Button bt =	 findViewById(R.id.bt5);
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_5));

		//定型文サービス
		} else if(autoMode == 0){
		Button bt =	 findViewById(R.id.bt5);
		bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_btn_7));
    	} else {
		// If AutoMode holds anything other than 0 or 1, onCreate stops here, so the WebView, pass
		// code, first page and service intents below are never set.
		return;
    	}

		wv = findViewById(R.id.webView1);
		//////////////////////////////////
		// UserAgent の書き換え
		//////////////////////////////////
		wv.getSettings().setUserAgentString(wv.getSettings().getUserAgentString() + MOD_USERAGENT_STR);
		////////////////////////////////////////////
		// キャッシュは既定の動作にする
		////////////////////////////////////////////
		wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		////////////////////////////////////////////
		// 表示倍率100％
		////////////////////////////////////////////
		wv.getSettings().setUseWideViewPort(true);
		////////////////////////////////////////////
		// スクロールバーの部分を表示しない
		////////////////////////////////////////////	
		wv.setHorizontalScrollBarEnabled(false);
	    ///////////////////////////////
	    // ズームイン・ズームアウト禁止
		////////////////////////////////
 		wv.getSettings().setBuiltInZoomControls(false);         //しない場合はfalse
	    ///////////////////////////
		//JavaScriptの実行許可
		///////////////////////
		wv.getSettings().setJavaScriptEnabled(true);
  		///////////////////////////////////////
	    // データの取得と保存を許可
	    ///////////////////////////////////////
 		wv.getSettings().setSaveFormData(true);

		wv.setWebViewClient(new LocalWebViewClient());

		//LINE一撃定型文の受け取り

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
		String pass = pref.getString("pass_code","");

		pass_code = pass;

		//パスコードの正規表現
		Pattern ptn = Pattern.compile("^[a-zA-Z0-9@\\-=]{10,20}$");
		Matcher mc = ptn.matcher(pass);
		// A code that fits the pattern stays in pass_code. Any other value, including the empty
		// default, is copied into the default preferences, and pass_code is cleared so page URLs
		// carry "code=" with nothing after it.
		if  ( mc.find() ){
			//パスが取得出来た場合の動き
		} else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("pass_code", pass);

			editor.apply();
			pass_code = "";
		}

		Intent data2 = getIntent();
		Uri uri = data2.getData();

		// A URI in the launching intent goes through analyzeLineText, which also stores its pass
		// code. pass_code itself was read above, so a newly received code reaches the next page
		// only through the query string.
		if(uri != null){
			String text = analyzeLineText(uri);

			if(!text.equals("")){
					//URL開き直し
					wv.loadUrl(SITE+"/profile/"+text+"&ver=" + pi.versionCode);

					// With auto mode on, MainServiceBack starts directly below 6.0. On 6.0 and
					// later it starts only if overlays are allowed; otherwise the permission
					// dialog is shown and the service is not started.
					if(autoMode == 1) {
						//OSのバージョンが6.0未満
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
							//サービス開始
							startService(new Intent(this, MainServiceBack.class));
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// オーバーレイが許可されているか
							if (!Settings.canDrawOverlays(this)) {
						// オーバーレイが許可されていない場合は、許可を求めるダイアログを表示
								permissionAlert();
							} else {
								//サービス開始
								startService(new Intent(this, MainServiceBack.class));
							}
						}
					}
			} else {
				wv.loadUrl(SITE + "/all2/?code=" + pass_code + "&ver=" + pi.versionCode);
			}
		} else {
			wv.loadUrl(SITE + "/all2/?code=" + pass_code + "&ver=" + pi.versionCode);
		}
		

		
		//サービス系定義
		service = new Intent(this, MainService.class);
		
		service2 = new Intent(this, MainServiceMesh.class);
				
		service3 = new Intent(this,MainServiceBack.class);
		
		service4 = new Intent(this,MainServiceBbs.class);

		service5 = new Intent(this,MainServiceGood.class);

		Intent intent = getIntent();
		String action = intent.getAction();

		// アプリ起動時のインテントのアクションがACTION_VIEWの場合
		if (Intent.ACTION_VIEW.equals(action)) {
			// 起動時のIntentのデータ(URlなど)を取得
			Uri data3 = intent.getData();
			if (data3 != null) {
				// getQueryParameterでパラメータを取得
				String URL = data3.getQueryParameter("urlparam");
				// 掲示板関連の URL は WebView でロードし、それ以外は外部で開く
				if (isBoardUrl(URL)) {
					wv.loadUrl(URL);
				} else if (URL != null) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL)));
					} catch (Exception e) { }
				}
			}
		}

		// 前の Activity から渡された URL を取得。
		String url = getIntent().getStringExtra(ARG_ID);
		// The "url" extra follows the same board-host rule and is handled last, so its load wins
		// over the earlier ones.
		if( url != null ){
			// 掲示板関連の URL は WebView で開き、それ以外は外部で開く
			if(isBoardUrl(url)){
				wv.loadUrl(url);
			}else{
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent2);
			}

		}

	}

	// http(s) で掲示板関連のホストを指す URL かどうか
	private static boolean isBoardUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri u = Uri.parse(url);
		String scheme = u.getScheme();
		String host = u.getHost();
		if (scheme == null || host == null) {
			return false;
		}
		if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
			return false;
		}
		// Locale.ROOT keeps lowercasing independent of the device language, so hosts compare the
		// same way in every locale.
		host = host.toLowerCase(Locale.ROOT);
		return host.equals("multiboard.example") || host.endsWith(".multiboard.example")
				|| host.contains("rare-gacha") || host.contains("monstgacha-yosou");
	}

	/**
	 * Loading is stopped and both clients are detached before destroy, so no callbacks reach the
	 * activity while it is torn down; wv is then nulled.
	 */
	@Override
    public void onDestroy() { 
    	//WebViewのリソース解放 
    	wv.stopLoading(); 
    	wv.setWebViewClient(null); 
    	wv.setWebChromeClient(null); 
    	wv.destroy(); 
    	wv = null; 
    	super.onDestroy(); 
    } 
    
	/**
	 * Back with WebView history goes back a page, and the delete key is always reported as
	 * handled. Back with no history asks whether to close the app, and every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 戻るボタンの場合
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {  
			//スタックに履歴があれば戻るボタンでページ戻る        	
			if (wv.canGoBack()) {        		
				//イベントの入手
				System.out.println("event.getAction():" + event.getAction()  );
				//キーコードの表示            
				System.out.println("keyCode:" + keyCode);            
				//Webviewに履歴戻る            
				ReturnPage();            
				return true;  


			}

		}

		//backspaceの場合

		if ( event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL ) {
			//イベントの入手
			System.out.println("event.getAction():" + event.getAction()  );
			//キーコードの表示
			System.out.println("keyCode:" + keyCode);
			//backspaceをさせない
			return true;


		}

		// Only the back key asks to close; other keys (volume and the like) keep their own action.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
        
		// The dialog cannot be cancelled by touching outside it, so it closes only through its two
		// buttons, and "はい" finishes the activity.
		new AlertDialog.Builder(this)
		.setMessage("マルチ掲示板を閉じますか？")
		.setCancelable(false)
		.setPositiveButton("はい",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}
		)
		.setNegativeButton("いいえ",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}
		).show();

		return true;
	}

	public void onPause() {
        super.onPause();
  
    }
	
    public void onResume() {
 		super.onResume();
		
    }

	// 許可ダイアログ
	public void permissionAlert(){
		new AlertDialog.Builder(this)
				.setMessage("このアプリを利用するには「他のアプリに重ねて表示できるようにする」権限が必要です。\n\n設定画面から「マルチ掲示板」を開き、スイッチをONにして下さい。")
				.setCancelable(false)
				.setPositiveButton("設定を開く",

						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
							}
						}
				).show();
	}

	/**
	 * Callers invoke this only when a rewarded ad is loaded. It fetches offer text for the pass
	 * code: on success the server's text is shown, and on a network failure a fixed text is shown.
	 * Both dialogs are built on the main looper and offer "動画を観る", which calls showRewardVideoAd.
	 */
	public void rewardAlert() {
		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url("https://event.multiboard.example/post_new/reward_msg/?code=" + pass_code).get().build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								//ネットワークエラーの場合のみダイアログ
								new AlertDialog.Builder(MainActivity.this)
										.setMessage("グッジョブptゲットのチャンス！\n\n動画広告を最後まで観ると抽選で最大100ptゲット！\nグッジョブptの説明は掲示板上部の「？」ボタンからご確認下さい。")
										.setCancelable(false)
										.setPositiveButton("動画を観る",

												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														showRewardVideoAd();
													}
												}
										)
										.setNeutralButton("閉じる", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										}).show();
							}
						});
			}
			@Override
			public void onResponse(Call call,Response response) throws IOException{
				final String message =response.body().string();
				new Handler(Looper.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								//ダイアログ
								new AlertDialog.Builder(MainActivity.this)
										.setMessage(message)
										.setCancelable(false)
										.setPositiveButton("動画を観る",

												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														showRewardVideoAd();
													}
												}
										)
										.setNeutralButton("閉じる", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										}).show();
							}
						});

			}

		});

	}

	/**
	 * rewardedAd is checked again because the ad can be dismissed or fail to load while the offer
	 * dialog is open. Earning the reward calls goodjobReward, and the dismissal callback set at
	 * load time reloads the next ad.
	 */
	public void showRewardVideoAd(){
		if (rewardedAd != null) {
			rewardedAd.show(this, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					Log.d(TAG, "The user earned the reward.");
					goodjobReward();
				}
			});
		} else {
			Log.d(TAG, "The rewarded ad wasn't ready yet.");
		}
	}
	
    // 独自WebViewメソッド
    public class LocalWebViewClient extends WebViewClient {
    	private LocalWebViewClient() {
    	}

    	@Override
		public void onPageStarted(WebView view, String url, Bitmap f) {
    		super.onPageStarted(view, url, f);
    	}
        public void onPageFinished(WebView view, String url) {
        	super.onPageFinished(view, url);
        }
        
		/**
		 * Replaces the failed page with inline error HTML that includes a contact link, and also
		 * shows a dialog whose title carries the error code.
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			view.loadDataWithBaseURL(null, "<html><head><meta http-equiv=\"content-type\" content=\"text/html;charset=UTF-8\"></head>" +
					"通信エラー：<br />ご迷惑をお掛けして申し訳ございません<br />暫くしてから再度掲示板を起動し直してみて下さいm(_ _)m" +
					"<body><br /><br /><a href='https://multiboard.example/contact/'>接続障害報告</a></body></html>", "text/html; charset=utf-8", "utf-8", null);
			
			new AlertDialog.Builder(MainActivity.this)
			.setTitle("通信エラー" + errorCode)
			.setMessage("携帯の電波が悪い状態か掲示板サーバが重くなっている状況です。携帯の電波状況を確認するか、暫く待ってから掲示板アプリを起動し直してみて下さい。携帯の電波状況が悪くない場合はメール報告を頂ければ助かりますm(_ _)m")
			.setNegativeButton("障害報告", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//お問合せへ飛ぶ
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);

					//URLをセットしてあげる
					intent.setData(Uri.parse("https://multiboard.example/contact/"));
					startActivity(intent);
				}
			})
			.setNeutralButton("閉じる", null)
			.show();
		}
		
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

			//LINEの場合アプリを起動
			if (url.startsWith("line:") || url.matches("^https\\://line\\.me/.+")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "起動できませんでした", Toast.LENGTH_SHORT).show();
				}
				return true;
			}

			//Twitter等が選択された場合外部で開く
			if(url.contains("twitter.com") || url.contains("facebook.com") || url.contains("play.google.com")){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

			if(url.startsWith("mailto:")) {
				try {
					Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(mailIntent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "起動できませんでした", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			if(url.startsWith("tubecole:")) {
				try {
					Intent tubecole = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(tubecole);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "起動できませんでした", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
			// The page still loads in the WebView; a reward offer is shown on top only when an ad
			// is ready.
			if(url.contains("rare-gacha")){
				if(rewardedAd != null){
					rewardAlert();
				}
				return false;
			}
			if(url.contains("monstgacha-yosou")){
				return false;
			}
			if(url.contains("multiboard.example/roulette")){
				return false;
			}
			// "reward:" is an app-only scheme: it may trigger the offer but is never loaded.
			if(url.startsWith("reward:")){
				if(rewardedAd != null){
					rewardAlert();
				}
				return true;
				}

			// On 6.0 and later without overlay permission, this link goes straight to the
			// permission screen. "p3param:" below shows the explanation dialog first.
			if(url.startsWith("floatmenu:")) {
				//OSのバージョンが6.0未満
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					//サービス開始
					startService(new Intent(service4));
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// オーバーレイが許可されているか
					if (!Settings.canDrawOverlays(MainActivity.this)) {
						// オーバーレイが許可されていない場合は、許可画面へ遷移
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
						startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
					} else {
						//サービス開始
						startService(new Intent(service4));
					}
				}
				return true;
			}
			if(url.startsWith("p3param:")) {
				//OSのバージョンが6.0未満
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					//サービス開始
					startService(new Intent(service5));
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// オーバーレイが許可されているか
					if (!Settings.canDrawOverlays(MainActivity.this)) {
						// オーバーレイが許可されていない場合は、許可を求めるダイアログを表示
						permissionAlert();
					} else {
						//サービス開始
						startService(new Intent(service5));
					}
				}
				return true;
			}


			//モンストアプリを起動
			if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR1 && url.startsWith("monsterstrike-app:")){

				SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
				int autoMode = data.getInt("AutoMode",1);


				// AutoMode 0 only launches the game. Any other value launches it and starts
				// MainServiceBack. On 6.0 and later without overlay permission, only the dialog
				// appears and the game is not launched.
				if(autoMode == 0){
					//URL押させる（サービスは開始しない）
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "起動できませんでした", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else {

					//OSのバージョンが6.0未満
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						//URL押させる
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), "起動できませんでした", Toast.LENGTH_SHORT).show();
						}

						//サービス開始
						startService(new Intent(service3));
						return true;
					}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// オーバーレイが許可されているか
							if (!Settings.canDrawOverlays(MainActivity.this)) {
								// オーバーレイが許可されていない場合は、許可を求めるダイアログを表示
								permissionAlert();
							} else{
							//URL押させる
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "起動できませんでした", Toast.LENGTH_SHORT).show();
							}

							//サービス開始
							startService(new Intent(service3));

						}
					}
						return true;
					}
				}

			// This is a substring check, unlike isBoardUrl, so any remaining URL containing the
			// board host text stays in the WebView and everything else opens externally.
			if(!url.contains("multiboard.example")){
					//外部リンクは外部で開く
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) { }

					return true;
				}
				// The base implementation returns false, so the WebView loads the board page
				// itself.
				return super.shouldOverrideUrlLoading(view, url);
			}
	}
}
