/*
 * Opens each screen of a project's details menu and checks what it shows from the stub backend:
 * description, amenities, map location, plans, gallery, construction updates, the contact enquiry,
 * and bank details for large bookings. open reuses openProject and menu from ProjectBrowsingTest
 * to get the exact intent a menu entry starts. Robolectric only records started activities, so
 * open then builds that screen itself from the intent. Expected media addresses are built by media
 * against the local backend's port. The last test switches the backend to zero answers and checks
 * which screens close when their alert is answered.
 */
package com.mirarix.green;

import static com.mirarix.green.ProjectBrowsingTest.menu;
import static com.mirarix.green.ProjectBrowsingTest.openProject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mirarix.green.Activity.ContactusActivity;
import com.mirarix.green.Activity.InvoiceActivity;
import com.mirarix.green.Activity.ProjectAminitiesActivity;
import com.mirarix.green.Activity.ProjectBankDetailsActivity;
import com.mirarix.green.Activity.ProjectBooknowActivity;
import com.mirarix.green.Activity.ProjectDescriptionActivity;
import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Activity.ProjectLocationActivity;
import com.mirarix.green.Activity.ProjectPlaneActivity;
import com.mirarix.green.Activity.ProjectUpdateDetailActivity;
import com.mirarix.green.Activity.ProjectVideoActivity;
import com.mirarix.green.Activity.SingleDataDispalyActivity;
import com.mirarix.green.Activity.Video_ViewActivity;
import com.mirarix.green.Activity.ZoomImageActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens of a project's menu. */
public class ProjectScreensTest extends BrowsingBase {

    /** Opens a project (tab, row of the Projects tab), then its menu entry. */
    static <T extends Activity> T open(int tab, int row, String entry, Class<T> screen) throws Exception {
        ProjectDetailsActivity details = openProject(tab, row);
        // The screen gets the very intent the menu tap produced, so its extras are the ones the
        // app sets.
        return Robolectric.buildActivity(screen, menu(details, entry, screen)).setup().get();
    }

