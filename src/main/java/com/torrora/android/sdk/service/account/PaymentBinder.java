/*
 * Creates payment orders and checks Google Play purchases with the server, sending each outcome
 * out as a broadcast. Each public method runs a Runnable through sdkService.execute. It first
 * checks that SessionManager holds a session with user data, and if not it reports an error
 * without calling the server. Otherwise it builds the request with RequestBuilder, calls Api, and
 * broadcasts the whole reply when "result" is present and true. Every other case, including any
 * exception, goes through broadcastErrorMessage, which uses the generic error string when the
 * server gives no usable message.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;
import android.text.TextUtils;
import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.utils.ResourceKeys;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBinder extends Binder {

    /**
     * Used to build requests, run the Runnables, load the generic error string and send
     * broadcasts.
     */
    QuickGameSdkService sdkService ;
    public PaymentBinder(QuickGameSdkService sdkService){
        this.sdkService = sdkService ;
    }

    // Broadcasts the server's error message, or the default one when none can be read
    private void broadcastErrorMessage(String intentAction ,JSONObject errorInJsonObject ){
        Log.d("QGPaymentBinder","broadcastErrorMessage") ;
        String errorMessage = null ;
        String errorId = null ;
        if(errorInJsonObject != null && errorInJsonObject.has("error")){
            try{
                // getJSONObject and getString throw when "error" is not an object or has no
                // "message", and the catch then falls back to the generic text.
                JSONObject errorData =  errorInJsonObject.getJSONObject("error") ;
                errorMessage = errorData.getString("message") ;
                // The id is read with optString, so a missing id does not throw. It is only logged
                // and never broadcast.
                errorId = errorData.optString("id") ;

                Log.d("QGPaymentBinder","errorData message" + errorMessage) ;
                Log.d("QGPaymentBinder","errorData id" + errorId) ;
            }catch (JSONException jse){
                errorMessage = sdkService.getString(ResourceKeys.genericError) ;
            }
        }else {
            errorMessage = sdkService.getString(ResourceKeys.genericError) ;
        }

        // Also covers a server message that is present but empty. For example,
        // {"error":{"message":""}} still broadcasts the generic text.
        if(TextUtils.isEmpty(errorMessage)){
            errorMessage = sdkService.getString(ResourceKeys.genericError) ;
        }
        sdkService.broadcastError(intentAction ,errorMessage) ;
    }

    /**
     * Result action is PAY_ORDER. On success the whole server reply, not just a data field, is
     * broadcast as a string.
     */
    public void payOrder(final QGOrderInfo pOrderInfo , final QGRoleInfo pRoleInfo){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Without a logged-in user there is no uid to send, so the error is reported
                // before any request is built.
                if(SessionManager.getInstance().getSession() == null || SessionManager.getInstance().getSession().getUserData() == null ){
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER" ,null );
                    return ;
                }
                try{
                    QGUserData userData = SessionManager.getInstance().getSession().getUserData() ;
                    Log.d("QGPaymentBinder" ,"userData.getUid() = " + userData.getUid()) ;
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;
                    paramsMap.put("uid" ,userData.getUid() ) ;
                    paramsMap.put("payType" , pOrderInfo.getPayType()) ;
                    paramsMap.put("orderSubject" , pOrderInfo.getOrderSubject()) ;
                    paramsMap.put("productOrderNo" , pOrderInfo.getProductOrderId()) ;
                    paramsMap.put("extrasParams" , pOrderInfo.getExtrasParams()) ;
                    paramsMap.put("serverName" , pRoleInfo.getServerName()) ;
                    paramsMap.put("roleName" , pRoleInfo.getRoleName()) ;
                    paramsMap.put("roleLevel" , pRoleInfo.getRoleLevel()) ;
                    paramsMap.put("goodsId" , pOrderInfo.getGoodsId()) ;
                    JSONObject jsonObject = Api.createOrder(RequestBuilder.build(sdkService , paramsMap)) ;
                    if(jsonObject.has("result")){
                        Log.d("QGPaymentBinder" ,""+jsonObject.getBoolean("result")) ;
                    }

                    // Checking has() first means a reply without "result" takes the error path
                    // instead of throwing. A non-boolean "result" still throws and lands in the
                    // catch.
                    if(jsonObject.has("result") && jsonObject.getBoolean("result")){

                        sdkService.broadcastResult("com.torrora.android.sdk.PAY_ORDER" ,true ,jsonObject.toString() ) ;
                    }else {
                        broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER" ,jsonObject );
                    }
                }catch (Exception e){
                    // Passing null drops any server detail, so the caller sees only the generic
                    // error message.
                    broadcastErrorMessage("com.torrora.android.sdk.PAY_ORDER" ,null );
                }
            }
        };
        sdkService.execute(runnable) ;
    }

    /**
     * Checks a purchase's data and signature with the server. Unlike payOrder, the request carries
     * no uid, yet a session is still required.
     */
    public void verifyGooglePlay(final String purchaseData ,final String signature){
        Log.d("QGPaymentBinder" ,"verifyGooglePlay") ;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(SessionManager.getInstance().getSession() == null || SessionManager.getInstance().getSession().getUserData() == null ){
                    broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY" ,null );
                    return ;
                }
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;

                    paramsMap.put("signature" ,signature) ;
                    paramsMap.put("purchaseData" , purchaseData) ;
                    // Only signature and purchaseData are added here. Anything else in the request
                    // comes from RequestBuilder.
                    JSONObject jsonObject = Api.postGooglePlayVerify(RequestBuilder.build(sdkService , paramsMap)) ;
                    if(jsonObject.has("result") && jsonObject.getBoolean("result")){

                        sdkService.broadcastResult("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY" ,true ,jsonObject.toString() ) ;
                    }else {
                        broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY" ,jsonObject );
                    }
                }catch (Exception e){
                    broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY" ,null );
                }
            }
        };
        sdkService.execute(runnable) ;
    }

    /**
     * Same request and handling as verifyGooglePlay. Only the action name differs, so listeners
     * can tell the two checks apart.
     */
    public void verifyGooglePlayOnStart(final String purchaseData ,final String signature){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(SessionManager.getInstance().getSession() == null || SessionManager.getInstance().getSession().getUserData() == null ){
                    broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START" ,null );
                    return ;
                }
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;

                    paramsMap.put("signature" ,signature) ;
                    paramsMap.put("purchaseData" , purchaseData) ;
                    JSONObject jsonObject = Api.postGooglePlayVerify(RequestBuilder.build(sdkService , paramsMap)) ;
                    if(jsonObject.has("result") && jsonObject.getBoolean("result")){

                        sdkService.broadcastResult("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START" ,true ,jsonObject.toString() ) ;
                    }else {
                        broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START" ,jsonObject );
                    }
                }catch (Exception e){
                    broadcastErrorMessage("com.torrora.android.sdk.VERIFY_GOOGLE_PLAY_ON_START" ,null );
                }
            }
        };
        // Like the other methods, this returns before the check finishes, and the result comes
        // only through the broadcast.
        sdkService.execute(runnable) ;
    }
}
