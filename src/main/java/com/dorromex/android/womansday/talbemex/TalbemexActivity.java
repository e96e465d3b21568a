/*
 * Runs a full-screen camera screen that detects codes and opens what they resolve to. onCreate
 * wires the buttons, creates the payoff listener, loads the reader config, opens a detection
 * session fed to watermarkListener, and registers for orientation changes. Watermark and barcode
 * payloads go to the payoff listener's resolver, whose result returns in onStandardPayoffResolved;
 * QR codes are resolved directly. Both paths end in postResolve, which vibrates and opens the
 * browser. Static mActivity and mContext are shared with the callbacks and cleared in onDestroy,
 * which also stops the listener and sources and closes the session.
 */
package com.dorromex.android.womansday.talbemex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talbemex.DMSUtils.DMSDebugLog;
import com.talbemex.DMSUtils.DMSOrientationChangedListener;
import com.talbemex.DMSUtils.DMSSensorMgr;
import com.talbemex.DMSUtils.DMSSpinnerView;
import com.talbemex.dms.DMSIBase;
import com.talbemex.dms.DMSIListener;
import com.talbemex.dms.DMSManager;
import com.talbemex.dms.DMSMessage;
import com.talbemex.dms.DMSStatus;
import com.talbemex.dms.resolver.ResolveResult;
import com.talbemex.dmsclient.DMSCameraWrapper;
import com.talbemex.dmsclient.DMSImageSource;
import com.talbemex.dmsclient.DMSPayoffListener;
import com.talbemex.dmsclient.DMSSurfaceView;
import com.talbemex.dmsclient.custom.DMSMessageUtils;
import com.talbemex.dmsclient.custom.DMSResolver;
import com.talbemex.dmsclient.custom.HowItWorksActivity;
import com.dorromex.android.womansday.utils.ICallback;
import com.dorromex.android.womansday.BrowserActivity;
import com.dorromex.android.womansday.R;

@SuppressLint({ "DefaultLocale", "NewApi" })
public class TalbemexActivity extends Activity implements DMSOrientationChangedListener {

	// Set in onCreate, cleared in onDestroy, and passed to the resolver calls.
	private static Context mContext = null;

	// Owner of the info, error and warning messages. It is null before onCreate and after
	// onDestroy.
	public static Activity mActivity = null;

	private DMSSurfaceView mSurfaceView = null;

	// Shared manager fetched in onCreate; imageSource is created only when the reader config
	// loads.
	DMSManager dmsMgr = null;
	DMSImageSource imageSource = null;

	// spinner
	private DMSSpinnerView mSpinner = null;
	private DMSSensorMgr mSensorMgr = null;

	private Vibrator vib;
	// Time in milliseconds when postResolve last ran.
	private long last = 0;

	// Waits 0 ms, then vibrates for 100 ms; with repeat index -1 it plays once.
	private long[] pattern = { 0, 100 };

	// Created in onCreate; the detection callbacks reach its resolver, so they depend on that
	// assignment.
	private DMSPayoffListener mActionListener = null;

	// Takes the shared sensor manager now; this activity is attached to it only in onCreate.
	public TalbemexActivity() {
		mActionListener = null;
		mSensorMgr = DMSSensorMgr._getInstance();
	}

