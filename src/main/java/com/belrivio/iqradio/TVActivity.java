/*
 * Plays a video stream from a URL passed under the "videoStreaming" extra, showing a spinner until
 * the stream is prepared and a back button that hides itself after a delay. Touches on the video
 * toggle that button and restart its hide timer, and a second finger returns to MainActivity, as
 * the back key does. A stream error hides the spinner and opens a dialog that either goes back or
 * starts a fresh TVActivity with the same URL.
 */
package com.belrivio.iqradio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class TVActivity extends AppCompatActivity {
    Button botonVolverDetener;
    Intent i_ReciboData;
    String urlVideo;
    private static final String DEBUG_TAG = "";
    ProgressBar progressBarVideoTVcarga;
    /**
     * How long the back button stays visible before it hides itself.
     */
    public static int MILISEGUNDOS_ESPERA = 4500;
    private ImageButton fullScreen;

    private VideoView videoView;
    private MediaController mediaController;
    private String isFullScreen;

    /**
     * Runs the delayed hide callbacks on the main thread; removeCallbacksAndMessages(null) in the
     * touch listener cancels all of them at once.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_t_v);

        botonVolverDetener = findViewById(R.id.button);
        videoView = findViewById(R.id.videoView1);
        progressBarVideoTVcarga = findViewById(R.id.progressBarVideoTV);

        i_ReciboData = getIntent();
        Bundle extras = i_ReciboData.getExtras();
        if (extras != null) {
            // When the extra is missing, urlVideo stays null and the parse below fails into the
            // catch block.
            urlVideo = (String) extras.get("videoStreaming");
        }

        progressBarVideoTVcarga.setVisibility(View.VISIBLE);
        String fullScreenInd = getIntent().getStringExtra("fullScreenInd");

        // Full screen is opt in: only the exact value "y" under "fullScreenInd" hides the status
        // bar and action bar, and MainActivity's launcher passes no such extra.
        if ("y".equals(fullScreenInd)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        }



        // If setting up the source throws, the spinner is hidden and the error is only logged; no
        // dialog is shown for this case.
        try {
            Uri video = Uri.parse(urlVideo);
            videoView.setVideoURI(video);
            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
        } catch (Exception e) {
            Log.e("Error video", e.getMessage());
            e.printStackTrace();
            progressBarVideoTVcarga.setVisibility(View.GONE);
        }
        videoView.requestFocus();
        // Once prepared, playback starts and the view's current measured size is written into its
        // layout params, fixing it at that size for later layouts.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBarVideoTVcarga.setVisibility(View.GONE);
                videoView.start();
                videoView.getLayoutParams().width = videoView.getWidth();
                videoView.getLayoutParams().height = videoView.getHeight();
                videoView.requestLayout();
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A second finger going down returns to MainActivity; the touch still falls
                // through to the toggle below.
                if(motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
                    onCLickPublicidadVolverPrincipalMetodo();
                }
                // Cancelling every pending hide first keeps an older timer from hiding a button
                // that this touch has just shown.
                handler.removeCallbacksAndMessages(null);
                muestre_oculte_BotonCerrarVideo();
                // Returning false leaves the event unconsumed, so the view keeps its own touch
                // handling.
                return false;
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                progressBarVideoTVcarga.setVisibility(View.GONE);
                dialogNoCargaVideo();
                return false;
            }
        });

        // The back button starts visible, and this first timer hides it after MILISEGUNDOS_ESPERA,
        // 4500 ms.
        esperarYEjecutar(MILISEGUNDOS_ESPERA);
    }

    public void onCLickmuestre_ocute_bntCerarVideo(View view) {
    }

    public void onCLickPublicidadVolverPrincipal(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // Iniciamos la nueva actividad
        startActivity(intent);
    }
    public void onCLickPublicidadVolverPrincipalMetodo() {
        Intent intent = new Intent(this, MainActivity.class);
        // Iniciamos la nueva actividad
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here by starting MainActivity and returning true to mark the key event
        // as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCLickPublicidadVolverPrincipalMetodo();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * True when the display is rotated 90 or 270 degrees, for example ROTATION_90 gives true and
     * ROTATION_0 gives false.
     */
    private boolean isLandScape() {
        int orientation = ((WindowManager) getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        if (orientation == Surface.ROTATION_90
                || orientation == Surface.ROTATION_270) {
            return true;
        }
        return false;
    }


    /**
     * Each call posts one more delayed hide on the shared handler; the touch listener clears the
     * handler first so only one hide is pending.
     */
    public void esperarYEjecutar(int milisegundos){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                botonVolverDetener.setVisibility(View.GONE);
            }
        }, milisegundos);
    }


    /**
     * isShown also checks the parent chain, so the button counts as hidden whenever an ancestor is
     * not visible.
     */
    private void muestre_oculte_BotonCerrarVideo() {
        /*
         * Validamos si el boton cerrar video esta o no visible.
         * */
        if(!botonVolverDetener.isShown()){
            /*
             * Como el boton cerrar esta oculto lo hacemos visible
             * y programamos que se oculte de nuevo tras 4500 milisegundos.
             * */
            botonVolverDetener.setVisibility(View.VISIBLE);
            esperarYEjecutar(MILISEGUNDOS_ESPERA);
        }else{
            /*
             * Si el boton cerrar esta visible, lo ocultamos.
             * */
            botonVolverDetener.setVisibility(View.GONE);
        }
    }

    /**
     * Shown from the stream error listener; OK logs and goes back to MainActivity, while Recargar
     * opens a new TVActivity with the current URL, which prepares the stream again from its
     * onCreate without finishing this instance.
     */
    public void dialogNoCargaVideo() {
        new AlertDialog.Builder(this)
                .setTitle("Error en carga de video")
                .setMessage("No se ha podido establecer conexión con el servidor, por favor intente más tarde.  ")

                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Channel`", "Error de carga de video IQ Channel");
                        onCLickPublicidadVolverPrincipalMetodo();
                    }
                })
                .setNegativeButton("Recargar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("IQ Channel", "Recargar...");
                        Intent intent = new Intent(TVActivity.this, TVActivity.class);
                        intent.putExtra("videoStreaming", urlVideo);
                        startActivity(intent);

                    }
                })
                .show();
    }
}
