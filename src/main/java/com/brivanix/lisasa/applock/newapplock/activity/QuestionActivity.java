/*
 * Lets the user pick a security question from a popup list and type an answer, then hands the
 * chosen index and the trimmed answer to AppLockHelper. The question field is an EditText used as
 * a picker. Gaining focus opens the popup, and choosing an item sets mPosition and the field's
 * text. Dismissing the popup clears focus so the next tap opens it again. Done checks both parts
 * and saves them, then either returns RESULT_OK to the settings screen or moves on to
 * ProtectActivity; Ignore asks for confirmation first. Intent extras read in onStart tell whether
 * the caller was the start-up flow or settings.
 */
package com.brivanix.lisasa.applock.newapplock.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.lisasa.applock.newapplock.AppLockApplication;
import com.brivanix.lisasa.applock.newapplock.activity.base.LockActivity;
import com.best.applock.R;
import com.litesuits.common.utils.InputMethodUtils;

import app.adapter.CustomDialog;
import app.adapter.Analytics;
import app.adapter.AppLockHelper;
import app.adapter.EventTracker;
import app.adapter.LockScreenRefresher;

public class QuestionActivity extends LockActivity implements View.OnClickListener {


	/**
	 * Question texts loaded from resources when the popup is first built; item clicks index into
	 * this array with the list position.
	 */
	private String[] questions;
	/**
	 * Built the first time the question field gains focus and reused afterwards, so the list is
	 * inflated only once.
	 */
	private PopupWindow mPopupWindow;
	@Bind(R.id.iv_back)
	ImageView mIvBack;
	@Bind(R.id.tv_title)
	TextView mTvTitle;
	@Bind(R.id.tv_question)
	EditText mTvQuestion;
	@Bind(R.id.et_answer)
	EditText mEtAnswer;
	@Bind(R.id.tv_ignore)
	TextView mTvIgnore;
	@Bind(R.id.tv_done)
	TextView mTvDone;
	@Bind(R.id.ll_layout)
	LinearLayout mLlLayout;
	/**
	 * Index of the chosen question in questions; -1 means none has been chosen yet, which blocks
	 * Done.
	 */
	private int mPosition = -1;
	private ListView questionListView;
	/**
	 * True only when the settings extra was true; then Ignore is hidden and Done returns a result
	 * instead of opening ProtectActivity.
	 */
	private boolean fromSettings = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		ButterKnife.bind(this);
		mTvTitle.setText(R.string.security_question);
		setupQuestionFocusListener();
		mTvIgnore.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
		mLlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEtAnswer.clearFocus();
			}
		});
		// Any touch on the background hides the keyboard; returning false lets the touch go on to
		// the click listener above.
		mLlLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodUtils.hideSoftInput(QuestionActivity.this);
				return false;
			}
		});
		// Caps the answer at 20 characters as it is typed.
		mEtAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		Analytics.getInstance(mActivity).logEvent("设置密保问题", "显示");
	}




	@Override
	protected void onStart() {
		// The extras are read before super.onStart(). The two cases exclude each other: when the
		// start-up extra is present the settings extra is never checked, so fromSettings stays
		// false.
		if(getIntent().hasExtra("from_start_up_activity")){
			if(getIntent().getBooleanExtra("from_start_up_activity",false)){
				((AppLockApplication)(getApplication())).lockPending = false;
			}
		}else if(getIntent().hasExtra(SettingActivity.EXTRA_FROM_SETTING_ACTIVITY)){
			fromSettings = getIntent().getBooleanExtra(SettingActivity.EXTRA_FROM_SETTING_ACTIVITY,false);
			if(fromSettings){
				mTvIgnore.setVisibility(View.GONE);
			}
		}
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupQuestionFocusListener() {
		mTvQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The keyboard is hidden on every focus change, because the question is chosen in
				// the popup, not typed.
				InputMethodUtils.hideSoftInput(QuestionActivity.this);
				if (hasFocus) {
					EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "问题");
					Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "问题");
					// Later focus gains reuse the existing popup; a failed show is only printed.
					if (mPopupWindow != null) {
						try {
							mPopupWindow.showAsDropDown(v);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						showQuestionPopup(v);
					}
				}
			}
		});
	}

	private void showQuestionPopup(View dropView) {
		questions = getResources().getStringArray(R.array.question);
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
		questionListView = (ListView) contentView.findViewById(R.id.lv_question);
		questionListView.setAdapter(new ArrayAdapter(this, R.layout.spinner_dropdown_tv, questions));
		questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mPosition is what Done checks and what gets saved; the text is only shown to the
				// user.
				mPosition = position;
				mTvQuestion.setText(questions[position]);
				mPopupWindow.dismiss();
				EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "问题选择");
				Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "问题选择");
			}
		});
		// The last argument makes the popup focusable; with the background drawable set below, a
		// touch outside dismisses it.
		mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes every touch on to the popup's own handling.
				return false;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing focus lets the next tap on the question field fire onFocusChange again;
				// without it the field would keep focus and the popup would not reopen.
				mTvQuestion.clearFocus();
			}
		});
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_white_radian_showder));
		try {
			mPopupWindow.showAsDropDown(dropView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_done:
				// Both a picked question and a non-empty answer are required. The check uses
				// trimmed text, so an answer of only spaces is refused.
				if (mPosition == -1 || !isAnswerEntered()) {
					EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "设置失败,问题或答案没有设置");
					Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "设置失败,问题或答案没有设置");
					Toast.makeText(QuestionActivity.this, R.string.please_input_answer, Toast.LENGTH_SHORT).show();
					break;
				}
				EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "设置成功");
				Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "设置成功");
				saveSecurityQuestion();
				// Coming from settings, the result goes back to the caller; otherwise setup goes
				// on to ProtectActivity.
				if(fromSettings){
					setResult(RESULT_OK);
					finish();
					break;
				}
				openProtectActivity();
				break;
			case R.id.tv_ignore:
				EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "忽略");
				Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "忽略");
				showIgnoreConfirmDialog();
				break;
		}
	}

	private void saveSecurityQuestion() {
		// The index is stored, not the text, and the answer is trimmed to match the check in
		// isAnswerEntered; for example "  blue " is saved as "blue".
		AppLockHelper.setSecurityQuestionPosition(this, mPosition);
		AppLockHelper.setSecurityAnswer(this,mEtAnswer.getText().toString().trim());
		LockScreenRefresher.refreshLockScreen(mActivity);
	}

	private boolean isAnswerEntered() {
		return !TextUtils.isEmpty(mEtAnswer.getText().toString().trim());
	}
	/**
	 * Kept as a field because the positive listener dismisses through it, while the negative
	 * listener uses its dialog argument.
	 */
	private CustomDialog ignoreDialog;
	private void showIgnoreConfirmDialog() {

		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.tip)
				.setMessage(R.string.ignore_content)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "确认忽略");
						Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "确认忽略");
						// Confirming stores question position 0 and no answer, then goes on to
						// ProtectActivity.
						AppLockHelper.setSecurityQuestionPosition(QuestionActivity.this, 0);
						openProtectActivity();
						ignoreDialog.dismiss();
					}
				})
				.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EventTracker.getInstance(mActivity).logEvent("设置密保问题", "点击", "取消认忽略");
						Analytics.getInstance(mActivity).logEvent("设置密保问题", "点击", "取消认忽略");
						dialog.dismiss();
					}
				});
		ignoreDialog = builder.create();
		ignoreDialog.show();
		// The button and message colors are applied after show().
		ignoreDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.gray_normal));
		ignoreDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
		((TextView) ignoreDialog.findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.gray_deep));

	}

	private void openProtectActivity() {
		// finish() removes this screen, so Back from ProtectActivity does not return here.
		startActivity(new Intent(this, ProtectActivity.class));
		finish();
	}
}
