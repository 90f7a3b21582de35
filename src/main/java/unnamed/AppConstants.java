/*
 * Holds the strings that requests and replies must agree on, together with static fields that the
 * screens read and write for each other. The finals are fixed. baseUrl, menuTitles and the state
 * fields can be reassigned by any code and keep their values for the life of the process.
 */
package unnamed;

/**
 * Form keys, endpoint paths, status values and messages shared by every screen and task, and the
 * mutable state the screens share. The backend is reached at baseUrl, a setting: the system
 * property green.baseUrl, by default a backend on this machine.
 */
public class AppConstants {
    /**
     * Read once when the class loads, so changing the system property later has no effect.
     * Endpoints are appended by plain concatenation, so the value must end with a slash.
     */
    public static String baseUrl = System.getProperty("green.baseUrl", "http://127.0.0.1:8080/api/");
    /**
     * Used as the title of every message dialog the request tasks show.
     */
    public static final String appName = "Acme Homes";
    public static final String noConnectionMessage = "No internet connection. Please check your network and try again.";
    /**
     * Shown by the request tasks whenever a reply cannot be parsed, which includes a request that
     * failed and left an empty body.
     */
    public static final String timeoutMessage = "Something went wrong. Please try again.";
    public static final String rupeeSymbol = "\u20B9";

    // The token sent before the backend has issued one.
    public static final String defaultToken = "guest";

    // Status values of a reply, of an order and of a notification's redirect screen.
    public static final String statusFailure = "0";
    /**
     * The tasks compare a reply's status against these with equals. Success saves the returned
     * token and updates the screen, failure shows the reply's message, and session-expired closes
     * the activities and starts SpleshScreenActivity.
     */
    public static final String statusSuccess = "1";
    public static final String statusSessionExpired = "2";
    public static final String statusLoginRequired = "5";
    /**
     * The same digits recur across the reply, order and redirect groups, so a value means
     * something only together with the field it was read from.
     */
    public static final String orderStatusProcessing = "1";
    public static final String orderStatusPaid = "2";
    public static final String orderStatusFailed = "3";
    public static final String redirectNotificationDetail = "1";
    public static final String redirectNone = "2";
    public static final String redirectProjects = "3";
    public static final String redirectBookNow = "4";
    public static final String redirectOrder = "5";
    public static final String redirectBookedProperty = "6";
    public static final String redirectProjectDetails = "7";
    public static final String deviceType = "1";

    // Form keys, also used as intent extras.
    public static final String tokenKey = "token";
    /**
     * Keys must be spelled exactly as the backend expects. wingIdKey and wingIdAltKey, and
     * likewise userIdKey and userIdParam, are distinct strings that differ only in case, so
     * swapping one for the other changes the field that is sent. firstNameKey and firstNameParam
     * hold the same string.
     */
    public static final String deviceIdKey = "deviceID";
    public static final String deviceTypeKey = "deviceType";
    public static final String deviceTokenKey = "deviceToken";
    public static final String deviceVersionKey = "deviceVersion";
    public static final String deviceModelKey = "deviceModel";
    public static final String deviceBrandKey = "deviceBrand";
    public static final String appVersionKey = "appVersion";
    public static final String latitudeKey = "latitude";
    public static final String longitudeKey = "longitude";
    /**
     * Upper case, unlike the other keys.
     */
    public static final String emailKeyUpper = "EMAIL";
    public static final String passwordKey = "password";
    public static final String mobileNoKey = "mobileNo";
    public static final String firstNameKey = "firstName";
    public static final String lastNameKey = "lastName";
    public static final String firstNameParam = "firstName";
    public static final String lastNameParam = "lastName";
    public static final String otpKey = "otp";
    public static final String userIdKey = "userID";
    public static final String userIdParam = "userid";
    public static final String pmIdKey = "pmID";
    public static final String unitIdKey = "unitID";
    public static final String wingIdKey = "wingID";
    public static final String wingIdAltKey = "wingId";
    public static final String floorNoKey = "floorNo";
    public static final String propertyIdKey = "propertyID";
    public static final String orderIdKey = "orderID";
    public static final String requestTypeKey = "requestType";
    public static final String installmentIdKey = "installmentID";
    public static final String amountKey = "amount";
    public static final String flagKey = "flag";
    public static final String pageNoKey = "pageNo";
    public static final String fromDateKey = "fromDate";
    public static final String toDateKey = "toDate";
    public static final String minPriceKey = "minPrice";
    public static final String maxPriceKey = "maxPrice";
    public static final String nameKey = "name";
    public static final String messageKey = "message";
    public static final String descriptionKey = "description";
    public static final String documentNameKey = "documentName";
    public static final String notificationIdKey = "notificationID";
    public static final String isDeleteKey = "isDelete";
    public static final String deleteAllKey = "deleteAll";
    public static final String statusKey = "status";
    public static final String fromKey = "from";
    public static final String imageTypeKey = "imageType";
    public static final String layoutIdKey = "layoutID";
    public static final String pdfUrlKey = "pdf";