	// Receives session callbacks. Status, error and warning codes are turned into text by
	// DMSStatus and shown over mActivity.
	private DMSIListener watermarkListener = new DMSIListener() {

		@Override
		public void onStatus(int status) {
			DMSMessageUtils.ShowInfo(TalbemexActivity.mActivity, "DMSIListener Status", DMSStatus.getStatusDescription(status));
		}

		@Override
		public void onAudioWatermarkDetected(DMSMessage dmsMsg) {

			// Null messages are ignored. Otherwise the spinner starts and the payload goes to the
			// resolver; the spinner stops in onStandardPayoffResolved.
			if (dmsMsg != null) {
				DMSMessageUtils.LogDMSMessage(dmsMsg);
				showSpinner();
				mActionListener.getResolver().resolve(dmsMsg.getPayload().getPayloadForResolver());
			}
		}

		@Override
		public void onImageWatermarkDetected(DMSMessage dmsMsg) {

			if (dmsMsg != null) {
				DMSMessageUtils.LogDMSMessage(dmsMsg);
				showSpinner();
				mActionListener.getResolver().resolve(dmsMsg.getPayload().getPayloadForResolver());
			}
		}

		@Override
		public void onImageBarcodeDetected(DMSMessage dmsMsg) {

			if (dmsMsg != null) {
				DMSMessageUtils.LogDMSMessage(dmsMsg);
				showSpinner();
				mActionListener.getResolver().resolve(dmsMsg.getPayload().getPayloadForResolver());
			}
		}

		@Override
		public void onImageQRCodeDetected(DMSMessage dmsMsg) {
			if (dmsMsg != null) {
				DMSMessageUtils.LogDMSMessage(dmsMsg);

				showSpinner();

				// QR codes skip the payoff listener. The callback result is cast to String and
				// opened through postResolve.
				DMSResolver resolver = new DMSResolver();
				resolver.resolveQRCode(mContext, dmsMsg, new ICallback() {

					@Override
					public void call(Object obj) {
						postResolve((String) obj);
					}
				});

				// The spinner stops as soon as resolveQRCode returns.
				hideSpinner();
			}
		}

		@Override
		public void onError(int code) {
			DMSMessageUtils.ShowError(TalbemexActivity.mActivity, "DMSIListener Error", DMSStatus.getStatusDescription(code));
		}

		@Override
		public void onWarning(int code) {
			DMSMessageUtils.ShowWarning(TalbemexActivity.mActivity, "DMSIListener Warning", DMSStatus.getStatusDescription(code));
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The debug log is set up before anything else, so the catch below can write to it.
		DMSDebugLog._appContext = this;
		DMSDebugLog._appName = "DMSDemo";
		DMSDebugLog.Write("DMSDemo.onCreate");

		// Any exception during setup is written to the debug log and not rethrown.
		try {
			super.onCreate(savedInstanceState);
			mActivity = this;

			// requestWindowFeature has to run before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.main);

			// The dialog does not block, so setup below goes on while it shows; its OK button
			// closes the activity.
			if (!deviceHasCamera()) {
				// no camera available
				AlertDialog alert = new AlertDialog.Builder(TalbemexActivity.this).setTitle("Camera Detection").setMessage("No camera detected, aborting...").setPositiveButton(
						"OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								TalbemexActivity.this.finish();
							}
						}).create();

				alert.show();
			}

			ImageView closeBtn = (ImageView) findViewById(R.id.left_img);
			closeBtn.setImageResource(R.drawable.home);
			closeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TalbemexActivity.this.finish();
				}
			});

			ImageView helpBtn = (ImageView) findViewById(R.id.right_img);
			helpBtn.setVisibility(View.VISIBLE);
			helpBtn.setImageResource(R.drawable.help);
			helpBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TalbemexActivity.this, HowItWorksActivity.class);
					startActivity(intent);

				}
			});

			ImageView flashBtn = (ImageView) findViewById(R.id.flash);
			flashBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					triggerFlash();
				}
			});

			
			vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

			mSurfaceView = (DMSSurfaceView) findViewById(R.id.cameraView);

			mContext = this;

			mSpinner = (DMSSpinnerView) findViewById(R.id.circleDView);

			// Brought to front so it draws over the camera surface, and hidden until a detection
			// arrives.
			if (mSpinner != null) {
				mSpinner.bringToFront();
				mSpinner.Hide();
			}
			
			// resolveWatermark hands back a String array: element 0 is reported as the action and
			// element 1 is the link opened. An exception from the cast or a short array is only
			// logged.
			mActionListener = new DMSPayoffListener(mContext) {
				@Override
				public void onStandardPayoffResolved(ResolveResult resolveResult) {

					DMSResolver resolver = new DMSResolver();
					resolver.resolveWatermark(mContext, resolveResult, new ICallback() {

						@Override
						public void call(Object obj) {
							try {
								String[] payoff = (String[]) obj;

								mSurfaceView.setReadingState();

								// report basic payoff information to back end for analytics
								mActionListener.getResolver().reportAction(payoff[0]);

								// open the resolved link
								postResolve(payoff[1]);

							} catch (Exception e) {
								DMSDebugLog.Write("DMSDemo.resolveStandard", e);
							}
						}
					});

					hideSpinner();

				}
			};

			// start listening for payoffs; stopped again in onDestroy
			mActionListener.start(this, getString(R.string.talbemex_name), getString(R.string.talbemex_key));
			
			
			dmsMgr = DMSManager.getInstance();

			// The reader config JSON comes from a string resource. If it fails to load, no session
			// is opened and the error shows the manager's current status.
			String jsonStr = getResources().getString(R.string.DMSReadersConfig);

			boolean configRet = dmsMgr.loadReadersConfigFromJSONString(jsonStr);

			if (configRet) {
				imageSource = new DMSImageSource();
				// The profile and the new-detections-only setting are applied before the session
				// opens.
				dmsMgr.setImageProfile(getProfile());
				dmsMgr.reportNewDetectionsOnly(true);

				// A failed open shows an error, but the steps below still run.
				if (!dmsMgr.openSession(mContext, watermarkListener, imageSource, null)) {
					DMSMessageUtils.ShowError(TalbemexActivity.mActivity, "Open Session Error", "Failed to open a DMS session.");

				}

				dmsMgr.startImageSource();

				// Only when the config loaded does this activity become the sensor manager's
				// activity and orientation listener; onDestroy clears both.
				mSensorMgr.SetActivity(this);
				mSensorMgr.SetOrientationListener(this);

			} else {

				DMSMessageUtils.ShowError(TalbemexActivity.mActivity, "Invalid configuration or Missing Library",
						DMSStatus.getStatusDescription(dmsMgr.getCurrentDMSStatus()));

			}

		} catch (Exception e) {
			DMSDebugLog.Write("DMSDemo.onCreate", e);
		}
	}

	// The spinner view may be missing from the layout, so both helpers check for null.
	private void showSpinner() {
		if (mSpinner != null) {
			mSpinner.Start();
		}
	}

	private void hideSpinner() {
		if (mSpinner != null) {
			mSpinner.Stop();
		}
	}


	
	// Plays the single vibration pattern, opens the URL in BrowserActivity with the home drawable,
	// and records the time.
	private void postResolve(String url) {
		vib.vibrate(pattern, -1);
		BrowserActivity.startBrowser(this,url,R.drawable.home);
		last = System.currentTimeMillis();
	}

	// Each tap turns the torch on through the shared camera wrapper.
	private void triggerFlash() {
		
		DMSCameraWrapper.get().turnOnTorch();
		
	}

	private boolean isFlashOff() {
		
		return true;
	}

	// Matching is case-sensitive. A missing key gives "Low", so LOW is returned, while "medium"
	// matches nothing and falls through to IDLE.
	private DMSIBase.DMS_PROFILES getProfile() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		String profile = prefs.getString("image_profile", "Low");

		if (profile.equals("Low")) {
			return DMSIBase.DMS_PROFILES.LOW;
		} else if (profile.equals("Medium")) {
			return DMSIBase.DMS_PROFILES.MEDIUM;
		} else if (profile.equals("High")) {
			return DMSIBase.DMS_PROFILES.HIGH;
		} else if (profile.equals("Idle")) {
			return DMSIBase.DMS_PROFILES.IDLE;
		}
		return DMSIBase.DMS_PROFILES.IDLE;
	}

	// The camera is released at once so the session can open it later. If open returns null,
	// release throws a NullPointerException, which is a RuntimeException, so the result is also
	// false.
	private boolean deviceHasCamera() {
		boolean hasCamera = false;
		try {
			Camera camera = Camera.open();
			camera.release();
			hasCamera = true;
		} catch (RuntimeException e) {
			DMSDebugLog.Write("DMSDemo.deviceHasCamera", e);
		}

		return hasCamera;
	}

	// Payoffs and sources stop before the session closes, and super.onDestroy runs last.
	@Override
	protected void onDestroy() {
		mActionListener.stop(this);
		
		dmsMgr.stopImageSource();
		
		dmsMgr.stopAudioSource();
		
		dmsMgr.closeSession();
		
		// The shared sensor manager and the static fields let go of this activity
		mSensorMgr.SetOrientationListener(null);
		mSensorMgr.SetActivity(null);
		mActivity = null;
		mContext = null;

		super.onDestroy();

	}

	
	// Each orientation change restarts autofocus.
	@Override
	public void OrientationChangedEvent() {
		ForceFocus();
		
		}

	// Any running toggle-focus task is killed before a new one starts; nothing happens when there
	// is no camera wrapper.
	private void ForceFocus() {
		DMSCameraWrapper cw = DMSCameraWrapper.get();
		if (cw != null) {
			cw.KillToggleFocusTask();
			cw.StartToggleFocusTask();
		}
	}
}
