/*
 * Declares the account operations that a concrete library must provide, from setup with an
 * Activity through login, binding, token checks and logout to fetching the user. Results come back
 * through callbacks rather than return values, except for the token check and the status-change
 * callback getter.
 */
package com.xd.intl.account;

import android.app.Activity;

import com.xd.intl.account.entity.LoginEntriesConfig;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.XDGBindResultCallback;
import com.xd.intl.common.callback.XDGUserStatusChangeCallback;
import com.xd.intl.common.entities.LoginEntryType;

abstract class AbsAccountLib {

  public abstract void init(Activity activity);

  public abstract void addUserStatusChangeCallback(XDGUserStatusChangeCallback callback);

  public abstract XDGUserStatusChangeCallback getUserStatusChangeCallback();

  public abstract void login(LoginEntriesConfig loginEntriesConfig, Callback<XDGUser> callback);

  public abstract void loginByType(LoginEntryType loginEntryType, Callback<XDGUser> callback);

  public abstract void bindByType(LoginEntryType loginEntryType, XDGBindResultCallback callback);

  public abstract boolean isTokenActiveWithType(LoginEntryType loginEntryType);

  public abstract void logout();

  public abstract void accountCancellation();

  public abstract void openUserCenter();

  public abstract void getUser(Callback<XDGUser> callback);

  /**
   * Callers reach an implementation through this static accessor, which delegates to
   * XDAccountCore's companion, so the abstract type is never constructed here.
   */
  public static AbsAccountLib getInstance() {
    return XDAccountCore.Companion.getInstance();
  }
}
