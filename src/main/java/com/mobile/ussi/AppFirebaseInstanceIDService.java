/*
 * Handles an instance-ID token refresh by storing the new token in the session under
 * "RegisteredId". When a device already marked as registered gets a different token, the token is
 * posted as JSON to the server's "/regBaseId" endpoint. The session flag "IdIsRegistered" decides
 * whether that resend happens, and the request's callbacks update the flag.
 */
package com.mobile.ussi;

import android.util.Log;

import com.app.general.Session;
import com.app.http.AjaxQuery2;
import com.app.http.AjaxStatus;
import com.app.http.CallbackHandler;
import com.app.sys.GlobalVar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        //Get updated InstanceID token
        final String registeredid= FirebaseInstanceId.getInstance().getToken();
        Log.d("IBSOtorisator", "Refreshed token: " + registeredid);

        Session session=new Session(this);
        //update the new Token
        String oldId=session.get("RegisteredId");
        session.put("RegisteredId", registeredid);
        boolean isChanged=false;
        // The comparison ignores case, so tokens that differ only in letter case count as
        // unchanged.
        if(!oldId.equalsIgnoreCase(registeredid))isChanged=true;
        if(session.getBoolean("IdIsRegistered") && isChanged){
            sendToServer(session,registeredid);
        }
    }

    private void sendToServer(Session session,String notoken){
        String userid=session.get("userid");
        String bankCode=session.get("institution_id");

        JSONObject jparam=new JSONObject();
        try{
            // The user_id and bank_code values are read from GlobalVar.sess.
            jparam.put("user_id",GlobalVar.sess.get("id_device"));
            jparam.put("registered_id",notoken);
            jparam.put("bank_code",GlobalVar.sess.get("institution_id"));

        }catch (JSONException e){
            return;
        }

        final String xurl=getString(R.string.host_firebase)+"/regBaseId";
        String bodyMessage=jparam.toString();
        AjaxQuery2 ajaxQuery2=new AjaxQuery2();
        try{
            ajaxQuery2.post(xurl,30000,bodyMessage,new CallbackHandler(){
                @Override
                public void onStart() {
                    // The flag is cleared when the request starts and set again only when the
                    // server answers with response_code "00"; any other code, a reply missing
                    // either key (getString throws and is caught) or a failure leaves it false.
                    session.putBoolean("IdIsRegistered", false);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject jo) {
                    try{
                        String responseCode=jo.getString("response_code");
                        String responseMessage=jo.getString("response_message");
                        if(responseCode.equalsIgnoreCase("00")){
                            session.putBoolean("IdIsRegistered", true);
                        }
                    }catch (JSONException e){

                    }
                }

                @Override
                public void onFailed(AjaxStatus status) {

                }
            });
        }catch (Exception e){

        }
    }

}
