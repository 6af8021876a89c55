/*
 * Drives the city manager reached from the home screen: setUp opens MainActivity, clicks its
 * cities entry and builds CityListActivity from the intent it started. Search screens are opened
 * for result and their answers handed back with returnResult. Rows are read through the
 * RecyclerView once their holders exist, and the tests check the stored cities and the home
 * pager's page count after each add or delete.
 */
package com.evdatix.weather;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.weather.activity.CityListActivity;
import com.evdatix.weather.activity.MainActivity;
import com.evdatix.weather.activity.SearchCityActivity;
import com.evdatix.weather.activity.SettingsActivity;
import com.evdatix.weather.model.LocalCityInfoModel;
import com.evdatix.weather.util.db.DBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stub.WeatherServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {
    private WeatherServer server;
    private MainActivity main;
    private CityListActivity cityList;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = TestSupport.server();
        main = HomeScreenTest.startAndLoad(new Intent());
        // The city list is built from the very intent MainActivity started, so it receives the
        // same extras.
        main.findViewById(R.id.main_cities_tv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        cityList = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
        list = (RecyclerView) cityList.findViewById(R.id.list);
    }

    private List<LocalCityInfoModel> storedCities() {
        return DBUtil.getInstance(RuntimeEnvironment.getApplication()).scanLocalCityInfo();
    }

    /**
     * The home pager's page count follows the stored cities, rising on adds and falling on
     * deletes.
     */
    private int pages() {
        return ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount();
    }

    /**
     * The row's view once laid out and, when withWeather, showing its cached temperature.
     */
    private View row(final int position, final boolean withWeather) throws Exception {
        // Rows appear only after layout, and weather only after a cached load, so both are polled
        // rather than read at once.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                // Without withWeather, any bound holder is enough.
                return holder != null && (!withWeather || ((TextView) holder.itemView
                        .findViewById(R.id.cities_manager_item_now_temperature_tv)).length() > 0);
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private SearchCityActivity openSearch() {
        cityList.findViewById(R.id.cities_manager_add_tv).performClick();
        // The add button starts the search for result; that intent is reused to build the search
        // screen.
        Intent intent = shadowOf(cityList).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SearchCityActivity.class, intent).setup().get();
    }

    /**
     * Hands the search screen's result back to the city manager, as the system does.
     */
    private void returnResult(SearchCityActivity search) {
        assertTrue(search.isFinishing());
        assertEquals(200, shadowOf(search).getResultCode());
        // Robolectric finds the request code by matching this intent against the one started for
        // result, then passes on code 200 and the search's result intent.
        shadowOf(cityList).receiveResult(new Intent(cityList, SearchCityActivity.class), 200,
                shadowOf(search).getResultIntent());
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowCachedWeatherAndTheFirstCityCannotBeDeleted() throws Exception {
        View first = row(0, true);
        // The values come from the weather already cached for the seed city.
        assertEquals("深圳市", text(first, R.id.cities_manager_item_city_name_tv));
        assertEquals("中国,广东省", text(first, R.id.cities_manager_item_country_tv));
        assertEquals("28", text(first, R.id.cities_manager_item_now_temperature_tv));
        assertEquals("Humidity 70%  Wind SE 9", text(first, R.id.cities_manager_item_humidity_and_winddirection_tv));
        assertEquals("24° / 32°", text(first, R.id.cities_manager_item_low_and_high_tv));
        // Deleting the first row only raises a toast; the table and the adapter still hold one
        // city.
        first.findViewById(R.id.btnDelete).performClick();
        assertEquals("The first city cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, storedCities().size());
        assertEquals(1, list.getAdapter().getItemCount());

        // A row's view taken again for a city with no weather yet, as the list recycles it, shows none.
        LocalCityInfoModel tokyo = new LocalCityInfoModel();
        // Tokyo goes straight into the table with no weather cached, and a new list is built so it
        // is read.
        tokyo.setCityName("Tokyo");
        tokyo.setCityWoeid("1118370");
        DBUtil.getInstance(cityList).insertCityInfo(tokyo);
        cityList = Robolectric.buildActivity(CityListActivity.class).setup().get();
        list = (RecyclerView) cityList.findViewById(R.id.list);
        row(0, true);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Binding position 1 into the holder already showing row 0's weather mimics recycling:
        // every weather text must clear and the icon become empty.
        list.getAdapter().onBindViewHolder(holder, 1);
        assertEquals("Tokyo", text(holder.itemView, R.id.cities_manager_item_city_name_tv));
        for (int id : new int[] {R.id.cities_manager_item_now_temperature_tv,
                R.id.cities_manager_item_humidity_and_winddirection_tv, R.id.cities_manager_item_low_and_high_tv}) {
            assertEquals("", text(holder.itemView, id));
        }
        assertEquals(null, ((ImageView) holder.itemView.findViewById(R.id.cities_manager_item_now_wearther_img)).getDrawable());
    }

    /**
     * Real text layout needs native graphics and a fixed screen, because assertWordsWhole checks
     * where lines break.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void addByKeywordAndByTagThenRefuseADuplicateAndDelete() throws Exception {
        SearchCityActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_city_input_et)).setText("york");
        search.findViewById(R.id.search_city_searchbtn_tv).performClick();
        // Searching shows a progress dialog; results are ready once an adapter is set and the
        // dialog is gone.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final ListView results = (ListView) search.findViewById(R.id.search_city_search_result_lv);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter() != null && !dialog.isShowing();
            }
        });
        assertEquals(View.VISIBLE, results.getVisibility());
        // The keyword york yields exactly one match.
        assertEquals(1, results.getAdapter().getCount());
        View match = results.getAdapter().getView(0, null, results);
        assertEquals("New York", text(match, android.R.id.text1));
        // Clicking the match puts its name in the result intent as city_name and finishes the
        // search with 200.
        results.performItemClick(match, 0, 0);
        assertEquals("New York", shadowOf(search).getResultIntent().getStringExtra("city_name"));
        returnResult(search);
        assertEquals("New York", text(row(1, true), R.id.cities_manager_item_city_name_tv));
        // The new city is stored second, after the seed, with the woeid from the lookup.
        assertEquals("2459115", storedCities().get(1).getCityWoeid());
        assertEquals(2, pages());

        search = openSearch();
        // The sixth tag in the flow layout is Tokyo; tapping it returns a result the same way a
        // search match does.
        ViewGroup tags = (ViewGroup) search.findViewById(R.id.id_flowlayout);
        assertEquals("Tokyo", ((TextView) tags.getChildAt(5)).getText().toString());
        tags.getChildAt(5).performClick();
        returnResult(search);
        View tokyo = row(2, true);
        assertEquals("Tokyo", text(tokyo, R.id.cities_manager_item_city_name_tv));
        assertWordsWhole(tokyo);
        assertEquals(3, pages());

        // Picking Tokyo a second time is refused: a toast appears and neither the table nor the
        // list grows.
        search = openSearch();
        tags = (ViewGroup) search.findViewById(R.id.id_flowlayout);
        tags.getChildAt(5).performClick();
        returnResult(search);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "This city has been added already".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(3, storedCities().size());
        assertEquals(3, list.getAdapter().getItemCount());

        // Row 1 is New York; its delete needs only the bound row, not weather. The pager shrinks
        // asynchronously, so its count is polled.
        row(1, false).findViewById(R.id.btnDelete).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages() == 2;
            }
        });
        assertEquals(2, storedCities().size());
        // Tokyo moves up to index 1 in both the table and the list.
        assertEquals("Tokyo", storedCities().get(1).getCityName());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Tokyo", text(row(1, false), R.id.cities_manager_item_city_name_tv));
    }

    @Test
    public void searchRefusesAnEmptyKeywordAndReportsNoMatch() throws Exception {
        SearchCityActivity search = openSearch();
        // The server's request count before searching, to show that a blank keyword sends nothing.
        int requests = server.requests().size();
        ((EditText) search.findViewById(R.id.search_city_input_et)).setText("   ");
        // A keyword of spaces only is rejected with a toast, no dialog and no request.
        search.findViewById(R.id.search_city_searchbtn_tv).performClick();
        assertEquals("请输入城市名", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(requests, server.requests().size());

        final EditText input = (EditText) search.findViewById(R.id.search_city_input_et);
        input.setText("Atlantis");
        search.findViewById(R.id.search_city_searchbtn_tv).performClick();
        // An unmatched keyword ends with the input cleared, which marks the search as finished;
        // then the failure toast must show and the dialog be hidden.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return input.length() == 0;
            }
        });
        assertEquals("search city failure!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Going back ends the search with code 400 instead of 200.
        search.findViewById(R.id.search_back).performClick();
        assertEquals(400, shadowOf(search).getResultCode());
    }

    @Test
    public void rowTitleBackAndSettingsLeadOn() throws Exception {
        // Tapping a row's content opens MainActivity with that row's position, 0 here, and
        // finishes the list.
        row(0, false).findViewById(R.id.swipe_content).performClick();
        assertOpens(cityList, MainActivity.class);
        assertEquals(0, shadowOf(cityList).getNextStartedActivity().getIntExtra("position", -1));
        assertTrue(cityList.isFinishing());

        // Each block builds a fresh list, since the previous one is finishing.
        cityList = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // Settings opens SettingsActivity; the title then opens MainActivity.
        cityList.findViewById(R.id.iv_citiesmanager_enter_settings).performClick();
        assertOpens(cityList, SettingsActivity.class);
        cityList.findViewById(R.id.cities_manager_title_tv).performClick();
        assertOpens(cityList, MainActivity.class);

        cityList = Robolectric.buildActivity(CityListActivity.class).setup().get();
        // The back key is handled in onKeyDown: it opens MainActivity and finishes the list.
        cityList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertOpens(cityList, MainActivity.class);
        assertTrue(cityList.isFinishing());
    }

    /**
     * The row's name and region break only between words, and its weather texts keep one line.
     */
    private static void assertWordsWhole(View row) {
        for (int id : new int[] {R.id.cities_manager_item_city_name_tv, R.id.cities_manager_item_country_tv,
                R.id.cities_manager_item_now_temperature_tv, R.id.cities_manager_item_humidity_and_winddirection_tv,
                R.id.cities_manager_item_low_and_high_tv}) {
            TextView view = (TextView) row.findViewById(id);
            Layout layout = view.getLayout();
            // A line ending on a non-whitespace character means a word was split across lines, so
            // every line but the last must end in whitespace.
            for (int line = 0; line < layout.getLineCount() - 1; line++) {
                assertTrue(view.getText().toString(),
                        Character.isWhitespace(view.getText().charAt(layout.getLineEnd(line) - 1)));
            }
            // Name and region may wrap; the three weather texts must fit on one line.
            if (id != R.id.cities_manager_item_city_name_tv && id != R.id.cities_manager_item_country_tv) {
                assertEquals(view.getText().toString(), 1, layout.getLineCount());
            }
        }
    }

    /**
     * peek leaves the intent queued, so a later getNextStartedActivity can still read it.
     */
    private static void assertOpens(Activity from, Class<?> to) {
        assertEquals(to.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
    }
}
