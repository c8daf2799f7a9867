/*
 * Runs a push-to-talk voice control screen. Holding the voice button starts the speech recognizer.
 * Its final text becomes a chat bubble and goes to VoiceManager, which reports back through the
 * VoiceResultListener callbacks below. Replies are added to itemList, shown by the adapter and
 * spoken by the synthesizer. Up to six shortcut buttons open built-in scenes in
 * PerformSceneActivity. onCreate must run init first, because init creates the preferences,
 * adapter, recognizer and synthesizer that every later callback uses. onResume sends a user
 * without a stored login to LoginActivity, and cancelling the login closes this screen.
 */
package com.evsabex.ismartandroid2.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.guogee.ismartandroid2.manager.DataModifyHandler;
import com.guogee.ismartandroid2.manager.RoomManager;
import com.guogee.ismartandroid2.manager.SceneManager;
import com.guogee.ismartandroid2.model.Device;
import com.guogee.ismartandroid2.model.Room;
import com.guogee.ismartandroid2.model.Scene;
import com.guogee.ismartandroid2.remoteControlService.AsyncHttpResponseHandler;
import com.guogee.ismartandroid2.remoteControlService.RemoteDeviceControlService;
import com.guogee.ismartandroid2.utils.GLog;
import com.guogee.ismartandroid2.utils.SystemUtil;
import com.guogee.sdk.voicecontrol.VoiceControl;
import com.evsabex.ismartandroid2.R;
import com.evsabex.ismartandroid2.adapter.VoiceArrayAdapter;
import com.evsabex.ismartandroid2.adapter.VoiceCmdData;
import com.evsabex.ismartandroid2.adapter.VoiceItemAdapter;
import com.evsabex.ismartandroid2.iSmartApplication;
import com.evsabex.ismartandroid2.interaction.AddRoomActionToSceneControl;
import com.evsabex.ismartandroid2.manager.DeviceManager;
import com.evsabex.ismartandroid2.model.SmartLockModel;
import com.evsabex.ismartandroid2.ui.activity.scene.PerformSceneActivity;
import com.evsabex.ismartandroid2.ui.widge.CustomButton;
import com.evsabex.ismartandroid2.ui.widge.ListViewRebound;
import com.evsabex.ismartandroid2.voice.VoiceManager;
import com.evsabex.ismartandroid2.voice.VoiceResultListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.resource.Resource;
import com.iflytek.speech.util.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceActivity extends BaseActivity implements OnClickListener,
		VoiceResultListener, OnTouchListener {
	/**
	 * Views and data for one scene shortcut slot. isSet marks a slot that initSceneView has
	 * filled, so the next scene takes the next free slot. scene is what onClick hands to
	 * PerformSceneActivity.
	 */
	private class SceneView {
		public LinearLayout parentView;
		public TextView text;
		public Button image;
		public boolean isSet = false;
		public String title;
		public Scene scene;
	}

	/**
	 * Six slots, one for each of the six button ids bound in initSceneView and the six scene cases
	 * in onClick.
	 */
	private SceneView[] sceneViewList = new SceneView[6];

	private Handler mHandler;
	private Context mContext;
	private CustomButton btnVoice;
	private SpeechRecognizer mIat;
	private SpeechSynthesizer mTts;
	private VoiceControl mVoiceControl;
	private VoiceArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_control_activity);
		// These flags let the window wake the display and appear over the lock screen.
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		mHandler = new Handler();

		// init runs before initSenceAction, so mContext and isapp are still null while init runs;
		// init uses this and getApplication directly instead.
		init();
		initSenceAction();

		userName = getSharedPreferences("CONFIG", MODE_PRIVATE).getString(
				"login_name", "").trim();
	}

	private List<Scene> mSceneList;
	private boolean isAnimation = false;
	private boolean isVoiceBtn = false;

	private LinearLayout linText;
	private LinearLayout linScence;

	private Toast mToast;
	private List<Device> mDeviceList;
	private SharedPreferences spf;
	private SharedPreferences mSharedPreferences;
	private ImageView imgLoading;
	/**
	 * Backs the list adapter, one entry per chat bubble. Every change is followed by
	 * notifyDataSetChanged so the list redraws.
	 */
	private List<VoiceItemAdapter> itemList = new ArrayList<VoiceItemAdapter>();
	private TextView roomNameView;
	private VoiceManager voiceManager;
	private List<Room> mRoomList;
	/**
	 * Replaced as a whole by the asynchronous smart lock query started in init.
	 */
	private List<SmartLockModel> passwordList = new ArrayList<SmartLockModel>();

	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ListViewRebound listview;
	private ScaleAnimation animationSmall;
	private ScaleAnimation animationLarge;

	/**
	 * Collects partial recognizer results until the last one arrives, then onResult empties it
	 * with setLength(0).
	 */
	private StringBuffer voiceString = new StringBuffer("");

	/**
	 * Cleared in addSpeekList when the synthesizer cannot start speaking.
	 */
	private List<VoiceCmdData> voiceQueueSpeek = new ArrayList<VoiceCmdData>();

	/**
	 * Groups 2 and 4 capture the text between the fixed phrases. For example, "Save the current
	 * status of living room to reading scene" gives " living room " and " reading ", spaces
	 * included.
	 */
	public static final String sceneRegexCN = ".*(把|将)(.*)(状态保存为|状态保存成)(.*)(场景).*";
	public static final String sceneRegexEN = ".*(save the current status of|Save the current status of)(.*)(to)(.*)(scene).*";

	/**
	 * Set by setParam: 0 when the locale country is CN, otherwise 1.
	 */
	private int mLan = 1; // 0：中文 1：英语
	private iSmartApplication isapp;
	private final static String TAG = "VoiceActivity";
	private String userName = "";

	/**
	 * showTipDialog returns early while mContext is null, and onDestroy sets it back to null, so
	 * no dialog is built after the activity is destroyed.
	 */
	private void initSenceAction() {

		mContext = this;

		isapp = (iSmartApplication) getApplication();
	}

	/**
	 * Paired with onResume, so isVoiceControlActive in CONFIG is true only between resume and
	 * stop; commit writes it synchronously.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mSharedPreferences.edit().putBoolean("isVoiceControlActive",
				false).commit();
	}

	@Override
	public void onClick(View view) {
		GLog.v("LZP", "onClick");
		Intent intent = new Intent(VoiceActivity.this,
				PerformSceneActivity.class);
		Bundle bundle = new Bundle();
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.scene_one:
			bundle.putSerializable("scene", sceneViewList[0].scene);
			bundle.putBoolean("startNow", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.scene_two:
			bundle.putSerializable("scene", sceneViewList[1].scene);
			bundle.putBoolean("startNow", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.scene_three:
			bundle.putSerializable("scene", sceneViewList[2].scene);
			bundle.putBoolean("startNow", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.scene_four:
			bundle.putSerializable("scene", sceneViewList[3].scene);
			bundle.putBoolean("startNow", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.scene_five:
			bundle.putSerializable("scene", sceneViewList[4].scene);
			bundle.putBoolean("startNow", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.scene_six:
			bundle.putSerializable("scene", sceneViewList[5].scene);
			bundle.putBoolean("startNow", true);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
		return;
	}

	@Override
	public void excuteDeviceResult(String txt) {
		GLog.i("----txt=" + txt);
		final VoiceItemAdapter itemTemp = new VoiceItemAdapter(txt, true, false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				itemList.add(itemTemp);
				adapter.notifyDataSetChanged();
				// Recomputes the list's maximum scroll now that an item has been added.
				setListViewScrollMaxY();
				voiceManager.isRunning();
			}
		});
	}

	@Override
	public void postExcuteResult(String[] resultStatus) {
		if (resultStatus != null) {
			mTts.startSpeaking(
					getResources().getString(R.string.voice_OK),
					null);
			if (resultStatus[0].equalsIgnoreCase("voiceSceneAction")
					|| resultStatus[0].equalsIgnoreCase("voiceMusic"))
				understanderErr(getResources().getString(
						R.string.voice_OK));
		} else {
			understanderErr(getResources().getString(
					R.string.dont_understand));
		}
	}

	@Override
	public void matchResult(String text) {

	}

	@Override
	public void uploadWord(String word) {
		// These parameters are set on the shared recognizer, so they stay in force for later
		// listening sessions. The result of the "userword" lexicon update is only logged, and only
		// on error, by lexiconListener.
		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("text_encoding", "utf-8");
		mIat.updateLexicon("userword", word, lexiconListener);
	}

	/***********
	 * 场景
	 ***********/
	@Override
	public void showTipDialog(final String roomname, final String scenename,
			final List<Room> roomList, final boolean isInScene) {
		// Builds a dialog that offers to store the room's current device states in a scene. With
		// isInScene true it asks to save into the existing scene and shows Next. With false it
		// switches to create mode: the button reads Save, Next is hidden and a name field is
		// prefilled with scenename.
		if (mContext == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout layout;
				final Dialog dialog = new Dialog(mContext,
						R.style.dialog_transparent);
				LayoutInflater inflater = LayoutInflater.from(mContext);
				View popupDialog = inflater
						.inflate(R.layout.sence_dialog, null);
				dialog.setContentView(popupDialog);
				layout = (LinearLayout) popupDialog.findViewById(R.id.ll_sence);

				TextView tipText = (TextView) popupDialog
						.findViewById(R.id.tip_text);
				final EditText edittext = (EditText) popupDialog
						.findViewById(R.id.wifi_name_edit);
				Button btsure = (Button) popupDialog.findViewById(R.id.btn_sure);
				Button btnext = (Button) popupDialog.findViewById(R.id.btn_next);
				Button cancelbt = (Button) popupDialog.findViewById(R.id.btn_cancel);
				// The template's "**" and "##" placeholders take room then scene here; the
				// create-mode template below takes them in the opposite order.
				String Name = getString(
						R.string.is_Save_Sence_message)
						.replace("**", roomname).replace("##", scenename);
				if (!isInScene) {
					Name = getString(
							R.string.is_Create_Sence_message)
							.replace("**", scenename).replace("##", roomname);
					btsure.setText(R.string.save);
					btnext.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					edittext.setText(scenename);
				}

				tipText.setText(Name);

				// One control instance per dialog, shared by the Save and Next handlers.
				final AddRoomActionToSceneControl addRoomActionToSceneControl = new AddRoomActionToSceneControl(
						VoiceActivity.this);
				dialog.show();
				dialog.getWindow().setGravity(Gravity.CENTER);
				btsure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only this path reloads mSceneList. The shortcut slots are not rebuilt,
						// so new scenes do not appear until the screen is recreated.
						// In create mode the scene takes the name as edited in the dialog.
						addRoomActionToSceneControl.saveAction(roomList,
								isInScene ? scenename : edittext.getText().toString(), false);
						mSceneList.clear();
						mSceneList = SceneManager.getInstance(
								VoiceActivity.this).getScenes();
						dialog.dismiss();
					}
				});
				btnext.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike Save, this passes true as the last argument, always uses the
						// given scene name and does not reload mSceneList.
						addRoomActionToSceneControl.saveAction(roomList,
								scenename, true);
						dialog.dismiss();
					}

				});
				cancelbt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
	}

	/**
	 * The two listeners chain the scale animations: each one's end starts the other while
	 * VOICE_FLAG is true. This gives a pulse of 1.0 to 0.8 to 1.0 every 800 ms (400 ms each way).
	 * Clearing the flag stops the chain at the next end, and clearAnimation on release stops it at
	 * once.
	 */
	private ScaleAnimation.AnimationListener animationListenerSmall = new ScaleAnimation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			GLog.i("LZP", "animationSmall end");
			if (VOICE_FLAG) {
				btnVoice.startAnimation(animationLarge);
			}
		}
	};

	private ScaleAnimation.AnimationListener animationListenerLarge = new ScaleAnimation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			GLog.i("LZP", "animationLarge end");
			if (VOICE_FLAG) {
				btnVoice.startAnimation(animationSmall);
			}
		}
	};

	/**
	 * True from a successful startListening on ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean VOICE_FLAG = false;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		GLog.i("stefan", "onTouch");
		// Any touch on the voice button first hides the scene panel and syncs the speech SDK's UI
		// language with the current locale. Returning false leaves the event unconsumed, so the
		// button's own touch handling still runs.
		if (v.getId() == R.id.btn_voice) {  // 语音按钮状态监听

			if (linScence.getVisibility() == View.VISIBLE) {
				Animation alpha = AnimationUtils.loadAnimation(this,
						R.anim.voice_scene_button_hide);
				linScence.setVisibility(View.GONE);
				linScence.startAnimation(alpha);
			}

			Locale locale = getResources().getConfiguration().locale;
			if (!Resource.getLanguage().equals(locale)) {
				Resource.setUILanguage(locale);
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// VOICE_FLAG prevents a second startListening while a press is already active.
				if (!VOICE_FLAG) {
					GLog.i("stefan", "ACTION_DOWN");
					int ret = mIat.startListening(recognizerListener);
					// A non-zero return from startListening means listening did not start.
					// VOICE_FLAG stays false, so the next press tries again.
					if (ret != 0) {
						showTip(getString(R.string.ifly_init_fail));
						isVoiceBtn = !isVoiceBtn;
					} else {
						VOICE_FLAG = true;
						btnVoice.startAnimation(animationSmall);
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				GLog.i("stefan", "ACTION_UP");
				// The flag is cleared before clearAnimation so the animation listeners do not
				// restart the pulse. Speech in progress is stopped first so it does not overlap
				// the new input. Recognized text arrives later through recognizerListener.
				VOICE_FLAG = false;
				if (mTts.isSpeaking()) {
					mTts.stopSpeaking();
				}
				mIat.stopListening();
				btnVoice.clearAnimation();
				break;
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty stored name or password opens login with request code 1 and the forgot-password
		// option hidden. The active flag is set whatever the login state.
		String name = mSharedPreferences.getString("login_name", "");
		String password = mSharedPreferences.getString("login_password", "");
		if (null == name || null == password || "".equals(name)
				|| "".equals(password)) {
			GLog.d("sxx", "checklogin null");
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("hideForgetPassword", true);
			startActivityForResult(intent, 1);
		}
		mSharedPreferences.edit().putBoolean("isVoiceControlActive",
				true).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Leaving login without a result closes this screen as well, whatever the request code.
		if(resultCode == RESULT_CANCELED){
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel drops any pending recognition before destroy frees the recognizer. The null
		// checks cover init finishing early, before the SDK objects were created.
		if (null != mIat) {
			mIat.cancel();
			mIat.destroy();
		}
		if (null != mTts) {
			mTts.stopSpeaking();
			// 退出时释放连接
			mTts.destroy();
		}
		mContext = null;
	}

	/***********
	 * 关闭场景选择
	 ***********/

	private void voiceOnClick(View view) {
		// Hides the scene panel with the same fade used in onTouch, only when the panel is
		// visible.
		if (linScence.getVisibility() == View.VISIBLE) {
			Animation alpha = AnimationUtils.loadAnimation(this,
					R.anim.voice_scene_button_hide);
			linScence.setVisibility(View.GONE);
			linScence.startAnimation(alpha);
		}
	}

	private void initSceneView() {
		// Binds the six slots, then walks mSceneList in order, placing each of the six built-in
		// scene names into the first free slot with its label and icon. Other names are ignored.
		// For example, [custom, sleep, home] fills slot 0 with sleep and slot 1 with home. A
		// repeated name takes another slot, and once all six slots are set, further matches find
		// no free slot and are dropped.
		for (int i = 0; i < sceneViewList.length; ++i) {
			sceneViewList[i] = new SceneView();
		}

		sceneViewList[0].parentView = (LinearLayout) findViewById(R.id.scene_view_one);
		sceneViewList[0].text = (TextView) findViewById(R.id.scene_one_text);
		sceneViewList[0].image = (Button) findViewById(R.id.scene_one);
		sceneViewList[0].image.setOnClickListener(this);

		sceneViewList[1].parentView = (LinearLayout) findViewById(R.id.scene_view_two);
		sceneViewList[1].text = (TextView) findViewById(R.id.scene_two_text);
		sceneViewList[1].image = (Button) findViewById(R.id.scene_two);
		sceneViewList[1].image.setOnClickListener(this);

		sceneViewList[2].parentView = (LinearLayout) findViewById(R.id.scene_view_three);
		sceneViewList[2].text = (TextView) findViewById(R.id.scene_three_text);
		sceneViewList[2].image = (Button) findViewById(R.id.scene_three);
		sceneViewList[2].image.setOnClickListener(this);

		sceneViewList[3].parentView = (LinearLayout) findViewById(R.id.scene_view_four);
		sceneViewList[3].text = (TextView) findViewById(R.id.scene_four_text);
		sceneViewList[3].image = (Button) findViewById(R.id.scene_four);
		sceneViewList[3].image.setOnClickListener(this);

		sceneViewList[4].parentView = (LinearLayout) findViewById(R.id.scene_view_five);
		sceneViewList[4].text = (TextView) findViewById(R.id.scene_five_text);
		sceneViewList[4].image = (Button) findViewById(R.id.scene_five);
		sceneViewList[4].image.setOnClickListener(this);

		sceneViewList[5].parentView = (LinearLayout) findViewById(R.id.scene_view_six);
		sceneViewList[5].text = (TextView) findViewById(R.id.scene_six_text);
		sceneViewList[5].image = (Button) findViewById(R.id.scene_six);
		sceneViewList[5].image.setOnClickListener(this);

		for (Scene scene : mSceneList) {
			if (scene.getName().equals("guogee_home")) {
				for (int i = 0; i < sceneViewList.length; ++i) {
					if (!sceneViewList[i].isSet) {
						sceneViewList[i].isSet = true;
						sceneViewList[i].parentView.setVisibility(View.VISIBLE);
						sceneViewList[i].text.setText(R.string.guogee_home);
						sceneViewList[i].image
								.setBackgroundResource(R.drawable.scene_home_selector);
						sceneViewList[i].title = scene.getName();
						sceneViewList[i].scene = scene;
						break;
					}
				}
			} else if (scene.getName().equals("guogee_out")) {
				for (int i = 0; i < sceneViewList.length; ++i) {
					if (!sceneViewList[i].isSet) {
						sceneViewList[i].isSet = true;
						sceneViewList[i].parentView.setVisibility(View.VISIBLE);
						sceneViewList[i].text.setText(R.string.guogee_out);
						sceneViewList[i].image
								.setBackgroundResource(R.drawable.scene_out_selector);
						sceneViewList[i].title = scene.getName();
						sceneViewList[i].scene = scene;
						break;
					}
				}
			} else if (scene.getName().equals("guogee_sleep")) {
				for (int i = 0; i < sceneViewList.length; ++i) {
					if (!sceneViewList[i].isSet) {
						sceneViewList[i].isSet = true;
						sceneViewList[i].parentView.setVisibility(View.VISIBLE);
						sceneViewList[i].text.setText(R.string.guogee_sleep);
						sceneViewList[i].image
								.setBackgroundResource(R.drawable.scene_sleep_selector);
						sceneViewList[i].title = scene.getName();
						sceneViewList[i].scene = scene;
						break;
					}
				}
			} else if (scene.getName().equals("guogee_eat")) {
				for (int i = 0; i < sceneViewList.length; ++i) {
					if (!sceneViewList[i].isSet) {
						sceneViewList[i].isSet = true;
						sceneViewList[i].parentView.setVisibility(View.VISIBLE);
						sceneViewList[i].text.setText(R.string.guogee_eat);
						sceneViewList[i].image
								.setBackgroundResource(R.drawable.scene_eat_selector);
						sceneViewList[i].title = scene.getName();
						sceneViewList[i].scene = scene;
						break;
					}
				}
			} else if (scene.getName().equals("guogee_movie")) {
				for (int i = 0; i < sceneViewList.length; ++i) {
					if (!sceneViewList[i].isSet) {
						sceneViewList[i].isSet = true;
						sceneViewList[i].parentView.setVisibility(View.VISIBLE);
						sceneViewList[i].text.setText(R.string.guogee_movie);
						sceneViewList[i].image
								.setBackgroundResource(R.drawable.scene_movie_selector);
						sceneViewList[i].title = scene.getName();
						sceneViewList[i].scene = scene;
						break;
					}
				}
			} else if (scene.getName().equals("guogee_read")) {
				for (int i = 0; i < sceneViewList.length; ++i) {
					if (!sceneViewList[i].isSet) {
						sceneViewList[i].isSet = true;
						sceneViewList[i].parentView.setVisibility(View.VISIBLE);
						sceneViewList[i].text.setText(R.string.guogee_read);
						sceneViewList[i].image
								.setBackgroundResource(R.drawable.scene_read_selector);
						sceneViewList[i].title = scene.getName();
						sceneViewList[i].scene = scene;
						break;
					}
				}
			}
		}

		// Only when the intent asks for scene buttons: the panel shows if at least one slot is
		// filled, otherwise the text hint shows. Without the extra, both keep their layout
		// visibility.
		if (getIntent().getBooleanExtra("showSceneButton", false)) {
			boolean sceneEmpty = true;
			for (int i = 0; i < sceneViewList.length; ++i) {
				if (sceneViewList[i].isSet) {
					sceneEmpty = false;
					break;
				}
			}

			if (!sceneEmpty) {
				linScence.setVisibility(View.VISIBLE);
				linText.setVisibility(View.GONE);
			} else {
				linScence.setVisibility(View.GONE);
				linText.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init() {
		// Order matters here: the scene list, linScence and linText must exist before
		// initSceneView toggles them, and mSharedPreferences must be set before onStop or onResume
		// read it.
		mSceneList = SceneManager.getInstance(this).getScenes();
		linScence = (LinearLayout) findViewById(R.id.lin_scence);
		spf = this.getSharedPreferences("com.iflytek.setting",
				MODE_PRIVATE);
		mSharedPreferences = this.getSharedPreferences("CONFIG",
				MODE_PRIVATE);

		linText = (LinearLayout) findViewById(R.id.lin_text);
		initSceneView();
		btnVoice = (CustomButton) findViewById(R.id.btn_voice);
		listview = (ListViewRebound) findViewById(R.id.listview);
		adapter = new VoiceArrayAdapter(getApplicationContext(),
				R.layout.voice_item_left, R.layout.voice_item_right, itemList);

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		roomNameView = (TextView) findViewById(R.id.btn_room_name);

		iSmartApplication isApp = (iSmartApplication) getApplication();
		Room tempRoom;
		// With no current room, the first stored room's name is shown, but it is not made the
		// current room. With no rooms at all, a toast appears and the screen finishes before the
		// adapter, VoiceManager and speech SDK are set up.
		if (isApp.getCurrentRoom() == null) {
			List<Room> list = RoomManager.getInstance(this).getRooms();
			if (list.size() > 0) {
				roomNameView.setText(replaceString(list.get(0).getName()));
				tempRoom = list.get(0);
			} else {
				tempRoom = null;
			}

			if (tempRoom == null) {
				SystemUtil.toast(this, getString(R.string.no_room_selected), Toast.LENGTH_SHORT);
				finish();
				return;
			}
		} else {
			roomNameView.setText(replaceString(isApp.getCurrentRoom().getName()));
		}

		listview.setAdapter(adapter);
		// Created before setIflyTek, which calls getDataAndUploadWords on it.
		voiceManager = new VoiceManager(this);
		voiceManager.setVoiceResultListener(this);
		setIflyTek();
		btnVoice.setOnTouchListener(this);
		btnBack.setOnClickListener(this);
		// The callback stores whatever list it is given in passwordList.
		DeviceManager.getInstance().getSmartLockInfoList(
				new DataModifyHandler<List<SmartLockModel>>() {
					@Override
					public void onResult(List<SmartLockModel> result,
							Exception e) {
						passwordList = result;
					}
				});
		// Scales from 1 to 0.8 around the button's centre in 400 ms. fillAfter keeps the end size,
		// so animationLarge starts from the same 0.8.
		animationSmall = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationSmall.setFillAfter(true);
		animationSmall.setDuration(400);
		animationSmall.setAnimationListener(animationListenerSmall);

		animationLarge = new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationLarge.setFillAfter(true);
		animationLarge.setDuration(400);
		animationLarge.setAnimationListener(animationListenerLarge);

	}

	private String replaceString(String name) {
		// Names with this prefix are resource names and are resolved to localized strings; any
		// other name is shown as stored.
		if (name.startsWith("guogee_")) {
			return SystemUtil.getStringByName(this, name);
		} else {
			return name;
		}
	}

	/**
	 * 初始化讯飞识别数据(识别和合成)
	 */
	private void setIflyTek() {
		// setParam must come after both create calls because it sets parameters on the recognizer
		// and the synthesizer. The init listeners report readiness separately.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
		setParam();
		voiceManager.getDataAndUploadWords();
	}

	/**
	 * 按列表总高度滚动到最新一项
	 */
	private void setListViewScrollTop() {
		// Measures every item with unspecified size specs, sums the heights, stores the total as
		// the new last max Y and snaps by the growth. For example, a previous total of 300 and a
		// new total of 420 give snapBy(120, -100). onResult calls this before adding the new
		// bubble.
		int listHeight = 0;
		int lastMaxY = listview.getLastMaxY();

		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			listHeight += listItem.getMeasuredHeight();
		}
		listview.setLastMaxY(listHeight);
		listview.snapBy(listHeight - lastMaxY, -100);
	}

	private void setListViewScrollMaxY() {
		// Sums all item heights except the last, plus one divider height. For example, items of
		// 100, 120 and 80 with a divider of 2 give 222. An empty adapter skips the loop and leaves
		// just the divider height.
		int listHeight = 0;
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			listHeight += listItem.getMeasuredHeight();
		}
		int maxY = listHeight + listview.getDividerHeight();
		listview.setMaxY(maxY);
	}

	/**
	 * 参数设置配置读入
	 */

	@SuppressLint("SdCardPath")
	public void setParam() {
		// 兼容繁体，设置语言或方言
		String lag = spf.getString("iat_language_preference", "mandarin");
		// A CN country selects Chinese recognition with the stored accent and a Chinese voice. Any
		// other country, including an empty one, selects English and sets no accent. All other
		// values come from spf as strings, with the defaults shown.
		Locale loc = getResources().getConfiguration().locale;
		String country = loc.getCountry();
		if (country.equals("CN")) {
			mLan = 0;
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent", lag);
			mTts.setParameter("voice_name", "xiaoyan");
		} else {
			mLan = 1;
			mIat.setParameter("language", "en_us");
			mTts.setParameter("voice_name", "Catherine");
		}

		// 设置语音前端点
		mIat.setParameter("vad_bos",
				spf.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点
		mIat.setParameter("vad_eos",
				spf.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt",
				spf.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path",
				"/sdcard/iSmartAndroid/wavaudio.pcm");

		// 设置合成
		// 设置使用云端引擎
		mTts.setParameter("engine_type",
				"cloud");
		// 设置语速
		mTts.setParameter("speed",
				spf.getString("speed_preference", "50"));

		// 设置音调
		mTts.setParameter("pitch",
				spf.getString("pitch_preference", "50"));

		// 设置音量
		mTts.setParameter("volume",
				spf.getString("volume_preference", "50"));

		// 设置播放器音频流类型
		mTts.setParameter("stream_type",
				spf.getString("stream_preference", "3"));

		GLog.i("----------setParam():");

	}

	/**
	 * 听写初始化
	 */
	private InitListener mInitListener = new InitListener() {
		// The voice button becomes clickable only when recognizer init returns 0. Any other code
		// is only logged.
		@Override
		public void onInit(int code) {
			GLog.e("SpeechRecognizer init() code = " + code);
			if (code == 0) {
				btnVoice.setClickable(true);
			}
		}
	};
	/**
	 * 合成初始化
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// The synthesizer's init code is only logged; nothing waits on it.
			GLog.e("SpeechRecognizer init() code = " + code);
		}
	};

	private LexiconListener lexiconListener = new LexiconListener() {
		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {
			if (error != null) {
				GLog.e("LexiconListener===>fail");
			}
		}
	};

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			String text = JsonParser.parseIatResult(result.getResultString());
			GLog.i("--------onResult()------text:" + text);
			voiceString.append(text);
			// Only the last chunk triggers processing. The bubble drops full-width commas, so
			// "打开，灯" shows as "打开灯", but voiceMsg gets the text with commas intact. The buffer is
			// then reset for the next utterance.
			if (isLast) {
				stopAnitiom();
				setListViewScrollTop();
				VoiceItemAdapter adapterItem = new VoiceItemAdapter(
						voiceString.toString().replace("，", ""), false, true);
				itemList.add(adapterItem);
				adapter.notifyDataSetChanged();
				voiceManager.voiceMsg(voiceString.toString());
				voiceString.setLength(0);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onError(SpeechError error) {
			// Shows the SDK's error text and stops the pulse. VOICE_FLAG is left as it is.
			showTip(error.getPlainDescription(true));
			stopAnitiom();
		}
	};

	/**
	 * 停止动画
	 * 
	 */
	private void stopAnitiom() {// 停动画
		// Runs on the UI thread, so the recognizer callbacks can call it from any thread. It hides
		// the hint text and stops the button animation.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (linText.getVisibility() != View.GONE) {
					linText.setVisibility(View.GONE);
				}
				btnVoice.clearAnimation();
			}
		});
	}

	private void showTip(final String tip) {
		// Reuses the single mToast, so a new tip replaces the text of the one on screen instead of
		// queueing behind it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast.setText(tip);
				mToast.show();
			}
		});
	}

	private void understanderErr(String error) {
		// Builds a left-side bubble flagged not OK and speaks it. postExcuteResult also sends its
		// OK reply through here.
		VoiceCmdData item = new VoiceCmdData(error);
		item.setIsLeft(true);
		item.setIsOk(false);
		addSpeekList(item);
	}

	@Override
	public void showToast(int resId) {
		SystemUtil.toast(this, resId, Toast.LENGTH_SHORT);
	}

	private void uploadVoiceRecognizeResult(String result) {
		// Sends the text with the stored login name and an app tag of "andr_" plus the device
		// brand; for example, brand "generic" gives "andr_generic". Both responses are only
		// logged.
		String loginName = this.getSharedPreferences("CONFIG",
				MODE_PRIVATE).getString("login_name", "");

		String appname = "andr_" + Build.BRAND;

		RemoteDeviceControlService.getinstance()
				.uploadVoiceRecognizeResult(result, loginName, appname,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								GLog.v(TAG, "onSuccess:" + content);

							}

							@Override
							public void onFailure(Throwable error, String content) {
								GLog.v(TAG, "onFailure:" + content);

							}
						});
		GLog.i("-------uploadVoiceRecognizeResult-----voiceStr:" + result);
	}

	private void addSpeekList(VoiceCmdData data) {
		// The bubble is added before speaking starts, so it appears even if speaking fails. A
		// non-zero return code shows voice_error with the code appended, then moves queued items
		// into the list and clears the queue.
		VoiceItemAdapter adapterData = new VoiceItemAdapter(data.getResult(),
				data.getIsLeft(), data.getIsOk());
		itemList.add(adapterData);
		int code = mTts.startSpeaking(data.getResult(), null);
		if (code != 0) {
			showTip(getString(R.string.voice_error) + code);
			for (VoiceCmdData model : voiceQueueSpeek) {
				VoiceItemAdapter adapterQueue = new VoiceItemAdapter(
						data.getResult(), data.getIsLeft(), data.getIsOk());
				itemList.add(adapterQueue);
			}
			voiceQueueSpeek.clear();
		}
		adapter.notifyDataSetChanged();
		setListViewScrollMaxY();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.voice_activity_exit_anim);
	}
}
