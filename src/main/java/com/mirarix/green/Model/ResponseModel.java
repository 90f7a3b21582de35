/*
 * Receives one response as a single object with many optional parts. These include status, message
 * and token strings, paging counters, text flags such as isAminities and isFloorPlan, single
 * CategoryModel records, lists of CategoryModel and DefaultModel rows, and UserInfoModel user
 * details. A response fills only the parts it carries, and every other reference stays null,
 * except floorPlan, which starts as an empty list, and ISLOGIN, a boolean that starts false.
 * Getters return the stored objects themselves, so callers share the same lists and records.
 */
package com.mirarix.green.Model;

import java.util.ArrayList;

public class ResponseModel {
    CategoryModel data;
    ArrayList<CategoryModel> projectList;
    ArrayList<CategoryModel> mgtlist;
    ArrayList<CategoryModel> aminities;
    /**
     * This is the only field given a starting value. getFloorPlan returns an empty list rather
     * than null when no floor plan was stored, so callers can iterate it without a null check
     * unless the field is reassigned.
     */
    ArrayList<DefaultModel> floorPlan = new ArrayList<>();
    /**
     * Capitalised field name, read through getLayout().
     */
    ArrayList<DefaultModel> Layout;
    ArrayList<DefaultModel> projectImg;
    ArrayList<CategoryModel> updateResult;
    ArrayList<CategoryModel> filterArgs;
    ArrayList<CategoryModel> installmentDetail;
    ArrayList<CategoryModel> allProject;
    ArrayList<CategoryModel> orderData;
    ArrayList<CategoryModel> termCondition;
    ArrayList<CategoryModel> notification;
    ArrayList<CategoryModel> document;

    /**
     * BankDetail and instalment, like propertyDetail below, hold single records rather than lists.
     * They are read through getBankDetail, getInstalment and getPropertyDetail.
     */
    CategoryModel BankDetail;
    CategoryModel instalment;

    ArrayList<CategoryModel> news;

    CategoryModel propertyDetail;
    ArrayList<CategoryModel> projectDetail;
    ArrayList<CategoryModel> unitList;
    ArrayList<CategoryModel> wingList;
    ArrayList<CategoryModel> floorList;
    ArrayList<CategoryModel> flatList;

    /**
     * maxPrice and minPrice come back as text, as do the is* flags below. Comparing them needs
     * parsing or string comparison by the caller.
     */
    String maxPrice;
    String minPrice;
    String orderId;
    String isContactus;
    String isDescription;
    String isAminities;
    String isLocation;
    String isImageVideo;
    String isFloorPlan;
    String isProjectUpdate;
    String isOtpGenerated;

    /**
     * LOGOUT is text, while ISLOGIN is a primitive boolean. So isLogin returns false, not null,
     * when no value was ever set.
     */
    String LOGOUT;
    boolean ISLOGIN;
    String token;
    String status;
    String AminitiesSlogan;
    String otp;
    String userID;
    /**
     * USER_ID_VALUE is separate from userID. getUserId and setUserId touch only userID.
     */
    String USER_ID_VALUE;
    String message;
    String description;
    String invoice_url;
    String payment_limit;
    String showAmenitiesImage;
    String pushNotificationStaus;
    String url;
    /**
     * notification_count, total_items, total_record, total_pages and currentpage are Strings. A
     * caller comparing currentpage with total_pages must parse both first, since string comparison
     * puts "10" before "9".
     */
    String notification_count;
    String total_items;
    String total_record;
    String total_pages;
    String currentpage;
    String par_page;
    String expiretime;
    String EMAIL;
    String MOBILE_NO;

    UserInfoModel user_details;

    UserInfoModel register;


