/*
 * Carries one record of whatever kind a caller reads into it, with fields for project, property
 * and unit details, installments and orders, bank details, notifications and contact data, and any
 * one record fills only some of them. Every field is package-private and there is no constructor,
 * so each String, list and DefaultModel field is null until something assigns it. Most members are
 * plain getters. The setters cover title, pmID, pName, userID, orderID, propertyID, image, remark
 * and the notification fields, so a record can be built or adjusted in memory. Nested rows such as
 * images, installment rows and property rows are held as DefaultModel lists.
 */
package com.mirarix.green.Model;

import java.util.ArrayList;

public class CategoryModel {
    /**
     * Flags such as isActive, isBook and isBookingAvailable are Strings, not booleans. Callers must
     * compare text, and a missing flag is null rather than false.
     */
    String isBookingAvailable,isActive,fromUserID,imgName,toUserID,buyerID,landmark,city,state,pincode,isBook,instDate,title,propertyID,emailID,profileImage,
            address,entryDate,accountNo,accountType,bankName,branch,ifscCode,thumb,pmID,projecName,flatNo,type,property,propertyPrice,propertyTax,netTotal,bookingDate;
    String intallmentID;
    String paidAmount;
    String pDescription,bankTransactionId;
    String Status,statusMessage;
    String orderDate;
    String orderStatusID,pName,projectType;
    String orderID;
    String instNo;
    String instPercentage;
    /**
     * subtotal, capitalAmount and taxAmount are Strings, like every other amount and price here.
     * Nothing in this class parses or sums them, so arithmetic needs the caller to parse each
     * value and handle null. The class also does not keep subtotal plus taxAmount equal to any
     * total field.
     */
    String subtotal,capitalAmount,taxAmount;
    String netAmount,projectLogo;
    String unitName,wingName;
    /**
     * Square footage, rates, prices, floor number and due date are also text. indexOr and
     * index_order are two separate fields, so a value in one says nothing about the other.
     */
    String squreFt,squreFtPrice,description,totalPrice,unitID,wingID,floorNO,discountAmount,finalAmount,indexOr,index_order,dueDate,sqRate,tokenAmount;


    /**
     * This snake_case bank group is separate from the camelCase accountNo, accountType, bankName,
     * branch and ifscCode fields above. Each group has its own getters, so a record may fill one
     * group and leave the other null.
     */
    String pan_card_no,account_type,account_no,bank_name,bank_branch,bank_city,bank_pincode,bank_ifsc_code;


    String virsion,isComplusory;

    String referralName,pancardNo;

    /**
     * Media rows are kept as DefaultModel items. getImgVideo returns this same list object, so
     * changes made through it show up in the record.
     */
    ArrayList<DefaultModel> imgVideo,video;


    /**
     * Most of this class's setters write these fields, so a notification can be built in memory
     * field by field. isRead, isRedirect and isShowDetail are text flags, like the flags above.
     */
    String notificationID,message,notificationTitle,notificationDescription,notificationDate,userID,isRead,isRedirect,redirectScreen,icon,isShowDetail;
    String ID,serviceTax,button,name,image;
    String frontImg,backImg;
    String startDate,endDate;
    String attachments, teamID;

    String eDocID,startPrice,nTypeID,isBlockByAdmin;
    String documentID,FromName,ToName,country,erentryDate,projectStatus,updateDate;

    /**
     * Nested collections of DefaultModel rows. Their getters return the stored ArrayList itself,
     * so adding or removing items through a returned list changes this record. A list that was
     * never filled stays null, not empty.
     */
    ArrayList<DefaultModel> images;
    ArrayList<DefaultModel> recentProject;
    ArrayList<DefaultModel> installmentData;
    ArrayList<DefaultModel> propertyData;
    DefaultModel runingInstallation;
    ArrayList<DefaultModel> mgtTeam;

    /**
     * Coordinates are Strings, so a map or distance calculation must parse latitude and langitude
     * itself. Either may be null.
     */
    String latitude;
    String langitude;
    String locationImage;
    String contactNumber;
    String officeNumber;


    public String getNotificationDate()
    {
        return notificationDate;
    }

    public String getIsRead()
    {
        return isRead;
    }

    public String getIsRedirect()
    {
        return isRedirect;
    }

    public String getRedirectScreen()
    {
        return redirectScreen;
    }

    public String getIsBlockByAdmin() {
        return isBlockByAdmin;
    }

    /**
     * The getter spelling follows the field name runingInstallation.
     */
    public DefaultModel getRuningInstallation() {
        return runingInstallation;
    }

    public String getServiceTax()
    {
        return serviceTax;
    }

    public String getBookingDate()
    {
        return bookingDate;
    }

    public String getBankTransactionId()
    {
        return bankTransactionId;
    }

    /**
     * Reads the capitalised field Status, which is separate from the paymentStatus field declared
     * lower down.
     */
    public String getStatus()
    {
        return Status;
    }

    public String getOrderDate()
    {
        return orderDate;
    }

    /**
     * The getter uses "Id" while the field is orderStatusID.
     */
    public String getOrderStatusId()
    {
        return orderStatusID;
    }

    public String getPaidAmount()
    {
        return paidAmount;
    }

    public String getSubtotal()
    {
        return subtotal;
    }

