/*
 * Base for the game's Robolectric tests. A static block starts one HTTP server for the JVM, and
 * the shared statics decide its answers. resetUpdateServer restores the defaults before each test,
 * launch starts the activity, close tears it down, and waitFor pumps the main looper. Tests set
 * s_checkAnswer and s_files before calling launch.
 */
package com.elvevel.jjqsGame;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launches jjqsGame as Android launches an app's main activity. The update server stand-in answers on
 * 127.0.0.1:80, where src/test/resources/hosts points update.example: the check with s_checkAnswer
 * (no update unless a test says otherwise), every other path with s_files, or 404.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
    protected static final String CHECK_PATH = "/openapi/check-upgrade.html";
    /**
     * Volatile, and the two collections below thread-safe, because tests write them on the test
     * thread while the server's handler thread reads them.
     */
    protected static volatile String s_checkAnswer;
    protected static final Map<String, byte[]> s_files = new ConcurrentHashMap<String, byte[]>();
    protected static final List<String> s_requests = Collections.synchronizedList(new ArrayList<String>());

    static {
        try {
            // Port 80 is bound once, when the class loads. A failure becomes
            // IllegalStateException, which fails class initialisation and every test built on it.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.createContext("/", new HttpHandler() {
                public void handle(HttpExchange p_exchange) throws IOException {
                    String path = p_exchange.getRequestURI().getPath();
                    s_requests.add(path);
                    // The check path is answered from s_checkAnswer even if s_files holds it too.
                    // The reply is encoded as UTF-8 because replies carry Chinese text.
                    byte[] body = CHECK_PATH.equals(path) ? s_checkAnswer.getBytes("UTF-8") : s_files.get(path);
                    p_exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                    if (body != null) {
                        p_exchange.getResponseBody().write(body);
                    }
                    p_exchange.close();
                }
            });
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether UpdateController has handled the check's answer: it logs the answer first. */
    protected static final Callable<Boolean> CHECK_HANDLED = new Callable<Boolean>() {
        public Boolean call() {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameUpdateController")) {
                // Only a message starting with "{" counts, so other lines logged under this tag
                // don't end the wait.
                if (item.msg.startsWith("{")) {
                    return true;
                }
            }
            return false;
        }
    };

    protected ActivityController<jjqsGame> game;

    @Before
    public void resetUpdateServer() {
        // Code 101 is the reply that noUpdateOffersNothing expects to produce no offer.
        s_checkAnswer = "{\"code\":101}";
        s_files.clear();
        s_requests.clear();
    }

    protected jjqsGame launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        game = Robolectric.buildActivity(jjqsGame.class, intent).setup();
        return game.get();
    }

    @After
    public void close() {
        if (game != null) {
            // game stays null when a test never launches, and SdkProxyTest sets it to null after
            // destroying the activity itself, so this check prevents a second destroy.
            game.pause().stop().destroy();
        }
    }

    /** Runs the main looper, as Android does, until the condition holds. */
    protected static void waitFor(String p_what, Callable<Boolean> p_condition) throws Exception {
        // 500 passes with 20 ms sleeps give up after about 10 seconds. idle runs the main looper's
        // due tasks, and the sleep gives server and download threads time to post theirs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (p_condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + p_what);
    }

    /** What the game's native code received last, as the native stand-in logs it. */
    protected static String lastGameCall() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("elvevel");
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).msg;
    }
}
