/*
 * Runs the app's main screen: a content frame that bottom-navigation tabs fill with lesson, test,
 * download, saved and profile fragments, plus a side drawer of extra actions and a toolbar menu.
 * At startup onCreate fills the drawer header with a test-date countdown and, unless the inherited
 * redirected flag is set, fetches categories through loadCategories. That fetch groups the
 * categories by name into classNames and categoryRequests. Tab switches, the class chooser and the
 * startup path then combine those maps with the CLASS_SELECTED and SUBJECT_SELECTED values kept in
 * configStore to build fragment arguments. Two ad sources let the user earn one coin, which is
 * added to SessionManager.currentUser and sent to the server by updateWallet.
 */
package com.valsadex.itest24.view.activity.main;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAdListener;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.valsadex.itest24.MainTab;
import com.valsadex.itest24.R;
import com.valsadex.itest24.alarm.SystemAppService;
import com.valsadex.itest24.callback.ActionCallback;
import com.valsadex.itest24.database.DatabaseHelper;
import com.valsadex.itest24.network.ItestApiService;
import com.valsadex.itest24.network.RetrofitClient;
import com.valsadex.itest24.network.SessionManager;
import com.valsadex.itest24.network.UserApiService;
import com.valsadex.itest24.model.Itest24Category;
import com.valsadex.itest24.model.Itest24CategoryRequest;
import com.valsadex.itest24.model.Itest24CategoryResponse;
import com.valsadex.itest24.model.user.Itest24ProfileDataResponse;
import com.valsadex.itest24.model.user.UserConfig;
import com.valsadex.itest24.model.user.UsersForm;
import com.valsadex.itest24.dialog.CountdownTestDialog;
import com.valsadex.itest24.dialog.ProfileFragment;
import com.valsadex.itest24.dialog.RemoveAdsDialog;
import com.valsadex.itest24.dialog.StudyAlarmDialog;
import com.valsadex.itest24.downloaded.DownloadedFragment;
import com.valsadex.itest24.lessons.LessonsCategoryFragment;
import com.valsadex.itest24.saved.SavedTabsFragment;
import com.valsadex.itest24.question.fragment.MainTestFragment;
import com.valsadex.itest24.util.AppPreferences;
import com.valsadex.itest24.util.AppUtils;
import com.valsadex.itest24.util.CustomToast;
import com.valsadex.itest24.view.activity.BaseActivity;
import com.valsadex.itest24.view.activity.search.SearchActivity;
import com.valsadex.itest24.view.activity.test.ListTestAttendHistoryActivity;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Implements ActionCallback because showCountDownSetup passes this activity to
 * CountdownTestDialog, and onItemAction then redraws the drawer header's countdown.
 */
public class Itest24IOActivityOLD extends BaseActivity implements ActionCallback {
	private String logTag = Itest24IOActivityOLD.class.getSimpleName();

	/**
	 * Static and shared by every instance. The tab listener reads it to skip rebuilding the tab
	 * already shown, and the options menu reads it to pick which fragment to rebuild; this class
	 * only reads it and never assigns it.
	 */
	public static MainTab currentScreen;
	
	private BottomNavigationView bottomNavigation;
	/**
	 * Created in onCreate only when redirected is false. The tab listener, loadCategories and the
	 * class chooser all read and write the user's class and subject choices through it.
	 */
	private DatabaseHelper configStore;
	private NavigationView navigationView;
	private DrawerLayout drawerLayout;

	private Intent serviceIntent;
	private SystemAppService systemService;

	/**
	 * Shown and animated in onCreate before loadCategories runs, then stopped and hidden in both
	 * the success and the failure callback.
	 */
	CircularProgressView progressView;

	/**
	 * Filled by loadCategories with one entry per category name, in the order the names first
	 * appear, followed by the "other" entry. Its contents become the items of both class-chooser
	 * dialogs, so it stays empty if the category request fails.
	 */
	List<String> classNames = new ArrayList<>();
	/**
	 * Maps a class name to a request that collects every category carrying that name. The "other"
	 * entry maps to an empty list, so choosing it produces a fragment with no categories.
	 */
	Map<String, Itest24CategoryRequest> categoryRequests = new HashMap<>();

	/**
	 * Holds subject indices wrapped in commas at both ends, such as ",0,3,", as built by the
	 * multi-choice callbacks. The outer commas let a check such as contains(",3,") match whole
	 * numbers only, so 13 is not mistaken for 3.
	 */
	String selectedSubjects;
	String selectedClass;

	/**
	 * Turns a bare comma list into Integer values, for example "0,3" becomes [0, 3], and is used
	 * to pre-check boxes in the subject dialog. A null input returns null. An empty or non-numeric
	 * piece makes Integer.parseInt throw NumberFormatException, which is why the caller passes
	 * null whenever the stored value has no index in it.
	 */
	private static Integer[] parseIntArray(String arrayString) {
		if (arrayString == null) {
			return null;
		}

		String[] elements = arrayString.split(",");
		Integer[] resultInt = new Integer[elements.length];

		int i = 0;
		for (String item : elements) {
			resultInt[i++] = Integer.parseInt(item);
		}
		return resultInt;
	}

