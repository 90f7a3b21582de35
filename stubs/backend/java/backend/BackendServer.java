/*
 * Stand-in for the app's web backend, which can't be had here. A small http server on 127.0.0.1
 * answering the endpoints of unnamed.AppConstants at /api/<endpoint> (url-encoded POST forms,
 * JSON replies named as the fields of com.mirarix.green.Model.*), serving its placeholder media at
 * /media/<file>, a payment page stand-in at /pay/<orderId> and PDF invoices at /invoice/<id>.pdf.
 * Its seed is seed.json beside this folder, with the seed user's earlier payments by bank
 * transfer, which become paid orders and bookings at start; everything else (users, sessions,
 * orders, bookings, notifications) lives in memory. No payment gateway: only markPaid, called by a
 * test, pays an order placed in the app.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer implements HttpHandler {
    static final String GUEST = "guest";
    static final int PAGE_SIZE = 10;
    static final long DAY = 24L * 3600 * 1000;
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    /** Endpoints that need a session token the server issued; the notification ones answer "5" when nobody is logged in. */
    static final List<String> SESSION_ONLY = Arrays.asList("changePassword", "addOrder", "orderDetail", "orderStatus",
            "orderListing", "bookedProperty", "singleBookedProperty", "documents", "requestDocument", "invoice",
            "allInvoice", "userNotification", "readNotification", "notificationSetting");

    final HttpServer server;
    final ExecutorService executor = Executors.newCachedThreadPool();
    final File dir;
    final String base;
    final Seed seed;
    final Gson gson = new Gson();
    final Random random = new Random();
    final List<User> users = new ArrayList<>();
    final Map<String, User> sessions = new HashMap<>();
    final Map<String, String> signups = new HashMap<>();
    final Map<User, String> resetOtps = new HashMap<>();
    final Map<String, Flat> flats = new LinkedHashMap<>();
    final List<Booking> bookings = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, List<Order>> statements = new HashMap<>();

    BackendServer(int port, File dataDir) throws IOException {
        dir = dataDir;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "seed.json")), UTF8)) {
            seed = gson.fromJson(in, Seed.class);
        }
        for (User u : seed.users) {
            u.id = String.valueOf(users.size() + 1);
            users.add(u);
        }
        for (Project p : seed.projects) {
            buildFlats(p);
        }
        for (PaidOrder s : seed.paidOrders) {
            try {
                long date = new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(s.date).getTime();
                pay(newOrder(findUser(s.user), flats.get(s.propertyID), s.instalment - 1, s.amount, s.instalment == 1, date),
                        s.bankTransactionId, "Bank transfer", date);
            } catch (ParseException e) {
                throw new IOException("seed.json: bad date " + s.date, e);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    /** Binds 127.0.0.1 on the port (0 = a free one), loads dataDir/seed.json and serves. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs on its own: port from green.backend.port (8080), data from green.backend.data (stubs/backend). */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(Integer.getInteger("green.backend.port", 8080),
                new File(System.getProperty("green.backend.data", "stubs/backend")));
        System.out.println("Backend stand-in: " + backend.base + "/api/");
        Thread.currentThread().join();
    }

    /** The only way an order placed in the app becomes paid (online). */
    public synchronized void markPaid(String orderId) {
        pay(orders.get(orderId), "TXN" + orderId + (now() % 100000), "Online", now());
        notifyAll();
    }

    /**
     * Pays an order, from markPaid or the seed: the flat becomes the user's booked property (or the
     * amount goes to its instalments), the invoice is ready and the user gets a notification.
     */
    void pay(Order o, String txn, String method, long date) {
        Flat x = o.flat;
        o.paid = true;
        o.txn = txn;
        o.method = method;
        if (x.booking == null) {
            x.booking = new Booking();
            x.booking.flat = x;
            x.booking.user = o.user;
            x.booking.date = date;
            x.booking.paid = new long[x.inst.length];
            bookings.add(x.booking);
        }
        long left = o.amount;
        for (int i = o.inst; i < x.inst.length && left > 0; i++) {
            long part = Math.min(left, x.inst[i] - x.booking.paid[i]);
            x.booking.paid[i] += part;
            left -= part;
        }
        note(o.user, "Payment received", "We received Rs. " + o.amount + " for " + title(o)
                + ". The receipt is in the documents of the property.", "6", o, date);
    }

    /** The app's current version and whether updating is compulsory, as the home reply gives them. */
    public synchronized void setVersion(String version, String compulsory) {
        seed.home.virsion = version;
        seed.home.isComplusory = compulsory;
    }

    /** Blocks a booked property as the admin would: the list shows the message instead of opening it. */
    public synchronized void block(String propertyId, String message) {
        flats.get(propertyId).booking.blocked = message;
    }

    /** A user's record (id, names, mobile, e-mail, device token, push setting), found by e-mail or mobile. */
    public synchronized Map<String, Object> user(String emailOrMobile) {
        User u = findUser(emailOrMobile);
        return u == null ? null : map("userID", u.id, "firstName", u.firstName, "lastName", u.lastName,
                "mobileNo", u.mobileNo, "emailID", u.emailID, "deviceToken", u.deviceToken, "push", u.push);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        try {
            if (path.startsWith("/api/")) {
                Map<String, String> form = form(new String(read(exchange.getRequestBody()), LATIN1));
                Object reply;
                synchronized (this) {
                    reply = api(path.substring(5), form);
                }
                body = gson.toJson(reply).getBytes(UTF8);
            } else if (path.startsWith("/media/")) {
                File file = new File(new File(dir, "media"), new File(path.substring(7)).getName());
                if (file.isFile()) {
                    body = read(new FileInputStream(file));
                    type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf" : "video/mp4";
                }
            } else if (path.startsWith("/pay/")) {
                type = "text/html; charset=utf-8";
                synchronized (this) {
                    body = payPage(orders.get(path.substring(5)));
                }
            } else if (path.startsWith("/invoice/") && path.endsWith(".pdf")) {
                type = "application/pdf";
                synchronized (this) {
                    body = invoicePdf(path.substring(9, path.length() - 4));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (body == null) {
            body = "{\"status\":\"0\",\"message\":\"Not found\"}".getBytes(UTF8);
            type = "application/json; charset=utf-8";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** One API request: checks the token, then answers the endpoint from the state and the form. */
    Object api(String endpoint, Map<String, String> f) {
        Req r = new Req();
        r.f = f;
        r.token = f.get("token");
        r.user = sessions.get(r.token);
        boolean loggedOut = r.token == null || r.token.isEmpty() || r.token.equals(GUEST);
        if (r.user == null && loggedOut && endpoint.toLowerCase().contains("notification")) {
            return map("status", "5", "message", "Please log in to see your notifications.");
        }
        if (r.user == null && (!GUEST.equals(r.token) || SESSION_ONLY.contains(endpoint))) {
            return map("status", "2", "message", "Your session has expired. Please log in again.");
        }
        Project p;
        switch (endpoint) {
            case "buyerRegister": return register(r);
            case "buyerLogin": {
                User u = findUser(r.v("EMAIL"));
                if (u == null) {
                    return fail("No account was found for this e-mail or mobile number.");
                }
                if (!u.password.equals(r.v("password"))) {
                    return fail("The password is wrong.");
                }
                u.deviceToken = r.v("deviceToken");
                return login(r, u, "Welcome back, " + u.firstName + ".");
            }
            case "forgotPassword": return forgotPassword(r);
            case "changePassword": {
                if (r.v("password").length() < 6) {
                    return fail("The new password must have six or more characters.");
                }
                r.user.password = r.v("password");
                return ok(r, "message", "Your password has been changed. Please log in with the new password.");
            }
            case "home": return home(r);
            case "projectList": {
                List<Object> list = new ArrayList<>();
                for (Project q : seed.projects) {
                    list.add(map("pmID", q.pmID, "pName", q.pName, "projectType", q.projectType, "landmark", q.landmark,
                            "unit", unitNames(q), "imgName", url(q.images.get(0)), "thumb", url(q.images.get(0)),
                            "projectLogo", url(q.logo), "isBookingAvailable", q.isBookingAvailable));
                }
                return ok(r, "projectList", list);
            }
            case "projectDetails": {
                if ((p = project(r.v("pmID"))) == null) return noProject();
                List<Object> images = new ArrayList<>();
                for (String image : p.images) {
                    images.add(map("thumb", url(image), "pmID", p.pmID, "pName", p.pName));
                }
                return ok(r, "data", map("pmID", p.pmID, "pName", p.pName, "projectLogo", url(p.logo), "images", images,
                                "isBookingAvailable", p.isBookingAvailable), "isDescription", p.isDescription,
                        "isAminities", p.isAminities, "isLocation", p.isLocation, "isContactus", p.isContactus,
                        "isFloorPlan", p.isFloorPlan, "isImageVideo", p.isImageVideo, "isProjectUpdate", p.isProjectUpdate);
            }
            case "projectDescription":
                if ((p = project(r.v("pmID"))) == null) return noProject();
                return ok(r, "description", p.description);
            case "projectAmenities": {
                if ((p = project(r.v("pmID"))) == null) return noProject();
                List<Object> list = new ArrayList<>();
                for (Map<String, String> a : p.amenities) {
                    list.add(map("title", a.get("title"), "description", a.get("description"), "image", url(a.get("image"))));
                }
                return list.isEmpty() ? fail("No amenities found.") : ok(r, "aminities", list, "showAmenitiesImage", p.showAmenitiesImage);
            }
            case "projectLocation":
                if ((p = project(r.v("pmID"))) == null) return noProject();
                return ok(r, "data", map("latitude", p.latitude, "langitude", p.langitude,
                        "locationImage", url(p.locationImage), "address", p.contact.get("address")));
            case "projectPlan":
                if ((p = project(r.v("pmID"))) == null) return noProject();
                return p.floorPlan.isEmpty() ? fail("No floor plan found.") : ok(r, "floorPlan", media(p.floorPlan));
            case "projectGallery":
                if ((p = project(r.v("pmID"))) == null) return noProject();
                return p.gallery.isEmpty() ? fail("No pictures or videos found.") : ok(r, "projectImg", media(p.gallery));
            case "projectUpdates": {
                if ((p = project(r.v("pmID"))) == null) return noProject();
                List<Object> list = new ArrayList<>();
                for (Update u : p.updates) {
                    list.add(map("title", u.title, "description", u.description, "entryDate", u.entryDate, "imgVideo", media(u.media)));
                }
                return list.isEmpty() ? fail("No progress update yet.") : ok(r, "updateResult", list);
            }
            case "projectContactDetail":
                if (r.v("pmID").isEmpty() || r.v("pmID").equals("0")) return ok(r, "data", seed.contact);
                if ((p = project(r.v("pmID"))) == null) return noProject();
                return ok(r, "data", p.contact);
            case "contactUs":
                if (r.v("name").isEmpty() || r.v("EMAIL").isEmpty() || r.v("mobileNo").isEmpty()) {
                    return fail("Please fill in your name, e-mail and mobile number.");
                }
                return ok(r, "message", "Thank you for writing to us. We will call you back soon.");
            case "news": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> n : seed.news) {
                    list.add(map("title", n.get("title"), "description", n.get("description"), "image", url(n.get("image")),
                            "entryDate", n.get("entryDate")));
                }
                return ok(r, "news", list);
            }
            case "team": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> m : seed.team) {
                    list.add(map("name", m.get("name"), "title", m.get("title"), "description", m.get("description"),
                            "profileImage", url(m.get("profileImage"))));
                }
                return ok(r, "mgtlist", list);
            }
            case "bankDetail": return ok(r, "BankDetail", seed.bank);
            case "bankDetailOfProject":
                if ((p = project(r.v("pmID"))) == null) return noProject();
                return ok(r, "BankDetail", p.bank);
            case "termsCondition": return ok(r, "termCondition", seed.terms);
            case "bookProject":
            case "changeUnit":
            case "changeWing":
            case "changeFloor":
            case "changeFlat":
                return booking(r, endpoint);
            case "instalmentStructure": {
                Flat x = flats.get(r.v("propertyID"));
                if (x == null) return fail("Unknown flat.");
                long[] capital = split(x.price, x.p.instalments), tax = split(x.tax, x.p.instalments);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < x.inst.length; i++) {
                    list.add(map("instNo", String.valueOf(i + 1), "instPercentage", String.valueOf(x.p.instalments[i]),
                            "capitalAmount", String.valueOf(capital[i]), "taxAmount", String.valueOf(tax[i]),
                            "netAmount", String.valueOf(x.inst[i])));
                }
                return ok(r, "installmentDetail", list);
            }
            case "wingFloorLayout": {
                Wing w = wing(r.v("layoutID"));
                if (w == null) return fail("No layout found.");
                List<String> files = new ArrayList<>();
                if (r.v("imageType").equals("1")) {
                    files.add(w.layout);
                } else {
                    for (Unit u : w.p.units) {
                        if (!files.contains(u.layout)) files.add(u.layout);
                    }
                }
                return ok(r, "Layout", media(files));
            }
            case "addOrder": return addOrder(r);
            case "orderDetail":
            case "orderStatus": {
                Order o = orders.get(r.v("orderID"));
                if (o == null || o.user != r.user) return fail("Order not found.");
                if (endpoint.equals("orderStatus") && !o.paid) {
                    try {
                        wait(1000); // the app asks again at once while the order is processing
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return ok(r, "orderData", Collections.singletonList(order(o)));
            }
            case "orderListing": return orderListing(r);
            case "bookedProperty": {
                List<Object> list = new ArrayList<>();
                for (int i = bookings.size() - 1; i >= 0; i--) {
                    Booking b = bookings.get(i);
                    if (b.user == r.user) {
                        list.add(map("propertyID", b.flat.id, "title", b.flat.p.pName + ", " + b.flat.flatNo,
                                "bookingDate", day(b.date), "unitName", b.flat.u.unitName, "projectLogo", url(b.flat.p.logo),
                                "isBlockByAdmin", b.blocked.isEmpty() ? "0" : "1", "statusMessage", b.blocked));
                    }
                }
                if (list.isEmpty()) return fail("You have not booked a property yet.");
                int page = page(r, list.size());
                return ok(r, "categories", slice(list, page), "pageNumber", String.valueOf(page),
                        "pageCount", String.valueOf(pages(list.size())), "statusMessage", String.valueOf(list.size()));
            }
            case "singleBookedProperty": return bookedProperty(r);
            case "documents": {
                Booking b = booked(r);
                if (b == null) return fail("Booked property not found.");
                List<Object> list = new ArrayList<>();
                list.add(map("title", "Floor plan", "description", b.flat.u.unitName + ", " + b.flat.flatNo,
                        "frontImg", url(b.flat.u.layout), "attachments", ""));
                for (Order o : orders.values()) {
                    if (o.flat == b.flat && o.user == r.user && o.paid) {
                        list.add(map("title", "Payment receipt " + o.id, "description", title(o), "frontImg", "",
                                "attachments", base + "/invoice/" + o.id + ".pdf"));
                    }
                }
                return ok(r, "document", list);
            }
            case "requestDocument": {
                Booking b = booked(r);
                if (b == null) return fail("Booked property not found.");
                if (r.v("documentName").isEmpty()) return fail("Please enter the name of the document.");
                return ok(r, "message", "Your request for \"" + r.v("documentName")
                        + "\" has been sent. The document will appear here when it is ready.");
            }
            case "invoice": {
                Order o = orders.get(r.v("orderID"));
                if (o == null || o.user != r.user) return fail("Order not found.");
                if (!o.paid) return fail("The invoice is ready once the payment is received.");
                return ok(r, "invoice_url", base + "/invoice/" + o.id + ".pdf");
            }
            case "allInvoice": {
                List<Order> paid = new ArrayList<>();
                for (Order o : filter(r)) {
                    if (o.paid) paid.add(o);
                }
                if (paid.isEmpty()) return fail("No paid order was found for these dates and property.");
                String id = "all-" + (statements.size() + 1);
                statements.put(id, paid);
                return ok(r, "invoice_url", base + "/invoice/" + id + ".pdf");
            }
            case "userNotification": {
                List<Object> list = new ArrayList<>();
                for (int i = notes.size() - 1; i >= 0; i--) {
                    Note n = notes.get(i);
                    if (n.user == r.user) {
                        Flat x = n.order.flat;
                        list.add(map("notificationID", n.id, "title", n.title, "description", n.text,
                                "notificationDescription", n.text, "notificationDate", n.date, "isRead", n.read ? "1" : "0",
                                "isRedirect", "1", "redirectScreen", n.screen, "orderID", n.order.id, "propertyID", x.id,
                                "pmID", x.p.pmID, "pName", x.p.pName, "image", ""));
                    }
                }
                if (list.isEmpty()) return fail("No notification found.");
                int page = page(r, list.size());
                return ok(r, "notification", slice(list, page), "total_items", String.valueOf(list.size()),
                        "total_pages", String.valueOf(pages(list.size())), "currentpage", String.valueOf(page));
            }
            case "readNotification": {
                boolean all = r.v("deleteAll").equals("1"), found = false;
                for (Iterator<Note> it = notes.iterator(); it.hasNext(); ) {
                    Note n = it.next();
                    if (n.user == r.user && (all || n.id.equals(r.v("notificationID")))) {
                        found = true;
                        if (all || r.v("isDelete").equals("1")) {
                            it.remove();
                        } else {
                            n.read = true;
                        }
                    }
                }
                return found || all ? ok(r, "message", "Done.") : fail("Notification not found.");
            }
            case "notificationSetting":
                r.user.push = r.v("status").equals("1") ? "1" : "0";
                return ok(r, "pushNotificationStaus", r.user.push,
                        "message", r.user.push.equals("1") ? "Notifications are on." : "Notifications are off.");
            default:
                return fail("Unknown endpoint " + endpoint + ".");
        }
    }

    // ---- accounts

    Object register(Req r) {
        String mobile = r.v("mobileNo");
        if (r.v("otp").isEmpty() || r.v("otp").equals("0")) {
            if (mobile.isEmpty() || r.v("EMAIL").isEmpty() || r.v("password").isEmpty() || r.v("firstName").isEmpty()) {
                return fail("Please fill in your name, mobile number, e-mail and password.");
            }
            if (findUser(mobile) != null || findUser(r.v("EMAIL")) != null) {
                return fail("This mobile number or e-mail is already registered. Please log in.");
            }
            signups.put(mobile, otp());
            return ok(r, "isOtpGenerated", "1", "otp", signups.get(mobile), "message", "We have sent an OTP to your mobile number.");
        }
        if (!r.v("otp").equals(signups.get(mobile))) {
            return fail("The OTP is wrong. Please try again.");
        }
        signups.remove(mobile);
        User u = new User();
        u.id = String.valueOf(users.size() + 1);
        u.firstName = r.v("firstName");
        u.lastName = r.v("lastName");
        u.mobileNo = mobile;
        u.emailID = r.v("EMAIL");
        u.password = r.v("password");
        u.deviceToken = r.v("deviceToken");
        users.add(u);
        return login(r, u, "Welcome to " + seed.company + ", " + u.firstName + ".");
    }

    Object forgotPassword(Req r) {
        User u = findUser(r.v("mobileNo"));
        if (u == null) {
            return fail("No account was found for this mobile number or e-mail.");
        }
        if (r.v("otp").isEmpty() || r.v("otp").equals("0")) {
            resetOtps.put(u, otp());
            return ok(r, "isOtpGenerated", "1", "otp", resetOtps.get(u), "userID", u.id,
                    "message", "We have sent an OTP to your mobile number.");
        }
        if (!r.v("otp").equals(resetOtps.get(u))) {
            return fail("The OTP is wrong. Please try again.");
        }
        resetOtps.remove(u);
        r.token = UUID.randomUUID().toString();
        sessions.put(r.token, u);
        r.user = u;
        return ok(r, "isOtpGenerated", "0", "userID", u.id, "message", "Please choose a new password.");
    }

    /** Issues a session token for the user and replies what the login screens read. */
    Object login(Req r, User u, String message) {
        r.token = UUID.randomUUID().toString();
        sessions.put(r.token, u);
        r.user = u;
        return ok(r, "message", message, "isOtpGenerated", "0", "userID", u.id, "pushNotificationStaus", u.push,
                "user_details", map("buyerID", u.id, "firstName", u.firstName, "lastName", u.lastName,
                        "mobileNo", u.mobileNo, "emailID", u.emailID));
    }

    User findUser(String emailOrMobile) {
        for (User u : users) {
            if (!emailOrMobile.isEmpty() && (u.mobileNo.equals(emailOrMobile) || u.emailID.equalsIgnoreCase(emailOrMobile))) {
                return u;
            }
        }
        return null;
    }

    String otp() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    // ---- company and projects

    Object home(Req r) {
        List<Object> banners = new ArrayList<>(), recent = new ArrayList<>();
        for (Map<String, String> b : seed.home.banners) {
            Project p = project(b.get("pmID"));
            banners.add(map("thumb", url(b.get("image")), "pmID", p.pmID, "pName", p.pName));
        }
        for (String id : seed.home.recentProjects) {
            Project p = project(id);
            recent.add(map("pmID", p.pmID, "pName", p.pName, "thumb", url(p.images.get(0)), "isBookingAvailable", p.isBookingAvailable));
        }
        Home h = seed.home;
        return ok(r, "data", map("description", h.description, "virsion", h.virsion, "isComplusory", h.isComplusory,
                "message", h.message, "images", banners, "recentProject", recent));
    }

    Project project(String id) {
        for (Project p : seed.projects) {
            if (p.pmID.equals(id)) return p;
        }
        return null;
    }

    Object noProject() {
        return fail("This project was not found.");
    }

    String unitNames(Project p) {
        StringBuilder s = new StringBuilder();
        for (Unit u : p.units) {
            s.append(s.length() > 0 ? ", " : "").append(u.unitName);
        }
        return s.toString();
    }

    /** Media items as the adapters read them: imgType 1 picture, 2 video, 3 PDF, with a picture to show. */
    List<Object> media(List<String> files) {
        List<Object> list = new ArrayList<>();
        for (String file : files) {
            String type = file.endsWith(".mp4") ? "2" : file.endsWith(".pdf") ? "3" : "1";
            String picture = url(type.equals("2") ? "video-thumb.png" : type.equals("3") ? "plan-pdf.png" : file);
            list.add(map("imgType", type, "imgName", picture, "thumb", picture, "url", type.equals("1") ? "" : url(file)));
        }
        return list;
    }

    String url(String file) {
        return file == null || file.isEmpty() ? "" : base + "/media/" + file;
    }

    // ---- booking a flat: project, unit type, wing, floor, flat

    void buildFlats(Project p) {
        p.flats = new ArrayList<>();
        for (Unit u : p.units) u.p = p;
        for (Wing w : p.wings) w.p = p;
        List<Wing> wings = p.wings.isEmpty() ? Collections.singletonList((Wing) null) : p.wings;
        for (Wing w : wings) {
            for (int floor = 1; floor <= p.floors; floor++) {
                int number = floor * 100;
                for (Unit u : p.units) {
                    for (int i = 0; i < u.perFloor; i++) {
                        Flat x = new Flat();
                        x.id = String.valueOf(1001 + flats.size());
                        x.p = p;
                        x.u = u;
                        x.w = w;
                        x.floor = String.valueOf(floor);
                        x.flatNo = (w == null ? "" : w.wingName + " ") + (++number);
                        x.price = Long.parseLong(u.squreFt) * Long.parseLong(u.sqRate);
                        x.tax = x.price * Long.parseLong(p.serviceTax) / 100;
                        long[] capital = split(x.price, p.instalments), tax = split(x.tax, p.instalments);
                        x.inst = new long[capital.length];
                        for (int k = 0; k < capital.length; k++) x.inst[k] = capital[k] + tax[k];
                        flats.put(x.id, x);
                        p.flats.add(x);
                    }
                }
            }
        }
    }

    /** Splits an amount by percentages, the last part taking what rounding leaves. */
    static long[] split(long whole, int[] percent) {
        long[] parts = new long[percent.length];
        long rest = whole;
        for (int i = 0; i < percent.length; i++) {
            parts[i] = i == percent.length - 1 ? rest : whole * percent[i] / 100;
            rest -= parts[i];
        }
        return parts;
    }

    Object booking(Req r, String endpoint) {
        if (endpoint.equals("changeFlat")) {
            Flat x = flats.get(r.v("propertyID"));
            return x == null ? fail("Unknown flat.") : detail(ok(r), x);
        }
        if (endpoint.equals("bookProject")) {
            String id = r.v("pmID");
            boolean any = id.isEmpty() || id.equals("0");
            Project p = any ? null : project(id);
            List<Object> open = new ArrayList<>();
            for (Project q : seed.projects) {
                if (q.isBookingAvailable.equals("1")) {
                    open.add(map("pmID", q.pmID, "pName", q.pName));
                    if (any && p == null) p = q;
                }
            }
            if (p == null) return any ? fail("No project is open for booking.") : noProject();
            if (!p.isBookingAvailable.equals("1")) return fail("Booking is not open for " + p.pName + ".");
            List<Object> units = new ArrayList<>();
            for (Unit u : p.units) units.add(map("unitID", u.unitID, "unitName", u.unitName));
            return offer(ok(r, "allProject", open, "projectDetail", Collections.singletonList(map("pmID", p.pmID, "pName", p.pName)),
                    "unitList", units), p.units.get(0), null, null);
        }
        Unit u = null;
        for (Project q : seed.projects) {
            for (Unit v : q.units) {
                if (v.unitID.equals(r.v("unitID"))) u = v;
            }
        }
        if (u == null || endpoint.equals("changeUnit") && !u.p.pmID.equals(r.v("pmID"))) return fail("Unknown unit type.");
        if (endpoint.equals("changeUnit")) return offer(ok(r), u, null, null);
        Wing w = wing(r.v(endpoint.equals("changeWing") ? "wingID" : "wingId"));
        if (w == null && !u.p.wings.isEmpty() || w != null && w.p != u.p) return fail("Unknown wing.");
        return offer(ok(r), u, w, endpoint.equals("changeWing") ? null : r.v("floorNo"));
    }

    Wing wing(String id) {
        for (Project p : seed.projects) {
            for (Wing w : p.wings) {
                if (w.wingID.equals(id)) return w;
            }
        }
        return null;
    }

    /**
     * Adds the choices below the one made: the wings (when no wing is chosen yet), the floors with a
     * free flat (when no floor is chosen yet), the free flats of the floor, and the first flat's price.
     */
    Object offer(Map<String, Object> m, Unit u, Wing w, String floor) {
        Project p = u.p;
        if (w == null && floor == null) {
            List<Object> wings = new ArrayList<>();
            for (Wing x : p.wings) wings.add(map("wingID", x.wingID, "wingName", x.wingName));
            m.put("wingList", wings);
            w = p.wings.isEmpty() ? null : p.wings.get(0);
        }
        List<Flat> free = new ArrayList<>();
        for (Flat x : p.flats) {
            if (x.u == u && x.w == w && x.booking == null) free.add(x);
        }
        if (floor == null) {
            LinkedHashSet<String> floors = new LinkedHashSet<>();
            for (Flat x : free) floors.add(x.floor);
            List<Object> list = new ArrayList<>();
            for (String n : floors) list.add(map("floorNO", n));
            m.put("floorList", list);
            floor = floors.isEmpty() ? "" : floors.iterator().next();
        }
        List<Object> list = new ArrayList<>();
        Flat first = null;
        for (Flat x : free) {
            if (x.floor.equals(floor)) {
                list.add(map("propertyID", x.id, "flatNo", x.flatNo));
                if (first == null) first = x;
            }
        }
        if (first == null) return fail("No flat is free for this choice.");
        m.put("flatList", list);
        return detail(m, first);
    }

    /** The price of a flat as the booking screens read it; the booking amount is its first instalment. */
    Object detail(Map<String, Object> m, Flat x) {
        m.put("payment_limit", seed.paymentLimit);
        m.put("propertyDetail", map("propertyID", x.id, "flatNo", x.flatNo, "unitName", x.u.unitName,
                "wingName", x.w == null ? "" : x.w.wingName, "floorNO", x.floor, "squreFt", x.u.squreFt, "sqRate", x.u.sqRate,
                "propertyPrice", String.valueOf(x.price), "serviceTax", x.p.serviceTax, "propertyTax", String.valueOf(x.tax),
                "netTotal", String.valueOf(x.price + x.tax)));
        m.put("instalment", map("netAmount", String.valueOf(x.inst[0])));
        return m;
    }

    // ---- orders, booked properties, invoices

    Object addOrder(Req r) {
        Flat x = flats.get(r.v("propertyID"));
        if (x == null) return fail("Unknown flat.");
        long amount;
        int inst;
        try {
            amount = Long.parseLong(r.v("amount"));
            inst = r.v("flag").equals("1") ? 0 : Integer.parseInt(r.v("installmentID")) - 1;
        } catch (NumberFormatException e) {
            return fail("Please enter the amount.");
        }
        if (amount <= 0) return fail("Please pay more than zero.");
        if (r.v("flag").equals("1") && x.booking != null) return fail("This flat is already booked.");
        if (!r.v("flag").equals("1") && (x.booking == null || x.booking.user != r.user)) return fail("You have not booked this flat.");
        if (inst < 0 || inst >= x.inst.length) return fail("Unknown instalment.");
        long due = x.inst[inst] - (x.booking == null ? 0 : x.booking.paid[inst]);
        if (amount > due) return fail("The amount is more than the Rs. " + due + " due.");
        Order o = newOrder(r.user, x, inst, amount, r.v("flag").equals("1"), now());
        note(r.user, "Order placed", "Your order " + o.id + " of Rs. " + amount + " for " + title(o) + " is waiting for its payment.", "5", o, now());
        return ok(r, "orderId", o.id, "url", base + "/pay/" + o.id, "payment_limit", seed.paymentLimit, "message", "Order placed.");
    }

    /** An unpaid order of the user for the flat's instalment (the first is the booking). */
    Order newOrder(User u, Flat x, int inst, long amount, boolean booking, long date) {
        Order o = new Order();
        o.id = String.valueOf(5001 + orders.size());
        o.user = u;
        o.flat = x;
        o.inst = inst;
        o.amount = amount;
        o.booking = booking;
        o.date = date;
        orders.put(o.id, o);
        return o;
    }

    String title(Order o) {
        return (o.booking ? "Booking of " : "Instalment " + (o.inst + 1) + " of ") + o.flat.p.pName + ", " + o.flat.flatNo;
    }

    /** An order as the order summary and the order list read it; status 1 processing, 2 paid. */
    Map<String, Object> order(Order o) {
        String status = o.paid ? "2" : "1";
        return map("orderID", o.id, "orderDate", date(o.date), "title", title(o), "amount", String.valueOf(o.amount),
                "paidAmount", String.valueOf(o.amount), "totalAmount", String.valueOf(o.amount), "image", url(o.flat.p.images.get(0)),
                "projectLogo", url(o.flat.p.logo), "paymentMethod", o.paid ? o.method : "", "bankTransactionId", o.paid ? o.txn : "",
                "Status", status, "orderStatusID", status, "paymentStatus", o.paid ? "received" : "is being processed",
                "propertyID", o.flat.id);
    }

    /** The user's orders, newest first, within the form's dates, property and price range (blank = any). */
    List<Order> filter(Req r) {
        long from = parseDay(r.v("fromDate"), Long.MIN_VALUE), to = parseDay(r.v("toDate"), Long.MAX_VALUE - DAY) + DAY;
        long min = parseLong(r.v("minPrice"), Long.MIN_VALUE), max = parseLong(r.v("maxPrice"), Long.MAX_VALUE);
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.user == r.user && o.date >= from && o.date < to && o.amount >= min && o.amount <= max
                    && (r.v("propertyID").isEmpty() || o.flat.id.equals(r.v("propertyID")))) {
                list.add(0, o);
            }
        }
        return list;
    }

    Object orderListing(Req r) {
        long low = Long.MAX_VALUE, high = 0;
        Map<String, Object> properties = new LinkedHashMap<>();
        for (Order o : orders.values()) {
            if (o.user == r.user) {
                low = Math.min(low, o.amount);
                high = Math.max(high, o.amount);
                properties.put(o.flat.id, map("propertyID", o.flat.id, "property", o.flat.p.pName + ", " + o.flat.flatNo));
            }
        }
        if (properties.isEmpty()) return fail("You have no transactions yet.");
        List<Object> list = new ArrayList<>();
        for (Order o : filter(r)) list.add(order(o));
        if (list.isEmpty()) return fail("No transaction matches this filter.");
        int page = page(r, list.size());
        return ok(r, "orderData", slice(list, page), "currentpage", String.valueOf(page), "total_pages", String.valueOf(pages(list.size())),
                "total_record", String.valueOf(list.size()), "filterArgs", new ArrayList<>(properties.values()),
                "minPrice", String.valueOf(low), "maxPrice", String.valueOf(high));
    }

    Booking booked(Req r) {
        Flat x = flats.get(r.v("propertyID"));
        return x == null || x.booking == null || x.booking.user != r.user ? null : x.booking;
    }

    /** A booked property's summary: price, paid and remaining amounts and instalments, and each instalment's state. */
    Object bookedProperty(Req r) {
        Booking b = booked(r);
        if (b == null) return fail("Booked property not found.");
        Flat x = b.flat;
        long paid = 0;
        int done = 0, current = -1;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < x.inst.length; i++) {
            paid += b.paid[i];
            if (b.paid[i] >= x.inst[i]) done++;
            else if (current < 0) current = i;
            list.add(map("intallmentID", String.valueOf(i + 1), "instNo", String.valueOf(i + 1),
                    "instDate", day(b.date + i * 90 * DAY), "dueDate", day(b.date + (i * 90 + 15) * DAY),
                    "instAmount", String.valueOf(x.inst[i]), "instPaidAmount", String.valueOf(b.paid[i]),
                    "remainingAmount", String.valueOf(x.inst[i] - b.paid[i]),
                    "status", b.paid[i] >= x.inst[i] ? "2" : i == current ? "1" : "0"));
        }
        Map<String, Object> property = map("pmID", x.p.pmID, "propertyID", x.id, "title", x.p.pName + ", " + x.flatNo,
                "type", x.u.unitName, "flatNo", x.flatNo, "bookingDate", day(b.date), "squreFt", x.u.squreFt,
                "squreFtPrice", x.u.sqRate, "totalPrice", String.valueOf(x.price), "serviceTax", x.p.serviceTax,
                "finalAmount", String.valueOf(x.price + x.tax), "imgName", url(x.p.images.get(0)),
                "paidAmount", String.valueOf(paid), "remainingAmount", String.valueOf(x.price + x.tax - paid),
                "paidInst", String.valueOf(done), "remainingInst", String.valueOf(x.inst.length - done));
        return ok(r, "payment_limit", seed.paymentLimit, "data", map("propertyData", Collections.singletonList(property),
                "installmentData", list, "runingInstallation", current < 0 ? null : list.get(current)));
    }

    byte[] payPage(Order o) {
        if (o == null) return null;
        return ("<!-- Stand-in for the payment gateway, served by the backend stand-in (stubs/backend): the gateway "
                + "is not rebuilt here and no payment is taken. -->\n<!DOCTYPE html><html><head><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>Payment</title></head><body style=\"font-family:sans-serif;padding:16px\">"
                + "<h3>Payment gateway stand-in</h3><p>This page stands in for the payment gateway, which is not rebuilt here. "
                + "No payment is taken: order " + o.id + " of Rs. " + o.amount + " for " + title(o) + " stays unpaid.</p>"
                + "<button onclick=\"Android.redirectOrderSummary('" + o.user.id + "','" + o.id + "')\">Back to the order summary"
                + "</button></body></html>").getBytes(UTF8);
    }

    /** A receipt of one paid order, or of the orders an allInvoice request picked. */
    byte[] invoicePdf(String id) {
        List<Order> list = statements.get(id);
        if (list == null) {
            Order o = orders.get(id);
            if (o == null || !o.paid) return null;
            list = Collections.singletonList(o);
        }
        User u = list.get(0).user;
        List<String> lines = new ArrayList<>(Arrays.asList(seed.company + " - payment receipt",
                "(made by the backend stand-in: the app's backend can't be had here)", "",
                "Customer: " + u.firstName + " " + u.lastName + ", " + u.mobileNo + ", " + u.emailID, ""));
        long total = 0;
        for (Order o : list) {
            lines.add("Order " + o.id + "   " + date(o.date) + "   " + title(o));
            lines.add("    Rs. " + o.amount + " paid (" + o.method + "), transaction " + o.txn);
            total += o.amount;
        }
        lines.add("");
        lines.add("Total paid: Rs. " + total);
        return pdf(lines);
    }

    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 15 TL 50 790 Td\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n% Made by the backend stand-in (stubs/backend): the app's backend can't be had here.\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", s.length()));
            s.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = s.length();
        s.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return s.toString().getBytes(LATIN1);
    }

    // ---- notifications

    void note(User u, String title, String text, String screen, Order o, long time) {
        Note n = new Note();
        n.id = String.valueOf(notes.isEmpty() ? 1 : Integer.parseInt(notes.get(notes.size() - 1).id) + 1);
        n.user = u;
        n.title = title;
        n.text = text;
        n.screen = screen;
        n.order = o;
        n.date = date(time);
        notes.add(n);
    }

    // ---- replies and forms

    Map<String, Object> ok(Req r, Object... pairs) {
        int unread = 0;
        for (Note n : notes) {
            if (n.user == r.user && !n.read) unread++;
        }
        Map<String, Object> m = map("status", "1", "token", r.token, "notification_count", String.valueOf(unread));
        m.putAll(map(pairs));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return map("status", "0", "message", message);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    static int pages(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    static int page(Req r, int count) {
        return (int) Math.max(1, Math.min(parseLong(r.v("pageNo"), 1), pages(count)));
    }

    static List<Object> slice(List<Object> list, int page) {
        return list.subList((page - 1) * PAGE_SIZE, Math.min(list.size(), page * PAGE_SIZE));
    }

    static long parseLong(String s, long otherwise) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** A day as the filters send it ("2024-3-5 00:00:00"), or the default when blank. */
    static long parseDay(String s, long otherwise) {
        try {
            return s.isEmpty() ? otherwise : new SimpleDateFormat("yyyy-M-d").parse(s).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    static long now() {
        return new Date().getTime();
    }

    static String date(long time) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(time));
    }

    static String day(long time) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(time));
    }

    static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "ISO-8859-1"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "ISO-8859-1"));
            }
        }
        return m;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ---- the seed (read from seed.json by Gson) and the state

    static class Req {
        Map<String, String> f;
        String token;
        User user;

        String v(String key) {
            return f.get(key) == null ? "" : f.get(key).trim();
        }
    }

    static class Seed {
        String company, paymentLimit;
        Home home;
        List<User> users;
        Map<String, String> contact, bank;
        List<Map<String, String>> news, team, terms;
        List<Project> projects;
        List<PaidOrder> paidOrders;
    }

    /** A payment the seed user made by bank transfer before the app's state began. */
    static class PaidOrder {
        String user, propertyID, bankTransactionId, date;
        int instalment;
        long amount;
    }

    static class Home {
        String description, virsion, isComplusory, message;
        List<Map<String, String>> banners;
        List<String> recentProjects;
    }

    static class Project {
        String pmID, pName, projectType, landmark, logo, description, showAmenitiesImage, latitude, langitude, locationImage, serviceTax;
        String isDescription, isAminities, isLocation, isContactus, isFloorPlan, isImageVideo, isProjectUpdate, isBookingAvailable;
        List<String> images, floorPlan, gallery;
        List<Map<String, String>> amenities;
        List<Update> updates;
        Map<String, String> contact, bank;
        int[] instalments;
        List<Unit> units;
        List<Wing> wings;
        int floors;
        transient List<Flat> flats;
    }

    static class Update {
        String title, description, entryDate;
        List<String> media;
    }

    static class Unit {
        String unitID, unitName, squreFt, sqRate, layout;
        int perFloor;
        transient Project p;
    }

    static class Wing {
        String wingID, wingName, layout;
        transient Project p;
    }

    static class User {
        String id, firstName, lastName, mobileNo, emailID, password, deviceToken = "", push = "1";
    }

    static class Flat {
        String id, flatNo, floor;
        Project p;
        Unit u;
        Wing w;
        long price, tax;
        long[] inst;
        Booking booking;
    }

    static class Booking {
        Flat flat;
        User user;
        long date;
        long[] paid;
        String blocked = "";
    }

    static class Order {
        String id, txn, method;
        User user;
        Flat flat;
        int inst;
        long amount, date;
        boolean booking, paid;
    }

    static class Note {
        String id, title, text, screen, date;
        User user;
        Order order;
        boolean read;
    }
}
