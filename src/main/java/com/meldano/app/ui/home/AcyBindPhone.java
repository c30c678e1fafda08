/*
 * Binds a phone number to the account with an SMS code, and offers static helpers that send users
 * to login or binding first. The submit button is enabled only when the phone field has 11
 * characters and the code field has 4. "Get code" posts to "code" and starts the SmsCodeTimer,
 * while submit posts to "mobile" with the token taken from the "user" extra. A 200 reply either
 * finishes the login routing (fromLogin) or marks the phone bound and closes. Code 40008 offers an
 * account merge through "member_merge", which routes the same way. onCreate sets token, userJson
 * and fromLogin, and lastRequestedPhone links phone edits to timer resets.
 */
package com.meldano.app.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.meldano.app.AppConfig;
import com.meldano.app.R;
import com.meldano.app.bean.TeacherInfo;
import com.meldano.app.bean.User;
import com.meldano.app.control.LoadingDialog;
import com.meldano.app.control.SmsCodeTimer;
import com.meldano.app.control.TitleViewNormal;
import com.meldano.app.im.AppDataDao;
import com.meldano.app.net.HttpUtils;
import com.meldano.app.ui.ACMain;
import com.meldano.app.ui.base.BaseActivity;
import com.meldano.app.ui.more.ACLogin;
import com.meldano.app.ui.more.AcLoginInfo;
import com.meldano.app.ui.pop.CommDialog;
import com.meldano.app.utils.CommonUtils;
import com.meldano.app.utils.EmptyUtils;
import com.meldano.app.utils.KeyboardUtils;

import org.json.JSONObject;

public class AcyBindPhone extends BaseActivity {

