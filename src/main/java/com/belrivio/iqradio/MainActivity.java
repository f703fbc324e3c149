/*
 * Hosts the radio player screen. onCreate wires the play button, loads a remote banner through
 * Glide and gets a RadioManager instance. The play, social, web and video launchers each check
 * connectivity before acting. Playback state arrives as plain status strings on EventBus, and
 * onEvent maps each one to the spinner, the button's enabled state and its play or pause icon.
 * Subscription follows onStart and onStop, binding to the manager happens on every onResume, and
 * onDestroy stops playback and unbinds. The web launchers share one WebRedesWS target and differ
 * only in their "redsocialvoy" code and "mytitulo" title extras.
 */
package com.belrivio.iqradio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity  {

    ImageView imPlayPause;
    ImageView imBannerPubAbajo;


    String urlconnBannerPubAbajo;

    /**
     * Carries one message string; onEvent subscribes to plain String, so posting this type would
     * not reach that handler.
     */
    public class MessageEvent {
        public String mMessage;

        public MessageEvent(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }


    RadioManager radioManager;
    ProgressBar progressBarPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imBannerPubAbajo = findViewById(R.id.imageViewBannerAbajo);

        imPlayPause = findViewById(R.id.imageViewPlay);

        // The manager is obtained once here and reused by the click listener, onResume, the video
        // launcher and onDestroy.
        radioManager = RadioManager.with(this);

        progressBarPlay = findViewById(R.id.progressBarPlayXml);
        // The spinner starts hidden and only appears when a LOADING status arrives.
        progressBarPlay.setVisibility(View.GONE);
        // The listener checks the connection on each tap, so play works once a connection is back.
        imPlayPause.setOnClickListener(mClickListener);

        // The banner is only requested when a network is up at creation; otherwise no load is
        // attempted and the dialog offers the Wi-Fi settings instead.
        if(chequeoEstadoInternet()) {
            urlconnBannerPubAbajo = "http://banners.example/bannerpubabajo.png";

            // Glide shows the bundled drawable as a placeholder until the remote image arrives,
            // then fades it in and crops it to fill the view.
            Glide.with(this)
                    .load(urlconnBannerPubAbajo)
                    .crossFade()
                    .centerCrop()
                    .placeholder(R.drawable.bannerpubabajo)
                    .into(imBannerPubAbajo);

        } else {
            mostrarDialogoFalloEnInternet();
        }


    }

    /**
     * Downloads one image from a URL off the main thread and hands it to the given view; any
     * failure yields a null bitmap plus a long toast with the exception message.
     */
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private ImageView imageView;

        public ImageLoadTask(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) imageUrl
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the bytes cannot be decoded as an image, and that
                // null then reaches onPostExecute like a failed download.
                return BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
                // doInBackground runs off the main thread, so the Toast is shown on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Error cargando la imagen: "+e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread; a null result leaves the view without an image.
            imageView.setImageBitmap(result);
        }

    }
    /**
     * With a network, the stream URL goes to playOrPause, which toggles playback; without one only
     * the dialog appears and the manager is not called.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(chequeoEstadoInternet()) {
                radioManager.playOrPause("http://radio-stream.example:9942/");

            } else {
                mostrarDialogoFalloEnInternet();
            }

        }
    };



    /**
     * Opens WebRedesWS with code "1" and a Facebook title; the Instagram, web and bottom banner
     * launchers below follow the same pattern with codes "2", "4" and "5".
     */
    public void abrirFacebook(View view) {
        if(chequeoEstadoInternet()) {
            Intent intent = new Intent(MainActivity.this, WebRedesWS.class);
            intent.putExtra("redsocialvoy", "1");
            intent.putExtra("mytitulo", "Facebook - Gente IQ ");
            startActivity(intent);
        } else {
            mostrarDialogoFalloEnInternet();
        }

    }

    public void abrirInstagram(View view) {
        if(chequeoEstadoInternet()) {
            Intent intent = new Intent(MainActivity.this, WebRedesWS.class);
            intent.putExtra("redsocialvoy", "2");
            intent.putExtra("mytitulo", "Instagram - IQ Radio ");
            startActivity(intent);
        } else {
            mostrarDialogoFalloEnInternet();
        }

    }

    /**
     * Unlike the other launchers, this one starts WebRedesWS with code "3" without checking
     * connectivity first.
     */
    public void abrirWhatsappCabina(View view) {
        Intent intent = new Intent(MainActivity.this, WebRedesWS.class);
        intent.putExtra("redsocialvoy", "3");
        intent.putExtra("mytitulo", "Whatsapp IQ Radio");
        startActivity(intent);
    }

    public void abrirWeb(View view) {
        if(chequeoEstadoInternet()) {
            Intent intent_webWS = new Intent(MainActivity.this, WebRedesWS.class);
            intent_webWS.putExtra("redsocialvoy", "4");
            intent_webWS.putExtra("mytitulo", "radioweb.example");
            startActivity(intent_webWS);
            Log.d("abrirWeb", "4 WSCabina");
        } else {
            mostrarDialogoFalloEnInternet();
        }


    }
    public void abrirPublicidadAbajo(View view) {
        if(chequeoEstadoInternet()) {
            Intent intent = new Intent(MainActivity.this, WebRedesWS.class);
            intent.putExtra("redsocialvoy", "5");
            intent.putExtra("mytitulo", "Información");
            startActivity(intent);
        } else {
            mostrarDialogoFalloEnInternet();
        }

    }

    /**
     * Starts TVActivity with the stream URL under "videoStreaming", the key TVActivity reads in
     * its onCreate.
     */
    public void abrirVideoIQChannel(View view) throws IOException {
        if(chequeoEstadoInternet()) {

            Intent intent = new Intent(MainActivity.this, TVActivity.class);

            intent.putExtra("videoStreaming", "http://tv-stream.example:8081/live/playlist.m3u8");
            // Iniciamos la nueva actividad
            startActivity(intent);
            // The radio is stopped once the video is launched so both streams do not play at once;
            // when the radio is idle nothing is stopped.
            if(radioManager.isPlaying()){
                radioManager.stopNoMore();
            }

        } else {
            mostrarDialogoFalloEnInternet();
        }

    }

    /**
     * True for API level 23 and below, for example 23 gives true and 24 gives false.
     */
    private boolean IsOlderPermissionVersion() {
        return (Build.VERSION.SDK_INT <= 23);
    }

    /**
     * Tells the user the device cannot play the live audio; the Web button opens the site page
     * with code "4", the same target as abrirWeb.
     */
    private void dialogVersionSDK() {
        new AlertDialog.Builder(this)
                .setTitle("Version Android")
                .setMessage("La versión de Android de su dispositivo no soporta el módulo de audio directo, le invitamos ingresar a nuestra Web y disfrutar de nuestra programación.  ")

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Radio 97.9FM", "----");
                    }
                })
                .setNegativeButton("Web", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Radio 97.9FM", "Web...");
                        Intent intent_webWS = new Intent(getApplicationContext(), WebRedesWS.class);
                        intent_webWS.putExtra("redsocialvoy", "4");
                        intent_webWS.putExtra("mytitulo", "radioweb.example");
                        startActivity(intent_webWS);

                    }
                })
                .show();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, so the null check turns that
     * case into false.
     */
    public boolean chequeoEstadoInternet() {
        ConnectivityManager objetoConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo objetoNetworkInfo = objetoConnectivityManager.getActiveNetworkInfo();
        return objetoNetworkInfo != null && objetoNetworkInfo.isConnected();
    }
    /**
     * Shown by every launcher when offline; OK only logs, while the other button opens the system
     * Wi-Fi settings screen.
     */
    public void mostrarDialogoFalloEnInternet() {
        new AlertDialog.Builder(this)
                .setTitle("Estado conexión Internet")
                .setMessage("En este momento no se detecta conexion de Internet en su dispositivo.  ")

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Radio 97.9FM", "----");
                    }
                })
                .setNegativeButton("Ajustes WIFI", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent =  new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);

                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped first, then the binding taken in onResume is released.
        radioManager.stopNoMore();
        radioManager.unbind();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribing only between onStart and onStop means status strings posted while the screen
        // is stopped are not delivered to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bind runs on every resume, while the matching unbind only happens in onDestroy.
        radioManager.bind();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Example: LOADING shows the spinner, disables the button and sets the play icon; a later
     * PLAYING hides the spinner, re-enables the button and switches to the pause icon.
     */
    @Subscribe
    public void onEvent(String status) {

        // The switch holds the per-status side effects; PLAYING has no case here and is handled by
        // the checks after it, and IDLE falls to default.
        switch (status) {
            case PlaybackStatus.LOADING:
                progressBarPlay.setVisibility(View.VISIBLE);
                imPlayPause.setEnabled(false);
                break;
            case PlaybackStatus.STOPPED:
                Toast.makeText(getApplicationContext(), "Gracias por escuchar IQ Radio 97.9 FM, te esperamos muy pronto.", Toast.LENGTH_SHORT).show();

                progressBarPlay.setVisibility(View.GONE);
                break;
            case PlaybackStatus.PAUSED:
                Toast.makeText(getApplicationContext(), "Gracias por escuchar IQ Radio 97.9 FM, te esperamos muy pronto.", Toast.LENGTH_SHORT).show();
                progressBarPlay.setVisibility(View.GONE);
                break;
            // On ERROR the button is re-enabled so the user can try again, and the dialog also
            // offers the website.
            case PlaybackStatus.ERROR:
                progressBarPlay.setVisibility(View.GONE);
                imPlayPause.setEnabled(true);
                dialogNoCargaAudio();

                break;
            default:
                break;
        }

        // Every status other than PLAYING, including LOADING and ERROR, shows the play icon.
        if (status.equals(PlaybackStatus.PLAYING)) {
            imPlayPause.setImageResource(R.drawable.pausaradio);
        } else {
            imPlayPause.setImageResource(R.drawable.playradio);
        }
        if (status.equals(PlaybackStatus.PLAYING)) {
            progressBarPlay.setVisibility(View.GONE);
            imPlayPause.setEnabled(true);
        }

    }

    // Atrás lleva a la pantalla de inicio sin cerrar la actividad
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }



    /**
     * Shown on ERROR status; its Web button opens the same site page with code "4" as abrirWeb.
     */
    public void dialogNoCargaAudio() {
        new AlertDialog.Builder(this)
                .setTitle("Error en carga de audio")
                .setMessage("No se ha podido establecer conexión con el servidor, por favor intente más tarde. ")

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Radio 97.9FM", "----");
                    }
                })
                .setNegativeButton("Web", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Radio 97.9FM", "Web...");
                        Intent intent_webWS = new Intent(getApplicationContext(), WebRedesWS.class);
                        intent_webWS.putExtra("redsocialvoy", "4");
                        intent_webWS.putExtra("mytitulo", "radioweb.example");
                        startActivity(intent_webWS);

                    }
                })
                .show();
    }
}
