/*
 * Runs the member-verification step selected by idx and type, and reports the outcome through
 * OnCheckedListener. When there is nothing to verify, the pass is posted through a Handler, so it
 * arrives after the constructor returns. Otherwise a password-change, phone or phone-and-email
 * dialog is shown, and its dismissal reports onPass or onStop based on _authSuccess. The
 * constructor stores itself in a static field so that getInstance and setAuthSuccess can reach the
 * active flow.
 */
package tordalix.app.libs.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.auth.step1.AuthPhoneDialog;
import tordalix.app.libs.auth.step1.AuthPhoneEmailDialog;
import tordalix.app.libs.auth.step2.AuthChangePasswordDialog;

public class AuthMember {

	public static final String TYPE_PROTECT = "protect";
	public static final String TYPE_PROTECT_PASSWD = "protect_passwd";
	public static final String TYPE_POLICY = "policy";
	public static final String TYPE_POLICY_PASSWD = "policy_passwd";
	public static final String TYPE_POLICY_KEY = "policy_key";

	/**
	 * Overwritten by every new AuthMember, so getInstance returns the most recently constructed
	 * one.
	 */
	public static AuthMember _instance ;
	public OnCheckedListener _checkedListener;
	/**
	 * Starts false and only setAuthSuccess sets it to true; each dialog's dismissal reads it to
	 * choose between onPass and onStop.
	 */
	public boolean _authSuccess;
	
	public interface OnCheckedListener {
		void onPass();				//인증성공
		void onInquire();			//문의
		void onStop();				//인증실패
		void onChangedPassword(String password);
	}
	
	public static AuthMember getInstance() {
		return _instance;
	}
	
	public AuthMember(Context context, int idx, String type, String phone, String email, int mode) {
		auth(context, idx, type, phone, email, mode);
	}
	
	private void auth(Context context, int idx, String type, String phone, String email, int mode) {
		_instance = this;
		if(type == null) {
			// sendEmptyMessage queues the pass instead of calling the listener now, so onPass runs
			// after the constructor returns and the caller has had a chance to call
			// setOnCheckedListener.
			passHandler.sendEmptyMessage(0);
			return;
		}

		// Any idx other than 3 skips verification and passes, regardless of type.
		if(idx != 3) {
			passHandler.sendEmptyMessage(0);
			return;
		} else {
			try {
				// Branch order matters: the password types get the change-password dialog, and
				// policy_key gets the phone dialog even when an email is given. Other types get
				// the phone dialog when the email is null or empty, and the phone-and-email dialog
				// otherwise.
				if(type.equals(TYPE_PROTECT_PASSWD) || type.equals(TYPE_POLICY_PASSWD)) {
					Dialog dialog = new AuthChangePasswordDialog(context, type, mode);
					dialog.setOnDismissListener(new Dialog.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(_authSuccess) {
								_checkedListener.onPass();
							} else {
								_checkedListener.onStop();
							}
						}
					});
					dialog.show();				
				} else if(type.equals(TYPE_POLICY_KEY)) {
					Dialog dialog = new AuthPhoneDialog(context, type, phone, mode);
					dialog.setOnDismissListener(new Dialog.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(_authSuccess) {
								_checkedListener.onPass();
							} else {
								_checkedListener.onStop();
							}
						}
					});
					dialog.show();
				} else if(email == null || email.equals("")) {
					Dialog dialog = new AuthPhoneDialog(context, type, phone, mode);
					dialog.setOnDismissListener(new Dialog.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(_authSuccess) {
								_checkedListener.onPass();
							} else {
								_checkedListener.onStop();
							}
						}
					});
					dialog.show();
				} else {
					Dialog dialog = new AuthPhoneEmailDialog(context, type, phone, email, mode);
					dialog.setOnDismissListener(new Dialog.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if(_authSuccess) {
								_checkedListener.onPass();
							} else {
								_checkedListener.onStop();
							}
						}
					});
					dialog.show();										
				}
			} catch (Exception e) {
				String log = "AuthMember Exception:" + e;
				// Unlike the dialog paths, this reports onStop synchronously inside the
				// constructor.
				_checkedListener.onStop();
			}
		}
	}
	
	public void setOnCheckedListener(OnCheckedListener listener) {
		_checkedListener = listener;
	}

	public OnCheckedListener getCheckedListener() {
		return _checkedListener;
	}

	public void setAuthSuccess() {
		_authSuccess = true;
	}

	/**
	 * Handles every message as a pass; it is bound to the looper of the constructing thread.
	 */
	public Handler passHandler = new Handler() {
		public void handleMessage(Message msg) {
			_checkedListener.onPass();
		}
	};
}
