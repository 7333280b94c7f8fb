/*
 * Holds the app's shared constants grouped by use in nested static classes: server address,
 * timeout and handler names; intent and broadcast action strings; session keys; JSON field names;
 * message states; and response codes. Every member is static final, so values are fixed at compile
 * time and referenced as Constant.Group.Name.
 */
package com.app.general;

public class Constant {

    public static final class Server {
        /**
         * Base address with scheme, host, port and trailing slash, so a path can be appended
         * directly.
         */
        public final static String PublicURL = "http://203.0.113.10:4500/";
        public final static String CipherKey = "";
        /**
         * 30000, which is 30 seconds when read as milliseconds.
         */
        public final static int TimeOut = 30000;
        /**
         * Handler names as plain strings; two of them repeat the values in HandlerName, and the
         * copies must be changed together to stay equal.
         */
        public static final class Handler {

            public final static String AuthUser = "authentication";
            public final static String LoadProfile = "loadProfile";
            public final static String RequestNotification = "reqNotify";
            public final static String ResponseNotification = "respNotify";
            public final static String RegisterBaseId = "regBaseId";
        }
    }

    /**
     * Intent action strings for starting screens; they differ from the BroadcastAction strings by
     * word order, so the two groups never match each other.
     */
    public static final class Apps {
        public final static String IntentActionOtorisator = "ibsotorisator.ussi.com.ibsotorisator.ACTION_OTORISATOR";
        public final static String IntentActionUser = "ibsotorisator.ussi.com.ibsotorisator.ACTION_USER";
    }

    /**
     * Action strings for broadcasts, kept distinct from the Apps intent actions.
     */
    public static final class BroadcastAction {
        public final static String ACTION_OTORISATOR = "ibsotorisator.ussi.com.ibsotorisator.OTORISATOR_ACTION";
        public final static String ACTION_USER = "ibsotorisator.ussi.com.ibsotorisator.USER_ACTION";
    }

    public static final class User {
        /**
         * The only user-type code defined here; other numeric types are not listed.
         */
        public final static int OTORISATOR = 2;
    }

    /**
     * Keys into stored session data; renaming a value changes which stored entry is read, so old
     * entries would no longer be found.
     */
    public static final class Session {
        public final static String IsLogged = "IsLogged";
        public final static String IsLocalLogin = "IsLocalLogin";
        public final static String LocalPort = "LocalPort";
        public final static String LocalIp = "LocalIp";
        public final static String UserAuth = "UserAuth";
        public final static String UserLogged = "UserLogged";
        public final static String UserId = "UserId";
        public final static String FullName = "FullName";
        public final static String Jabatan = "Jabatan";
        public final static String UnitKerja = "UnitKerja";
        public final static String UserCode = "UserCode";
        public final static String BankCode = "BankCode";
        public final static String BankName = "BankName";
        public final static String RegisteredId = "RegisteredId";
        public final static String ActivationCode = "ActivationCode";
        public final static String IdIsRegistered = "IdIsRegistered";
        public final static String UserType = "UserType";
        public final static String UserName = "UserName";
        public static final String Configured = "configured";
        public static final String InstitutionId = "institution_id";
        public static final String InstitutionName = "institution_name";
        public static final String InstitutionAddress = "institution_address";
        public static final String URL = "url";
        public static final String PortAuthService = "port_auth_service";
        public static final String PortBdms = "port_bdms";
        public static final String SC_ID = "sc_id";
        public static final String ip_addr = "ip_addr";

    }

    /**
     * Field names used in request and response data, mostly in snake_case; each value must match
     * the exact spelling on the other side.
     */
    public static final class Fields {
        public final static String Token = "token";
        public final static String RequestStatus = "request_status";
        public final static String To = "to";
        public final static String RequestCode = "request_code";
        public final static String RequestTitle = "request_title";
        public final static String RequestMessage = "request_message";
        public final static String RequestDate = "request_date";
        public final static String UserId = "user_id";
        public final static String UserPwd = "userpwd";
        public final static String UserName = "username";
        public final static String UserCode = "user_code";
        public final static String RegisteredId = "registered_id";
        public final static String ActivationCode = "activation_code";
        public final static String BankName = "bank_name";
        public final static String BankCode = "bank_code";
        public final static String UnitKerja = "unit_kerja";
        public final static String Jabatan = "jabatan";
        public final static String FullName = "full_name";

        /**
         * Notification payload keys, kept with the other field names.
         */
        public final static String FCMTitle = "title";
        public final static String FCMBody = "body";
        public final static String Data = "data";
        public final static String DataDetail = "data_detail";
        public final static String SubDataDetail = "sub_data_detail";
        public final static String ResponseMessage = "response_message";
        public final static String ResponseCode = "response_code";
        public final static String ResponseData = "response_data";
        public final static String LocalIp = "local_ip";
        public final static String LocalPort = "local_port";
        public final static String Action = "action";
        public final static String SenderUID = "sender_uid";
        public final static String DestinationUID = "destination_uid";

    }

    /**
     * Repeats the reqNotify and regBaseId strings from Server.Handler under a separate group.
     */
    public static final class HandlerName {
        public  final static String RequestNotification = "reqNotify";
        public  final static String RegisterBaseId = "regBaseId";
    }

    public static final class ActivityAction {
        public final static String DEFAULT = "DEFAULT";
        public final static String USER = "USER_ACTIVITY";
        public final static String OTORISATOR = "OTORISATOR_ACTIVITY";
    }

    /**
     * Message states as ints: 0 unread, 1 accepted, 2 rejected.
     */
    public static final class MessageStatus {
        public final static int UNREAD = 0;
        public final static int ACCEPTED = 1;
        public final static int REJECTED = 2;
    }

    /**
     * Codes are two-character strings, so "00" and "01" must be compared as text; comparing them
     * as numbers would lose the leading zero.
     */
    public static final class ResponseCode {

        public final static String Failed = "01";
        public final static String Success = "00";

    }

}
