/*
 * Calls the app's helpers directly, outside any screen: weather lookups, the city and favorites
 * tables, file deletion and moving, running-app checks, the sunrise arc view, toasts, preferences
 * and logging. Asynchronous lookups answer through a Handler on the main looper that stores a copy
 * of each message; reply() waits for the next one and checks its what code before the test casts
 * and examines its obj.
 */
package com.evdatix.weather;

import android.app.ActivityManager;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.evdatix.weather.model.*;
import com.evdatix.weather.util.*;
import com.evdatix.weather.util.db.DBUtil;
import com.evdatix.weather.util.net.AsyncHttpClientUtils;
import com.evdatix.weather.widget.SunRaiseSetView;
import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.protocol.ExecutionContext;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallerCallsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx;
    /**
     * Filled on the main looper in arrival order; reply() reads it by index.
     */
    private final List<Message> replies = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a message once handleMessage returns, so a copy is kept rather
            // than msg itself.
            replies.add(Message.obtain(msg));
        }
    };

    /** A media store that never finds a row, so deletes fall back to the file itself. */
    public static class EmptyMedia extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Shared state is reset first; server() is then called so the server is up before any test
        // sends a request.
        TestSupport.reset();
        TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Waits for the next message to the handler, checks its code and gives its obj. */
    private Object reply(int what) throws Exception {
        // The awaited reply is the one after those already recorded: with 2 stored, n is 3 and
        // index 2 is checked.
        final int n = replies.size() + 1;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() >= n;
            }
        });
        assertEquals(what, replies.get(n - 1).what);
        return replies.get(n - 1).obj;
    }

    private static CityInfoPlaceModel firstPlace(Object woeids) {
        // Only the first place in a woeid query result is examined.
        return ((CityWoied) woeids).getQuery().getResults().getPlace().get(0);
    }

    @Test
    public void placeLookupsAnswerWithTheirCodes() throws Exception {
        WeatherUtil weather = WeatherUtil.getInstance();
        // A known name answers 800 with a LocalCityInfoModel; a name with no match, such as
        // Atlantis, answers 801.
        weather.getCityInfoByReCityName("London", handler);
        LocalCityInfoModel london = (LocalCityInfoModel) reply(800);
        assertEquals("London", london.getCityName());
        assertEquals("44418", london.getCityWoeid());
        weather.getCityInfoByReCityName("Atlantis", handler);
        reply(801);
        // The two location lookups answer with different codes, 700 and 900, yet both carry a
        // woeid result of the same shape.
        weather.getWeoidByLocation(new CityLocation(22.54, 114.06), handler);
        CityInfoPlaceModel place = firstPlace(reply(700));
        assertEquals("Shenzhen", place.getName());
        assertEquals("2161853", place.getWoeid());
        weather.getWeoidByReLocation(new CityLocation(22.54, 114.06), handler);
        assertEquals("Shenzhen", firstPlace(reply(900)).getName());
    }

    @Test
    public void aWeatherRequestLeavesNoConnectionInTheSharedContext() throws Exception {
        // The update broadcast makes every page ask at once; a request that read the connection of
        // another, already released, from a shared context failed with 401.
        WeatherUtil.getInstance().getWeatherByWeoid("2161853", handler);
        assertTrue(reply(201) instanceof CityWeatherModel);
        // The client is private to the AsyncHttpClientUtils singleton, so it is read by
        // reflection; once the reply has arrived its HttpContext must hold no connection
        // attribute.
        AsyncHttpClient client = ReflectionHelpers.getField(AsyncHttpClientUtils.getInstance(), "client");
        assertNull(client.getHttpContext().getAttribute(ExecutionContext.HTTP_CONNECTION));
    }

    @Test
    public void backgroundDownloadGivesADrawableOr300() throws Exception {
        String url = TestSupport.server().url();
        // A photo URL answers 100 with a Drawable, a 1x1 PNG answers 300, and an empty URL still
        // answers 100 with a 480x800 drawable.
        WeatherUtil.getInstance().downLoadBackgroundFile(url + "/photo/2161853/480x800.jpg", handler);
        assertTrue(reply(100) instanceof Drawable);
        WeatherUtil.getInstance().downLoadBackgroundFile(url + "/photo/0/1x1.png", handler);
        reply(300);
        WeatherUtil.getInstance().downLoadBackgroundFile("", handler);
        Drawable photo = (Drawable) reply(100);
        assertEquals(480, photo.getIntrinsicWidth());
        assertEquals(800, photo.getIntrinsicHeight());
    }

    private static LocalCityInfoModel city(String name, String woeid) {
        LocalCityInfoModel c = new LocalCityInfoModel();
        c.setCityName(name);
        c.setCityWoeid(woeid);
        return c;
    }

    @Test
    public void cityTableKeepsInsertsUpdatesAndDeletes() {
        DBUtil db = DBUtil.getInstance(ctx);
        // The table is never empty at the start: one row with _id 1 and woeid 2161853 is already
        // there.
        LocalCityInfoModel first = db.scanLocalFirstCityInfo();
        assertEquals("2161853", first.getCityWoeid());
        assertEquals(1, first.get_id());
        assertTrue(db.insertCityInfo(city("London", "44418")));
        assertTrue(db.insertCityInfo(city("Paris", "615702")));
        // Rows come back in insertion order, so London sits at index 1 after the seed row.
        List<LocalCityInfoModel> all = db.scanLocalCityInfo();
        assertEquals(3, all.size());
        assertEquals("44418", all.get(1).getCityWoeid());
        assertTrue(db.updateFirstCityInfo(city("Beijing", "2151330")));
        assertEquals("Beijing", db.scanLocalFirstCityInfo().getCityName());
        // Deletes report whether a row went: a second delete of the same woeid or _id returns
        // false.
        assertTrue(db.deleteCityBycityWoeid("44418"));
        assertFalse(db.deleteCityBycityWoeid("44418"));
        assertTrue(db.deleteCity(1));
        assertFalse(db.deleteCity(1));
        // With the seed row and London gone, Paris is now the first row.
        assertEquals("615702", db.scanLocalFirstCityInfo().getCityWoeid());
        db.emptyDatabase();
        assertTrue(db.scanLocalCityInfo().isEmpty());
    }

    @Test
    public void favoritesRememberOldAndNewPaths() {
        // Each call stores an old and a new path; the readers return them in insertion order under
        // different names.
        DataBaseUtil.onOperationFavorite("/sdcard/a/one.jpg", "/bin/one.jpg", ctx);
        DataBaseUtil.onOperationFavorite("/sdcard/b/two.mp4", "/bin/two.mp4", ctx);
        List<FavoriteItem> items = DataBaseUtil.getAllBooksDatas(ctx);
        assertEquals("/sdcard/b/two.mp4", items.get(1).getLocation());
        assertEquals("/bin/one.jpg", items.get(0).getNewPath());
        assertEquals(Arrays.asList("/bin/one.jpg", "/bin/two.mp4"), DataBaseUtil.getAllPaths(ctx));
        // In the recycle view the new path becomes topImagePath and the old path folderName.
        ImageBean bean = DataBaseUtil.getAllRecycleDatas(ctx).get(1);
        assertEquals("/bin/two.mp4", bean.getTopImagePath());
        assertEquals("/sdcard/b/two.mp4", bean.getFolderName());
        assertEquals("/sdcard/a/one.jpg", DataBaseUtil.getOldPath("/bin/one.jpg", ctx));
        // An unknown new path gives an empty string, not null.
        assertEquals("", DataBaseUtil.getOldPath("/bin/none.jpg", ctx));
    }

    private File file(String name) throws Exception {
        // Each file holds its own name as text, so reading a copy shows which file it came from.
        return Files.write(tmp.newFile(name).toPath(), name.getBytes("UTF-8")).toFile();
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void fileDeletesFallBackToTheFileAndCopiesMove() throws Exception {
        // Registers EmptyMedia for the media authority, so every media lookup finds no row and
        // each delete has to remove the file itself.
        Robolectric.setupContentProvider(EmptyMedia.class, "media");
        File img = file("a.jpg"), video = file("b.mp4"), music = file("c.mp3");
        assertTrue(DeleteFileUtils.deleteImage(ctx, img.getPath()));
        assertFalse(img.exists());
        // Deleting a file that is already gone returns false.
        assertFalse(DeleteFileUtils.deleteImage(ctx, img.getPath()));
        assertTrue(DeleteFileUtils.deleteVideo(ctx, video.getPath()));
        assertFalse(video.exists());
        // Only the file's removal is checked here, not a return value.
        DeleteFileUtils.deleteMusic(ctx, music.getPath());
        assertFalse(music.exists());
        File src = file("d.jpg"), bin = new File(tmp.getRoot(), "bin.jpg"), back = new File(tmp.getRoot(), "e.jpg");
        // Copying to the bin moves the file, leaving no source behind; copying back at the next
        // step leaves the bin file in place.
        assertTrue(DeleteFileUtils.copyDiskToBin(ctx, src, bin));
        assertFalse(src.exists());
        assertEquals("d.jpg", read(bin));
        assertTrue(DeleteFileUtils.copyBinToDisk(ctx, bin, back));
        assertTrue(bin.exists());
        assertEquals("d.jpg", read(back));
    }

    @Test
    public void runningTasksAndServicesAreFound() {
        String pkg = "com.evdatix.weather", svc = pkg + ".service.AutoUpdateService";
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(pkg, pkg + ".activity.MainActivity");
        // The shadow ActivityManager reports one task, whose base activity is in the app package,
        // and one running service.
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(pkg, svc);
        shadowOf(am).setServices(Collections.singletonList(service));
        // Apps match by the task's package and services by full class name; a name in neither list
        // gives false.
        assertTrue(AppUtils.isAppRunning(ctx, pkg));
        assertFalse(AppUtils.isAppRunning(ctx, "com.other.app"));
        assertTrue(AppUtils.isServiceRunning(ctx, svc));
        assertFalse(AppUtils.isServiceRunning(ctx, pkg + ".service.NoticeWeatherService"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sunViewDrawsItsArc() throws Exception {
        // Every styled value is supplied through the built attribute set, covering widths, counts
        // and all four colours.
        SunRaiseSetView view = new SunRaiseSetView(ctx, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleWidth, "5px").addAttribute(R.attr.count, "100")
                .addAttribute(R.attr.dividerColor, "#00FFFF").addAttribute(R.attr.dotColor, "#FF0000")
                .addAttribute(R.attr.fillColor, "#00FF00").addAttribute(R.attr.splitSize, "2")
                .addAttribute(R.attr.sunTextColor, "#00FFFF").build());
        // Set after building, as a caller does: a 21600 s day is 120 s a degree, so the sector ends
        // 1260 s after sunrise, at 10 degrees.
        Calendar now = Calendar.getInstance();
        // Seconds since midnight: at 12:00:00 this is 43200, so sunrise is 41940 and sunset 63540,
        // 21600 s apart.
        int seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        view.setSunSetTime(seconds + 20340);
        view.setSunRaiseTime(seconds - 1260);
        // Only the second bitmap, drawn a second after the first, is examined.
        drawn(view);
        Thread.sleep(1000);
        Bitmap bitmap = drawn(view);
        int w = ctx.getResources().getDisplayMetrics().widthPixels;
        // The bitmap is 720 px wide, so pixel (x, y) sits at index y*720+x; a value of 0 means
        // nothing was drawn there.
        int[] pixels = new int[720 * 400];
        bitmap.getPixels(pixels, 0, 720, 0, 0, 720, 400);
        int painted = 0, labelRows = 0;
        for (int pixel : pixels) {
            if (pixel != 0) {
                painted++;
            }
        }
        // Counts rows in the band 25 to 79 px below w/2 that have any painted pixel between x =
        // w/8-5 and w/2; at least 6 such rows are required.
        for (int y = w / 2 + 25; y < w / 2 + 80; y++) {
            for (int x = w / 8 - 5; x < w / 2; x++) {
                if (pixels[y * 720 + x] != 0) {
                    labelRows++;
                    break;
                }
            }
        }
        assertTrue("painted " + painted, painted > 100);
        assertTrue("label rows " + labelRows, labelRows >= 6);
        // Points w/8 from (w/2, w/2) at 185 and 200 degrees: the first must fall inside the 10
        // degree sector from 180 and show the green fill, the second beyond it.
        assertEquals(Color.GREEN, bitmap.getPixel(w / 2 + (int) (w / 8 * Math.cos(Math.toRadians(185))),
                w / 2 + (int) (w / 8 * Math.sin(Math.toRadians(185)))));
        assertNotEquals(Color.GREEN, bitmap.getPixel(w / 2 + (int) (w / 8 * Math.cos(Math.toRadians(200))),
                w / 2 + (int) (w / 8 * Math.sin(Math.toRadians(200)))));

        // Built in code without attributes, it draws too.
        view = new SunRaiseSetView(ctx);
        // Built without an attribute set, the view is measured and drawn twice; these draws need
        // only finish without an exception.
        drawn(view);
        drawn(view);
    }

    private static Bitmap drawn(View view) {
        // Exact 720x400 specs and a matching layout fix the size before drawing into a transparent
        // ARGB bitmap.
        view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 400);
        Bitmap bitmap = Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void toastsShowAsSystemToastsOrAsAMeizuWindow() {
        // A non-empty text becomes a system toast.
        ToastUtils.showShortToast(ctx, "Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // An empty text shows nothing, so the count of shown toasts stays unchanged.
        ToastUtils.showShortToast(ctx, "");
        assertEquals(shown, ShadowToast.shownToastCount());

        String brand = Build.BRAND;
        // Build.BRAND is swapped to Meizu by reflection and restored in finally so later tests see
        // the real value.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Meizu");
        try {
            // IToast keeps a static instance; clearing it before and after keeps this test and
            // later ones from inheriting one.
            IToast.myToast = null;
            IToast.makeText(ctx, "Hi", IToast.LENGTH_SHORTER).show();
            ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
            // On this brand the toast is a single view added to the window manager, with its text
            // in toast_txt; after 600 ms of main-looper time it is removed.
            assertEquals(1, wm.getViews().size());
            assertEquals("Hi", ((TextView) wm.getViews().get(0).findViewById(R.id.toast_txt)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertTrue(wm.getViews().isEmpty());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
            IToast.myToast = null;
        }
    }

    @Test
    public void preferencesKeepValuesAndLoggingRuns() {
        // A value put under a key reads back from the same named store; the logging calls need
        // only run without throwing.
        SharePreferencesUtil prefs = SharePreferencesUtil.getInstance(ctx, "weather_settings");
        prefs.put("k", true);
        assertTrue(prefs.getBoolean("k", false));
        LogUtil.d("tag", "d");
        LogUtil.e("e");
        LogUtil.i("tag", "i");
    }
}
