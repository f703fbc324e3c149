package com.belrivio.iqradio;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class WebRedesWS extends AppCompatActivity {
    ProgressBar progressBar1;

    String paraDondeVoy, tituloVentana;
    WebView viewurl;
    Intent i_ReciboData;
   String urlTextoDialogo;

    /** Variables para enviar las redes sociales, para este apk son 5, esto se usa en el switch con las líneas posteriores. */
    final int Facebook = 1, Instagram = 2, WhatsAppWeb = 3, IQWEB = 4, IQBannerAd=5;


    /** Valor para enviar a Facebook. */
    String urlFBID = "fb://profile/000000000000";
    /** Valor para enviar a Facebook, éste es el enlace en el facewebmodal. */
    static String urlFB = "https://www.facebook.com/estaciondemo/";

    /** Valor para ir a la web de la emisora. */
    String urlWebPage = "http://www.estaciondemo.example/";
    /** Valor para enviar a Instagram. */
    String urlInstagram = "https://www.instagram.com/estaciondemo/";
    String urlInstagramID = "instagram://user?username=estaciondemo";

    /** Valor para ir a ver el Banner de abajo de esta app. */
    String urlBannerAbajo = "http://banner.estaciondemo.example/";

    /** Valor para enviar a Whatsaap.com. */
    String urlWSPhoneCabina = "https://wa.me/50655501234?text=";


    /** Enlace al whatsapp de la app. */
    String urlWSCabina = "whatsapp://50655501234?text=";

    /** Valor para ir al WEB del WhatsAppWeb. */
    String WSWeb = "http://www.whatsapp.com/";
    String numeroCabinaParaWS="50655501234";



    /** Método para arracar la activity y cargar el WebView, el intent para ver que procedencia llega. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_redes_w_s);
        i_ReciboData = getIntent();

        /** Para cargar el Bundle como un extra del i_ReciboData. */
        Bundle b_data = i_ReciboData.getExtras();
        if(b_data != null)
        {
            paraDondeVoy=(String)b_data.get("redsocialvoy");
            tituloVentana=(String)b_data.get("mytitulo");
        }


        // paraDondeVoy stays null when the intent has no extras, and Integer.valueOf(null) throws
        // NumberFormatException, so callers must always send "redsocialvoy" as a numeric string.
        Integer redSocialvoy = Integer.valueOf(paraDondeVoy);
        /** El título de la barra superior. */
        TextView myTitle = findViewById(R.id.toolbartitulo);
        // The title is the log tag; without the title extra the tag reads "null".
        Log.d(""+tituloVentana,"numero paraacaes:"+paraDondeVoy);
        /** El switch se usa para decidir a donde voy con el intent. */
        switch (redSocialvoy){
            case  Facebook:   //Validación para FB
                myTitle.setText(tituloVentana);
                loadWebView(urlFB);

                // The page loads first, so the WebView already shows the profile behind the dialog
                // and stays usable if the user picks Cancel.
                if (checkFacebookappInstalled()) {
                    mostrarDialogoParaPasarFacebookApp();
                }
                break;
            case  (Instagram ):   //Validación para IG
                myTitle.setText(tituloVentana);
                loadWebView(urlInstagram);

                if (checkInstagramappInstalled()) {
                    mostrarDialogoParaPasarInstagramApp();
                }
                break;
            case  WhatsAppWeb:   //Validación para WS
                myTitle.setText(tituloVentana);
                loadWebView(WSWeb);
                // For WhatsApp the WebView loads and the chat or store opens at once with no
                // dialog, unlike the Facebook and Instagram cases.
                enviarMensajeWS(numeroCabinaParaWS);
                break;
            case IQWEB:
                myTitle.setText(tituloVentana);
                loadWebView(urlWebPage);
                break;
            case IQBannerAd:
                myTitle.setText(tituloVentana);
                loadWebView(urlBannerAbajo);
                break;
            default:
                loadWebView(urlWebPage);
        }
    }
    /** Método para cargar el WebView con el webPage específico. */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadWebView(String pag){


        // These lookups run on every call, so the fields always point at this layout's views
        // before the client or the key handler uses them.
        progressBar1 = findViewById(R.id.progressBarPublicidad);
        viewurl = findViewById(R.id.webViewPublicidad);
        viewurl.getSettings().setJavaScriptEnabled(true);
        viewurl.setWebViewClient(new myWebClient());
        viewurl.loadUrl(pag);
    }
    public void onCLickPublicidadVolverPrincipal(View v){
        Intent i_volver = new Intent(WebRedesWS.this, MainActivity.class);
        startActivity(i_volver);
    }

    /** Método público para volver a la pantalla principal sin necesitar la vista del botón. */
    public void onCLickPublicidadVolverPrincipalMetodo(){
        Intent i_volver = new Intent(WebRedesWS.this, MainActivity.class);
        startActivity(i_volver);

    }

    /**
     * Método para capturar el evento del botón físico que se pueda tener en el dispositivo, para establecer acción según ese evento.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when the WebView has history, and then it opens MainActivity
        // instead of going back a page; with no history the default back behaviour runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&& viewurl.canGoBack()  ){
            onCLickPublicidadVolverPrincipalMetodo();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /** Método para que el usario pueda retroceder si hay mas historia atrás en el WebView. */
    public void goBackWeb(View v){
        // The guard avoids a call that would do nothing when there is no earlier page.
        if (viewurl.canGoBack()){
            viewurl.goBack();
        }

    }
    /** Método para que el usario pueda adelantar si hay mas historia adelante en el WebView. */
    public void goFowardWeb(View v){
        // The same guard for forward history, which exists only after a goBack.
        if (viewurl.canGoForward()){
            viewurl.goForward();
        }

    }
    /** Método para que el usario pueda parar la carga de lo que se está viendo en el WebView. */
    public void stopLoadingWeb(View v){
        // The progress bar stays visible after a stop until a later page finishes.
        viewurl.stopLoading();
    }
    /** Método para que el usario pueda refrescar el WebView; dentro del método se usa el reload(); del webview. */
    public void refreshWeb(View v){
        viewurl.reload();

    }
    /** Método para mostrar un mensaje de información con un botón OK. */
    public void AlertDialogMencion(String texto){
        // The AndroidX dialog uses the app theme; the NEUTRAL button only closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(  this).create();
        alertDialog.setTitle("Información");
        alertDialog.setMessage(texto);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.show();
    }


    /** Método para armar el intent implícito hacia Facebook; primero intenta abrir la página con el facewebmodal de la app,
     * de no poder armarse el link se usa la url directa.
     */
        public static Intent newFacebookIntent() {
            Uri uri;
            // The catch only falls back to the plain page url if the facewebmodal link's parse
            // throws.
            try {
                uri= Uri.parse("fb://facewebmodal/f?href=" + urlFB);
            } catch (Exception e) {
                uri= Uri.parse(urlFB);
            }
            return new Intent(Intent.ACTION_VIEW, uri);
        }
    /** Método para mostrar el AlertDialog para el usario elija si quiere ir a Facebook App en su disposivito. */
    public void mostrarDialogoParaPasarFacebookApp() {


        android.app.AlertDialog.Builder dialogo1 = new android.app.AlertDialog.Builder(this);
        dialogo1.setTitle("Facebook - Estación Demo");
        dialogo1.setMessage("¿Desea dirigirse a la aplicación de Facebook de su dispositivo?, es necesario tenerla configurada, para el funcionamiento correcto.");
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);

        dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(WebRedesWS.this, "Abriendo Facebook en su dispositivo",
                        Toast.LENGTH_SHORT).show();
                // MainActivity is started before the external app, so returning from Facebook
                // lands on the main screen instead of this WebView.
                onCLickPublicidadVolverPrincipalMetodo();

                WebRedesWS.this.startActivity(newFacebookIntent());
            }
        });
        // A null listener just closes the dialog and keeps the user on the WebView.
        dialogo1.setNegativeButton("Cancelar", null);
        dialogo1.show();
    }
    /** Método para validar si Facebook está instalada, y poder mostrar el auxiliar del mismo, si está instalada o no la App. */
    public  boolean checkFacebookappInstalled() {
        boolean isInstalled;
        try {
            // Flag 0 asks only for basic info; the result is unused and just the exception
            // matters.
            getPackageManager().getApplicationInfo("com.facebook.katana", 0 );
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /** Método de Instagram, para armar el Intent para llamar a la aplicación de Instagram; si no está, abre la url en el navegador. */
    public void getOpenInstagramIntent( ) {
        Uri uri = Uri.parse("http://instagram.com/_u/estaciondemo/");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the package makes startActivity throw ActivityNotFoundException when Instagram
        // is missing, which sends the same profile to any app that views the plain url.
        likeIng.setPackage("com.instagram.android");

        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(urlInstagram)));
        }
    }
    /** Método para elegir si desea abrir la aplicación de Instagram. */
    public void mostrarDialogoParaPasarInstagramApp() {

        android.app.AlertDialog.Builder dialogo1 = new android.app.AlertDialog.Builder(this);
        dialogo1.setTitle("Instagram - Estación Demo");
        dialogo1.setMessage("¿Desea dirigirse a la aplicación de Instagram de su dispositivo? es necesario tenerla configurada, para el funcionamiento correcto.");
        dialogo1.setIcon(android.R.drawable.ic_dialog_alert);

        dialogo1.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


                Toast.makeText(WebRedesWS.this, "Abriendo Instagram en su dispositivo",
                        Toast.LENGTH_SHORT).show();
                // Opening the main screen first means the Instagram app or browser opens above it,
                // and leaving it returns there.
                onCLickPublicidadVolverPrincipalMetodo();

                getOpenInstagramIntent();
            }
        });
        dialogo1.setNegativeButton("Cancelar", null);
        dialogo1.show();
    }
    /** Método para validar si Instagram está instalada, y poder mostrar el auxiliar del mismo, si está instalada o no la App. */
    public  boolean checkInstagramappInstalled() {
        boolean isInstalled;
        try {
            // Same check as for Facebook, against the Instagram package, deciding whether the
            // dialog appears at all.
            getPackageManager().getApplicationInfo("com.instagram.android", 0 );
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /** Método para abrir el wsAPP con un link de acceso directo: con el número recibido se arma el link "whatAppWeb"
     * y se pasa al Intent; si la app no está instalada, se abre la tienda. */
    public void enviarMensajeWS(String telefono) {
        boolean isWhatsappInstalled = (whatsappInstalledOrNot("com.whatsapp"));
        if (isWhatsappInstalled) {
            // The number is appended with no '+' or text, so numeroCabinaParaWS must hold only
            // digits with the country code, as in 50655501234.
            String urlWS="https://api.whatsapp.com/send?phone=";
            String whatAppWeb=urlWS+telefono;

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setData(Uri.parse(whatAppWeb));




            onCLickPublicidadVolverPrincipalMetodo();
            Toast.makeText(WebRedesWS.this, "Abriendo Whatsapp en su dispositivo", Toast.LENGTH_SHORT).show();

            startActivity(intent);


        }
        else {
            Toast.makeText(WebRedesWS.this, "WhatsApp no está instalado.", Toast.LENGTH_SHORT).show();

            // The market scheme needs a store app to handle it; without one startActivity throws
            // ActivityNotFoundException, which is not caught here.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }
    /** Método para el check de si la APP de WhatApp está instalada. */
    private boolean whatsappInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // A NameNotFoundException is the only sign the package is missing, and it gives false;
            // any other failure goes up to the caller.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * The client belongs to the activity so it can reach progressBar1, which loadWebView must
     * assign before any page event arrives.
     */
    public class myWebClient extends WebViewClient
    {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);



        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // The progress bar is shown only for links tapped inside the page, not for the first
            // loadUrl from loadWebView, so the first load never shows it.
            progressBar1.setVisibility(View.VISIBLE);
            // Loading the url in the same view and returning true keeps every tapped link inside
            // this WebView instead of handing it to another app.
            view.loadUrl(url);

            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url)
        {

            super.onPageFinished(view, url);
            // This hides the bar after every finished page, including the first load that never
            // showed it.
            progressBar1.setVisibility(View.GONE);

        }
    }
}
