/*
 * Collects the parameters of an outgoing request as upper-case String fields. A caller creates an
 * instance, calls the setters for the values it needs, and the getters return those values
 * unchanged. Every field starts as null, so any parameter that was not set reads back as null. No
 * setter trims, validates or converts its input, so numbers, dates, coordinates and flags all
 * travel as text. An instance can be reused, because each setter simply replaces the earlier
 * value.
 */
package com.mirarix.green.Model;

public class RequestModel {

    /**
     * DEVICE_NAME and STATUS are read by the tasks that send the device name and the push setting.
     */
    String DEVICE_NAME;
    String FIRST_NAME;
    String LAST_NAME;
    String PASSWORD;
    String EMAIL;
    String NAME;
    String MOBILE_NO;
    String OTP;
    String HEADER;
    String DEVICE_ID;
    String WING_ID;
    String PM_ID;
    String DEVICE_VERSION;
    /**
     * LATITUDE and LONGITUDE are Strings, so the caller chooses the number format, for example the
     * text form of a double.
     */
    String LATITUDE;
    String DEVICE_TOKEN;
    String LONGITUDE;
    String DEVICE_TYPE;
    String APP_VERSION;
    String PROPERTY_ID;
    String FLOOR_NO;
    String UNIT_ID;
    /**
     * TO_DATE and FROM_DATE are free text with no format or order check. A range whose FROM_DATE
     * falls after its TO_DATE is stored as given.
     */
    String TO_DATE;
    /**
     * MIN_PRICE and MAX_PRICE are text, and nothing here checks that the minimum is not above the
     * maximum.
     */
    String MIN_PRICE;
    String MAX_PRICE;
    /**
     * IS_DELETE and DELETE_ALL are text flags. The caller decides which strings mean yes or no.
     */
    String IS_DELETE;
    String DELETE_ALL;
    String FROM_DATE;
    String MESSAGE;
    String STATUS;
    String USER_ID;
    String DESCRIPTION;
    /**
     * AMOUNT is text, so a caller holding a numeric amount picks its own decimal formatting before
     * calling setAmount.
     */
    String AMOUNT;
    String ORDER_ID;
    String LAYOUT_ID;
    /**
     * PAGE_NO is text. A caller paging through results keeps its own counter and passes its string
     * form, so 3 becomes "3".
     */
    String PAGE_NO;
    String DOCUMENT_NAME;
    String NOTIFICATION_ID;
    String FLAG;
    String INSTALLMENT_ID;
    String IMAGE_TYPE;

    public String getEmail() {
        return EMAIL;
    }

    /**
     * Stores wId as given, and getWingId returns the same reference.
     */
    public void setWingId(String wId){WING_ID = wId;}

    public String getPassword() {
        return PASSWORD;
    }

    public void setMobileNo(String mobile) {
        MOBILE_NO = mobile;
    }

    public String getOtp() {
        return OTP;
    }

    public void setEmail(String email) {
        EMAIL = email;
    }

    public String getPmId() {
        return PM_ID;
    }

    public void setPassword(String password) {
        PASSWORD = password;
    }

    public String getHeader() {
        return HEADER;
    }

    public void setOtp(String otp) {
        OTP = otp;
    }

    public String getDeviceId() {
        return DEVICE_ID;
    }

    public void setPmId(String pmId) {
        PM_ID = pmId;
    }

    public String getDeviceVersion() {
        return DEVICE_VERSION;
    }

    public void setHeader(String header) {
        HEADER = header;
    }

    public String getLatitude() {
        return LATITUDE;
    }

    public void setDeviceId(String deviceId) {
        DEVICE_ID = deviceId;
    }

    public String getLongitude() {
        return LONGITUDE;
    }

    public void setDeviceVersion(String deviceVersion) {
        DEVICE_VERSION = deviceVersion;
    }

    public String getDeviceToken() {
        return DEVICE_TOKEN;
    }

    public void setLatitude(String latitude) {
        LATITUDE = latitude;
    }

    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    public void setLongitude(String longitude) {
        LONGITUDE = longitude;
    }

    public String getAppVersion() {
        return APP_VERSION;
    }

    public void setDeviceToken(String deviceToken) {
        DEVICE_TOKEN = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        DEVICE_TYPE = deviceType;
    }

    public void setAppVersion(String appVersion) {
        APP_VERSION = appVersion;
    }

    public String getName() {
        return NAME;
    }

    public void setName(String name) {
        NAME = name;
    }

