/*
 * Reports five kinds of Facebook activity to the server and sends each outcome out as a broadcast.
 * Each public method puts its arguments into a Runnable and passes it to sdkService.execute. The
 * Runnable adds the current session's uid, builds the request with RequestBuilder and the shared
 * sdkService, calls the matching Api method and reads the boolean "result" of the JSON reply. That
 * flag decides whether the "data" array or the "error" object is broadcast as a string, under one
 * action name per method. Any exception turns into a failure broadcast carrying a stub error with
 * id 0 and an empty message.
 */
package com.torrora.android.sdk.service.account;

import android.os.Binder;

import com.torrora.android.sdk.connect.Api;
import com.torrora.android.sdk.connect.RequestBuilder;
import com.torrora.android.sdk.service.QuickGameSdkService;
import com.torrora.android.sdk.service.SessionManager;
import com.torrora.android.sdk.utils.log.QGLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookBinder extends Binder {

    /**
     * Shared by every method: it builds each request, runs each Runnable and sends each broadcast.
     */
    QuickGameSdkService sdkService ;
    public FacebookBinder(QuickGameSdkService sdkService){
        this.sdkService = sdkService ;
    }

    /**
     * Returns before the request is sent, so callers get the outcome only as a broadcast with
     * action FB_ACT_INIT.
     */
    public void fbActInit(final String serverInfo ,final String roleInfo){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;
                    paramsMap.put("serverInfo" , serverInfo) ;
                    paramsMap.put("roleInfo" , roleInfo) ;
                    // If SessionManager holds no session or user data, this chain throws, and the
                    // catch below sends the stub failure instead of a request.
                    paramsMap.put("uid" , SessionManager.getInstance().getSession().getUserData().getUid()) ;
                    JSONObject jsonObject = Api.fbActInit(RequestBuilder.build(sdkService ,paramsMap ));

                    // getBoolean throws when "result" is missing or is not a boolean, so such a
                    // reply also ends in the stub failure.
                    boolean isSuccess = jsonObject.getBoolean("result") ;
                    QGLog.d("qg.facebookshare.binder","QGHttpHelper.fbActInit isSuccess = " +isSuccess);
                    if(isSuccess){
                        // The success payload must be a JSON array. For a reply of
                        // {"result":true,"data":{}}, getJSONArray throws before broadcastResult
                        // runs, and the catch sends {"id":0,"message":""} with false.
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_ACT_INIT", true , jsonObject.getJSONArray("data").toString());
                    }else {
                        // On failure the server's "error" object is passed through unchanged. If
                        // that key is missing, the stub failure is sent instead.
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_ACT_INIT", false ,jsonObject.getJSONObject("error").toString());
                    }
                }catch (Exception e){
                    // The stub keeps the same id/message shape as a server error, so a listener
                    // can parse every failure the same way.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id" , 0);
                        obj.put("message" ,"") ;
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_ACT_INIT", false ,obj.toString());
                    }catch (Exception e1){
                        // Only reached if building or sending the stub fails, and then no
                        // broadcast is sent for this call.
                        e1.printStackTrace();
                    }
                }
            }
        };
        sdkService.execute(runnable) ;
    }

    /**
     * Same flow as fbActInit, with action FB_LIKE_EVENT and two more request fields.
     */
    public void fbLikeEvent(final String serverInfo ,final String roleInfo, final String edgeType, final String fburl){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;
                    paramsMap.put("uid" , SessionManager.getInstance().getSession().getUserData().getUid()) ;
                    paramsMap.put("serverInfo" , serverInfo) ;
                    paramsMap.put("roleInfo" , roleInfo) ;
                    // edgeType and fburl are sent exactly as the caller passed them. Nothing here
                    // checks them, and the server's reply decides success.
                    paramsMap.put("edgeType" , edgeType) ;
                    paramsMap.put("fburl" , fburl) ;

                    JSONObject jsonObject = Api.fbLikeEvent(RequestBuilder.build(sdkService ,paramsMap ));

                    boolean isSuccess = jsonObject.getBoolean("result") ;
                    QGLog.d("qg.facebookshare.binder","QGHttpHelper.fbLikeEvent isSuccess = " +isSuccess);
                    if(isSuccess){
                        // A success reply needs a "data" array here too. Anything else falls
                        // through to the stub failure.
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_LIKE_EVENT", true , jsonObject.getJSONArray("data").toString());
                    }else {
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_LIKE_EVENT", false ,jsonObject.getJSONObject("error").toString());
                    }
                }catch (Exception e){
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id" , 0);
                        obj.put("message" ,"") ;
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_LIKE_EVENT", false ,obj.toString());
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        };
        sdkService.execute(runnable) ;
    }

    /**
     * Same flow as fbActInit, with action FB_INVITE_EVENT. totalUser arrives as a String and is
     * sent unparsed.
     */
    public void fbInviteEvent(final String serverInfo ,final String roleInfo , final String totalUser){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;
                    paramsMap.put("uid" , SessionManager.getInstance().getSession().getUserData().getUid()) ;
                    paramsMap.put("serverInfo" , serverInfo) ;
                    paramsMap.put("roleInfo" , roleInfo) ;
                    paramsMap.put("totalUser" ,totalUser ) ;

                    // Any network or parse error thrown by this call ends in the catch, so the
                    // caller still gets a failure broadcast.
                    JSONObject jsonObject = Api.fbInviteEvent(RequestBuilder.build(sdkService ,paramsMap ));

                    boolean isSuccess = jsonObject.getBoolean("result") ;
                    QGLog.d("qg.facebookshare.binder","QGHttpHelper.fbInviteEvent isSuccess = " +isSuccess);
                    if(isSuccess){
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_INVITE_EVENT", true , jsonObject.getJSONArray("data").toString());
                    }else {
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_INVITE_EVENT", false ,jsonObject.getJSONObject("error").toString());
                    }
                }catch (Exception e){
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id" , 0);
                        obj.put("message" ,"") ;
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_INVITE_EVENT", false ,obj.toString());
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        };
        sdkService.execute(runnable) ;

    }

    /**
     * Same flow as fbActInit, with action FB_SHARE_EVENT. shareStatus and fburl are sent as given.
     */
    public void fbShareEvent(final String serverInfo ,final String roleInfo , final String fburl , final String shareStatus){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;
                    paramsMap.put("uid" , SessionManager.getInstance().getSession().getUserData().getUid()) ;
                    paramsMap.put("serverInfo" , serverInfo) ;
                    paramsMap.put("roleInfo" , roleInfo) ;
                    paramsMap.put("fburl" , fburl) ;
                    paramsMap.put("shareStatus" ,shareStatus ) ;

                    JSONObject jsonObject = Api.fbShareEvent(RequestBuilder.build(sdkService ,paramsMap ));

                    boolean isSuccess = jsonObject.getBoolean("result") ;
                    QGLog.d("qg.facebookshare.binder","QGHttpHelper.fbShareEvent isSuccess = " +isSuccess);
                    if(isSuccess){
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_SHARE_EVENT", true , jsonObject.getJSONArray("data").toString());
                    }else {
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_SHARE_EVENT", false ,jsonObject.getJSONObject("error").toString());
                    }
                }catch (Exception e){
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id" , 0);
                        obj.put("message" ,"") ;
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_SHARE_EVENT", false ,obj.toString());
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        };
        // Order of calls matters only to the caller: the broadcast arrives after this method has
        // returned.
        sdkService.execute(runnable) ;

    }

    /**
     * Same flow as fbActInit, with action FB_USER_CLAIM_EVENT. actId and claimStatus are sent
     * unvalidated.
     */
    public void fbUserClaimEvent(final String serverInfo ,final String roleInfo , final String actId ,final String claimStatus){
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String , Object> paramsMap = new HashMap<String, Object>() ;
                    paramsMap.put("uid" , SessionManager.getInstance().getSession().getUserData().getUid()) ;
                    paramsMap.put("serverInfo" , serverInfo) ;
                    paramsMap.put("roleInfo" , roleInfo) ;
                    paramsMap.put("actId" , actId) ;
                    paramsMap.put("claimStatus" ,claimStatus ) ;

                    JSONObject jsonObject = Api.fbUserClaimEvent(RequestBuilder.build(sdkService ,paramsMap ));

                    boolean isSuccess = jsonObject.getBoolean("result") ;
                    QGLog.d("qg.facebookshare.binder","QGHttpHelper.fbUserClaimEvent isSuccess = " +isSuccess);
                    if(isSuccess){
                        // Claim results come back as the "data" array string. Listeners tell them
                        // apart from the other events by the action name.
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_USER_CLAIM_EVENT", true , jsonObject.getJSONArray("data").toString());
                    }else {
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_USER_CLAIM_EVENT", false ,jsonObject.getJSONObject("error").toString());
                    }
                }catch (Exception e){
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id" , 0);
                        obj.put("message" ,"") ;
                        // The fallback uses this method's own action, so a claim listener still
                        // hears about an exception.
                        sdkService.broadcastResult("com.torrora.android.sdk.FB_USER_CLAIM_EVENT", false ,obj.toString());
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
            }
        };
        sdkService.execute(runnable) ;

    }
}
