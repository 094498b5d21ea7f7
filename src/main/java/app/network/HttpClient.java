/*
 * Sends GET requests and JSON POST requests with basic authentication from the shared user name
 * and password, and passes the response body to a callback. It also picks the app language from
 * the device locale. Two small view helpers set editor surrounding text and suppress layout. The
 * credentials are static and read at call time by get, post and buildUrl, so they must be set
 * before any request.
 */
package app.network;

import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.projects.TaskCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class HttpClient {

    /**
     * Read on every call to get, post and buildUrl, so a change affects only later requests.
     */
    public static String userName = "", password = "";

    /**
     * Codes that currentLanguage accepts; the Chinese and Portuguese entries carry a region suffix
     * because those two languages are matched together with the country.
     */
    public static final String[] supportedLanguages = {"en", "de", "es", "fr", "in", "it", "ko",
            "nl", "pt_PT", "pt_BR", "th", "tr", "zh_CN", "zh_TW", "ru", "uk"};

    /**
     * Lazily filled cache for languageNames(); it stays null until the first call.
     */
    public static HashMap languageNames = null;

    /**
     * Returns true only for HTTP 200, after passing the body and status to task. Any other status
     * returns false without calling task. Lines are joined without their breaks, so a body of "a"
     * and "b" on two lines arrives as "ab".
     */
    public final static boolean get(URL $url, TaskCallback task) throws IOException {
        HttpURLConnection $connection = (HttpURLConnection) $url.openConnection();
        // Only a read timeout is set here; connecting uses the connection's default timeout.
        $connection.setReadTimeout(18000);
        $connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP));
        // getResponseCode sends the request, and a network failure reaches the caller as an
        // IOException.
        int $response = $connection.getResponseCode();
        if ($response == HttpURLConnection.HTTP_OK) {
            BufferedReader $reader = new BufferedReader(new InputStreamReader($connection.getInputStream()));
            StringBuffer $buffer = new StringBuffer();
            String line = "";
            while ((line = $reader.readLine()) != null) {
                $buffer.append(line);
            }
            $reader.close();
            if (task != null) {
                task.onResponse($buffer.toString(), $response);
            }
            $connection.disconnect();
            return true;
        }

        $connection.disconnect();
        return false;
    }

    /**
     * Worked cases: a zh-TW locale builds "zh_TW", which is listed and returned. An fr-CA locale
     * gives "fr", because only zh and pt take the country. An unlisted code such as "ja" falls
     * back to "en".
     */
    public static String currentLanguage() {
        List $list = Arrays.asList(supportedLanguages);
        Locale $locale = Locale.getDefault();
        String $current = $locale.getLanguage();
        if ($current.equals("zh")) {
            $current = $current + "_" + $locale.getCountry();
        } else if ($current.equals("pt")) {
            $current = $current + "_" + $locale.getCountry();
        }
        if (!$list.contains($current)) return new String("en");
        return $current;
    }

    public static Map languageNames() {
        // Built on the first call; later calls return the cached instance.
        if (languageNames != null) return languageNames;
        languageNames = new HashMap();
        languageNames.put("fr", "French");
        languageNames.put("nl", "Dutch");
        languageNames.put("it", "Italian");
        languageNames.put("pt_PT", "Portuguese");
        languageNames.put("pt_BR", "Latin");
        languageNames.put("de", "German");
        languageNames.put("es", "Spanish");
        languageNames.put("zh_CN", "Simplified-Chinese");
        languageNames.put("tr", "Turkey");
        languageNames.put("ko", "Korean");
        languageNames.put("zh_TW", "Traditional-Chinese");
        languageNames.put("th", "Thai");
        languageNames.put("ru", "Russian");
        languageNames.put("uk", "Ukraine");
        return languageNames;
    }

    public static String buildUrl(String $api) {
        // $api is appended unchanged after the host, so it must begin with "/".
        // The setting welsatix.url (scheme and host) points the app at another service.
        return System.getProperty("welsatix.url", "https://service.labels.example").replace("://", "://" + userName + ":" + password + "@") + $api;
    }

    /**
     * Writes payload as a JSON body and returns true for 200, 400 and 401. For 400 and 401 the
     * body comes from the error stream, and task gets the status so it can tell the cases apart.
     * Any other status returns false with no callback.
     */
    public final static boolean post(URL $url, String payload, TaskCallback task) throws IOException {
        HttpURLConnection $connection = (HttpURLConnection) $url.openConnection();
        $connection.setDoOutput(true);
        $connection.setDoInput(true);
        // Redirects are not followed, so a 3xx status falls through to the false branch.
        $connection.setInstanceFollowRedirects(false);
        $connection.setUseCaches(false);
        $connection.setRequestMethod("POST");
        $connection.setRequestProperty("Content-Type", "application/json");
        $connection.setConnectTimeout(18000);
        $connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((userName + ":" + password).getBytes(), Base64.NO_WRAP));
        // getBytes() uses the platform default charset, which on Android is UTF-8, so the length
        // matches the UTF-8 writer below.
        $connection.setRequestProperty("Content-Length", "" + Integer.toString(payload.getBytes().length));
        BufferedWriter $writer = new BufferedWriter(new OutputStreamWriter($connection.getOutputStream(), "UTF-8"));
        $writer.write(payload);
        // The flush pushes the buffered body into the connection before getResponseCode completes
        // the exchange.
        $writer.flush();

        int $response = $connection.getResponseCode();
        BufferedReader $reader = null;
        String line = "";
        if ($response == HttpURLConnection.HTTP_OK) {
            $reader = new BufferedReader(new InputStreamReader($connection.getInputStream()));
            StringBuffer $buffer = new StringBuffer();
            while ((line = $reader.readLine()) != null) {
                $buffer.append(line);
            }
            $reader.close();
            if (task != null) {
                task.onResponse($buffer.toString(), $response);
            }
            $connection.disconnect();
            return true;
        } else if ($response == HttpURLConnection.HTTP_BAD_REQUEST || $response == HttpURLConnection.HTTP_UNAUTHORIZED) {
            $reader = new BufferedReader(new InputStreamReader($connection.getErrorStream()));
            StringBuffer $buffer = new StringBuffer();
            while ((line = $reader.readLine()) != null) {
                $buffer.append(line);
            }
            $reader.close();
            if (task != null) {
                task.onResponse($buffer.toString(), $response);
            }
            $connection.disconnect();
            return true;
        }

        $connection.disconnect();
        return false;
    }

    /**
     * Stores the surrounding text and selection bounds under the keys that androidx
     * EditorInfoCompat reads, and creates the extras bundle if it is absent. A null text stores a
     * null entry. Any other text is copied into a SpannableStringBuilder, which keeps its spans.
     */
    public static void setSurroundingText(final EditorInfo info,
                                          final CharSequence text, int selectionHead, int selectionEnd) {
        if (info.extras == null) {
            info.extras = new Bundle();
        }

        SpannableStringBuilder builder = null;
        if (text != null) {
            builder = new SpannableStringBuilder(text);
        }
        info.extras
                .putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", builder);
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
        info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
    }

    /**
     * Turned off after the first NoSuchMethodError, so later calls below Q skip the attempt.
     */
    public static boolean suppressLayoutSupported = true;

    /**
     * From Android Q the method is public and is called directly. On older releases it is tried
     * until the runtime reports it missing, and after that every call does nothing.
     */
    public static void setSuppressLayout(ViewGroup vg, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            vg.suppressLayout(suppress);
        } else if (suppressLayoutSupported) {
            try {
                vg.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }
}
