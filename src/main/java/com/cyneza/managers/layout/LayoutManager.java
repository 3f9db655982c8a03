/*
 * Drives the main activity's screen. It picks the mobile or tablet root layout, builds the menu
 * sheet from the microsite menu, and swaps layout fragments into the main container with
 * back-stack handling, plus splash, loading and error overlays. Views are looked up by id on the
 * activity, so mountRootInterfaceOnActivity must set the content view before startLayout or the
 * overlay methods run. currentLayoutFragment is written by navigate and consulted first by goBack,
 * letting a layout handle back navigation internally.
 */
package com.cyneza.managers.layout;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.crashlytics.android.Crashlytics;
import com.cyneza.beans.MenuItem;
import com.cyneza.beans.MicroSite;
import com.cyneza.gigya.GigyaHelper;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.menu.MenuFilterHelper;
import com.cyneza.menu.MenuSheet;
import com.veldevik.ssogigya.GigyaUser;
import com.veldevik.ssogigya.OnLoginComplete;

import es.veldevik.gh14.R;
import es.veldevik.tracking.TrackerManager;

import java.util.HashMap;
import java.util.List;

public class LayoutManager {

	private MainActivity rootController;
	/**
	 * Holds the fragment most recently passed to replace. goBack does not update it.
	 */
	private BasicLayoutFragment currentLayoutFragment = null;

	public LayoutManager(MainActivity mainActivity) {
		rootController = mainActivity;
	}

	/**
	 * Removes whatever fragment occupies the main container. When the container is empty, it
	 * instead navigates home through ApplicationManager, with removal of earlier fragments
	 * requested.
	 */
	private void clearFragments() {
		FragmentManager fm = rootController.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = rootController.getSupportFragmentManager().beginTransaction();

		if (fm.findFragmentById(R.id.main_fragment_container) != null) {
			fragmentTransaction.remove(fm.findFragmentById(R.id.main_fragment_container));
			fragmentTransaction.commitAllowingStateLoss();
		} else {
			ApplicationManager.getInstance().navigate(Constants.LAYOUT_ID_HOME, new HashMap<String, String>(), true);
		}

	}