    public String getMessage() {
        return MESSAGE;
    }

    public void setMessage(String message) {
        MESSAGE = message;
    }

    public String getFromDate() {
        return FROM_DATE;
    }

    public void setFromDate(String fromDate) {
        FROM_DATE = fromDate;
    }

    public String getToDate() {
        return TO_DATE;
    }

    public void setToDate(String toDate) {
        TO_DATE = toDate;
    }

    public String getMinPrice() {
        return MIN_PRICE;
    }

    public void setMinPrice(String minPrice) {
        MIN_PRICE = minPrice;
    }

    public String getMaxPrice() {
        return MAX_PRICE;
    }

    public void setMaxPrice(String maxPrice) {
        MAX_PRICE = maxPrice;
    }

    public String getIsDelete() {
        return IS_DELETE;
    }

    public void setIsDelete(String isDelete) {
        IS_DELETE = isDelete;
    }

    public String getDeleteAll() {
        return DELETE_ALL;
    }

    public void setDeleteAll(String deleteAll) {
        DELETE_ALL = deleteAll;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setStatus(String status) {
        STATUS = status;
    }

    public String getDocumentName() {
        return DOCUMENT_NAME;
    }

    public void setDescription(String description) {
        DESCRIPTION = description;
    }

    public String getLayoutId() {
        return LAYOUT_ID;
    }

    public void setDocumentName(String documentName) {
        DOCUMENT_NAME = documentName;
    }

    public String getImageType() {
        return IMAGE_TYPE;
    }

    public void setLayoutId(String layoutId) {
        LAYOUT_ID = layoutId;
    }

    public String getNotificationId() {
        return NOTIFICATION_ID;
    }

    public void setImageType(String imageType) {
        IMAGE_TYPE = imageType;
    }

    public String getFirstName() {
        return FIRST_NAME;
    }

    public void setNotificationId(String notificationId) {
        NOTIFICATION_ID = notificationId;
    }

    public String getLastName() {
        return LAST_NAME;
    }

    public void setFirstName(String firstName) {
        FIRST_NAME = firstName;
    }

    public String getFlag() {
        return FLAG;
    }

    public void setLastName(String lastName) {
        LAST_NAME = lastName;
    }

    public String getInstallmentId() {
        return INSTALLMENT_ID;
    }

    public void setFlag(String flag) {
        FLAG = flag;
    }

    public String getAmount() {
        return AMOUNT;
    }

    public void setInstallmentId(String installmentId) {
        INSTALLMENT_ID = installmentId;
    }

    public String getOrderId() {
        return ORDER_ID;
    }

    public void setAmount(String amount) {
        AMOUNT = amount;
    }

    public String getPageNo() {
        return PAGE_NO;
    }

    public void setOrderId(String orderId) {
        ORDER_ID = orderId;
    }

    public String getUserId() {
        return USER_ID;
    }

    public void setPageNo(String pageNo) {
        PAGE_NO = pageNo;
    }

    public String getPropertyId() {
        return PROPERTY_ID;
    }

    public void setUserId(String userId) {
        USER_ID = userId;
    }

    public String getFloorNo() {
        return FLOOR_NO;
    }

    public void setDeviceName(String deviceName) {
        DEVICE_NAME = deviceName;
    }

    public String getUnitId() {
        return UNIT_ID;
    }

    public void setPropertyId(String propertyId) {
        PROPERTY_ID = propertyId;
    }

    public String getWingId() {
        return WING_ID;
    }

    public void setFloorNo(String floorNo) {
        FLOOR_NO = floorNo;
    }

    public String getMobileNo() {
        return MOBILE_NO;
    }

    public void setUnitId(String unitId) {
        UNIT_ID = unitId;
    }

    /**
     * REQUEST_TYPE and DEVICE_BRAND are declared among the methods but are ordinary
     * package-private fields like those above. REQUEST_TYPE has a setter and a getter, while
     * DEVICE_BRAND is read here only through getDeviceBrand.
     */
    String REQUEST_TYPE;
    String DEVICE_BRAND;

    public String getDeviceName() {
        return DEVICE_NAME;
    }

    /**
     * Returns STATUS, which setStatus is the only method in this class to write.
     */
    public String getStatus() {
        return STATUS;
    }

    public String getDeviceBrand() {
        return DEVICE_BRAND;
    }

    public String getRequestType() {
        return REQUEST_TYPE;
    }

    public void setRequestType(String requestType) {
        REQUEST_TYPE = requestType;
    }
}
