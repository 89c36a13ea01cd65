/*
 * Implements the account operations of QuickGameSdkService: token auto-login, name/password login
 * and registration, visitor login, binding an email to the current session, password reset, email
 * codes, agreement or notice text and a web URL lookup. Apart from getLoginState and the
 * precondition failures of the two guest-email methods, each method wraps its work in a Runnable
 * given to service.execute and returns at once. Results reach listeners only through the service's
 * sendResult, sendData, broadcastResult, broadcastError or postMessage, keyed by an action string.
 * Requests are built by RequestBuilder.build from a parameter map and sent through a static Api
 * call, whose JSONObject reply carries a boolean "result" plus "data" or "error". Successful
 * logins parse "data" into a UserSession, store it in the SessionManager singleton and set a login
 * type before success is reported; most failures go through broadcastFailure.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.QuickGameSDKImpl;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.model.LoginState;
import com.torrora.android.sdk.model.UserSession;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.utils.ResourceKeys;
import com.torrora.android.sdk.utils.SdkUtils;
import com.torrora.android.sdk.utils.log.QGLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class AccountBinder
  extends Binder
{
  /**
   * Every method routes its work, strings, login type and result delivery through this service. It
   * is set in the constructor and never null-checked, so a null service makes every call throw
   * NullPointerException.
   */
  QuickGameSdkService service;

  public AccountBinder(QuickGameSdkService sdkService)
  {
    this.service = sdkService;
  }

  // Sends the server's error message for the action, or the default error text when there is none.
  private void broadcastFailure(String action, JSONObject response)
  {
    // Stays null unless the response has an "error" key, so a null response or one without "error"
    // ends with the generic text.
    String message = null;
    if ((response != null) && (response.has("error")))
    {
      try
      {
        // Example: {"error":{"message":"Bad password"}} yields "Bad password"; if "error" is not
        // an object or lacks "message", getJSONObject or getString throws and the catch below
        // supplies the generic text.
        message = response.getJSONObject("error").getString("message");
      }
      catch (JSONException e)
      {
        message = this.service.getString(ResourceKeys.genericError);
      }
    }
    // Also covers a present but empty message, e.g. {"error":{"message":""}}, which falls back to
    // the generic text.
    String errorMessage = TextUtils.isEmpty(message) ? this.service.getString(ResourceKeys.genericError) : message;
    this.service.broadcastError(action, errorMessage);
  }

  /**
   * A null token makes the Runnable do nothing, so no success or failure is ever sent for that
   * call.
   */
  public void autoLogin(final String token)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        if (token != null)
        {
          Message message = new Message();
          // On failure loginWithToken is expected to leave the server reply in message.obj; it is
          // cast to JSONObject below.
          UserSession session = AccountBinder.this.service.loginWithToken(token, message);
          if (session == null)
          {
            // A non-JSONObject in message.obj throws ClassCastException here; it is only logged,
            // so the caller gets no result for this attempt.
            try
            {
              if (message.obj != null)
              {
                JSONObject response = (JSONObject)message.obj;
                AccountBinder.this.broadcastFailure("com.torrora.android.sdk.AUTO_LOGIN", response);
              }
              else
              {
                AccountBinder.this.broadcastFailure("com.torrora.android.sdk.AUTO_LOGIN", null);
              }
            }
            catch (Exception e)
            {
              QGLog.LogException(e);
            }
          }
          else
          {
            // The session is stored before sendResult so listeners that read SessionManager on
            // success already see the new session.
            SessionManager.getInstance().setSession(session);
            AccountBinder.this.service.setLoginType(11);
            AccountBinder.this.service.sendResult("com.torrora.android.sdk.AUTO_LOGIN", true);
          }
        }
      }
    });
  }

  /**
   * Same flow as autoLogin, but every result is sent under the AUTO_LOGIN_WITHOUT_VIEW action, and
   * a null token likewise produces no callback.
   */
  public void autoLoginWithoutView(final String token)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        if (token != null)
        {
          Message message = new Message();
          UserSession session = AccountBinder.this.service.loginWithToken(token, message);
          if (session == null)
          {
            try
            {
              if (message.obj != null)
              {
                JSONObject response = (JSONObject)message.obj;
                AccountBinder.this.broadcastFailure("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", response);
              }
              else
              {
                AccountBinder.this.broadcastFailure("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", null);
              }
            }
            catch (Exception e)
            {
              QGLog.LogException(e);
            }
          }
          else
          {
            SessionManager.getInstance().setSession(session);
            AccountBinder.this.service.setLoginType(11);
            AccountBinder.this.service.sendResult("com.torrora.android.sdk.AUTO_LOGIN_WITHOUT_VIEW", true);
          }
        }
      }
    });
  }

  public void login(final String username, final String password)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        // Clearing the session first means a failed login leaves no earlier session behind in
        // SessionManager.
        SessionManager.getInstance().setSession(null);
        try
        {
          HashMap params = new HashMap();
          params.put("username", username);
          // The password is passed through SdkUtils.md5 before going into the request map; the
          // plain value is never placed in params.
          params.put("password", SdkUtils.md5(password));
          JSONObject response = Api.loginByName(RequestBuilder.build(AccountBinder.this.service, params));
          // getBoolean throws if "result" is missing or not a boolean, and a null response throws
          // NullPointerException; both reach the catch and report the generic error.
          if (response.getBoolean("result"))
          {
            UserSession session = UserSession.parse(response.getString("data"));
            // A successful reply whose "data" cannot be parsed into a session is still treated as
            // a failure, with the generic message.
            if (session == null)
            {
              AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN", null);
            }
            else
            {
              SessionManager.getInstance().setSession(session);
              AccountBinder.this.service.setLoginType(13);
              AccountBinder.this.service.sendResult("com.torrora.android.sdk.LOGIN", true);
            }
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN", response);
          }
        }
        catch (Exception e)
        {
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN", null);
        }
      }
    });
  }

  public LoginState getLoginState()
  {
    return this.service.getLoginState();
  }

  public void registerAccount(final String username, final String password)
  {
    // Unlike login, the current session is not cleared first, so a failed registration keeps
    // whatever session was already stored.
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          HashMap params = new HashMap();
          params.put("username", username);
          params.put("password", SdkUtils.md5(password));
          JSONObject response = Api.registerUser(RequestBuilder.build(AccountBinder.this.service, params));
          if (response.getBoolean("result"))
          {
            UserSession session = UserSession.parse(response.getString("data"));
            if (session == null)
            {
              AccountBinder.this.broadcastFailure("com.torrora.android.sdk.ACCOUNT_REGIST", null);
            }
            else
            {
              SessionManager.getInstance().setSession(session);
              AccountBinder.this.service.setLoginType(13);
              AccountBinder.this.service.sendResult("com.torrora.android.sdk.ACCOUNT_REGIST", true);
            }
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.ACCOUNT_REGIST", response);
          }
        }
        catch (Exception e)
        {
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.ACCOUNT_REGIST", null);
        }
      }
    });
  }

  public void registerGuestEmail(final String email, final String code, final String password)
  {
    // The precondition is checked on the calling thread: a stored session with a non-empty auth
    // token and a user with a non-empty uid; otherwise the failure is broadcast at once without a
    // request.
    UserSession session = SessionManager.getInstance().getSession();
    if ((session != null) && (!TextUtils.isEmpty(session.getAuthToken())) && (session.getUserData() != null) && (!TextUtils.isEmpty(session.getUserData().getUid())))
    {
      this.service.execute(new Runnable()
      {
        public void run()
        {
          // Re-reads the session when the Runnable runs instead of using the one checked above, so
          // the uid sent is whichever session is current at that moment.
          QGUserData userData = SessionManager.getInstance().getSession().getUserData();
          try
          {
            HashMap params = new HashMap();
            params.put("uid", userData.getUid());
            params.put("email", email);
            params.put("code", code);
            params.put("password", SdkUtils.md5(password));
            JSONObject response = Api.bindMail(RequestBuilder.build(AccountBinder.this.service, params));
            if (response.getBoolean("result"))
            {
              // On success the server's "data" replaces the stored session and the login type
              // becomes 12.
              UserSession newSession = UserSession.parse(response.getString("data"));
              if (newSession == null)
              {
                AccountBinder.this.broadcastFailure("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
              }
              else
              {
                SessionManager.getInstance().setSession(newSession);
                AccountBinder.this.service.setLoginType(12);
                AccountBinder.this.service.sendResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", true);
              }
            }
            else
            {
              AccountBinder.this.broadcastFailure("com.torrora.android.sdk.GUEST_REGIST_EMAIL", response);
            }
          }
          catch (Exception e)
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
          }
        }
      });
    }
    else
    {
      broadcastFailure("com.torrora.android.sdk.GUEST_REGIST_EMAIL", null);
    }
  }

  /**
   * Same request as registerGuestEmail, but it never touches SessionManager or the login type; it
   * forwards the server's raw "data" or "error" object as a JSON string through broadcastResult
   * under the same GUEST_REGIST_EMAIL action.
   */
  public void registerGuestEmailSafe(final String email, final String code, final String password)
  {
    UserSession session = SessionManager.getInstance().getSession();
    if ((session != null) && (!TextUtils.isEmpty(session.getAuthToken())) && (session.getUserData() != null) && (!TextUtils.isEmpty(session.getUserData().getUid())))
    {
      this.service.execute(new Runnable()
      {
        public void run()
        {
          QGUserData userData = SessionManager.getInstance().getSession().getUserData();
          try
          {
            HashMap params = new HashMap();
            params.put("uid", userData.getUid());
            params.put("email", email);
            params.put("code", code);
            params.put("password", SdkUtils.md5(password));
            JSONObject response = Api.bindMail(RequestBuilder.build(AccountBinder.this.service, params));
            boolean result = response.getBoolean("result");
            if (result)
            {
              // If "data" is not a JSON object, getJSONObject throws and the catch below reports
              // failure instead of success.
              AccountBinder.this.service.broadcastResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", result, response.getJSONObject("data").toString());
            }
            else
            {
              AccountBinder.this.service.broadcastResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", result, response.getJSONObject("error").toString());
            }
          }
          catch (Exception e)
          {
            // Any failure, such as a network error, a missing "result" or a non-object "error", is
            // reported as {"id":0,"message":""} with result false.
            JSONObject error = new JSONObject();
            try
            {
              error.put("id", 0);
              error.put("message", "");
              AccountBinder.this.service.broadcastResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", false, error.toString());
            }
            catch (Exception e1)
            {
              e1.printStackTrace();
            }
            e.printStackTrace();
          }
        }
      });
    }
    else
    {
      // When the session precondition fails, the same {"id":0,"message":""} failure is sent
      // synchronously from the calling thread.
      JSONObject error = new JSONObject();
      try
      {
        error.put("id", 0);
        error.put("message", "");
        this.service.broadcastResult("com.torrora.android.sdk.GUEST_REGIST_EMAIL", false, error.toString());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public void requestLoginRand()
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          // Sends no extra parameters (null map), and unlike login it does not clear the current
          // session before the request.
          JSONObject response = Api.registerVisitor(RequestBuilder.build(AccountBinder.this.service, null));
          if (response.getBoolean("result"))
          {
            UserSession session = UserSession.parse(response.getString("data"));
            if (session == null)
            {
              AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN_RAND", null);
            }
            else
            {
              SessionManager.getInstance().setSession(session);
              // Visitor logins record login type 14, distinct from the 11, 12 and 13 set
              // elsewhere.
              AccountBinder.this.service.setLoginType(14);
              AccountBinder.this.service.sendResult("com.torrora.android.sdk.LOGIN_RAND", true);
            }
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN_RAND", response);
          }
        }
        catch (Exception e)
        {
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN_RAND", null);
        }
      }
    });
  }

  public void requestNotice()
  {
    // No request is made: the static QuickGameSDKImpl.noticeContent is sent as-is, and both the
    // content and the failure use the USER_AGREEMENT action, so listeners cannot tell notice from
    // agreement replies by action.
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          if (QuickGameSDKImpl.noticeContent != null)
          {
            AccountBinder.this.service.sendData("com.torrora.android.sdk.USER_AGREEMENT", QuickGameSDKImpl.noticeContent);
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.USER_AGREEMENT", null);
          }
        }
        catch (Exception e)
        {
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.USER_AGREEMENT", null);
        }
      }
    });
  }

  public void requestUserAgreement()
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          JSONObject response = Api.getAgreement(RequestBuilder.build(AccountBinder.this.service, null));
          if (response.getBoolean("result"))
          {
            // The agreement text is read from data.agreement; a missing key throws and is reported
            // as the generic error.
            String agreement = response.getJSONObject("data").getString("agreement");
            AccountBinder.this.service.sendData("com.torrora.android.sdk.USER_AGREEMENT", agreement);
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.USER_AGREEMENT", response);
          }
        }
        catch (Exception e)
        {
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.USER_AGREEMENT", null);
        }
      }
    });
  }

  public void requestWebUrl()
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          // With no stored session this throws NullPointerException, which the empty catch below
          // swallows, so nothing is sent.
          QGUserData userData = SessionManager.getInstance().getSession().getUserData();
          HashMap params = new HashMap();
          params.put("uid", userData.getUid());
          JSONObject response = Api.getWebUrl(RequestBuilder.build(AccountBinder.this.service, params));
          if (response.getBoolean("result"))
          {
            String url = response.getJSONObject("data").getString("url");
            if ((!TextUtils.isEmpty(url)) && (url.startsWith("http")))
            {
              // Message code 3 carries the URL to the service; failures of any kind in this method
              // produce no message at all.
              AccountBinder.this.service.postMessage(3, url);
            }
          }
        }
        catch (Exception e) {}
      }
    });
  }

  public void resetPassword(final String email, final String code, final String newPassword)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          HashMap params = new HashMap();
          params.put("email", email);
          params.put("code", code);
          // The new password goes through SdkUtils.md5 and is sent under the key "newPassword",
          // not "password".
          params.put("newPassword", SdkUtils.md5(newPassword));
          JSONObject response = Api.findPassByEmail(RequestBuilder.build(AccountBinder.this.service, params));
          if (response.getBoolean("result"))
          {
            // A successful reset also logs the user in: the returned session is stored and the
            // login type set to 12, as for email binding.
            UserSession session = UserSession.parse(response.getString("data"));
            if (session == null)
            {
              AccountBinder.this.broadcastFailure("com.torrora.android.sdk.RESET_PASSWORD", null);
            }
            else
            {
              SessionManager.getInstance().setSession(session);
              AccountBinder.this.service.setLoginType(12);
              AccountBinder.this.service.sendResult("com.torrora.android.sdk.RESET_PASSWORD", true);
            }
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.RESET_PASSWORD", response);
          }
        }
        catch (Exception e)
        {
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.RESET_PASSWORD", null);
        }
      }
    });
  }

  public void sendEmailCode(final String email, final String sendType)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          HashMap params = new HashMap();
          params.put("email", email);
          params.put("sendType", sendType);
          JSONObject response = Api.sendCodeByEmail(RequestBuilder.build(AccountBinder.this.service, params));
          // The boxed Boolean is unboxed in the if; getBoolean never returns null, so this cannot
          // fail with a NullPointerException.
          Boolean result = response.getBoolean("result");
          if (result)
          {
            // If "data" or "error" is absent or not an object, getJSONObject throws and the catch
            // sends {"id":0,"message":""} with result false instead.
            AccountBinder.this.service.broadcastResult("com.torrora.android.sdk.EMAIL_VERIFY", result.booleanValue(), response.getJSONObject("data").toString());
          }
          else
          {
            AccountBinder.this.service.broadcastResult("com.torrora.android.sdk.EMAIL_VERIFY", result.booleanValue(), response.getJSONObject("error").toString());
          }
        }
        catch (Exception e)
        {
          JSONObject error = new JSONObject();
          try
          {
            error.put("id", 0);
            error.put("message", "");
            AccountBinder.this.service.broadcastResult("com.torrora.android.sdk.EMAIL_VERIFY", false, error.toString());
          }
          catch (Exception e1)
          {
            e1.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Unlike sendEmailCode, every outcome goes through sendData as one JSON reply with "result",
   * "sms_type" and "email", plus "valid_time" on success or "error" on failure.
   */
  public void sendEmailCodeWithResult(final String email, final String sendType)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        try
        {
          // The outer try exists because the fallback reply in the inner catch can itself throw
          // checked JSONException from put.
          try
          {
            HashMap params = new HashMap();
            params.put("email", email);
            params.put("sendType", sendType);
            JSONObject response = Api.sendCodeByEmail(RequestBuilder.build(AccountBinder.this.service, params));
            Boolean result = response.getBoolean("result");
            JSONObject reply = new JSONObject();
            if (result)
            {
              // getString throws when "data" is missing, which lands in the inner catch with the
              // generic error; only an empty "data" string takes the generic branch below.
              if (!TextUtils.isEmpty(response.getString("data")))
              {
                // Example: {"result":true,"data":{"expires_in":"300"}} with sendType "2" sends
                // {"result":true,"sms_type":2,"valid_time":"300","email":…}. A missing expires_in
                // throws to the inner catch; only an empty one reaches the "no return a valid
                // time" branch.
                String expiresIn = response.getJSONObject("data").getString("expires_in");
                if (!TextUtils.isEmpty(expiresIn))
                {
                  reply.put("result", true);
                  // sendType must parse as a decimal integer; otherwise Integer.valueOf throws,
                  // the inner catch calls it again and throws again, and the outer catch only
                  // prints the trace, so nothing is sent.
                  reply.put("sms_type", Integer.valueOf(sendType));
                  reply.put("valid_time", expiresIn);
                  reply.put("email", email);
                  AccountBinder.this.service.sendData("com.torrora.android.sdk.EMAIL_VERIFY", reply.toString());
                }
                else
                {
                  reply.put("result", false);
                  reply.put("error", "server error, no return a valid time");
                  reply.put("sms_type", Integer.valueOf(sendType));
                  reply.put("email", email);
                  AccountBinder.this.service.sendData("com.torrora.android.sdk.EMAIL_VERIFY", reply.toString());
                }
              }
              else
              {
                reply.put("result", false);
                reply.put("error", AccountBinder.this.service.getString(ResourceKeys.genericError));
                reply.put("sms_type", Integer.valueOf(sendType));
                reply.put("email", email);
                AccountBinder.this.service.sendData("com.torrora.android.sdk.EMAIL_VERIFY", reply.toString());
              }
            }
            else
            {
              reply.put("result", false);
              // A missing or malformed "error" object falls back to the generic text rather than
              // aborting the reply.
              try
              {
                reply.put("error", response.getJSONObject("error").getString("message"));
              }
              catch (Exception e)
              {
                reply.put("error", AccountBinder.this.service.getString(ResourceKeys.genericError));
              }
              reply.put("sms_type", Integer.valueOf(sendType));
              reply.put("email", email);
              AccountBinder.this.service.sendData("com.torrora.android.sdk.EMAIL_VERIFY", reply.toString());
            }
          }
          catch (Exception e)
          {
            JSONObject reply = new JSONObject();
            reply.put("result", false);
            reply.put("error", AccountBinder.this.service.getString(ResourceKeys.genericError));
            reply.put("sms_type", Integer.valueOf(sendType));
            reply.put("email", email);
            AccountBinder.this.service.sendData("com.torrora.android.sdk.EMAIL_VERIFY", reply.toString());
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  public void thirdPartyLogin(final String openType, final String userOpenId, final String accessToken)
  {
    this.service.execute(new Runnable()
    {
      public void run()
      {
        // As with name login, the old session is cleared first, so any failed third-party login
        // leaves no session stored.
        SessionManager.getInstance().setSession(null);
        try
        {
          HashMap params = new HashMap();
          params.put("openType", openType);
          params.put("userOpenId", userOpenId);
          // The token is sent under "access_token", while the other two keys keep camelCase.
          params.put("access_token", accessToken);
          JSONObject response = Api.loginByOtherSdk(RequestBuilder.build(AccountBinder.this.service, params));
          boolean success = response.getBoolean("result");
          Log.d("onThirdLoginSuccess", "isSuccess:" + success);
          if (success)
          {
            UserSession session = UserSession.parse(response.getString("data"));
            if (session == null)
            {
              Log.d("onThirdLoginSuccess", "newAuthToken == null");
              // Third-party results share the LOGIN action and login type 13 with name login, so
              // listeners cannot tell them apart by action.
              AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN", null);
            }
            else
            {
              SessionManager.getInstance().setSession(session);
              Log.d("onThirdLoginSuccess", "ThirdLogin success....");
              AccountBinder.this.service.setLoginType(13);
              AccountBinder.this.service.sendResult("com.torrora.android.sdk.LOGIN", true);
            }
          }
          else
          {
            AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN", response);
          }
        }
        catch (Exception e)
        {
          // Logs only the exception text under tag "test" before reporting the generic error.
          Log.d("test", e.toString());
          AccountBinder.this.broadcastFailure("com.torrora.android.sdk.LOGIN", null);
        }
      }
    });
  }
}