    public String getUrl() {
        return url;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getIsContactus() {
        return isContactus;
    }

    public String getIsDescription() {
        return isDescription;
    }

    public String getIsAminities() {
        return isAminities;
    }

    public String getIsLocation() {
        return isLocation;
    }

    public String getIsImageVideo() {
        return isImageVideo;
    }

    public String getIsFloorPlan() {
        return isFloorPlan;
    }

    public String getIsProjectUpdate() {
        return isProjectUpdate;
    }

    public String getUserId(){return userID;}

    public String getOtp(){ return otp;}

    public String getIsOtpGenerated(){return isOtpGenerated;}

    public ArrayList<CategoryModel> getNews() {
        return news;
    }

    public ArrayList<DefaultModel> getLayout() {
        return Layout;
    }

    public ArrayList<DefaultModel> getProjectImg() {
        return projectImg;
    }

    public String getShowAmenitiesImage()
    {
        return showAmenitiesImage;
    }

    public ArrayList<DefaultModel> getFloorPlan() {
        return floorPlan;
    }

    public ArrayList<CategoryModel> getAminities() {
        return aminities;
    }

    public ArrayList<CategoryModel> getProjectList() {
        return projectList;
    }

    public ArrayList<CategoryModel> getMgtlist() {
        return mgtlist;
    }

    public CategoryModel getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
    public CategoryModel getBankDetail(){return BankDetail;}

    public void setLogout(String logout)
    {
        LOGOUT = logout;
    }

    /**
     * Sets the primitive ISLOGIN, which isLogin reads back.
     */
    public void setLogin(boolean login)
    {
        ISLOGIN = login;
    }

    public String getDescription() {
        return description;
    }
    public void setInvoiceUrl(String url) { invoice_url = url;}

    public String getPaymentLimit()
    {
        return payment_limit;
    }

    public void setMobileNo(String mobile){ MOBILE_NO = mobile;}

    public ArrayList<CategoryModel> getDocument() {
        return document;
    }

    public void setEmail(String email){EMAIL = email;}

    public ArrayList<CategoryModel> getNotification() {
        return notification;
    }

    public void setUserId(String userId)
    {
        userID = userId;
    }

    public String getNotificationCount()
    {
        return notification_count;
    }

    public String getPushNotificationStaus() {
        return pushNotificationStaus;
    }

    public String getTotalItems() {
        return total_items;
    }

    public ArrayList<CategoryModel> getUpdateResult() {
        return updateResult;
    }

    public String getInvoiceUrl() {
        return invoice_url;
    }

    public boolean isLogin() {
        return ISLOGIN;
    }

    public ArrayList<CategoryModel> getTermCondition() {
        return termCondition;
    }

    public CategoryModel getInstalment() {
        return instalment;
    }


    public ArrayList<CategoryModel> getOrderData() {
        return orderData;
    }

    public String getTotalRecord() {
        return total_record;
    }

    public String getTotalPages() {
        return total_pages;
    }

    public String getCurrentpage() {
        return currentpage;
    }

    public ArrayList<CategoryModel> getAllProject() {
        return allProject;
    }

    public ArrayList<CategoryModel> getInstallmentDetail() {
        return installmentDetail;
    }

    public ArrayList<CategoryModel> getFilterArgs() {
        return filterArgs;
    }

    public CategoryModel getPropertyDetail() {
        return propertyDetail;
    }

    public ArrayList<CategoryModel> getProjectDetail() {
        return projectDetail;
    }

    public ArrayList<CategoryModel> getUnitList() {
        return unitList;
    }

    public ArrayList<CategoryModel> getWingList() {
        return wingList;
    }

    public ArrayList<CategoryModel> getFloorList() {
        return floorList;
    }

    public ArrayList<CategoryModel> getFlatList() {
        return flatList;
    }

    public UserInfoModel getUserDetails() { return user_details; }

    /**
     * pageNumber and pageCount are a second set of paging fields, separate from currentpage and
     * total_pages above. Each set is read through its own getters.
     */
    String pageNumber;
    String pageCount;
    String statusMessage;
    /**
     * categories holds CategoryModel rows. Like every list here except floorPlan, it is null when
     * not filled.
     */
    ArrayList<CategoryModel> categories;

    public String getPageNumber() { return pageNumber; }

    public String getPageCount() { return pageCount; }

    public String getStatusMessage() { return statusMessage; }

    public ArrayList<CategoryModel> getCategories() { return categories; }
}
