package com.evtaria.sensor.service;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmerio.AppTest;
import com.evtaria.api.debug.LogActivity;
import com.evtaria.util.Logger;
import com.lanviren.Analytic.Persona;

import java.io.File;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

public class AnalyticsTest extends AppTest {
    @Rule
    public final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SensorService> service;

    @Before
    public void pointAtTheServer() {
        // the server accepts whatever is not queued otherwise
        ((QueueDispatcher) server.getDispatcher()).setFailFast(new MockResponse());
        SensorSettings.putString(app, "server_url", server.url("/").toString());
    }

    @After
    public void awaitEveryAnswer() throws InterruptedException {
        // every request sent has its answer, so none reaches the next test
        await(() -> logged("ApiClient").stream().filter(line -> line.startsWith("Sending ")).count() * 2
                == logged("ApiClient").size());
    }

    /** Creates the service once, as Android does, and hands it each intent that asked for it. */
    private void deliverStarts() {
        if (service == null)
            service = Robolectric.buildService(SensorService.class).create();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; )
            service.withIntent(start).startCommand(0, 0);
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecordedRequest received(String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, SECONDS);
        assertEquals(path, request.getPath());
        return request;
    }

    @Test
    public void trackedEventsReachTheServerAndStayPendingWhileRefused() throws Exception {
        // the service runs first, so that one upload alone follows each event
        deliverStarts();
        received("/device_info");
        await(() -> logged("ApiClient").contains("device_info accepted"));
        server.enqueue(new MockResponse().setResponseCode(500));
        Persona.trackEvent("level_won");
        deliverStarts();
        String body = received("/upload").getBody().readUtf8();
        assertTrue(body.contains("\"site_id\":\"YOUR_EVTARIA_API_KEY\"") && body.contains("\"event\":\"level_won\""));
        await(() -> logged("ApiClient").contains("upload refused"));
        assertTrue(SensorSettings.hasPendingUploads(app));

        Persona.trackEvent("level_lost");
        deliverStarts();
        body = received("/upload").getBody().readUtf8();
        assertTrue(body.contains("level_won") && body.contains("level_lost"));
        await(() -> !SensorSettings.hasPendingUploads(app));
    }

    @Test
    public void unknownCommandsUploadNothingAndMissingSensorsStartNone() throws Exception {
        SensorSettings.addPendingUpload(app, new JSONObject());
        SensorController.INSTANCE.handleCommand("refresh");
        assertTrue(logged("SensorController").contains("Unknown command: refresh"));
        assertNull(server.takeRequest(1, SECONDS));

        SensorSettings.putInt(app, "sensor_config", 1 | 4);
        SensorController.INSTANCE.init(app);
        assertNotNull(SensorController.INSTANCE.getSensor(1));
        assertNull(SensorController.INSTANCE.getSensor(4));
        deliverStarts();
        assertTrue(logged("SensorService").contains("Not all sensors loaded..."));
    }

    @Test
    public void startStartsTheSensorsAndSendsPendingDataAndDeviceInfo() throws Exception {
        SensorSettings.putInt(app, "sensor_config", 2);
        SensorController.INSTANCE.init(app);
        deliverStarts();

        assertEquals("service started", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("event"));
        assertTrue(received("/upload").getBody().readUtf8().contains("\"sensor\":2"));
        assertTrue(received("/device_info").getBody().readUtf8().contains("\"package\":\"com.elmerio\""));
        await(() -> !SensorSettings.hasPendingUploads(app) && logged("SensorService").contains("Device info sent"));
    }

    @Test
    public void commandsReachTheControllerAndStopStopsTheService() throws Exception {
        deliverStarts();
        broadcast(new Intent("com.evtaria.SensorService").putExtra("command", "ping"));
        Message message = Message.obtain(null, 3);
        message.getData().putString("command", "pong");
        new Messenger(service.get().onBind(new Intent())).send(message);
        // another app, not signed as this one, may not stop it
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.game";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.evtaria.SensorService").putExtra("command", "stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        broadcast(new Intent("com.evtaria.SensorService").putExtra("command", "stop"));

        assertTrue(logged("SensorController").containsAll(List.of("Unknown command: ping", "Unknown command: pong")));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        List<Intent> events = shadowOf(app).getBroadcastIntents();
        assertEquals(SensorSettings.SERVICE_STOPPED_EVENT, events.get(events.size() - 1).getStringExtra("event"));
    }

    @Test
    public void saveLogsCopiesTheLogDatabase() {
        deliverStarts();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        broadcast(new Intent("com.pg.SAVE_LOGS").putExtra("package", app.getPackageName()));

        File[] saved = new File(Environment.getExternalStorageDirectory(), "PGLogs").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("logs_com.elmerio_") && saved[0].getName().endsWith(".db"));
        assertFalse("shared storage takes no colons", saved[0].getName().contains(":"));
        assertEquals(new File(Logger.INSTANCE.getLogFilePath()).length(), saved[0].length());
    }

    @Test
    public void deviceInfoIsSentOnceRequestedAndRequestedAgainWhenRefused() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        deliverStarts();
        received("/device_info");
        await(() -> SensorSettings.getInt(app, "send_device_info", 0) == 4);

        broadcast(new Intent("com.pg.SEND_DEV_INFO"));
        received("/device_info");
        await(() -> logged("SensorService").contains("Device info sent"));
        broadcast(new Intent("com.pg.SEND_DEV_INFO"));
        assertNull(server.takeRequest(1, SECONDS));
    }

    @Test
    public void externalUserIdIsSentAndRetriedWhenRefused() throws Exception {
        SensorSettings.putString(app, "external_user_id", "player-7");
        server.enqueue(new MockResponse().setResponseCode(500));
        deliverStarts();
        received("/external_user_id");
        received("/device_info");
        await(() -> logged("SensorService").contains("External user id sent"));
        assertTrue(received("/external_user_id").getBody().readUtf8().contains("\"external_user_id\":\"player-7\""));

        broadcast(new Intent("com.pg.SEND_EXTERNAL_USER_ID"));
        received("/external_user_id");
    }

    @Test
    public void logScreenShowsTheLoggedLines() {
        deliverStarts();
        Logger.INSTANCE.log("Game", "level 3 cleared");
        broadcast(new Intent("com.evtaria.api.debug.LogActivity"));

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        LogActivity screen = Robolectric.buildActivity(LogActivity.class, open).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Game: level 3 cleared"));
    }
}
