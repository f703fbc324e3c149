/*
 * Opens WebRedesWS from each entry on the main screen and checks the toolbar title and the loaded
 * URL. It also checks the external intents the page sends when the linked apps are or are not
 * installed, and its progress bar during in-page navigation. Installed apps are faked with
 * install, and each started intent is consumed as it is read.
 */
package com.belrivio.iqradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The station's pages in WebRedesWS, opened from the main screen. */
public class WebRedesWSTest extends AppTestBase {

    private static WebView webView(WebRedesWS page) {
        return page.findViewById(R.id.webViewPublicidad);
    }

    private static void assertOpened(WebRedesWS page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbartitulo)).getText().toString());
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());
    }

    /**
     * Consumes the next intent the page started and checks that it is an ACTION_VIEW of the given
     * URL.
     */
    private static void assertViews(WebRedesWS page, String url) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void eachMainViewOpensItsPageWithItsTitle() {
        MainActivity activity = launchMain();
        // Each row holds the text tapped on the main screen, the expected toolbar title and the
        // expected first URL.
        String[][] pages = {
                {"Facebook", "Facebook - Gente IQ ", "https://www.facebook.com/estaciondemo/"},
                {"Instagram", "Instagram - IQ Radio ", "https://www.instagram.com/estaciondemo/"},
                {"WhatsApp", "Whatsapp IQ Radio", "http://www.whatsapp.com/"},
                {"Web", "radioweb.example", "http://www.estaciondemo.example/"}};
        for (String[] page : pages) {
            tap(activity, page[0]);
            // openStarted consumes the intent for each page, so the same main activity can start
            // the next one.
            assertOpened(openStarted(activity, WebRedesWS.class), page[1], page[2]);
        }
        // The lower banner also opens WebRedesWS, with its own title and URL.
        activity.findViewById(R.id.imageViewBannerAbajo).performClick();
        assertOpened(openStarted(activity, WebRedesWS.class), "Información", "http://banner.estaciondemo.example/");
    }

    @Test
    public void installedFacebookIsOfferedAndAcceptOpensIt() {
        // With the package installed, the page shows a dialog; accepting it sends a view intent in
        // the fb scheme and also starts MainActivity.
        install("com.facebook.katana");
        MainActivity activity = launchMain();
        tap(activity, "Facebook");
        WebRedesWS page = openStarted(activity, WebRedesWS.class);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertViews(page, "fb://facewebmodal/f?href=https://www.facebook.com/estaciondemo/");
        assertStarted(page, MainActivity.class);
    }

    @Test
    public void whatsappOpensTheChatWhenInstalledElseTheStore() {
        MainActivity activity = launchMain();
        tap(activity, "WhatsApp");
        WebRedesWS page = openStarted(activity, WebRedesWS.class);
        // Without the package, the page shows a toast and sends the store details intent instead.
        assertEquals("WhatsApp no está instalado.", ShadowToast.getTextOfLatestToast());
        assertViews(page, "market://details?id=com.whatsapp");

        // After install, tapping again on the same screen opens the chat URL and returns to
        // MainActivity.
        install("com.whatsapp");
        tap(activity, "WhatsApp");
        page = openStarted(activity, WebRedesWS.class);
        assertViews(page, "https://api.whatsapp.com/send?phone=50655501234");
        assertStarted(page, MainActivity.class);
    }

    @Test
    public void tappedLinkShowsProgressUntilThePageFinishes() {
        MainActivity activity = launchMain();
        tap(activity, "Web");
        WebRedesWS page = openStarted(activity, WebRedesWS.class);
        View progress = page.findViewById(R.id.progressBarPublicidad);
        WebView web = webView(page);

        // The client callbacks for the first load run first, finishing that page before a link is
        // followed.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.estaciondemo.example/programas");
        // Following a link shows progress and loads it in the same WebView, and once the looper
        // idles the progress is hidden again.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("http://www.estaciondemo.example/programas", shadowOf(web).getLastLoadedUrl());
        idle();
        assertEquals(View.GONE, progress.getVisibility());

        tap(page, "Inicio");
        assertStarted(page, MainActivity.class);
    }
}
