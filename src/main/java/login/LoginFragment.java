/*
 * Fragment with no layout or behaviour; the second constructor ignores the activity passed in.
 */
package login;

import android.support.v4.app.Fragment;

import com.jalladex.custom.ui.activity.logon.LoginActivityNew;

/**
 * 找回密码页面 (LoginActivityNew 的 resetFragment); 找回密码的流程不在本程序中
 */
public class LoginFragment extends Fragment {

	public LoginFragment() {
	}

	public LoginFragment(LoginActivityNew activity) {
	}
}
