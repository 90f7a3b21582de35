/*
 * Exercises the Projects tab of the main screen and the project details screen opened from it.
 * projectsTab opens the tab; tab selects one type tab and takes its RecyclerView from the pager's
 * fragment; openProject taps a row and waits for the details menu. menuTitles and menu read the
 * details menu and tap an entry by its title. The tests check how the stub backend's projects are
 * split into four type tabs, how rows bind with and without a picture, the timed image slider,
 * which menu entries each project gets, and the details screen when the backend answers zero.
 */
package com.mirarix.green;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mirarix.green.Activity.MainActivity;
import com.mirarix.green.Activity.ProjectBooknowActivity;
import com.mirarix.green.Activity.ProjectDetailsActivity;
import com.mirarix.green.Activity.SpleshScreenActivity;
import com.mirarix.green.Fragment.HomeFragment;
import com.mirarix.green.Fragment.ProjectFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Projects tab and project details: the tabs, the slider and the menu. */
public class ProjectBrowsingTest extends BrowsingBase {

    static MainActivity projectsTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.loutProject).performClick();
        // Waits for both the tab layout and the shown content, so no test reads the tabs before
        // the Projects screen has loaded.
        await(() -> main.findViewById(R.id.tabLayout) != null && shown(main.findViewById(R.id.loutMain)));
        return main;
    }

    /** Selects a tab of the Projects tab and returns its list. */
    static RecyclerView tab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Idling lets the selection move the pager and create the fragment's view before it is
        // read below.
        idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // The list comes from the view of the fragment the pager adapter returns for this
        // position.
        View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        return (RecyclerView) tab.findViewById(R.id.recyclerMain);
    }

    /** Opens a project from its row in a tab of the Projects tab and waits for its menu. */
    static ProjectDetailsActivity openProject(int tab, int position) throws Exception {
        MainActivity main = projectsTab();
        row(tab(main, tab), position).findViewById(R.id.loutMain).performClick();
        ProjectDetailsActivity details = next(main, ProjectDetailsActivity.class);
        // The menu adapter is set only once the project's details have loaded, so the wait is on
        // the adapter rather than on the screen opening.
        await(() -> ((RecyclerView) details.findViewById(R.id.recyclerProject)).getAdapter() != null);
        return details;
    }

    /**
     * Titles are collected in adapter order; menu uses a title's index in this list as the row to
     * touch.
     */
    static List<String> menuTitles(ProjectDetailsActivity details) throws Exception {
        RecyclerView menu = (RecyclerView) details.findViewById(R.id.recyclerProject);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            titles.add(text(row(menu, i), R.id.txt_title));
        }
        return titles;
    }

    /** Taps the project menu's entry with this title and returns the intent it started. */
    static Intent menu(ProjectDetailsActivity details, String title, Class<?> screen) throws Exception {
        RecyclerView menu = (RecyclerView) details.findViewById(R.id.recyclerProject);
        // The entry is found by the position of its title, so two entries with the same title
        // would resolve to the first.
        touch(row(menu, menuTitles(details).indexOf(title)).findViewById(R.id.txt_title));
        return started(details, screen);
    }

    @Test
    public void theProjectsTabSplitsTheProjectsByTypeAndARowOpensTheProject() throws Exception {
        MainActivity main = projectsTab();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        // Four type tabs; index 2 is Hospitality.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Hospitality", tabs.getTabAt(2).getText().toString());
        String[][] names = {{"Green Meadows", "Lakeview Villas"}, {"Acme Business Park"}, {"Harbour Residency"},
                {"Starlight Arena"}};
        // The tabs are read from the last back to the first, so the loop ends with tab 0 selected,
        // which the next steps use.
        for (int t = 3; t >= 0; t--) {
            RecyclerView list = tab(main, t);
            assertEquals(names[t].length, list.getAdapter().getItemCount());
            for (int i = 0; i < names[t].length; i++) {
                assertEquals(names[t][i], text(row(list, i), R.id.txtProjectname));
            }
        }
        View first = row(tab(main, 0), 0);
        assertEquals("Baner, Pune", text(first, R.id.txtProjectplace));
        RecyclerView.Adapter adapter = tab(main, 0).getAdapter();
        // A fresh holder is bound to row 0, whose picture loads and shows. It is then rebound to
        // row 1 after that project's image name is cleared. This checks that a project without a
        // picture hides both the image and the progress bar, even on a holder that showed one.
        RecyclerView.ViewHolder reused = adapter.onCreateViewHolder(tab(main, 0), 0);
        adapter.onBindViewHolder(reused, 0);
        await(() -> reused.itemView.findViewById(R.id.imgMain).getVisibility() == View.VISIBLE);
        // Changes the second residential project in the splash screen's static list, which the
        // adapter reads when it binds.
        ReflectionHelpers.setField(SpleshScreenActivity.residentialProjects.get(1), "imgName", "");
        adapter.onBindViewHolder(reused, 1); // a project without a picture
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.imgMain).getVisibility());
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.progress_bar).getVisibility());
        first.findViewById(R.id.loutMain).performClick();
        Intent intent = started(main, ProjectDetailsActivity.class);
        // The row passes the project id as "PID" and its name as "pName" to the details screen.
        assertEquals("1", intent.getStringExtra("PID"));
        assertEquals("Green Meadows", intent.getStringExtra("pName"));

        // Going Home and back builds a new Projects screen; a count of 2 on tab 0 shows the tabs
        // are filled again and not left empty.
        main.findViewById(R.id.loutHome).performClick();
        await(() -> MainActivity.currentFragment instanceof HomeFragment);
        main.findViewById(R.id.loutProject).performClick();
        await(() -> MainActivity.currentFragment instanceof ProjectFragment && shown(main.findViewById(R.id.loutMain)));
        assertEquals("the tabs show again on a new Projects screen", 2, tab(main, 0).getAdapter().getItemCount());
    }

    @Test
    public void projectDetailsShowTheLogoTheTurningSliderAndTheMenu() throws Exception {
        ProjectDetailsActivity details = openProject(0, 0);
        ViewPager slider = (ViewPager) details.findViewById(R.id.image_pager);
        assertEquals(0, slider.getCurrentItem());
        // Advances the main looper clock just past 3 s, so exactly one slider turn has run and the
        // current item moves from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        assertEquals("the slider turns every 3 s", 1, slider.getCurrentItem());
        assertEquals(3, slider.getAdapter().getCount());
        // Three slider images give three indicator dots.
        assertEquals(3, ((ViewGroup) details.findViewById(R.id.indicator)).getChildCount());
        assertTrue(shown(details.findViewById(R.id.imgLogo)));
        // The first residential project has every entry. Book Now passes the project id as "PID"
        // and its name as "TITLE".
        assertEquals("[Description, Amenities, Location, Contacts Us, Plans, Gallery, Book Now, Current Project Status]",
                menuTitles(details).toString());
        Intent book = menu(details, "Book Now", ProjectBooknowActivity.class);
        assertEquals("1", book.getStringExtra("PID"));
        assertEquals("Green Meadows", book.getStringExtra("TITLE"));
    }

    @Test
    public void theMenuHasOnlyTheEntriesTheProjectsFlagsAllowAndOnePictureGetsNoDots() throws Exception {
        // Other projects get fewer entries: the tab 1 project lacks Amenities and Gallery, and the
        // tab 2 project lacks Plans, Book Now and Current Project Status.
        assertEquals("[Description, Location, Contacts Us, Plans, Book Now, Current Project Status]",
                menuTitles(openProject(1, 0)).toString());
        assertEquals("[Description, Amenities, Location, Contacts Us, Gallery]", menuTitles(openProject(2, 0)).toString());
        ProjectDetailsActivity villas = openProject(0, 1);
        // With one picture the slider has one page and no indicator dots.
        assertEquals(1, ((ViewPager) villas.findViewById(R.id.image_pager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) villas.findViewById(R.id.indicator)).getChildCount());
    }

    @Test
    public void projectDetailsShowTheZeroMessageAndNoMenu() throws Exception {
        MainActivity main = projectsTab();
        // The row is taken while the backend still answers normally; only the details request
        // afterwards gets the zero answer.
        View row = row(tab(main, 0), 0);
        backendAnswersZero();
        row.findViewById(R.id.loutMain).performClick();
        ProjectDetailsActivity details = next(main, ProjectDetailsActivity.class);
        // After the "Not found" alert is answered, no menu adapter is set and the screen stays
        // open.
        answerAlert("Not found");
        assertEquals(null, ((RecyclerView) details.findViewById(R.id.recyclerProject)).getAdapter());
        assertFalse(details.isFinishing());
    }
}
