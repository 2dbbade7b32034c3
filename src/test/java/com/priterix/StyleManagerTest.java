package com.priterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.priterix.di.ApiModule;
import com.priterix.edit.callbacks.ProcessCallback;
import com.priterix.stubs.StylesServer;
import com.priterix.styles.ApiService;
import com.priterix.styles.JobStatus;
import com.priterix.styles.Style;
import com.priterix.styles.StyleManager;
import com.priterix.styles.StylesResponse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import okio.Okio;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class StyleManagerTest {
    private final ApiModule module = new ApiModule(ApiService.BASE_URL);
    private final Gson gson = module.provideGson();
    private final File cache = RuntimeEnvironment.getApplication().getCacheDir();
    /** The manager's calls, e.g. "getJobStatus 3"; and what it reports. */
    private final List<String> calls = new ArrayList<>(), events = new ArrayList<>();
    private final ProcessCallback callback = new ProcessCallback() {
        public void onProcessingStarted() { events.add("started"); }
        public void onProgress(int progress) { events.add("progress " + progress); }
        public void onResult(File result) { events.add("result " + result); }
        public void onError(int code) { events.add("error " + code); }
    };
    /** Until then the server's jobs answer that they still run; a broken download stops halfway. */
    private long runningUntil;
    private boolean brokenDownload;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /** A manager on a real ApiService to the stand-in, recording the calls. */
    private StyleManager manager() {
        ApiService api = module.provideApi(module.provideHttpClient(), gson);
        return new StyleManager((ApiService) Proxy.newProxyInstance(ApiService.class.getClassLoader(),
                new Class<?>[]{ApiService.class}, (proxy, m, args) -> {
                    calls.add(m.getName() + (args[0] instanceof MultipartBody.Part ? "" : " " + args[0]));
                    Object call = m.invoke(api, args);
                    if (m.getName().equals("getJobStatus") && System.currentTimeMillis() < runningUntil) {
                        return answering(Response.success(gson.fromJson("{\"progress\":50}", JobStatus.class)));
                    }
                    if (m.getName().equals("downloadFile") && brokenDownload) {
                        byte[] jpeg = ((Call<ResponseBody>) call).execute().body().bytes();
                        InputStream half = new SequenceInputStream(new ByteArrayInputStream(jpeg, 0, jpeg.length / 2),
                                new InputStream() {
                                    public int read() throws IOException {
                                        throw new IOException("connection lost");
                                    }
                                });
                        return answering(Response.success(ResponseBody.create(null, jpeg.length, Okio.buffer(Okio.source(half)))));
                    }
                    return call;
                }), new File(cache, "session"));
    }

    @SuppressWarnings("unchecked")
    private static <T> Call<T> answering(Response<T> response) {
        return (Call<T>) Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                (proxy, m, args) -> m.getName().equals("execute") ? response : null);
    }

    /** Waits for the result or the error, and returns it. */
    private String end() {
        TestSupport.waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).matches("(result|error).*"));
        return events.get(events.size() - 1);
    }

    /** The mean per-channel difference (0-255) between the result's image and b. */
    private static double meanDiff(String result, BufferedImage b) throws Exception {
        BufferedImage a = ImageIO.read(new File(result.replace("result ", "")));
        long sum = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = a.getRGB(x, y), q = b.getRGB(x, y);
                for (int s = 0; s < 24; s += 8) sum += Math.abs((p >> s & 255) - (q >> s & 255));
            }
        }
        return sum / (3.0 * b.getWidth() * b.getHeight());
    }

    @Test
    public void styleListIsTheDataFiles() throws Exception {
        StyleManager manager = manager();
        try {
            manager.getStyle(1);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
        List<Style> styles = manager.getStyles();
        assertEquals(gson.toJson(gson.fromJson(new InputStreamReader(StylesServer.class.getResourceAsStream(
                "styles.json"), "UTF-8"), StylesResponse.class).getStyles()), gson.toJson(styles));
        for (Style style : styles) assertEquals(style.getId() != 11, style.isAvailable()); // 11 is disabled
        assertEquals("Red Only", manager.getStyle(8).getName());
    }

    @Test
    public void uploadsThenRefiltersTheJobThenAnswersFromTheSessionFolder() throws Exception {
        File input = TestSupport.jpeg(new File(cache, "in.jpg"), 120, 90);
        BufferedImage in = ImageIO.read(input);
        StyleManager manager = manager();
        manager.getStyles();
        calls.clear();
        manager.applyStyle(input, manager.getStyle(1), callback);
        String inverted = end();
        assertEquals("[started, progress 0]", events.subList(0, 2).toString());
        assertEquals("progress 100", events.get(events.size() - 2));
        assertTrue(meanDiff(inverted, StylesServer.filter(1, in)) < 6);
        assertTrue(meanDiff(inverted, in) > 60);
        assertEquals("createJob", calls.get(0));
        String job = calls.get(1).replace("getJobStatus ", "");

        events.clear();
        calls.clear();
        manager.applyStyle(input, manager.getStyle(5), callback);
        String shifted = end();
        assertEquals("started", events.get(0));
        assertTrue(meanDiff(shifted, StylesServer.filter(5, in)) < 6);
        assertTrue(meanDiff(shifted, in) > 40);
        assertEquals("refilterJob " + job, calls.get(0)); // no upload: the first job, refiltered
        assertTrue(calls.get(calls.size() - 1).endsWith("/" + job + "_5_res.jpg"));

        TestSupport.stopServer();
        try {
            events.clear();
            calls.clear();
            manager.applyStyle(input, manager.getStyle(1), callback);
            assertEquals("[" + inverted + "]", events.toString()); // at once, from the session folder
            assertEquals(0, calls.size());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void aRunningJobIsPolledAgainAndABrokenDownloadLeavesNoFile() throws Exception {
        File input = TestSupport.jpeg(new File(cache, "in.jpg"), 120, 90);
        StyleManager manager = manager();
        manager.getStyles();
        runningUntil = System.currentTimeMillis() + 1500;
        manager.applyStyle(input, manager.getStyle(1), callback);
        String inverted = end();
        assertTrue(inverted, inverted.startsWith("result "));

        brokenDownload = true;
        manager.applyStyle(input, manager.getStyle(5), callback);
        assertEquals("error -24", end());
        File[] kept = new File(cache, "session").listFiles();
        assertEquals(1, kept.length); // the first result alone, no partial one
        assertEquals(inverted.replace("result ", ""), kept[0].getPath());
    }

    @Test
    public void unknownStyleAndNoServerEndInError() throws Exception {
        File input = TestSupport.jpeg(new File(cache, "in.jpg"), 120, 90);
        Style unknown = gson.fromJson("{\"id\":999,\"status\":\"active\"}", Style.class);
        manager().applyStyle(input, unknown, callback);
        assertEquals("error -24", end());
        assertEquals("[createJob]", calls.toString()); // refused at creation: no polls, no download
        assertEquals("started", events.get(0));

        Style invert = manager().getStyles().get(0);
        TestSupport.stopServer();
        try {
            events.clear();
            manager().applyStyle(input, invert, callback);
            assertEquals("error -24", end());
        } finally {
            TestSupport.startServer();
        }
    }
}