    static RecyclerView list(Activity screen, int id) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Screens set their adapter only after their data arrives, so callers wait here before
        // counting rows.
        await(() -> list.getAdapter() != null);
        return list;
    }

    static String media(String file) {
        // Builds the address the backend gives for a media file, so expected URLs match what the
        // screens receive.
        return "http://127.0.0.1:" + backend.port() + "/media/" + file;
    }

    /** The page of a pager showing this title (pages are children in no set order). */
    static View page(ViewPager pager, String title) {
        // A ViewPager's children are not kept in page order, so the page is found by its title
        // text. A missing page throws, which fails the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.equals(text(page, R.id.txtTitle))) {
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    @Test
    public void descriptionShowsTheProjectText() throws Exception {
        ProjectDescriptionActivity screen = open(0, 0, "Description", ProjectDescriptionActivity.class);
        // The description loads after the screen opens; only its opening words are compared.
        await(() -> text(screen, R.id.txtDescription).length() > 0);
        assertTrue(text(screen, R.id.txtDescription).startsWith("Green Meadows is two wings of 1 and 2 BHK homes"));
    }

    @Test
    public void amenitiesListWithPicturesAndARowOpensThePagerThere() throws Exception {
        ProjectAminitiesActivity screen = open(0, 0, "Amenities", ProjectAminitiesActivity.class);
        RecyclerView list = list(screen, R.id.recyclerMain);
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows alternate layouts: row 0 uses the first title and OddImage, and row 1 uses the
        // second title and EvenImage.
        assertEquals("Swimming pool", text(row(list, 0), R.id.txtTitle1));
        assertTrue(shown(row(list, 0).findViewById(R.id.OddImage)));
        View gym = row(list, 1);
        assertEquals("Gym", text(gym, R.id.txtTitle2));
        assertTrue(shown(gym.findViewById(R.id.EvenImage)));
        // Tapping the Gym row (row 1) opens the pager on page 1 over all three amenities, with
        // "Amenities" as its title.
        gym.findViewById(R.id.loutMain).performClick();
        SingleDataDispalyActivity pages = next(screen, SingleDataDispalyActivity.class);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("A fitted gym open from 5 am to 11 pm.", text(page(pager, "Gym"), R.id.txtDescription));
        assertEquals("Amenities", text(pages, R.id.action_bar_title));
    }

    @Test
    public void locationWithCoordinatesPutsAMarkerOnTheMap() throws Exception {
        ProjectLocationActivity screen = open(0, 0, "Location", ProjectLocationActivity.class);
        GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The marker is added only after the location data arrives, so the test waits for it. The
        // camera is then centred on the same point at zoom 14.
        await(() -> !map.markers.isEmpty());
        MarkerOptions marker = map.markers.get(0);
        assertEquals(18.559, marker.getPosition().latitude, 1e-9);
        assertEquals(73.786, marker.getPosition().longitude, 1e-9);
        assertEquals(14f, map.camera.zoom, 0);
        assertEquals(18.559, map.camera.target.latitude, 1e-9);
        assertTrue(shown(screen.findViewById(R.id.innermap)));
        // With coordinates the map container is shown and the fallback image stays hidden.
        assertFalse(shown(screen.findViewById(R.id.image)));
    }

    @Test
    public void withoutPicturesOrCoordinatesTheScreensShowTextAndTheLocationImage() throws Exception {
        // The second residential project has no pictures and no coordinates. Its amenity rows show
        // text only, and its location screen shows the image with no marker.
        ProjectAminitiesActivity amenities = open(0, 1, "Amenities", ProjectAminitiesActivity.class);
        RecyclerView list = list(amenities, R.id.recyclerMain);
        assertEquals("Private garden", text(row(list, 0), R.id.txtTitle1));
        assertFalse(shown(row(list, 0).findViewById(R.id.OddImage)));
        assertFalse(shown(row(list, 1).findViewById(R.id.EvenImage)));

        ProjectLocationActivity location = open(0, 1, "Location", ProjectLocationActivity.class);
        // Whether the map is shown is decided once the data arrives, so the wait is on the map
        // hiding.
        await(() -> !shown(location.findViewById(R.id.innermap)));
        assertTrue(shown(location.findViewById(R.id.image)));
        assertTrue(((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.map)).getMap().markers.isEmpty());
    }

    @Test
    public void aFloorPlanOpensTheZoomPagerAndThePdfPlanItsViewer() throws Exception {
        ProjectPlaneActivity screen = open(0, 0, "Plans", ProjectPlaneActivity.class);
        RecyclerView list = list(screen, R.id.recyclerMain);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is a picture plan; it opens the zoom pager on page 1 over all three plan items.
        row(list, 1).findViewById(R.id.imageView).performClick();
        ZoomImageActivity zoom = next(screen, ZoomImageActivity.class);
        assertEquals("Floor Plan", text(zoom, R.id.action_bar_title));
        ViewPager pager = (ViewPager) zoom.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Row 2 is the PDF plan. It starts the viewer with the file address in "orderID" and "2"
        // in "STATUS", and the plans screen finishes itself.
        row(list, 2).findViewById(R.id.imageView).performClick();
        Intent pdf = started(screen, InvoiceActivity.class);
        assertEquals(media("brochure.pdf"), pdf.getStringExtra("orderID"));
        assertEquals("2", pdf.getStringExtra("STATUS"));
        assertTrue(screen.isFinishing());
        InvoiceActivity viewer = Robolectric.buildActivity(InvoiceActivity.class, pdf).setup().get();
        // The viewer loads the PDF through a web document viewer whose address carries the encoded
        // media URL, and its title reads "Plan".
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(media("brochure.pdf")),
                shadowOf((WebView) viewer.findViewById(R.id.webkit)).getLastLoadedUrl());
        assertEquals("Plan", text(viewer, R.id.action_bar_title));
    }

    @Test
    public void thePdfPageOfTheZoomPagerOpensThePdf() throws Exception {
        // The page asks for the YouTube app before it opens a PDF.
        android.content.pm.ResolveInfo youtube = new android.content.pm.ResolveInfo();
        youtube.activityInfo = new android.content.pm.ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "Main";
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Registers a launcher activity for that package, so the package manager query finds the
        // app and the PDF page goes on to open the PDF.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.google.android.youtube"), youtube);

        ProjectPlaneActivity screen = open(0, 0, "Plans", ProjectPlaneActivity.class);
        row(list(screen, R.id.recyclerMain), 0).findViewById(R.id.imageView).performClick();
        ZoomImageActivity zoom = next(screen, ZoomImageActivity.class);
        ViewPager pager = (ViewPager) zoom.findViewById(R.id.pager);
        // Page 2 is the PDF. After idling, the page showing the image view is searched for among
        // the unordered children; the loop keeps the last match.
        pager.setCurrentItem(2);
        idle();
        View pdfPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shown(pager.getChildAt(i).findViewById(R.id.image))) {
                pdfPage = pager.getChildAt(i);
            }
        }
        pdfPage.findViewById(R.id.image).performClick();
        Intent pdf = started(zoom, InvoiceActivity.class);
        assertEquals(media("brochure.pdf"), pdf.getStringExtra("orderID"));
        assertEquals("2", pdf.getStringExtra("STATUS"));
    }

    @Test
    public void galleryOpensPicturesInTheZoomPagerAndVideosInThePlayerAndDownloadsAPicture() throws Exception {
        ProjectVideoActivity screen = open(0, 0, "Gallery", ProjectVideoActivity.class);
        RecyclerView list = list(screen, R.id.recyclerVideo);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is a video and plays the media address in a VideoView. Row 0 is a picture and
        // opens the zoom pager over all three gallery items, titled "Images".
        row(list, 2).findViewById(R.id.imageView).performClick();
        Video_ViewActivity player = next(screen, Video_ViewActivity.class);
        assertEquals(media("walkthrough.mp4"), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        row(list, 0).findViewById(R.id.imageView).performClick();
        ZoomImageActivity zoom = next(screen, ZoomImageActivity.class);
        assertEquals("Images", text(zoom, R.id.action_bar_title));
        assertEquals(3, ((ViewPager) zoom.findViewById(R.id.pager)).getAdapter().getCount());

        // The download icon posts notification 1 with its title at once; the text changes to
        // "Download complete" later. One file is saved under LeafMarket, with the same byte length
        // as the stub's gallery picture.
        zoom.findViewById(R.id.loutIcone).performClick();
        NotificationManager notifications = (NotificationManager) zoom.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Downloading images...", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        await(() -> "Download complete".equals(shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "LeafMarket").listFiles();
        assertEquals(1, saved.length);
        assertEquals(new File("stubs/backend/media/gallery-1.png").length(), saved[0].length());
    }

    @Test
    public void updatesListTheirMediaAndAPictureOpensAlone() throws Exception {
        ProjectUpdateDetailActivity screen = open(0, 0, "Current Project Status", ProjectUpdateDetailActivity.class);
        RecyclerView list = list(screen, R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Wing B slab complete", text(first, R.id.txtTitle));
        assertEquals("12-02-2024", text(first, R.id.txtDate));
        // Each update row holds its own nested media list: row 0 has one item and row 1 has two.
        assertEquals(2, ((RecyclerView) row(list, 1).findViewById(R.id.recycler)).getAdapter().getItemCount());
        RecyclerView media = (RecyclerView) row(list, 0).findViewById(R.id.recycler);
        assertEquals(1, media.getAdapter().getItemCount());
        // The picture passes "2" in "STATUS" and its address in "URL". A zoom screen built from
        // that intent has just that one page.
        row(media, 0).findViewById(R.id.imageView).performClick();
        Intent picture = started(screen, ZoomImageActivity.class);
        assertEquals("2", picture.getStringExtra("STATUS"));
        assertEquals(media("gallery-2.png"), picture.getStringExtra("URL"));
        ZoomImageActivity zoom = Robolectric.buildActivity(ZoomImageActivity.class, picture).setup().get();
        assertEquals(1, ((ViewPager) zoom.findViewById(R.id.pager)).getAdapter().getCount());

        // The same intent is reused with an address the backend has no file for, so the download
        // ends with "Download failed" in notification 1.
        picture.putExtra("URL", media("missing.png"));
        ZoomImageActivity missing = Robolectric.buildActivity(ZoomImageActivity.class, picture).setup().get();
        missing.findViewById(R.id.loutIcone).performClick();
        NotificationManager notifications = (NotificationManager) missing.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> "Download failed".equals(shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT)));
    }

    static void fill(Activity screen, String name, String email, String mobile, String message) {
        ((EditText) screen.findViewById(R.id.edtName)).setText(name);
        ((EditText) screen.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edtMobileNo)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edtMessage)).setText(message);
        // All four fields are overwritten before every submit, so each case in a loop starts from
        // a fully known form.
        screen.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void projectContactShowsTheSiteOfficeAndSendsTheEnquiry() throws Exception {
        ContactusActivity screen = open(0, 0, "Contacts Us", ContactusActivity.class);
        await(() -> text(screen, R.id.txtMobile).length() > 0);
        assertEquals("Green Meadows", text(screen, R.id.txtProjectTitle));
        assertEquals("Green Meadows site office, Baner Road, Pune 411045", text(screen, R.id.txtAddress));
        assertEquals("Mobile : +919822000121", text(screen, R.id.txtMobile));
        assertEquals("Phone : 020 2729 1100", text(screen, R.id.txtPhone));
        assertEquals("Email : meadows@acmehomes.example", text(screen, R.id.txtEmail));
        fill(screen, "Ravi", "ravi@example.com", "9811122233", "Is a 2 BHK on a high floor left?");
        // After a successful enquiry the form fields are emptied.
        awaitAlert("Thank you for writing to us. We will call you back soon.");
        assertEquals("", text(screen, R.id.edtName));
        assertEquals("", text(screen, R.id.edtMessage));
    }

    @Test
    public void theEnquiryFormRefusesAnEmptyFieldABadEmailAndAShortMobile() throws Exception {
        ContactusActivity screen = open(0, 0, "Contacts Us", ContactusActivity.class);
        await(() -> text(screen, R.id.txtMobile).length() > 0);
        // Each case breaks one field. A message of only a space counts as empty, an e-mail with no
        // dot after the @ is refused, and a five-digit mobile number is refused.
        String[][] cases = {{"", "ravi@example.com", "9811122233", "Hello", "Please enter name."},
                {"Ravi", "ravi@example.com", "9811122233", " ", "Please enter message."},
                {"Ravi", "ravi@example", "9811122233", "Hello", "Please enter valid email address."},
                {"Ravi", "ravi@example.com", "98111", "Hello", "Please enter valid mobile no."}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2], c[3]);
            assertEquals(c[4], alert());
        }
        // A refused form is not emptied, so the last typed message is still there.
        assertEquals("Hello", text(screen, R.id.edtMessage));
    }

    /** Books a Lakeview Villas villa from its menu with more than the online payment limit. */
    static Intent bankDetailsOfLakeview() throws Exception {
        ProjectBooknowActivity booking = open(0, 1, "Book Now", ProjectBooknowActivity.class);
        // The footer shows once the booking data has loaded; the agreement is then ticked. A price
        // of 600000 leads to the bank details screen instead of payment.
        await(() -> shown(booking.findViewById(R.id.btnFooter)));
        ((CheckBox) booking.findViewById(R.id.chkisAggree)).setChecked(true);
        ((EditText) booking.findViewById(R.id.edtPrice)).setText("600000");
        booking.findViewById(R.id.btnNext).performClick();
        return started(booking, ProjectBankDetailsActivity.class);
    }

    @Test
    public void aBookingAboveTheOnlineLimitShowsTheProjectsBankDetails() throws Exception {
        ProjectBankDetailsActivity bank = Robolectric.buildActivity(ProjectBankDetailsActivity.class, bankDetailsOfLakeview())
                .setup().get();
        // The bank details load after the screen opens, so the test waits for the bank name first.
        await(() -> text(bank, R.id.txtBanlName).length() > 0);
        assertEquals("ICICI Bank", text(bank, R.id.txtBanlName));
        assertEquals("001205019283", text(bank, R.id.txtAccountNumber));
        assertEquals("Escrow", text(bank, R.id.txtType));
        assertEquals("Sinhagad Road", text(bank, R.id.txtBranch));
        assertEquals("ICIC0000012", text(bank, R.id.txtIfsccode));
        assertEquals("AAACA1234F", text(bank, R.id.txtPanno));
        assertEquals("Pune", text(bank, R.id.txtCity));
        assertEquals("411030", text(bank, R.id.txtPincode));
        assertEquals("Pay Lakeview Villas amounts above the online payment limit to this escrow account.",
                text(bank, R.id.txtMessage));
    }

    @Test
    public void projectScreensShowTheZeroMessageAndSomeCloseOnItsOk() throws Exception {
        // The bank intent and the details screen are got while answers are still normal. From then
        // on the backend answers zero, and every screen built afterwards gets the zero answer.
        Intent bankIntent = bankDetailsOfLakeview();
        ProjectDetailsActivity details = openProject(0, 0);
        backendAnswersZero();
        Robolectric.buildActivity(ProjectBankDetailsActivity.class, bankIntent).setup();
        answerAlert("Not found");
        String[] titles = {"Description", "Location", "Contacts Us", "Amenities", "Plans", "Gallery", "Current Project Status"};
        Class<?>[] screens = {ProjectDescriptionActivity.class, ProjectLocationActivity.class, ContactusActivity.class,
                ProjectAminitiesActivity.class, ProjectPlaneActivity.class, ProjectVideoActivity.class,
                ProjectUpdateDetailActivity.class};
        for (int i = 0; i < titles.length; i++) {
            Intent intent = menu(details, titles[i], screens[i]);
            // Each menu entry's intent is taken from the details screen, which stays open, and its
            // screen is built from that intent.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            answerAlert("Not found");
            // Only the first three screens (Description, Location, Contacts Us) finish when the
            // alert is answered; the others stay open.
            assertEquals(titles[i], i < 3, screen.isFinishing());
        }
    }
}
