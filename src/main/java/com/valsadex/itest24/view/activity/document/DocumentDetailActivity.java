/*
 * Shows one document passed in through the launching intent, and lets the user share it, read its
 * full description, preview it online, or save it to a location picked through the system file
 * creator. Saving runs in order: onClick checks storage permissions on older Android versions,
 * downloadDocument picks an extension and MIME type, and saveDocument opens the picker with
 * request code 1. onActivityResult then estimates the byte size and starts FileDownloader, which
 * reports back through onProgress, onComplete or onError. A finished download is reported to the
 * server and confirmed in a dialog. When ads are enabled, a native ad is loaded into a placeholder
 * and released in onDestroy.
 */
package com.valsadex.itest24.view.activity.document;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.valsadex.itest24.R;
import com.valsadex.itest24.callback.Downloader.DownloadListener;
import com.valsadex.itest24.download.FileDownloader;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.Itest24Document;
import com.valsadex.itest24.util.AppLog;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.main.Itest24IOActivity;
import com.valsadex.itest24.view.activity.document.ViewHtmlDataFullActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DocumentDetailActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

	Toolbar toolbar;

	static {
		AppLog.getTag(DocumentDetailActivity.class);
	}

	/**
	 * Filled in onCreate from the "DOCUMENT_DETAIL" extra. Every handler below reads it without a
	 * null check, so the activity must be started with that extra.
	 */
	Itest24Document document;
	private TextView titleView;
	private TextView downloadCountView;
	private TextView fileTypeView;
	private TextView fileSizeView;
	private RelativeLayout shareView;
	private TextView testDescView;
	private TextView readMoreView;
	private Button downloadButton;
	private Button watchOnlineButton;
	/**
	 * The pattern "##" prints whole numbers with no decimals, so a percentage of 50 shows as "50".
	 */
	DecimalFormat percentFormat = new DecimalFormat("##");

	/**
	 * Status text and the progress panel around it. The panel is shown once a target is picked and
	 * hidden again on completion or error, which also reset the text to the plain downloading
	 * label.
	 */
	private TextView downloadStatusView;
	private LinearLayout downloadLayout;

	/**
	 * Builds an ACTION_CREATE_DOCUMENT picker that uses the MIME type downloadDocument has just
	 * set and suggests fileName as the name. On Android Q and later a MediaStore Downloads entry
	 * is inserted and its URI is offered as the picker's starting location; on O and P that extra
	 * is null. Request code 1 is matched in onActivityResult.
	 */
	private void saveDocument(String fileName) {
		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(document.getMimetypeAndroid());
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Downloads.TITLE, document.getTitle());
		values.put(MediaStore.Downloads.BUCKET_ID, "test");
		Uri collection = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			collection = getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, collection);
		}
		startActivityForResult(intent, 1);
	}

	/**
	 * Maps the server's file type label, case-insensitively, to an extension and Android MIME
	 * type. For example "Word" becomes "WORD", giving "<title>.doc" and application/msword, while
	 * any label other than PDF, WORD or POWERPOINT falls back to .zip and application/zip. The
	 * MIME type must be stored before saveDocument reads it.
	 */
	private void downloadDocument() {
		String fileName;
		switch (document.getMimetype().toUpperCase()) {
			case "PDF":
				fileName = document.getTitle() + ".pdf";
				document.setMimetypeAndroid("application/pdf");
				break;
			case "WORD":
				fileName = document.getTitle() + ".doc";
				document.setMimetypeAndroid("application/msword");
				break;
			case "POWERPOINT":
				fileName = document.getTitle() + ".ppt";
				document.setMimetypeAndroid("application/vnd.ms-powerpoint");
				break;
			default:
				fileName = document.getTitle() + ".zip";
				document.setMimetypeAndroid("application/zip");
				break;
		}

		saveDocument(fileName);
	}

	/**
	 * Parses the HTML with Jsoup and returns only its combined text, so tags are dropped from the
	 * description shown on screen.
	 */
	public static String htmlToText(String html) {
		Document document = Jsoup.parse(html);
		return document.text();
	}

	/**
	 * The ad currently shown, kept so it can be destroyed when a newer one loads and in onDestroy.
	 */
	private UnifiedNativeAd nativeAd;

	/**
	 * Registers each asset view with the ad view, then fills the ones the ad provides. Missing
	 * text, price, store, rating and button assets become INVISIBLE and keep their space in the
	 * layout, while a missing icon is GONE so it takes no space. setNativeAd is called only after
	 * all views are registered and filled.
	 */
	private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			adView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		}
		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}
		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}
		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		adView.setNativeAd(nativeAd);
		// Video callbacks are attached only when the ad carries video, and the end callback just
		// defers to the default behaviour.
		VideoController vc = nativeAd.getVideoController();
		if (vc.hasVideoContent()) {

			vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
				@Override
				public void onVideoEnd() {
					super.onVideoEnd();
				}
			});
		}
	}

	/**
	 * Requests one unified native ad with muted video, using the ad unit ID from resources. On
	 * load, the ad view is inflated from the native_ad layout, populated, and swapped in as the
	 * only child of the placeholder. On failure only a toast with the error code is shown.
	 */
	private void loadNativeAd() {

		AdLoader.Builder builder = new AdLoader.Builder(DocumentDetailActivity.this, getString(R.string.admob_banner_native));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// The earlier ad is destroyed before the reference is replaced, because nothing
				// else holds it afterwards.
				if (nativeAd != null) {
					nativeAd.destroy();
				}
				nativeAd = ad;
				FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);


				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.native_ad, null);

				populateNativeAd(ad, adView);
				frameLayout.removeAllViews();
				frameLayout.addView(adView);
			}

		});
		VideoOptions vo = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(vo).build();

		builder.withNativeAdOptions(adOptions);

		AdRequest adRequest = new AdRequest.Builder().build();

		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Toast.makeText(DocumentDetailActivity.this, "Failed to load native ad: "
						+ errorCode, Toast.LENGTH_SHORT).show();
			}
		});

		AdLoader adLoader = builder.build();

		adLoader.loadAd(adRequest);

	}

	/**
	 * Offers the document title as the subject and its page URL as plain text through a chooser.
	 */
	public void shareDocument() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, document.getTitle());
		sharingIntent.putExtra(Intent.EXTRA_TEXT, document.getUrlPage());
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
	}

	/**
	 * Sends the downloaded document, wrapped as the only entry of the request's document list, to
	 * the download counter endpoint. The call is asynchronous, and neither success nor failure
	 * changes the screen.
	 */
	public void reportDownload() {
		ItestApiService apiService = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this)).create(ItestApiService.class);
		Itest24CategoryRequest request = new Itest24CategoryRequest();
		List<Itest24Document> lstDoc = new ArrayList<>();
		lstDoc.add(document);
		request.setLstDocument(lstDoc);
		apiService.updateDocumentDownload(request).enqueue(new Callback<Itest24CategoryResponse>() {
			@Override
			public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable t) {

			}

			@Override
			public void onResponse(retrofit2.Call<Itest24CategoryResponse> call, retrofit2.Response<Itest24CategoryResponse> response) {
				if (response.code() == 200) {
					response.body();
				}
			}
		});
	}

	/**
	 * Called by FileDownloader on failure. It hides the progress panel, resets its label and shows
	 * an error dialog whose button only closes it.
	 */
	@Override
	public void onError(Exception e) {
		downloadStatusView.setText(getString(R.string.downloading_file));
		downloadLayout.setVisibility(View.GONE);
		e.printStackTrace();
		new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
				.setTitleText(getString(R.string.notification_title))
				.setContentText(getString(R.string.system_error))
				.setConfirmText(getString(R.string.close_button))
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismissWithAnimation();
					}
				})
				.show();
	}

	/**
	 * Called when FileDownloader finishes. It hides the progress panel, reports the download to
	 * the server and, 100 ms later, shows a success dialog naming the file. The name is rebuilt
	 * with the same type-to-extension mapping as downloadDocument, so both must change together.
	 */
	@Override
	public void onComplete(String fileName, String url) {
		downloadStatusView.setText(getString(R.string.downloading_file));
		downloadLayout.setVisibility(View.GONE);

		reportDownload();
		final String fullName;
		switch (document.getMimetype().toUpperCase()) {
			case "PDF":
				fullName = document.getTitle() + ".pdf";
				break;
			case "WORD":
				fullName = document.getTitle() + ".doc";
				break;
			case "POWERPOINT":
				fullName = document.getTitle() + ".ppt";
				break;
			default:
				fullName = document.getTitle() + ".zip";
				break;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed dialog is skipped if the activity is already finishing, since a
				// dialog needs a live window.
				if (!isFinishing())
					new SweetAlertDialog(DocumentDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE)
							.setTitleText(getString(R.string.title_noti_download_document))
							.setContentText(getString(R.string.desc_noti_download_document, fullName))
							.setConfirmText(getString(R.string.close_button))
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.dismissWithAnimation();
								}
							})
							.show();
			}
		}, 100);
	}

	/**
	 * Handles the picker started by saveDocument. A cancelled picker or null data starts nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (data != null) {
				downloadLayout.setVisibility(View.VISIBLE);
				Uri uri = data.getData();
				long size;
				try {
					// Estimates the expected byte count from a size label in megabytes. "1,5 MB"
					// lowercases to "1,5 mb", loses "mb" and becomes "1.5 ", which parses
					// (surrounding spaces ignored) to 1.5 and gives 1,500,000 bytes. If that parse
					// throws, a second try turns dots into commas. If that also throws, the size
					// is 0, and onProgress then shows no percentage unless the downloader reports
					// a total.
					size = (long) (Float.parseFloat(document.getFileSize().toLowerCase().replaceAll("mb", "").replaceAll(",", ".")) * 1000000);
				} catch (Exception e1) {
					try {
						size = (long) (Float.parseFloat(document.getFileSize().toLowerCase().replaceAll("mb", "").replaceAll("\\.", ",")) * 1000000);
						e1.printStackTrace();
					} catch (Exception e11) {
						size = 0;
						e11.printStackTrace();
					}
				}

				// The downloader writes to the picked URI and calls back into this activity
				// through the given Handler.
				FileDownloader fileDownloader = new FileDownloader(this, new Handler(), this);
				fileDownloader.download(document.getWebcontentlink(), uri, uri.toString(), size);
			}
		}
	}

	/**
	 * Dispatches clicks from the download, read more, share and watch online views by view ID.
	 */
	@Override
	public void onClick(View view) {
		Intent i;
		switch (view.getId()) {
			case R.id.btn_download_document:
				PermissionListener permissionlistener = new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						downloadDocument();

					}

					@Override
					public void onPermissionDenied(List<String> deniedPermissions) {

					}
				};
				// Below Android Q the storage permissions are requested first, and
				// downloadDocument runs only once they are granted; a denial does nothing beyond
				// the library's denied message. From Q on the picker needs no permission, so the
				// download starts directly.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
					TedPermission.with(this)
							.setPermissionListener(permissionlistener)
							.setDeniedMessage(getString(R.string.require_permission))
							.setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE)
							.check();
				else downloadDocument();
				break;
			case R.id.readmore_test_desc:
				i = new Intent(this, ViewHtmlDataFullActivity.class);
				// Falls back to the short content when the full content is null, matching the
				// description shown in onCreate.
				String content = document.getContent() == null ? document.getContentSort() : document.getContent();
				i.putExtra("html_data", content);
				startActivity(i);
				break;
			case R.id.share:
				shareDocument();
				break;
			case R.id.btn_wath_online:
				// Wraps the document's Drive ID in an iframe that points at its preview page, and
				// hands it to the HTML viewer as its content.
				String previewHtml = "<iframe id=\"fileTest\" src=\"https://drive.google.com/file/d/" + document.getIdDrive() + "/preview\"\n" +
						"     width=\"100%\" height=\"100%\">\n" +
						"</iframe>";
				i = new Intent(this, ViewHtmlDataFullActivity.class);
				i.putExtra("html_data", previewHtml);
				startActivity(i);
				break;
		}
	}

	/**
	 * Reads the document, fills the header views and the plain-text description, and wires the
	 * click listeners. The native ad is loaded only when SessionManager.showAdsBanner is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_detail);
		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			document = (Itest24Document) bundle.getSerializable("DOCUMENT_DETAIL");

		titleView = findViewById(R.id.tv_document_title);
		downloadCountView = findViewById(R.id.tv_number_download);
		fileTypeView = findViewById(R.id.tv_fileType);
		fileSizeView = findViewById(R.id.tv_fileSize);
		shareView = findViewById(R.id.share);
		shareView.setOnClickListener(this::onClick);
		testDescView = findViewById(R.id.test_desc_nonhtml);

		downloadCountView.setText(String.valueOf(document.getCountDownload()));
		titleView.setText(document.getTitle());
		fileTypeView.setText(document.getMimetype());

		fileSizeView.setText(document.getFileSize());

		testDescView.setText(htmlToText(document.getContent() == null ? document.getContentSort() : document.getContent()));

		readMoreView = findViewById(R.id.readmore_test_desc);
		readMoreView.setOnClickListener(this);

		downloadButton = findViewById(R.id.btn_download_document);
		downloadButton.setOnClickListener(this::onClick);
		watchOnlineButton = findViewById(R.id.btn_wath_online);
		watchOnlineButton.setOnClickListener(this::onClick);

		downloadLayout = findViewById(R.id.linear_bg_download_processing);
		downloadStatusView = findViewById(R.id.tv_download_processing);
		if (SessionManager.showAdsBanner)
			loadNativeAd();
		setTitle("Chi tiết tài liệu - studyhub.example");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	/**
	 * Destroys the last loaded ad before the activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.onDestroy();
	}

	/**
	 * The home item opens the main activity on top of this one, and every item is still passed on
	 * to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_home) {
			startActivity(new Intent(this, Itest24IOActivity.class));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Shows the percentage against the downloader's total when it is positive, otherwise against
	 * the estimated size. For example, progress 750000 of 1500000 gives 75000000 / 1500000 = 50,
	 * shown as "50%". With neither known, only the label appears. The 100L multiplier keeps the
	 * product in long, so large byte counts do not overflow int.
	 */
	@Override
	public void onProgress(int progress, int total, Long sizeF) {
		if (total > 0) {
			downloadStatusView.setText(getString(R.string.downloading_file) + " " + percentFormat.format(progress * 100L / total) + "%");
		} else if (sizeF != null && sizeF > 0) {
			downloadStatusView.setText(getString(R.string.downloading_file) + " " + percentFormat.format(progress * 100L / sizeF) + "%");
		} else downloadStatusView.setText(getString(R.string.downloading_file));
	}
}