	/**
	 * True when the user must first sign in (not logged in) or bind a phone (is_mobile "2"). With
	 * open the screen that does it is started; otherwise onBlocked runs. When nothing is needed,
	 * onReady runs and the result is false.
	 */
	public static boolean needBindPhone(Context context, boolean open, Runnable onBlocked, Runnable onReady) {
		User user = User.getInstance(context);
		Class<?> next = null;
		// Login is checked before binding, so a logged-out user is sent to ACLogin even if
		// unbound.
		if (!user.isLogin()) {
			next = ACLogin.class;
		} else if (!user.isBindMobile()) {
			next = AcyBindPhone.class;
		}
		if (next == null) {
			if (onReady != null) onReady.run();
			return false;
		}
		if (open) {
			Intent intent = new Intent(context, next);
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (onBlocked != null) {
			onBlocked.run();
		}
		// Returns true whether the screen was opened or onBlocked ran.
		return true;
	}

	/**
	 * Delegates unchanged to needBindPhone, so it also enforces phone binding, not just login.
	 */
	public static boolean checkLoggedIn(Context context, boolean open, Runnable onBlocked, Runnable onReady) {
		return needBindPhone(context, open, onBlocked, onReady);
	}

	/**
	 * Same delegation as checkLoggedIn.
	 */
	public static boolean requireBindPhone(Context context, boolean open, Runnable onBlocked, Runnable onReady) {
		return needBindPhone(context, open, onBlocked, onReady);
	}

	private EditText phoneInput;
	private EditText codeInput;
	private Button submitButton;
	private TextView getCodeButton;
	private LoadingDialog loadingDialog;
	private JSONObject userJson;
	private String token;
	private boolean fromLogin;
	private SmsCodeTimer countdown;
	private TextWatcher phoneWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The phone length is not trimmed here, while the code length is. For example,
			// "13800000000" with "1234" enables submit.
			int phoneLen = s.toString().length();
			int codeLen = codeInput.getText().toString().trim().length();
			submitButton.setEnabled(phoneLen == 11 && codeLen == 4);
			if (phoneLen == 11) {
				// If a code was already sent to a different number, the timer resets so a new code
				// can be requested. For example, lastRequestedPhone "13800000000" with typed
				// "13900000000" triggers the reset. The null check covers edits made before
				// onCreate creates the timer.
				if (!TextUtils.isEmpty(lastRequestedPhone) && !lastRequestedPhone.equals(s.toString())) {
					if (countdown != null) {
						countdown.reset();
					}
				}
				// Moves focus to the code field once the phone number reaches full length.
				codeInput.requestFocus();
			}
		}

	};
	/**
	 * Applies the same enable rule from the code field's side.
	 */
	private TextWatcher codeWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) {
			int codeLen = s.toString().length();
			int phoneLen = phoneInput.getText().toString().trim().length();
			submitButton.setEnabled(codeLen == 4 && phoneLen == 11);
		}

	};
	/**
	 * One shared listener tells the two buttons apart by identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == getCodeButton) {
				requestSmsCode();
			} else if (v == submitButton) {
				submitBindPhone();
			}
		}

	};

	public static boolean showBindMobileDialogIfNeeded(final Context mContext, boolean cancelable, final Runnable onLater, final Runnable r) {
		if (!User.getInstance(mContext).isBindMobile()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(cancelable);
			builder.setTitle("提示");
			//设置对话框消息
			builder.setMessage("应国家法律对于账号实名认证的要求， 请先完成手机绑定。");
			//设置对话框图标
			builder.setIcon(-1);
			//设置消极按钮，并为按钮增加点击侦听
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (onLater!=null) {
						onLater.run();
					}
				}
			});
			//设置积极按钮，并为按钮增加点击侦听
			builder.setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					if (r!=null) {
						r.run();
					}

					DeepLinkRouter.openWebViewWithUrl(mContext, "meldano://my/mobile", "");
				}
			});
			//生成一个真实的对话框
			AlertDialog dialog = builder.create();
			//显示设置好的对话框
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Assignment replaces every existing flag with FLAG_DIM_BEHIND alone.
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount = 0.6f;       //0~1  设置背景的灰色深度
			dialogWindow.setAttributes(lp);


			return true;
		}
		return false;
	}

	/**
	 * Checks emptiness and then format before any request is made. The "number" parameter sends
	 * the timer's click count alongside the mobile.
	 */
	private void requestSmsCode() {
		String mobile = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.show("请输入手机号");
		} else if (!CommonUtils.isPhoneNumber(mobile)) {
			ToastUtils.show("请输入有效的手机号");
		} else {
			// 发送验证码请求
			HttpUtils.postRequest(AppConfig.BASE_URL, "code", HttpUtils.createParams()
					.put("number", countdown.getClickCount())
					.put("mobile", phoneInput.getText().toString().trim()).build(), new HttpUtils.ResponseCallback() {

				@Override
				public void onResponse(byte[] response) {
					loadingDialog.dismiss();
					final HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);

					if (apiResponse.code == 200) {

						// The countdown starts only on a 200 reply. When the click count is above
						// 1, the server message is also shown in a dialog whose button resets the
						// timer.
						countdown.start();
						if (countdown.getClickCount() > 1) {
							new AlertDialog.Builder(context)
									.setTitle(R.string.dialog_title)
									.setMessage(apiResponse.msg)
									.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											if (countdown != null) {
												countdown.reset();
											}
										}

									})
									.create()
									.show();
						}
						// Remembers the number so phoneWatcher can reset the timer when the user
						// types a different one.
						lastRequestedPhone = mobile;
					} else {
						ToastUtils.show(apiResponse.msg);
					}
				}

				@Override
				public void onError(String errorMsg) {
					loadingDialog.dismiss();
					ToastUtils.show(errorMsg);
				}

			});
		}
	}

	/**
	 * Returning false lets the touch continue through normal handling after the keyboard is
	 * hidden.
	 */
	private boolean hideKeyboardOnTouch(View v, MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			CommonUtils.hideSoftInput(context);
		}
		return false;
	}

	private void showKeyboard() {
		KeyboardUtils.showSoftInput(phoneInput);
	}

	/** 合并账号确认框的确认按钮 */
	final class PhoneBinder {
		void onDialogAction(CommDialog dialog) {
			finishAfterMerge(dialog);
		}
	}

	/**
	 * Closes the dialog, then posts "member_merge" with the stored token and no parameters. On 200
	 * it follows the same routing as submitBindPhone: a fromLogin session saves the user and
	 * continues to AcLoginInfo, next_activity or ACMain, and otherwise it just marks the phone
	 * bound and finishes.
	 */
	private void finishAfterMerge(CommDialog dialog) {
		dialog.dismiss();
		// 合并账号
		HttpUtils.postWithToken(token, AppConfig.BASE_URL, "member_merge", HttpUtils.createParams().build(), new HttpUtils.ResponseCallback() {

			@Override
			public void onResponse(byte[] response) {
				HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
				if (apiResponse.code == 200) {
					// An empty data object keeps the userJson taken from the "user" extra.
					if (EmptyUtils.isNotEmpty(apiResponse.dataObject)) {
						userJson = apiResponse.dataObject;
					}
					if (fromLogin) {
						user.saveData(userJson);
						TeacherInfo.Member member = new TeacherInfo.Member();
						member.id = user.id;
						member.name = user.name;
						member.avatar = user.avatar;
						AppDataDao.saveUserInfo(context, member);
						user.updateBindMobile();
						Intent intent = new Intent();
						Class<?> nextActivity = (Class<?>) getIntent().getSerializableExtra("next_activity");
						if (!user.isInfoDone()) {
							intent.putExtra("next_activity", nextActivity);
							intent.putExtra("from", "newer");
							intent.putExtra("new", CommonUtils.getBindFlag());
							intent.setClass(context, AcLoginInfo.class);
						} else {
							if (nextActivity != null) {
								Bundle extras = getIntent().getExtras();
								if (extras != null) {
									intent.putExtras(extras);
								}
								intent.setClass(context, nextActivity);
							} else {
								intent.setClass(context, ACMain.class);
							}
						}
						startActivity(intent);
						finish();
					} else {
						user.updateBindMobile();
						finish();
					}
				} else {
						ToastUtils.show(apiResponse.msg);
				}
			}

			@Override
			public void onError(String errorMsg) {
				ToastUtils.show(errorMsg);
			}

		});
	}

	/**
	 * Dismisses only when the dialog exists and is showing, so calling it twice does nothing.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Empty until a code is sent successfully; phoneWatcher skips the reset check while it is
	 * empty.
	 */
	private String lastRequestedPhone = "";

    /**
     * Checks run in order: phone presence, then phone format, then code presence. The code's
     * length is only enforced by the watchers that enable the button.
     */
    private void submitBindPhone() {
		CommonUtils.hideSoftInput(context);
		String mbl = phoneInput.getText().toString().trim();

		// 简单的本地校验（必要，避免无效请求）
		if (TextUtils.isEmpty(mbl)) {
			ToastUtils.show("请输入手机号");
			return;
		}
		if (!CommonUtils.isPhoneNumber(mbl)) {
			ToastUtils.show("请输入有效的手机号");
			return;
		}
		String code = codeInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.show("请输入验证码");
			return;
		}

		// 显示加载对话框
		loadingDialog.show();

		// 发送绑定手机请求
		HttpUtils.postWithToken(token, AppConfig.BASE_URL, "mobile", 
			HttpUtils.createParams()
				.put("mobile", phoneInput.getText().toString().trim())
				.put("code", codeInput.getText().toString().trim())
				.build(), 
			new HttpUtils.ResponseCallback() {

				@Override
				public void onResponse(byte[] response) {
					// The loading dialog is closed before branching, so every outcome clears it.
					HttpUtils.ApiResponse apiResponse = HttpUtils.createResponse(response);
					dismissLoadingDialog();
					// 处理响应
					if (apiResponse.code == 200) {
						// 绑定手机号成功
						if (EmptyUtils.isNotEmpty(apiResponse.dataObject)) {
							userJson = apiResponse.dataObject;
						}
						if (fromLogin) {
							// Stores the returned or original user JSON and saves the id, name and
							// avatar as a member in AppDataDao before marking the phone bound.
							user.saveData(userJson);
							TeacherInfo.Member member = new TeacherInfo.Member();
							member.id = user.id;
							member.name = user.name;
							member.avatar = user.avatar;
							AppDataDao.saveUserInfo(context, member);
							user.updateBindMobile();
							Intent intent = new Intent();
							Class<?> nextActivity = (Class<?>) getIntent().getSerializableExtra("next_activity");
							// An incomplete profile goes to AcLoginInfo with next_activity passed
							// along. Otherwise the next_activity class receives the original
							// extras, or ACMain opens when none was given.
							if (!user.isInfoDone()) {
								intent.putExtra("next_activity", nextActivity);
								intent.putExtra("from", "newer");
								intent.putExtra("new", CommonUtils.getBindFlag());
								intent.setClass(context, AcLoginInfo.class);
							} else {
								if (nextActivity != null) {
									Bundle extras = getIntent().getExtras();
									if (extras != null) {
										intent.putExtras(extras);
									}
									intent.setClass(context, nextActivity);
								} else {
									intent.setClass(context, ACMain.class);
								}
							}
							startActivity(intent);
							finish();
						} else {
							user.updateBindMobile();
							finish();
						}
					} else if (apiResponse.code == 40008) {
						// 手机号已被其他账号使用，确认后合并账号
						CommDialog dialog = new CommDialog(context, apiResponse.msg, 3);
						dialog.setConfirmAction("确认", new CommDialogAction(new PhoneBinder(), dialog));
						dialog.show();
					} else {
						ToastUtils.show(apiResponse.msg);
					}
				}

				@Override
				public void onError(String errorMsg) {
					// 网络请求失败
					dismissLoadingDialog();
					ToastUtils.show(errorMsg);
				}

			});
	}



	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acy_bind_phone);
		enableHideKeyboard();

		TitleViewNormal title = findViewById(R.id.course_title);
		title.hideBottomLine();
        LinearLayout root = findViewById(R.id.root_container);
		// Any touch on the root that begins with ACTION_DOWN hides the soft keyboard.
		root.setOnTouchListener(this::hideKeyboardOnTouch);

		phoneInput = findViewById(R.id.bind_phone_number);
        codeInput = findViewById(R.id.bind_phone_code);
        getCodeButton = findViewById(R.id.bind_phone_get_code);
        submitButton = findViewById(R.id.bind_phone_submit);


		View viewById = findViewById(R.id.tel_qq);
		viewById.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeepLinkRouter.openQqChat(context);
			}
		});

		getCodeButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        // Posted so the keyboard is requested after the field is attached to the window.
        phoneInput.post(this::showKeyboard);

        phoneInput.addTextChangedListener(phoneWatcher);
        codeInput.addTextChangedListener(codeWatcher);
        // Created after the watchers are attached; the watchers null-check it for that reason.
        countdown = new SmsCodeTimer(getCodeButton);
        loadingDialog = new LoadingDialog(context);
        Intent intent = getIntent();
        // The "user" extra is a JSON string carrying the token. fromLogin is set before parsing,
        // so a malformed extra leaves fromLogin true with token unset, and without the extra token
        // stays null.
        if (intent.hasExtra("user")) {
            fromLogin = true;
            try {
				userJson = new JSONObject(intent.getStringExtra("user"));
                token = userJson.optString("token");
			} catch (Exception e) {
            }
        }

    }
}
