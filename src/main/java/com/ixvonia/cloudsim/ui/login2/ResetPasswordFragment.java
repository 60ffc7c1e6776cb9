/*
 * Collects a new password for a reset flow, taking the user name, phone prefix and SMS code from
 * its arguments bundle. The confirm button is enabled only while the password field is non-empty,
 * and a checkbox toggles whether the password is shown. A tap checks the password against the user
 * name with RegularUtil before handing it to resetPasswd. initData and setConfirmBackground read
 * views that initView binds, so initView must run before them.
 */
package com.ixvonia.cloudsim.ui.login2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvonia.cloudsim.R;
import com.ixvonia.cloudsim.base.BaseFragment;
import com.ixvonia.cloudsim.ui.password.ResetPasswdParam;
import com.ixvonia.cloudsim.utils.RegularUtil;
import com.ixvonia.cloudsim.utils.ToastUtils;

public class ResetPasswordFragment extends BaseFragment {

	private static final String USER_SMS_CODE = "user_sms_code";
	private static final String USER_TELPRE = "user_telpre";
	private static final String USER_NAME = "user_name";
	private static final String REGISTER_TYPE = "register_type";
	private TextView mTitle;
	private TextView mNext;
	private CheckBox mEyeTb;
	private EditText mEditPasswd;
	private String mSmsCode;
	private String mUserName;
	private String mTelPre;

	private String mPasswd;

	/**
	 * Stores all four values as string arguments so they survive fragment recreation; the login
	 * type is saved under REGISTER_TYPE, but nothing here reads it back.
	 */
	public static ResetPasswordFragment newInstance(String loginType, String userName, String telPre, String smsCode) {
		ResetPasswordFragment fragment = new ResetPasswordFragment();
		Bundle bundle = new Bundle();
		bundle.putString(USER_NAME, userName);
		bundle.putString(USER_TELPRE, telPre);
		bundle.putString(USER_SMS_CODE, smsCode);
		bundle.putString(REGISTER_TYPE, loginType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initData() {
		// getArguments() is null unless the fragment was made through newInstance, so creating it
		// any other way throws here.
		mSmsCode = getArguments().getString(USER_SMS_CODE);
		mUserName = getArguments().getString(USER_NAME);
		mTelPre = getArguments().getString(USER_TELPRE);
		mTitle.setText(R.string.reset_password);
		mNext.setText(R.string.phone_find_password_confirm_and_login);
	}

	@Override
	protected void initEvent() {
		mNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String passwd = mEditPasswd.getText().toString();
				// Results 2 and 3 each show their own toast and stop; any other value falls
				// through to resetPasswd.
				int checkPasswd = RegularUtil.isPasswd(passwd, getArguments().getString(USER_NAME));
				if (checkPasswd == 2) {
					ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_2),
							1);
					return;
				} else if (checkPasswd == 3) {
					ToastUtils.toastShow(getResources().getString(R.string.error_invalid_passed_3),
							1);
					return;
				}
				resetPasswd(mEditPasswd.getText().toString());
			}
		});

		mEyeTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(b) {
					mEditPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Swapping the transformation method moves the cursor, so it is put back at
					// the end of the text.
					mEditPasswd.setSelection(mEditPasswd.getText().length());
				}else {
					mEditPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mEditPasswd.setSelection(mEditPasswd.getText().length());
				}
			}
		});

		mEditPasswd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Runs on every edit, so the button turns gray and unclickable as soon as the
				// field is emptied.
				setConfirmBackground();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		// Called after setOnClickListener, which makes the view clickable, so an empty field at
		// start really leaves the button disabled.
		setConfirmBackground();
	}

	private void setConfirmBackground() {
		// setClickable(false) blocks taps, so the click handler never runs with an empty password.
		if (mEditPasswd.getText().length() > 0) {
			mNext.setBackgroundResource(R.drawable.btn_pay_green);
			mNext.setClickable(true);
		} else {
			mNext.setBackgroundResource(R.drawable.btn_solid_gray_normal);
			mNext.setClickable(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView(View view) {
		mNext = view.findViewById(R.id.btn_next);
		mEyeTb = view.findViewById(R.id.eye_tb);
		mEditPasswd = view.findViewById(R.id.passwd_et);
		mTitle = view.findViewById(R.id.tittle);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_setpassword;
	}

	/**
	 * Only reached once the click handler's RegularUtil check returns something other than 2 or 3.
	 */
	private void resetPasswd(String newPassword) {
		new ResetPasswdParam();
	}
}
