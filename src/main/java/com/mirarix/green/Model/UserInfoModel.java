/*
 * Holds user profile text fields, all null until assigned. Getters exist for first and last name,
 * buyerID, mobile number and email ID, and the other fields have none here.
 */
package com.mirarix.green.Model;

public class UserInfoModel {

    String firstName,lastName,buyerID,password,mobileNo,landmark,city,state,pincode,emailID,isActive,address;

    public String getLastName()
    {
        return lastName;
    }

    public String getFirstName()
    {
        return firstName;
    }
    public String getBuyerId()
    {
        return buyerID;
    }
    public String getMobileNo() {
        return mobileNo;
    }
    public String getEmailId() {
        return emailID;
    }
}