    // Endpoints, relative to baseUrl.
    public static final String buyerRegisterEndpoint = "buyerRegister";
    /**
     * Each path is appended directly to baseUrl; for example, changeFlatEndpoint gives baseUrl
     * followed by changeFlat.
     */
    public static final String buyerLoginEndpoint = "buyerLogin";
    public static final String forgotPasswordEndpoint = "forgotPassword";
    public static final String changePasswordEndpoint = "changePassword";
    public static final String bankDetailEndpoint = "bankDetail";
    public static final String bankDetailOfProjectEndpoint = "bankDetailOfProject";
    public static final String contactUsEndpoint = "contactUs";
    public static final String termsConditionEndpoint = "termsCondition";
    public static final String projectListEndpoint = "projectList";
    public static final String projectDescriptionEndpoint = "projectDescription";
    public static final String projectAmenitiesEndpoint = "projectAmenities";
    public static final String projectLocationEndpoint = "projectLocation";
    public static final String projectPlanEndpoint = "projectPlan";
    /**
     * Requests go to the value projectGallery, whatever the field name says.
     */
    public static final String projectVideoEndpoint = "projectGallery";
    public static final String projectUpdatesEndpoint = "projectUpdates";
    public static final String projectContactDetailEndpoint = "projectContactDetail";
    public static final String projectNewsEndpoint = "news";
    public static final String wingFloorLayoutEndpoint = "wingFloorLayout";
    public static final String bookProjectEndpoint = "bookProject";
    public static final String changeUnitEndpoint = "changeUnit";
    public static final String changeWingEndpoint = "changeWing";
    public static final String changeFloorEndpoint = "changeFloor";
    public static final String changeFlatEndpoint = "changeFlat";
    public static final String addOrderEndpoint = "addOrder";
    public static final String orderListingEndpoint = "orderListing";
    /**
     * The value is bookedProperty, which differs from singleBookedPropertyEndpoint's value only by
     * the single prefix.
     */
    public static final String bookPropertyEndpoint = "bookedProperty";
    public static final String singleBookedPropertyEndpoint = "singleBookedProperty";
    public static final String documentsEndpoint = "documents";
    public static final String requestDocumentEndpoint = "requestDocument";
    public static final String invoiceEndpoint = "invoice";
    public static final String allInvoiceEndpoint = "allInvoice";
    public static final String userNotificationEndpoint = "userNotification";
    public static final String readNotificationEndpoint = "readNotification";
    public static final String notificationSettingEndpoint = "notificationSetting";
    public static final String homeEndpoint = "home";
    public static final String teamEndpoint = "team";
    public static final String projectDetailsEndpoint = "projectDetails";
    public static final String orderDetailEndpoint = "orderDetail";
    public static final String orderStatusEndpoint = "orderStatus";
    public static final String instalmentStructureEndpoint = "instalmentStructure";

    /** Side menu rows: the logo, the user's mobile and e-mail, then rows 3 to 9 (navigateTo 5 to 11). */
    public static String[] menuTitles = {"", "Mobile number", "Email", "Management", "Booked Property",
            "Transactions History", "Bank Details", "Contact Us", "Terms & Condition", "Login"};

    // State shared by the screens. userId holds the logged-in user's id.
    public static String userId = "";
    /**
     * Starts equal to the last menuTitles entry, just as mobileNumberLabel and emailLabel start
     * equal to entries 1 and 2.
     */
    public static String loginLabel = "Login";
    public static String mobileNumberLabel = "Mobile number";
    public static String emailLabel = "Email";
    /**
     * loggedIn and justLoggedIn start false and userId starts empty, and they stay that way until
     * some screen assigns them.
     */
    public static boolean loggedIn = false;
    public static boolean justLoggedIn = false;
    public static boolean openTabOnStart = false;
    public static int startTab = 1;
    /**
     * Starts at -1, which is no index of menuTitles, so at first it matches no row.
     */
    public static int selectedMenuRow = -1;
    public static int pendingCount = 0;
    // The payment limit from the last reply: a larger amount is paid by bank transfer.
    public static int paymentLimit = 0;
    // The price range of the order list.
    public static int minOrderPrice = 0;
    public static int maxOrderPrice = 0;
    public static int initialVersion = 0;
    public static String deviceToken = "";
    public static String token = "";
    public static String tokenTag = "";
}