    public String getOrderId()
    {
        return orderID;
    }

    public String getInstNo()
    {
        return instNo;
    }

    public String getInstPercentage()
    {
        return instPercentage;
    }

    public String getCapitalAmount()
    {
        return capitalAmount;
    }

    public String getTaxAmount()
    {
        return taxAmount;
    }

    public String getNetAmount()
    {
        return netAmount;
    }

    /**
     * Several getters use an Id or No spelling for fields ending in ID or NO. getUnitId reads
     * unitID, and getWingId, getFloorNo, getPropertyId, getEmailId, getPmId and getOrderId do the
     * same for their fields.
     */
    public String getUnitId()
    {
        return unitID;
    }

    public String getUnitName()
    {
        return unitName;
    }

    public String getSqureFt()
    {
        return squreFt;
    }

    public String getWingId()
    {
        return wingID;
    }

    public String getWingName()
    {
        return wingName;
    }

    public String getFloorNo()
    {
        return floorNO;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }

    /**
     * Writes the remark field declared further down. Java lets a method use a field declared after
     * it, so the order of declarations does not matter here.
     */
    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getContactNumber()
    {
        return contactNumber;
    }

    public String getOfficeNumber()
    {
        return officeNumber;
    }

    public String getLangitude()
    {
        return langitude;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getUnit()
    {
        return unit;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public String getImgName() {
        return imgName;
    }

    public String getPropertyId() {
        return propertyID;
    }

    public String getFlatNo() {
        return flatNo;
    }

    public String getSqRate() {
        return sqRate;
    }

    public String getPropertyPrice() {
        return propertyPrice;
    }

    public String getPropertyTax() {
        return propertyTax;
    }

    public String getNetTotal() {
        return netTotal;
    }

    public ArrayList<DefaultModel> getPropertyData() {
        return propertyData;
    }

    public ArrayList<DefaultModel> getInstallmentData() {
        return installmentData;
    }

    public String getImage() {
        return image;
    }

    public String getProjectLogo() {
        return projectLogo;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<DefaultModel> getImages() {
        return images;
    }

    public ArrayList<DefaultModel> getRecentProject() {
        return recentProject;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Like the other setters here, this stores the reference as given, with no null or empty
     * check.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getProfileImage() {
        return profileImage;
    }
    public String getEmailId() {
        return emailID;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPmId() {
        return pmID;
    }

    public void setPmId(String pmId) {
        this.pmID = pmId;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public String getProjectType() {
        return projectType;
    }

    public String getIsBookingAvailable()
    {
        return isBookingAvailable;
    }
    public String getAddress() {
        return address;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    /**
     * Assigns userID without this. That works because the parameter userId ends in a lower-case d,
     * so it does not shadow the field.
     */
    public void setUserId(String userId)
    {
        userID = userId;
    }
    public String getLocationImage() {
        return locationImage;
    }

    public void setNotificationId(String notificationId) {
        this.notificationID = notificationId;
    }
    /**
     * remark, unit and paymentMethod are declared among the methods but behave like the fields at
     * the top: package-private and null until assigned.
     */
    String remark;
    String unit;
    String paymentMethod;

    /**
     * Reads the camelCase accountType. getAccount_type, further down, reads the separate
     * account_type field.
     */
    public String getAccountType()
    {
        return accountType;
    }

    public void setNotificationDescription(String notificationDescription) {
        this.notificationDescription = notificationDescription;
    }

    public String getPancardNo() {
        return pancardNo;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    /**
     * isRead is text, so the caller decides which strings mean read or unread. getIsRead returns
     * whatever was last stored.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getBranch() {
        return branch;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setIsRedirect(String isRedirect) {
        this.isRedirect = isRedirect;
    }

    public String getBankName() {
        return bankName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getProperty() {
        return property;
    }

    public void setRedirectScreen(String redirectScreen) {
        this.redirectScreen = redirectScreen;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public void setIsShowDetail(String isShowDetail) {
        this.isShowDetail = isShowDetail;
    }

    public String getAttachments() {
        return attachments;
    }

    public void setOrderId(String orderId) {
        this.orderID = orderId;
    }

    public String getMessage() {
        return message;
    }

    public void setPropertyId(String propertyId) {
        this.propertyID = propertyId;
    }

    public String getVirsion() {
        return virsion;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIsComplusory() {
        return isComplusory;
    }

    public ArrayList<DefaultModel> getImgVideo() {
        return imgVideo;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public String getBank_city() {
        return bank_city;
    }

    public String getBank_pincode() {
        return bank_pincode;
    }

    public String getBank_ifsc_code() {
        return bank_ifsc_code;
    }

    public String getPan_card_no() {
        return pan_card_no;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getNotificationId()
    {
        return notificationID;
    }

    public String getNotificationDescription()
    {
        return notificationDescription;
    }

    /**
     * amount, paymentStatus and totalAmount are more text fields. totalAmount is separate from
     * netTotal and netAmount, and each has its own getter.
     */
    String amount, paymentStatus, totalAmount;

    public String getAmount()
    {
        return amount;
    }

    public String getPaymentStatus()
    {
        return paymentStatus;
    }

    public String getTotalAmount()
    {
        return totalAmount;
    }
}
