/*
 * Carries one nested row: a media item (url, imgName, imgType, thumb), an installment line, or
 * unit and project details. Such rows appear inside CategoryModel lists, ResponseModel lists and
 * VideoModel. All fields are package-private Strings that stay null until assigned, except
 * single_image, an int that starts at 0. The single_* setters, together with setImgName and
 * setImgType, let a caller build a row in memory with a title, subtitle, flag and image value.
 */
package com.mirarix.green.Model;

public class DefaultModel {

    String url;

    public String getUrl() {
        return url;
    }

    public String getPmId()
    {
        return pmID;
    }
    public String getProjectLogo() {
        return projectLogo;
    }

    public String getImgName()
    {
        return imgName;
    }

    public String getPName() {
        return pName;
    }

    public String getTitle()
    {
        return title;
    }

    String iStatus,indexOrder;
    String intallmentID;
    String ID,imageID,name,profileImage;
    String imgType;
    String unitName,wingName,wingId;
    String flatNo,paidAmount,dueDate,title,status,propertyID,isActive,description,layoutID,bookingDate,
            totalPrice, pName, finalAmount, serviceTax, single_title;
    /**
     * Installment counts and amounts are text. remainingInst, paidInst and remainingAmount are
     * returned as stored, and nothing here derives one from totalInst or paidAmount.
     */
    String  instDate, instPaidAmount,thumb,instAmount,remainingInst,paidInst,remainingAmount,floorNO,squreFt,squreFtPrice,single_subtitle,pmID,projectLogo;
    String buyerID,entryDate,imgName,instNo,isBook,isBookingAvailable,referralName,teamID,tokenAmount,totalInst,type,unitId,updateDate;

    int single_image;

    public String getRemainingAmount() {
        return remainingAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPaidInst() {
        return paidInst;
    }

    public void setSingleTitle(String single_title) {
        this.single_title = single_title;
    }

    public String getSingleTitle() {
        return single_title;
    }

    public void setSingleSubtitle(String single_subtitle) {
        this.single_subtitle = single_subtitle;
    }

    public String getSingleSubtitle() {
        return single_subtitle;
    }

    /**
     * single_falg is declared further down, and its accessors keep that spelling in their names.
     */
    public void setSingleFalg(String single_falg) {
        this.single_falg = single_falg;
    }

    public String getSingleFalg() {
        return single_falg;
    }

    public void setImgType(String imgType)
    {
        this.imgType = imgType;
    }

    String single_falg;
    /**
     * single_image is the only int field. A row whose setter was never called reports 0 from
     * getSingleImage, never null.
     */
    public void setSingleImage(int single_image) {
        this.single_image = single_image;
    }

    public int getSingleImage() {
        return single_image;
    }


    public String getIsBookingAvailable()
    {
        return isBookingAvailable;
    }

    public String getRemainingInst() {
        return remainingInst;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPropertyId()
    {
        return propertyID;
    }

    public String getSqureFt() {
        return squreFt;
    }

    public String getSqureFtPrice() {
        return squreFtPrice;
    }

    public String getTotalPrice()
    {
        return totalPrice;
    }

    public String getServiceTax()
    {
        return serviceTax;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public String getBookingDate()
    {
        return bookingDate;
    }

    public String getUnitName()
    {
        return unitName;
    }

    /**
     * Reads intallmentID, and the getter keeps the same spelling.
     */
    public String getIntallmentId()
    {
        return intallmentID;
    }

    public String getInstNo()
    {
        return instNo;
    }

    public String getInstAmount()
    {
        return instAmount;
    }

    public String getInstPaidAmount()
    {
        return instPaidAmount;
    }

    public String getStatus()
    {
        return status;
    }

    public String getDueDate()
    {
        return dueDate;
    }

    public String getInstDate()
    {
        return instDate;
    }

    public String getImgType()
    {
        return imgType;
    }

    /**
     * Returns the field named type, under the name getPropertyType.
     */
    public String getPropertyType()
    {
        return type;
    }
}
