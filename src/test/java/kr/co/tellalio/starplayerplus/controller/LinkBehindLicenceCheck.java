package kr.co.tellalio.starplayerplus.controller;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.player.download.ActionInfo;
import app.player.download.IntentData;
import app.player.download.LicenseData;
import kr.co.tellalio.starplayer.model.network.EventNetworkModel;
import kr.co.tellalio.starplayer.model.realm.result.ResultLicense;
import kr.co.tellalio.starplayer.util.I;
import kr.co.tellalio.starplayerplus.view.main.MainActivity;
import kr.co.tellalio.starplayerplus.view.splash.SplashActivity;
import server.StandInServer;

/**
 * A web link taken behind the licence check: the presenter's steps after the check, fed the
 * licence result the check would store and the link's data; the action they post goes to the
 * main screen as SplashActivity hands it over. Tests wait for the posting with their own clock.
 */
public final class LinkBehindLicenceCheck {
    private LinkBehindLicenceCheck() {
    }

    /** The link a course page opens: a licence, its data, the page, and the app version it asks for if not null. */
    public static Uri link(String license, String data, String version) {
        Uri.Builder uri = new Uri.Builder().scheme(RuntimeEnvironment.getApplication().getPackageName()).authority("open")
                .appendQueryParameter("license", license).appendQueryParameter("data", data)
                .appendQueryParameter("referer", "http://127.0.0.1/course");
        if (version != null) {
            uri.appendQueryParameter("version", version);
        }
        return uri.build();
    }

    /** What a browser sends for the link. */
    public static Intent view(Uri link) {
        return new Intent(Intent.ACTION_VIEW, link);
    }

    /**
     * The presenter as goLicense sets it up, the licence result the check would have stored (an
     * enabled licence of "Academy" on server), then the presenter's prepareLaunch on the link's data.
     */
    public static ExtCallPresenter start(SplashActivity host, Uri link, StandInServer server) throws Exception {
        IntentData data = new IntentData(link);
        LicenseData licence = new LicenseData(data.license);
        licence.companyName = "Academy";
        licence.licenseEnable = true;
        licence.urlAppEvent = server.url("/event");
        licence.urlScms = server.url("/scms");
        licence.urlServiceIcon = server.url("/content/icon.png");
        I.E.resultLicense = new ResultLicense(licence, null);

        ExtCallPresenter presenter = new ExtCallPresenter();
        presenter.setMContext(host);
        set(presenter, "eventNetworkModel", new EventNetworkModel(host, presenter));
        set(presenter, "mIntentData", data);
        Method prepareLaunch = ExtCallPresenter.class.getDeclaredMethod("prepareLaunch", String.class, String.class);
        prepareLaunch.setAccessible(true);
        prepareLaunch.invoke(presenter, "20250101000000", data.license);
        return presenter;
    }

    /** What SplashActivity hands MainActivity once the presenter posts the action. */
    public static Intent handOff(Uri link, ActionInfo action) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(link)
                .putExtra("actionInfo", new Gson().toJson(action, ActionInfo.class));
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