	/**
	 * Walks the services reported by ActivityManager and compares class names. onCreate uses it so
	 * that SystemAppService is not started a second time.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				Log.i("Service status", "Running");
				return true;
			}
		}
		Log.i("Service status", "Not running");
		return false;
	}

	/**
	 * Set to true when a rewarded ad reports an earned reward or when the interstitial is
	 * displayed. The matching close or dismiss callback clears it and grants the coin, so one
	 * viewing adds exactly one coin.
	 */
	private boolean rewardPending = false;
	/**
	 * Set to true only when the interstitial grants a coin.
	 */
	private boolean rewardGranted;
	private com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;

	/**
	 * Builds a new RewardedAd and starts loading it asynchronously, returning before the load
	 * finishes. isLoaded() therefore stays false until the ad arrives. Both load callbacks are
	 * empty, so a failed load is silent; the coin action then falls back to the interstitial or a
	 * toast. A rewarded ad can be shown only once, which is why this is called again after each
	 * close.
	 */
	private com.google.android.gms.ads.rewarded.RewardedAd loadRewardedAd(String adUnitId) {
		com.google.android.gms.ads.rewarded.RewardedAd rewardedAd = new com.google.android.gms.ads.rewarded.RewardedAd(this, adUnitId);

		// Create ad load callback
		RewardedAdLoadCallback adLoadCallback =
				new RewardedAdLoadCallback() {
					@Override
					public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
					}

					@Override
					public void onRewardedAdLoaded() {
					}

				};
		rewardedAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build(), adLoadCallback);
		return rewardedAd;
	}

	/**
	 * Static, so it is shared across instances and replaced by every onCreate call. The coin
	 * action reads it as the fallback when no rewarded ad is ready.
	 */
	private static com.facebook.ads.InterstitialAd interstitialAd;

	/**
	 * Each case rebuilds its fragment only when that tab is not already current. Class and subject
	 * are read fresh from configStore on every switch, so choices saved by the dialogs take effect
	 * at the next switch.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener bottomNavListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(MenuItem menuItem) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			switch (menuItem.getItemId()) {
				case R.id.lessons_tab:
					if (currentScreen != MainTab.LESSONS) {
						// data passing mechanism to fragment
						selectedClass = configStore.findUserConfig("CLASS_SELECTED") == null ? null : configStore.findUserConfig("CLASS_SELECTED").getValue();
						selectedSubjects = configStore.findUserConfig("SUBJECT_SELECTED") == null ? null : configStore.findUserConfig("SUBJECT_SELECTED").getValue();

						Fragment fragment = null;
						// With a saved class, the categories stored for that class are filtered by
						// the saved subjects. Without one, a null request is passed, and with null
						// subjects the fragment gets an empty category list.
						if (selectedClass != null && !selectedClass.isEmpty()) {
							fragment = new LessonsCategoryFragment();
							fragment = newLessonsFragment(fragment, categoryRequests.get(selectedClass), selectedSubjects);
						} else {
							fragment = new LessonsCategoryFragment();
							fragment = newLessonsFragment(fragment, null, null);
						}
						transaction.replace(R.id.frame_content, fragment);

						// The entry is added only while the back stack is empty, so switching tabs
						// never stacks up more than one entry named "test".
						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							transaction.addToBackStack("test");
						}
					}
					break;
				case R.id.test_tab:
					// Unlike the other tabs, the test tab replaces the content without adding a
					// back-stack entry.
					if (currentScreen != MainTab.TEST) {
						selectedClass = configStore.findUserConfig("CLASS_SELECTED") == null ? null : configStore.findUserConfig("CLASS_SELECTED").getValue();
						selectedSubjects = configStore.findUserConfig("SUBJECT_SELECTED") == null ? null : configStore.findUserConfig("SUBJECT_SELECTED").getValue();

						MainTestFragment fragment = null;
						if (selectedClass != null && !selectedClass.isEmpty()) {
							fragment = new MainTestFragment();
							fragment = newTestFragment(fragment, categoryRequests.get(selectedClass), selectedSubjects);
						} else {
							fragment = new MainTestFragment();
							fragment = newTestFragment(fragment, null, null);
						}
						transaction.replace(R.id.frame_content, fragment);
					}
					break;
				case R.id.document_tab:
					if (currentScreen != MainTab.DOCUMENT) {
						transaction.replace(R.id.frame_content, new DownloadedFragment());

						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							transaction.addToBackStack("test");
						}
					}
					break;
				case R.id.saved_tab:
					if (currentScreen != MainTab.SAVED) {
						transaction.replace(R.id.frame_content, new SavedTabsFragment());

						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							transaction.addToBackStack("test");
						}
					}
					break;
				case R.id.profile_tab:
					if (currentScreen != MainTab.PROFILE) {
						transaction.replace(R.id.frame_content, new ProfileFragment());

						if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
							transaction.addToBackStack("test");
						}
					}
					break;
			}
			// Runs even when the tapped tab was already current, which commits an empty
			// transaction. Returning true lets the navigation view mark the item as selected.
			transaction.commit();
			return true;
		}
	};

	/**
	 * Builds the argument object along one of three paths, then stores it under "CLASS_SELECTED"
	 * in a new fragment. With no request but subjects such as ",0,3,", the outer commas are
	 * stripped and the parent ids become [0, 3]. With no request and null or short subjects, an
	 * empty category list is set. With a request, only categories whose parent id appears in the
	 * subject string are kept. The fragment argument is replaced by a new instance, so the
	 * caller's object is discarded.
	 */
	private LessonsCategoryFragment newLessonsFragment(Fragment fragment, Itest24CategoryRequest categoryRequest, String selectedSubjects) {
		Itest24CategoryRequest data = new Itest24CategoryRequest();
		if (categoryRequest == null) {
			// A length above 2 means at least one index sits between the commas. When no box is
			// checked the callbacks store ",", which has length 1 and so falls through to the
			// empty list.
			if (selectedSubjects != null && !selectedSubjects.isEmpty()
					&& selectedSubjects.length() > 2) {
				// Strips the leading and trailing comma, turning ",0,3," into "0,3" so that split
				// gives only numeric pieces.
				selectedSubjects = selectedSubjects.substring(1, selectedSubjects.length()-1);
				String[] subject = selectedSubjects.split(",");
				List<Long> subjectList = new ArrayList<>();
				if (subject != null && subject.length > 0) {
					for (String sub : subject) {
						// Long.valueOf throws NumberFormatException if any piece is not a number.
						subjectList.add(Long.valueOf(sub));
					}
				}
				data.setLstParrentId(subjectList);
			} else {
				data.setLstCategory(new ArrayList<Itest24Category>());
			}
		} else {
			List<Itest24Category> filtedCategoryRequest = new ArrayList<>();
			for(Itest24Category request : categoryRequest.getLstCategory()) {
				// Worked example: with selectedSubjects ",0,3,", a category whose parent id is 3
				// matches ",3," and is kept, while one with parent id 13 is dropped because ",13,"
				// does not occur.
				if (selectedSubjects.contains("," + request.getParentId() + ",")) {
					filtedCategoryRequest.add(request);
				}
			}
			data.setLstCategory(filtedCategoryRequest);
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("CLASS_SELECTED", data);
		// A new instance is always created here, whatever fragment was passed in.
		fragment = new LessonsCategoryFragment();
		fragment.setArguments(bundle);

		return (LessonsCategoryFragment) fragment;
	}

	/**
	 * Builds the same arguments as newLessonsFragment along the same three paths and the same
	 * subject format, but wraps them in a MainTestFragment. The startup path, the test tab and the
	 * class chooser all use it.
	 */
	private MainTestFragment newTestFragment(Fragment fragment, Itest24CategoryRequest categoryRequest, String selectedSubjects) {
		Itest24CategoryRequest data = new Itest24CategoryRequest();
		if (categoryRequest == null) {
			if (selectedSubjects != null && !selectedSubjects.isEmpty()
					&& selectedSubjects.length() > 2) {
				selectedSubjects = selectedSubjects.substring(1, selectedSubjects.length()-1);
				String[] subject = selectedSubjects.split(",");
				List<Long> subjectList = new ArrayList<>();
				if (subject != null && subject.length > 0) {
					for (String sub : subject) {
						subjectList.add(Long.valueOf(sub));
					}
				}
				data.setLstParrentId(subjectList);
			} else {
				data.setLstCategory(new ArrayList<Itest24Category>());
			}
		} else {
			List<Itest24Category> filtedCategoryRequest = new ArrayList<>();
			for(Itest24Category request : categoryRequest.getLstCategory()) {
				if (selectedSubjects.contains("," + request.getParentId() + ",")) {
					filtedCategoryRequest.add(request);
				}
			}
			data.setLstCategory(filtedCategoryRequest);
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("CLASS_SELECTED", data);
		fragment = new MainTestFragment();
		fragment.setArguments(bundle);

		return (MainTestFragment) fragment;
	}

	private void showStudyAlarmDialog() {
		// The dialog is shown through this activity's own fragment manager under the tag
		// "yesNoAlert".
		StudyAlarmDialog dialog = StudyAlarmDialog.newInstance();
		dialog.show(getSupportFragmentManager(), "yesNoAlert");
	}

	/**
	 * Casts the context to AppCompatActivity to reach its fragment manager, and passes this
	 * activity as the callback so the dialog can later trigger onItemAction. The only caller
	 * passes this, so the cast holds; any ClassCastException is only logged.
	 */
	private void showCountDownSetup(Context context) {
		try {
			FragmentActivity  activity = (AppCompatActivity) context;
			CountdownTestDialog countdownDialog = CountdownTestDialog.newInstance(this);
			countdownDialog.show(activity.getSupportFragmentManager(), "DialogSetupCountDownTestFragment");
		} catch (ClassCastException e) {
			Log.d(logTag, "Can't get the fragment manager with this");
		}
	}

	/**
	 * Every activity launch from the drawer uses the same custom enter and exit animations built
	 * into this bundle. For the coin item, a loaded rewarded ad is tried first, then a loaded and
	 * still valid interstitial, and otherwise a toast says no video is available.
	 */
	public void onDrawerItemSelected(MenuItem item) {
		Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.act_animation, R.anim.act_animation2).toBundle();
		Intent intent;
		switch (item.getItemId()) {
			case R.id.nav_alarm_study:
				showStudyAlarmDialog();
				break;
			case R.id.nav_test_history:
				intent = new Intent(this, ListTestAttendHistoryActivity.class);
				startActivity(intent, bundle);
				break;
			case R.id.nav_getcoin:
				// rewardedAd is assigned in onCreate, but isLoaded() stays false until the
				// asynchronous load completes.
				if (rewardedAd.isLoaded()) {
					com.google.android.gms.ads.rewarded.RewardedAdCallback rewardedAdCallback =
							new com.google.android.gms.ads.rewarded.RewardedAdCallback() {
								@Override
								public void onRewardedAdFailedToShow(com.google.android.gms.ads.AdError adError) {
								}

								@Override
								public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
									// Earning the reward only marks it as pending. The coin itself
									// is granted when the ad closes.
									Log.i(logTag, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
									// Reward the user.
									rewardPending = true;
								}

								@Override
								public void onRewardedAdOpened() {
								}

								@Override
								public void onRewardedAdClosed() {
									Log.i(logTag, "onRewardedVideoAdClosed");
									// A fresh ad starts loading at once so the next tap can
									// succeed. If the user closes the ad before earning the
									// reward, pending stays false and the wallet is left
									// unchanged.
									rewardedAd = loadRewardedAd(getString(R.string.admob_video_reward));
									if(rewardPending) {
										rewardPending = false;
										// A null wallet counts as 0, so null becomes 1 and 4
										// becomes 5. The new value is stored locally before
										// updateWallet sends it to the server.
										SessionManager.currentUser.setWallet( (SessionManager.currentUser.getWallet() != null)
												? SessionManager.currentUser.getWallet() + 1 : 1);
										updateWallet();
									}
								}

							};
					rewardedAd.show(this, rewardedAdCallback);
				} else if ((interstitialAd != null) && (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated())) {
					// The listener set up in onCreate grants the coin when this ad is displayed
					// and then dismissed, with no check of how long it stayed open.
					interstitialAd.show();
				} else {
					Toast.makeText(this, R.string.video_ads_not_available_get_coin, Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.nav_remove_ads:
				try {
					// A ClassCastException here shows a centred error toast in addition to the log
					// line.
					RemoveAdsDialog removeAdsDialog = RemoveAdsDialog.newInstance();
					removeAdsDialog.show(getSupportFragmentManager(), "DialogRemoveAds");
				} catch (ClassCastException e) {
					Log.d(logTag, "Can't get the fragment manager with this");
					CustomToast.showCenteredError(this, getString(R.string.system_error), true);
				}
				break;
			case R.id.nav_app_itest24:
				// Each store entry opens the listing for a fixed package name through
				// openAppStore.
				openAppStore("com.valsadex.itest24");
				break;
			case R.id.nav_app_ielts:
				openAppStore("com.valsadex.ieltspractice");
				break;
			case R.id.nav_app_toeic:
				openAppStore("com.valsadex.toeic");
				break;
			case R.id.nav_app_english_grammar:
				openAppStore("com.valsadex.english.grammar.exercises");
				break;
			case R.id.nav_count_test_service:
				showCountDownSetup(this);
				break;
			case R.id.nav_periodic_table:
				intent = new Intent(this, PeriodicTableActivity.class);
				startActivity(intent, bundle);
				break;
			case R.id.nav_affiliate_app:
				intent = new Intent(this, AffiliateAppActivity.class);
				startActivity(intent, bundle);
				break;
		}
	}

	/**
	 * Fires one asynchronous request for all sub-categories. Retrofit delivers the callback on the
	 * Android main thread, which is why views and fragments are changed there directly. On
	 * success, the categories are grouped into classNames and categoryRequests and then a test
	 * fragment is shown. If no class and subject are saved yet, a chooser dialog runs first.
	 */
	public void loadCategories() {
		ItestApiService itestService = RetrofitClient.getRetrofit(getBaseContext(), AppUtils.getBaseUrl(this)).create(ItestApiService.class);
		itestService.getAllSubCategory().enqueue(new retrofit2.Callback<Itest24CategoryResponse>() {
			@Override
			public void onResponse(retrofit2.Call<Itest24CategoryResponse> call, retrofit2.Response<Itest24CategoryResponse> response) {
				// The spinner is stopped first so it disappears on every outcome, including the
				// early returns below.
				progressView.stopAnimation();
				progressView.setVisibility(View.GONE);

				Fragment fragment = null;
				if (response.code() == 200 && response.body() != null) {
					List<Itest24Category> categories = response.body().getLstCategory();
					if (categories != null && !categories.isEmpty()) {
						for (Itest24Category category : categories) {
							// Keeps one class name per distinct category name, in the order the
							// names first appear.
							if (!classNames.contains(category.getCategoryName())) {
								classNames.add(category.getCategoryName());
							}

							//prepare data for lesson data mapper category
							if (categoryRequests.get(category.getCategoryName()) != null) {
								if(categoryRequests.get(category.getCategoryName()).getLstCategory() != null) {
									categoryRequests.get(category.getCategoryName()).getLstCategory().add(category);
								} else {
									List<Itest24Category> lst = new ArrayList<>();
									lst.add(category);
									categoryRequests.get(category.getCategoryName()).setLstCategory(lst);
								}
							} else {
								Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
								List<Itest24Category> lst = new ArrayList<>();
								lst.add(category);
								categoryRequest.setLstCategory(lst);
								categoryRequests.put(category.getCategoryName(), categoryRequest);
							}
						}
						// The "other" class is always added last with an empty category list, so
						// it is always available to choose.
						classNames.add(getString(R.string.other_menu_class));
						Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
						categoryRequest.setLstCategory(new ArrayList<Itest24Category>());
						categoryRequests.put(getString(R.string.other_menu_class), categoryRequest);
						UserConfig configClass = configStore.findUserConfig("CLASS_SELECTED");
						UserConfig subject = configStore.findUserConfig("SUBJECT_SELECTED");
						// When both choices are saved, a test fragment is built from them. If a
						// fragment tagged "test" is already present, the method returns and leaves
						// the screen as it is.
						if (configClass != null && subject != null) {
							String subjectSelected = subject.getValue();
							fragment = (MainTestFragment) getSupportFragmentManager().findFragmentByTag("test");
							if (fragment == null) {
								fragment = newTestFragment(fragment,
										categoryRequests.get(configClass.getValue()),
										subjectSelected);
							} else {
								return;
							}
						} else {
							//prompt to select class and subject
							com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(Itest24IOActivityOLD.this);
							// First-run path: the user picks a class, which is saved at once with
							// saveUserConfig. Then the subject dialog opens, and its choices are
							// saved only when the user confirms.
							dialog.title(R.string.choose_class);
							dialog.items(classNames);
							dialog.canceledOnTouchOutside(false);
							dialog.itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
								@Override
								public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view1, int which, CharSequence text) {
									selectedClass = text.toString();
									UserConfig config = new UserConfig("CLASS_SELECTED", text.toString());
									configStore.saveUserConfig(config);

									com.afollestad.materialdialogs.MaterialDialog.Builder subjectDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(Itest24IOActivityOLD.this);
									subjectDialog.title(R.string.choose_subject_subscribe);
									subjectDialog.items(R.array.subject_array);
									subjectDialog.canceledOnTouchOutside(false);
									// Every index from 0 to 10 starts checked, so confirming
									// without changes subscribes to all of them.
									subjectDialog.itemsCallbackMultiChoice(new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice() {
										@Override
										public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, Integer[] which, CharSequence[] text) {
											// Builds the comma-wrapped format: checked indices [1,
											// 4] give ",1,4,", and an empty choice gives ",".
											selectedSubjects = "";
											for(Integer index : which) {
												selectedSubjects += ("," + index);
											}
											selectedSubjects += ",";
											UserConfig config = new UserConfig("SUBJECT_SELECTED",
													selectedSubjects);
											configStore.saveUserConfig(config);

											// The test fragment is committed from this callback,
											// and only when no fragment tagged "test" is present.
											Fragment fragment = (MainTestFragment) getSupportFragmentManager().findFragmentByTag("test");
											if (fragment == null) {
												fragment = newTestFragment(fragment,
													categoryRequests.get(selectedClass),
													selectedSubjects);

												FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
												transaction.replace(R.id.frame_content, fragment);
												transaction.commit();
											}
											return true;
										}
									});
									subjectDialog.positiveText(R.string.choose);
									subjectDialog.positiveColor(getResources().getColor(R.color.colorAccent));
									subjectDialog.show();
								}
							});
							dialog.show();
							// Returns here because the fragment is committed from the dialog
							// callback rather than by the shared commit at the end.
							return;
						}
					} else {
						// An empty category list leaves only the "other" class, and the test
						// fragment is built with a null request and null subjects, so it receives
						// an empty category list.
						classNames.add(getString(R.string.other_menu_class));
						Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
						categoryRequest.setLstCategory(new ArrayList<Itest24Category>());
						categoryRequests.put(getString(R.string.other_menu_class), categoryRequest);

						fragment = (MainTestFragment) getSupportFragmentManager().findFragmentByTag("test");
						if (fragment == null) {
							fragment = newTestFragment(fragment,
									null, null);
						} else {
							return;
						}
					}
				} else {
					// A non-200 status or a missing body takes the same fallback as an empty list.
					classNames.add(getString(R.string.other_menu_class));
					Itest24CategoryRequest categoryRequest = new Itest24CategoryRequest();
					categoryRequest.setLstCategory(new ArrayList<Itest24Category>());
					categoryRequests.put(getString(R.string.other_menu_class), categoryRequest);

					fragment = (MainTestFragment) getSupportFragmentManager().findFragmentByTag("test");
					if (fragment == null) {
						fragment = newTestFragment(fragment,
								null, null);
					} else {
						return;
					}
				}

				// Reached only when a new fragment was built, because every path that finds an
				// existing one returns earlier.
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.frame_content, fragment);
				transaction.commit();
			}

			@Override
			public void onFailure(retrofit2.Call<Itest24CategoryResponse> call, Throwable th) {
				progressView.stopAnimation();
				progressView.setVisibility(View.GONE);
				Toast.makeText(Itest24IOActivityOLD.this, R.string.error_cannot_load_data, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Tries the store app's market scheme first. If no app handles it, ActivityNotFoundException
	 * is thrown and the https store page opens in whatever handles web links.
	 */
	public void openAppStore(String appPackageName) {
		Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.act_animation, R.anim.act_animation2).toBundle();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), bundle);
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), bundle);
		}
	}

	/**
	 * Shows a progress dialog the user cannot cancel, then sends the user id and the
	 * already-increased wallet to the server. On success the same dialog turns into a success
	 * message about one coin. On an error status or a network failure it is dismissed and the
	 * error logged, while the local wallet keeps the value it was given.
	 */
	public void updateWallet() {
		SweetAlertDialog smDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		smDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		smDialog.setTitleText(getString(R.string.login_loadding));
		smDialog.setCancelable(false);
		smDialog.show();

		UserApiService userService = RetrofitClient.getRetrofit(this, AppUtils.getBaseUrl(this)).create(UserApiService.class);
		UsersForm form = new UsersForm();
		form.setUserId(SessionManager.currentUser.getUserId());
		form.setWallet(SessionManager.currentUser.getWallet());
		userService.updateWallet(form).enqueue(new retrofit2.Callback<Itest24ProfileDataResponse>() {
			@Override
			public void onResponse(retrofit2.Call<Itest24ProfileDataResponse> call, retrofit2.Response<Itest24ProfileDataResponse> response) {
				if (response.code() == 200 && response.body() != null) {
					smDialog.setTitleText(getString(R.string.get_coin_success_lable))
							.setContentText(getString(R.string.get_coin_success_noti_menu, "1"))
							.setConfirmText(getString(R.string.button_close))
							.setConfirmClickListener(null)
							.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					String dialogContent = getString(R.string.get_coin_content, String.valueOf(SessionManager.currentUser.getWallet() != null ? SessionManager.currentUser.getWallet() : 0));

				} else {
					smDialog.dismissWithAnimation();
					Log.e(logTag, "Co loi xay ra khi update coint");
				}
			}

			@Override
			public void onFailure(retrofit2.Call<Itest24ProfileDataResponse> call, Throwable th) {
				smDialog.dismissWithAnimation();
				Log.e(logTag, "updateWallet err: " + String.valueOf(th.getCause()));
			}
		});
	}

	@Override
	public void onItemAction(String type, Object object, int position) {
		JSONObject countdownData = AppPreferences.getDateCountdown(getApplicationContext());
		View headerView = navigationView.getHeaderView(0);
		TextView countdownNotSet = (TextView) headerView.findViewById(R.id.text_countdown_not_set);
		TextView countdownDate = (TextView) headerView.findViewById(R.id.text_countdown_date_test);
		TextView countdownDays = (TextView) headerView.findViewById(R.id.text_countdown_num_days);
		LinearLayout countdownLayout = (LinearLayout) headerView.findViewById(R.id.linear_countdown_test);

		if(countdownData != null) {
			countdownLayout.setVisibility(View.VISIBLE);
			countdownNotSet.setVisibility(View.GONE);

			try {
				// The stored month gets 1 added before formatting, so a stored 0 is shown as 1.
				// The parse below succeeds only if AppUtils.DEFAULT_DATE_FORMAT reads this
				// day/month/year order.
				String date = Integer.parseInt(countdownData.getString("DAY_COUNT_DOWN")) + "/" +
						(Integer.parseInt(countdownData.getString("MONTH_COUNT_DOWN")) + 1) + "/" +
						Integer.parseInt(countdownData.getString("YEAR_COUNT_DOWN"));

				Log.i(logTag, Integer.parseInt(countdownData.getString("DAY_COUNT_DOWN")) + "/" +
						(Integer.parseInt(countdownData.getString("MONTH_COUNT_DOWN")) + 1) + "/" +
						Integer.parseInt(countdownData.getString("YEAR_COUNT_DOWN")));

				Date today = new Date();
				Date testDate = AppUtils.DEFAULT_DATE_FORMAT.parse(date);

				String overDay = "";
				// TimeUnit.DAYS.convert drops the fractional part, so a 36-hour gap shows 1 day. A
				// date that is not in the future shows the over-date text instead.
				if(testDate.compareTo(today) > 0) {
					long diff = testDate.getTime() - today.getTime();
					countdownDate.setText(getString(R.string.nav_text_date_test, date));
					overDay = getString(R.string.nav_text_num_days, "" + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
				} else {
					countdownDate.setText(getString(R.string.nav_text_date_test, date));
					overDay = getString(R.string.system_service_over_date_test_sort);
				}
				countdownDays.setText(overDay);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			countdownLayout.setVisibility(View.GONE);
			countdownNotSet.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		//Ask the user if they want to quit
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.exit_app_question)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * Every drawer event is ignored.
	 */
	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener(){
		@Override public void onDrawerSlide(View drawerView, float slideOffset) {}
		@Override public void onDrawerOpened(View drawerView) {}
		@Override public void onDrawerClosed(View drawerView) {}
		@Override public void onDrawerStateChanged(int newState) {}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load view
		setContentView(R.layout.main_content);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar is not null here because a toolbar was installed on the line above.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				// The drawer is closed after every item, including items that open a dialog or
				// another activity.
				onDrawerItemSelected(menuItem);
				drawerLayout.closeDrawers();
				return true;
			}
		});

		// Attach a drawer listener that ignores all drawer events
		drawerLayout.addDrawerListener(drawerListener);

		JSONObject countdownData = AppPreferences.getDateCountdown(getApplicationContext());
		View headerView = navigationView.getHeaderView(0);
		TextView countdownNotSet = (TextView) headerView.findViewById(R.id.text_countdown_not_set);
		TextView countdownDate = (TextView) headerView.findViewById(R.id.text_countdown_date_test);
		TextView countdownDays = (TextView) headerView.findViewById(R.id.text_countdown_num_days);
		LinearLayout countdownLayout = (LinearLayout) headerView.findViewById(R.id.linear_countdown_test);

		if(countdownData != null) {
			countdownLayout.setVisibility(View.VISIBLE);
			countdownNotSet.setVisibility(View.GONE);

			try {
				// JSONObject.getString throws when the key is missing, which skips both the
				// service start and the date display and lands in the catch below.
				String isStartService = countdownData.getString("IS_RUNNING_SERVICE");
				// The comparison ignores case, so "TRUE" also starts the service, and the service
				// is started only if isServiceRunning finds no running instance.
				if("true".equalsIgnoreCase(isStartService)) {
					systemService = new SystemAppService();
					serviceIntent = new Intent(this, systemService.getClass());
					if (!isServiceRunning(systemService.getClass())) {
						startService(serviceIntent);
					}
				}

				String date = Integer.parseInt(countdownData.getString("DAY_COUNT_DOWN")) + "/" +
						(Integer.parseInt(countdownData.getString("MONTH_COUNT_DOWN")) + 1) + "/" +
						Integer.parseInt(countdownData.getString("YEAR_COUNT_DOWN"));

				Log.i(logTag, Integer.parseInt(countdownData.getString("DAY_COUNT_DOWN")) + "/" +
						(Integer.parseInt(countdownData.getString("MONTH_COUNT_DOWN")) + 1) + "/" +
						Integer.parseInt(countdownData.getString("YEAR_COUNT_DOWN")));

				Date today = new Date();
				Date testDate = AppUtils.DEFAULT_DATE_FORMAT.parse(date);

				String overDay = "";
				if(testDate.compareTo(today) > 0) {
					long diff = testDate.getTime() - today.getTime();
					countdownDate.setText(getString(R.string.nav_text_date_test, date));
					overDay = getString(R.string.nav_text_num_days, "" + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
				} else {
					countdownDate.setText(getString(R.string.nav_text_date_test, date));
					overDay = getString(R.string.system_service_over_date_test_sort);
				}
				countdownDays.setText(overDay);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			countdownLayout.setVisibility(View.GONE);
			countdownNotSet.setVisibility(View.VISIBLE);
		}

		if(!redirected) {
			configStore = new DatabaseHelper(getApplicationContext());
			progressView = (CircularProgressView) findViewById(R.id.load_main_progress);
			progressView.setVisibility(View.VISIBLE);
			progressView.startAnimation();
			loadCategories();

			bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
			bottomNavigation.setOnNavigationItemSelectedListener(bottomNavListener);
		}

		// Starts the first rewarded-ad load so the coin drawer item can use it later.
		rewardedAd = loadRewardedAd(getString(R.string.admob_video_reward));

        //FB ADS INTERSTITIAL
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fan_interstitial_ads));
        // Create listeners for the Interstitial Ad
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad displayed.");

				// The coin becomes pending as soon as the interstitial is displayed, with no
				// reward event required.
				rewardPending = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad dismissed.");

				// Grants one coin at dismissal and clears the pending flag, so a second dismissal
				// adds nothing.
				if(rewardPending) {
					rewardPending = false;
					rewardGranted = true;

					SessionManager.currentUser.setWallet( (SessionManager.currentUser.getWallet() != null)
							? SessionManager.currentUser.getWallet() + 1 : 1);
					updateWallet();
				}
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
                Log.e("FACEBOOK_INTERS_ADS", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("FACEBOOK_INTERS_ADS", "Interstitial ad impression logged!");
            }
        };

        // The listener is attached through the load configuration, and CacheFlag.ALL asks the SDK
        // to cache all of the ad's assets before loading is reported.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_options_menu, menu);
		final MenuItem badgeItem = menu.findItem(R.id.action_notification_badge);
		View view = MenuItemCompat.getActionView(badgeItem);
		TextView cartItemBadge = (TextView) view.findViewById(R.id.cart_badge);
		if (cartItemBadge != null && cartItemBadge.getVisibility() != View.GONE)
			cartItemBadge.setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOptionsItemSelected(badgeItem);
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Bundle bundle = ActivityOptions.makeCustomAnimation(this, R.anim.act_animation, R.anim.act_animation2).toBundle();
		switch (item.getItemId()) {
			case android.R.id.home:
				// The home button toggles the drawer: it closes the drawer when it is open and
				// opens it otherwise.
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					drawerLayout.openDrawer(Gravity.LEFT);
				}
				return true;
			case R.id.action_search:
				Intent intentSearch = new Intent(this, SearchActivity.class);
				// Search is told "LESSONS" only when the lessons tab is current. Every other tab
				// sends "TEST".
				intentSearch.putExtra("MAIN_SCREEN_CURRENT", (currentScreen == MainTab.LESSONS) ? "LESSONS" : "TEST");
				startActivity(intentSearch, bundle);
				return true;
			// Lets the user change the class, saved with updateUserConfig rather than the
			// saveUserConfig used at first run. The subject dialog then opens with the previous
			// choices checked, so ",0,3," is stripped to "0,3" and pre-checks [0, 3].
			case R.id.action_switch_class:
				com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(Itest24IOActivityOLD.this);
				dialog.title(R.string.choose_class);
				dialog.items(classNames);
				dialog.canceledOnTouchOutside(false);
				dialog.itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
					@Override
					public void onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View view, int which, CharSequence text) {
						selectedClass = text.toString();
						UserConfig config = new UserConfig("CLASS_SELECTED", text.toString());
						configStore.updateUserConfig(config);

						String subjectExist = null;
						// If the field has not been set in this session, the subjects are read
						// back from configStore first. A value of two characters or fewer leaves
						// subjectExist null, so no box starts checked.
						if(selectedSubjects == null) {
							UserConfig sub = configStore.findUserConfig("SUBJECT_SELECTED");
							selectedSubjects = sub == null ? null : sub.getValue();
							if(selectedSubjects != null && selectedSubjects.length() > 2) {
								subjectExist = selectedSubjects.substring(1, selectedSubjects.length()-1);
							}
						} else {
							if(selectedSubjects != null && selectedSubjects.length() > 2) {
								subjectExist = selectedSubjects.substring(1, selectedSubjects.length()-1);
							}
						}

						com.afollestad.materialdialogs.MaterialDialog.Builder subjectDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(Itest24IOActivityOLD.this);
						subjectDialog.title(R.string.choose_subject_subscribe);
						subjectDialog.items(R.array.subject_array);
						subjectDialog.canceledOnTouchOutside(false);
						subjectDialog.itemsCallbackMultiChoice(parseIntArray(subjectExist), new com.afollestad.materialdialogs.MaterialDialog.ListCallbackMultiChoice() {
							@Override
							public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, Integer[] which, CharSequence[] text) {
								selectedSubjects = "";
								for(Integer index : which) {
									selectedSubjects += ("," + index);
								}
								selectedSubjects += ",";
								UserConfig config = new UserConfig("SUBJECT_SELECTED",
										selectedSubjects);
								configStore.updateUserConfig(config);

								Fragment fragment = null;
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

								// Only the test and lessons tabs are rebuilt at once. On any other
								// tab an empty transaction is committed, and the new choice
								// applies at the next switch to one of those tabs.
								if (currentScreen == MainTab.TEST) {
									fragment = new MainTestFragment();
									fragment = newTestFragment(fragment,
											categoryRequests.get(selectedClass),
											selectedSubjects);

									transaction.replace(R.id.frame_content, fragment);

									if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
										transaction.addToBackStack("test");
									}
								} else if (currentScreen == MainTab.LESSONS) {
									fragment = new LessonsCategoryFragment();
									fragment = newLessonsFragment(fragment,
											categoryRequests.get(selectedClass),
											selectedSubjects);

									transaction.replace(R.id.frame_content, fragment);

									if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
										transaction.addToBackStack("test");
									}
								}
								transaction.commit();
								return true;
							}
						});
						subjectDialog.positiveText(R.string.choose);
						subjectDialog.positiveColor(getResources().getColor(R.color.colorAccent));
						subjectDialog.show();
					}
				});
				dialog.show();
				return true;
			case R.id.action_notification_badge:
				// The notification badge's action opens the notifications screen with the same
				// animation bundle used elsewhere.
				Intent intentNoti = new Intent(this, MainNotificationActivity.class);
				startActivity(intentNoti, bundle);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Adds nothing beyond the superclass behaviour.
		super.onResume();
	}
}