	/**
	 * Prepara la interfaz para montar los elementos dentro de la activity.
	 */
	public void mountRootInterfaceOnActivity() {

		// Mobile is the default, so a failure in the tablet check still leaves a valid layout id.
		int layoutToLoad = R.layout.mobile_main_activity;
		try {
			if (ApplicationManager.getInstance().isTablet()) {
				layoutToLoad = R.layout.tablet_main_activity;
			} else {
				layoutToLoad = R.layout.mobile_main_activity;
			}
			rootController.setContentView(layoutToLoad);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inicia realmente el layout a mostrar (fragments)
	 */
	public void startLayout(boolean forceCreation) {

		// setupMenu dereferences microSite.menu outside any try block, so a null microsite throws
		// here.
		MicroSite microSite = ApplicationManager.getInstance().getDataManager().getMicroSite(false);
		setupMenu(microSite);

		// Without forceCreation only the menu is rebuilt, and the current fragment stays.
		if (forceCreation) {

			try {
				// The first navigation child is treated as home for tracking. An empty or null
				// list throws inside the try, which is printed, and home navigation still runs.
				MenuItem homeItem = microSite.menu.navigationChilds.get(0);
				if (homeItem != null && homeItem.mMenuTrackingId != null && homeItem.mMenuTrackingId.length() > 0) {
					TrackerManager.sharedInstance().trackNavigation(homeItem.mMenuTrackingId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			navigate(Constants.LAYOUT_ID_HOME, new HashMap<String, String>(), true);

		}

	}

	/**
	 * Configura el panel de menu
	 */
	private void setupMenu(MicroSite microSite) {
		View clickableView = rootController.findViewById(R.id.menu_clickable_area);

		boolean isTablet = ApplicationManager.getInstance().isTablet();

		// Only items suited to the current device type reach the sheet.
		List<MenuItem> filteredMenuItems = MenuFilterHelper.filterItemsByDeviceType(microSite.menu.navigationChilds,
				isTablet);

		RelativeLayout rl = (RelativeLayout) rootController.findViewById(R.id.bottom_sheet);

		final MenuSheet menuSheet = new MenuSheet(rl);
		menuSheet.appendMenuItems(filteredMenuItems);

		// Captured as final so the more-apps listener reads its URLs at click time.
		final MicroSite checkMicrositeSSOUserProfile = ApplicationManager.getInstance().getDataManager().getMicroSite(false);
		boolean showSSOUserProfileInMenuSheet = checkMicrositeSSOUserProfile.activateSSO();

		menuSheet.activeUserProfile(showSSOUserProfileInMenuSheet);

		menuSheet.setOnMenuSheetItemClickListener(new MenuSheet.OnMenuSheetItemClickListener() {

			@Override
			public void onMenuSheetItemClick(MenuItem item) {
				ApplicationManager.getInstance().navigate(item);
			}

			@Override
			public void onUserProfileClick() {
				GigyaHelper.getInstance().launchUIProfile();
			}

			@Override
			public void onMoreAppsClick() {
				try {
					String moreAppsURL = checkMicrositeSSOUserProfile.moreAppsUrl;
					// Priority is the Android-specific URL when it is non-empty, then the generic
					// URL, then the fixed default below.
					if (checkMicrositeSSOUserProfile.moreAppsUrlAndroid != null && checkMicrositeSSOUserProfile.moreAppsUrlAndroid.length() > 0) {
						moreAppsURL = checkMicrositeSSOUserProfile.moreAppsUrlAndroid;
					}

					if (moreAppsURL == null || moreAppsURL.length() == 0) {
						moreAppsURL = "http://www.tvnetwork.example/apps/";
					}
					ApplicationManager.getInstance().openUrl(moreAppsURL);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});

		// Tapping the menu area opens the sheet built above. Each startLayout call builds a new
		// sheet and replaces this listener.
		clickableView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuSheet.open();
			}
		});

	}

	/**
	 * Muestra el splash screen
	 */
	public void showSplashScreen() {

		if (rootController == null) {
			return;
		}

		LinearLayout splashLayout = (LinearLayout) rootController.findViewById(R.id.main_splash_screen);

		if (splashLayout != null) {
			splashLayout.setVisibility(View.VISIBLE);
		}

		// Login entry points appear only when GigyaHelper reports activation.
		if (GigyaHelper.getInstance().activateGigya()) {

			View.OnClickListener loginClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					GigyaHelper.getInstance().launchUILogin(new OnLoginComplete() {

						@Override
						public void success(final GigyaUser user) {

							// An anonymous HashMap subclass filled in its initializer. Boolean
							// consents are encoded as "1" or "0".
							HashMap<String, String> trkDataMap = new HashMap<String, String>() {
								{
									put("Action", "login");
									put("id", user.getUserID());
									put("profile_gender", user.getGender());
									put("profile_age", user.getAge());
									put("allowmailing", user.allowMailing() ? "1": "0");
									put("allownewsletter", user.allowNewsletter() ? "1": "0");
								}
							};

							TrackerManager.sharedInstance().trackAction(trkDataMap);

						}

						// Login failure is ignored, and the splash stays as it is.
						@Override
						public void error() {

						}
					});

				}
			};

			// Dereferenced without a null check, so the layout must contain this view whenever
			// login is active.
			TextView loginTV = (TextView) rootController.findViewById(R.id.splash_login_textview);

			loginTV.setVisibility(View.VISIBLE);
			loginTV.setOnClickListener(loginClickListener);

			// The whole splash becomes a login trigger as well.
			if (splashLayout != null) {
				splashLayout.setOnClickListener(loginClickListener);
			}

		}

	}

	/**
	 * Oculta el splash screen
	 */
	public void hideSplashScreen() {

		if (rootController == null) {
			return;
		}

		LinearLayout splashLayout = (LinearLayout) rootController.findViewById(R.id.main_splash_screen);

		if (splashLayout != null) {
			splashLayout.setVisibility(View.GONE);
		}
	}

	public void unmountLayoutManager() {

	}

	/**
	 * Muestra la rueda de carga
	 */
	public void showLoading() {
		rootController.showLoading();
	}

	/**
	 * Oculta la rueda de carga
	 */
	public void hideLoading() {
		rootController.hideLoading();
	}

	/**
	 * Muestra un mensaje de error en caso de que no se pueda ni tan siquiera
	 * cargar el microsite
	 */
	public void showApplicationError(String title, String message) {
		
		if (rootController == null) {
			return;
		}
		
		final RelativeLayout errorRL = (RelativeLayout) rootController.findViewById(R.id.mobile_app_message);
		TextView errorMessageTV = (TextView) rootController.findViewById(R.id.mobile_app_message_label);
		Button refreshButton = (Button) rootController.findViewById(R.id.mobile_app_message_refresh_button);

		errorRL.setVisibility(View.VISIBLE);
		errorMessageTV.setText(rootController.getString(R.string.error_message_microsite));
		refreshButton.setVisibility(View.VISIBLE);

		// A click listener makes the overlay clickable, so taps are absorbed instead of reaching
		// the views beneath.
		errorRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the overlay before reloading, so a reload that fails can show it again.
				errorRL.setVisibility(View.GONE);
				ApplicationManager.getInstance().reloadMicrosite();
			}
		});

	}

	/**
	 * Default navigation pushes onto the back stack.
	 */
	public void navigate(String layoutId, HashMap<String, String> additionalDatas) {

		navigate(layoutId, additionalDatas, false);

	}

	/**
	 * Muestra el layout indicado. Si removeAllFragments es true, sustituye el
	 * fragment actual sin añadirlo a la pila de navegacion.
	 */
	public void navigate(String layoutId, HashMap<String, String> additionalDatas, boolean removeAllFragments) {

		if (layoutId == null) {
			return;
		}

		// The factory result is cast to BasicLayoutFragment, so it must be that type or a
		// subclass.
		BasicLayoutFragment fragment = (BasicLayoutFragment) LayoutFactory.getLayoutFragment(layoutId, additionalDatas);

		if (fragment == null) {
			BKMLog.logE("NO LAYOUT DEFINE FOR LAYOUTID " + layoutId);
			return;
		}

		FragmentManager fm = rootController.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = rootController.getSupportFragmentManager().beginTransaction();

		BKMLog.logD(fragment.getClass().getName());

		// Con el layout id 1111 no se eliminan fragmentos previos
		if(layoutId.equalsIgnoreCase("1111"))
		{
			removeAllFragments = false;
		}
		
		try {
			// Saco el fragment anterior de la pila
			if (removeAllFragments == true) {
				if (fm != null && fm.getFragments() != null && fm.getFragments().size() > 0) {
					fm.popBackStackImmediate();
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		currentLayoutFragment = fragment;
		fragmentTransaction.replace(R.id.main_fragment_container, fragment);
		if (removeAllFragments == false) {
			fragmentTransaction.addToBackStack(null);
		}
		// Allows committing after the activity has saved state, at the cost of possibly losing
		// this change on restore.
		fragmentTransaction.commitAllowingStateLoss();
		// The back button shows only when the new screen was pushed.
		displayBackButton(removeAllFragments == false ? true : false);
	}

	public boolean goBack() {

		// The current layout gets the first chance to handle back.
		if (currentLayoutFragment != null && currentLayoutFragment.goBack()) {
			currentLayoutFragment.goBack();
			return true;

		} else {

			try {
				// The fragment view is removed before popping. If the container was already empty,
				// this instead navigates home.
				clearFragments(); // Limpia su contenido y ya la remplazarás por
									// lo que busques

				FragmentManager fm = rootController.getSupportFragmentManager();
				// popBackStack is asynchronous, so the count read next still includes the entry
				// being popped. With a count of 2, the back button stays visible and true is
				// returned.
				fm.popBackStack();

				int fragments = rootController.getSupportFragmentManager().getBackStackEntryCount();

				displayBackButton(fragments > 1);

				return fragments != 0;

			} catch (Exception e) {
				// Failures are reported to Crashlytics, and false tells the caller nothing was
				// handled.
				Crashlytics.logException(e);
				e.printStackTrace();
			}

			return false;
		}
	}

	public void displayBackButton(boolean isDisplayed) {
		rootController.displayGoBack(isDisplayed);
	}
}
