package com.db.crud;

/**
 * One row of TableRequest (supervisor request log): ID, UserId, Name, RequestDate, RequestCode,
 * RequestMessage, Token, Status (0 = unread).
 */
public class RequestRecord {

    private int ID = 0;
    private int userId = 0;
    private String name = "";
    private String requestDate = "";
    private String requestCode = "";
    private String requestMessage = "";
    private String token = "";
    private int status = 0;

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
