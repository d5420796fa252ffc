/*
 * Builds and runs a full-screen loading panel: a logo, a dotted "Carregando" label and a rotating
 * status message. For every app except the_gourmet_tea it also adds a partner line and site,
 * WhatsApp, Facebook and Instagram links. One shared instance is kept through getInstance and
 * dropped with setNull. show() puts the panel up and starts a background thread that posts a label
 * update to the UI thread each second. close() takes the panel down, and erro() replaces the
 * animation with a failure message and a retry button; the executar flag and the animacao field
 * decide when the animation thread stops.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.sylalix.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SplashScreen extends PnlAbstractTela {

    /**
     * Shared instance read by show() and close(). Both pass this static field rather than this to
     * LayoutUtils, so they act on whichever panel getInstance last created.
     */
    public static SplashScreen instance;
    /**
     * Loop condition for the animation thread. close() and erro() clear it, so the retry button
     * must set it back before calling show(); otherwise the new thread exits on its first check.
     */
    boolean executar = true;
    /**
     * The thread of the latest show(); an older one stops at its next check.
     */
    volatile Thread animacao;
    /**
     * Tick counter for the dots. It is only changed inside UI-thread runnables and never reset, so
     * a later show() resumes the cycle where the last one stopped.
     */
    int contador = 0;
    /**
     * Index of the next status message, advanced on every third tick. Like contador, it is kept
     * across show() calls.
     */
    int indiceMensagem = 0;
    /**
     * Field initializers run after the superclass constructor, so getContext() here returns the
     * context that constructor set up. The two labels are created later, in the constructor body.
     */
    FontFitTextView lblCarregando, lblMensagens, btnTentarNovamente = new FontFitTextView(getContext());
    
    CustomButton btnQuerSerPaceiro = new CustomButton();
    CustomButton btnFacebook=new CustomButton();
    CustomButton btnInsta=new CustomButton();
    CustomButton btnSite=new CustomButton();
    CustomButton btnWhats=new CustomButton();

    FontFitTextView cabecalho = new FontFitTextView(getContext());

    /**
     * Drops the shared instance so the next getInstance() builds a fresh panel. The old panel is
     * neither closed nor stopped here.
     */
    public static void setNull() {
        instance = null;
    }

    /**
     * Lazily creates the shared panel on the first call and returns that same panel until
     * setNull() clears it.
     */
    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
        }

        return instance;
    }

    /**
     * Builds every child view once. The app name read from ApplicationContext at construction
     * decides the background and whether the extra buttons exist.
     */
    public SplashScreen() {

        cabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(300, 300, 90, 150));
        cabecalho.setBackgroundResource(R.drawable.logomaior);

        addView(cabecalho);

        // The cliente_fiel app uses a full splash image; every other app paints a solid color
        // supplied by ApplicationContext.
        if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")) {
            this.setBackgroundResource(R.drawable.splash);
        } else {
            this.setBackgroundColor(ApplicationContext.getInstance().getCorBackgroundSplash());
        }

        // Consumes clicks so the views underneath the splash don't receive them
        this.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

        Context contexto = this.getContext();

        lblCarregando = new FontFitTextView(contexto);
        lblMensagens = new FontFitTextView(contexto);

        // Initial texts; the animation later overwrites both. The fourth entry of the message
        // cycle repeats this starting message.
        lblCarregando.setText("Carregando");
        lblMensagens.setText("Conectando ao servidor");

        lblMensagens.setGravity(Gravity.CENTER_HORIZONTAL);

        lblCarregando.setLayoutParams(LayoutUtils.getRelativeLayout(140, 30, 170, 450));
        lblMensagens.setLayoutParams(LayoutUtils.getRelativeLayout(400, 100, 40, 500));

        lblMensagens.setTextColor(Color.BLACK);
        lblCarregando.setTextColor(Color.BLACK);

        lblMensagens.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblCarregando.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblMensagens.setBold();
        lblCarregando.setBold();

        addView(lblCarregando);
        addView(lblMensagens);

        
        // Hidden until erro() reveals it; its click handler hides it again once a retry begins.
        btnTentarNovamente.setLayoutParams(LayoutUtils.getRelativeLayout(368, 70, 56, 630));
        btnTentarNovamente.setBackgroundResource(R.drawable.bt_vazio);
        btnTentarNovamente.setTextColor(Color.WHITE);
        btnTentarNovamente.setText("Tentar Novamente");
        btnTentarNovamente.setTextSize(LayoutUtils.getFonteEscalada(24));
        btnTentarNovamente.setBold();
        btnTentarNovamente.setGravity(Gravity.CENTER);

        btnTentarNovamente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Re-arms the loop flag before show(), because show()'s new thread tests executar
                // on its very first pass; the side menu is then asked to retry before the
                // animation restarts.
                executar = true;
                PnlTelaMenuLateral.getInstance().tentarNovamente();
                show();
                btnTentarNovamente.setVisibility(View.INVISIBLE);
            }
        });
        btnTentarNovamente.setVisibility(View.INVISIBLE);
        addView(btnTentarNovamente);
        
        // The the_gourmet_tea app gets none of the partner line or contact links below.
        if (!ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {

            
            btnQuerSerPaceiro.setTextColor(Color.rgb(188, 16, 3));
            btnQuerSerPaceiro.setTextSize(LayoutUtils.getFonteEscalada(16));
            btnQuerSerPaceiro.setGravity(Gravity.LEFT);
            btnQuerSerPaceiro.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            btnQuerSerPaceiro.setLayoutParams(LayoutUtils.getRelativeLayout(384, 60, 100, 702));

            // For cliente_fiel the line asks about partnership. Other apps show a smaller credit
            // line whose leading newline pushes the text down a row, and their layout replaces the
            // one set just above.
            if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")) {
                btnQuerSerPaceiro.setText("Quer ser um \nparceiro?");
            }
            else
            {
                btnQuerSerPaceiro.setTextSize(LayoutUtils.getFonteEscalada(14));
                btnQuerSerPaceiro.setText("\nDesenvolvido por");
                btnQuerSerPaceiro.setLayoutParams(LayoutUtils.getRelativeLayout(384, 60, 95, 702));
                
            }
            btnQuerSerPaceiro.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Tapping the partner line only dismisses the splash; it opens nothing.
                    close();
                }
            });

            addView(btnQuerSerPaceiro);
            
            
            btnSite.setTextColor(Color.rgb(72, 72, 72));
            btnSite.setTextSize(LayoutUtils.getFonteEscalada(16));
            btnSite.setGravity(Gravity.LEFT);
            btnSite.setText("www.parceirosapp.example");
            btnSite.setLayoutParams(LayoutUtils.getRelativeLayout(384, 30, 100, 760));
            btnSite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                
                    // Sends an analytics event whose action and label carry the logged-in client's
                    // email, or an empty suffix when nobody is logged in. Any exception is printed
                    // and swallowed, so a tracking failure does not stop the browser from opening.
                    try {
                        EasyTracker easyTracker;
                        easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                        String emailCliente = "";
                        if (ApplicationContext.getInstance().getClienteLogado() != null) {
                            emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
                        }
                        easyTracker.send(MapBuilder.createEvent("&ec", "Entrar em contato: Site: " + emailCliente, "Entrar em contato: Site: " + emailCliente, 1L).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.parceirosapp.example"));
                    ApplicationContext.getInstance().getActivityPrincipal().startActivity(browserIntent);
                    // Closing after the intent is sent also clears executar, which ends the
                    // animation thread.
                    close();
                }
            });
            
            addView(btnSite);
            
            
            btnWhats.setBackgroundResource(R.drawable.contato_whats);
            
            btnWhats.setTextColor(Color.rgb(72, 72, 72));
            btnWhats.setTextSize(LayoutUtils.getFonteEscalada(16));
            btnWhats.setGravity(Gravity.CENTER);
            btnWhats.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 268, 720));
            btnWhats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                  
                // Same tracking pattern as the site link, with its own event text.
                try {
                            EasyTracker easyTracker;
                            easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                            String emailCliente = "";
                            if (ApplicationContext.getInstance().getClienteLogado() != null) {
                                emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
                            }
                            easyTracker.send(MapBuilder.createEvent("&ec", "Entrar em contato: Whsats: " + emailCliente, "Entrar em contato: Whsats: " + emailCliente, 1L).build());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    // ACTION_DIAL only opens the dialer with the contact number filled in. Unlike
                    // the other links, this one leaves the splash open.
                    String ligarExterno = "tel: "+ApplicationContext.getInstance().getTelefoneContato();   // Construct data
                    Intent intent = new Intent(Intent.ACTION_DIAL);  
                    intent.setData(Uri.parse(ligarExterno));
                    ApplicationContext.getInstance().getActivityPrincipal().startActivity(intent);
                    
                }
            });
            
            addView(btnWhats);
            
            btnFacebook.setBackgroundResource(R.drawable.contato_face);
            
            btnFacebook.setTextColor(Color.rgb(72, 72, 72));
            btnFacebook.setTextSize(LayoutUtils.getFonteEscalada(16));
            btnFacebook.setGravity(Gravity.CENTER);
            btnFacebook.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 310, 720));
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                
                    // Same tracking pattern as the site link; it then opens the Facebook page and
                    // closes the splash.
                    try {
                        EasyTracker easyTracker;
                        easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                        String emailCliente = "";
                        if (ApplicationContext.getInstance().getClienteLogado() != null) {
                            emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
                        }
                        easyTracker.send(MapBuilder.createEvent("&ec", "Entrar em contato: Face: " + emailCliente, "Entrar em contato: Face: " + emailCliente, 1L).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/parceirosapp"));
                    ApplicationContext.getInstance().getActivityPrincipal().startActivity(browserIntent);
                    close();
                }
            });
            
            addView(btnFacebook);
            
            
            btnInsta.setBackgroundResource(R.drawable.contato_insta);
            
            btnInsta.setTextColor(Color.rgb(72, 72, 72));
            btnInsta.setTextSize(LayoutUtils.getFonteEscalada(16));
            btnInsta.setGravity(Gravity.CENTER);
            btnInsta.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 352, 720));
            btnInsta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    
                
                   // Same tracking pattern again; it then opens the Instagram page and closes the
                   // splash.
                   try {
                        EasyTracker easyTracker;
                        easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                        String emailCliente = "";
                        if (ApplicationContext.getInstance().getClienteLogado() != null) {
                            emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
                        }
                        easyTracker.send(MapBuilder.createEvent("&ec", "Entrar em contato: Insta: " + emailCliente, "Entrar em contato: Insta: " + emailCliente, 1L).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.instagram.com/parceirosapp"));
                    ApplicationContext.getInstance().getActivityPrincipal().startActivity(browserIntent);
                    close();
                    
                }
            });
            
            addView(btnInsta);
            
        }
       
        
    }

    /**
     * Clears the background drawables of the panel, the logo and the four link buttons to release
     * their images. The retry and partner buttons keep theirs, and nothing here restores the
     * others, so a reused panel would show without those images.
     */
    public void limparImagensMemoria() {
        this.setBackgroundResource(0);
        cabecalho.setBackgroundResource(0);
        btnFacebook.setBackgroundResource(0);
        btnInsta.setBackgroundResource(0);
        btnSite.setBackgroundResource(0);
        btnWhats.setBackgroundResource(0);
    }

    /**
     * Puts the shared instance, not necessarily this object, on screen before starting the thread.
     */
    public void show() {

        LayoutUtils.showFullScreen(instance);

        // Every call starts a new thread that ticks once per second until executar becomes false
        // or a later call starts another.
        // View changes are posted to the UI thread because Android views may only be touched
        // there.
        animacao = new Thread() {
            @Override
            public void run() {
                // Both conditions are re-read on every pass, so close(), erro() or a newer show()
                // stops this thread within about one second.
                while (executar && animacao == this) {

                    // The update is posted before sleeping, so the first label change appears
                    // right away.
                    ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // contador modulo 4 picks zero to three dots. Ticks 0, 1, 2 and 3 show
                            // "Carregando" through "Carregando...", and tick 4 starts over with no
                            // dots.
                            if ((contador % 4) == 0) {
                                lblCarregando.setText("Carregando");
                            } else if ((contador % 4) == 1) {
                                lblCarregando.setText("Carregando.");
                            } else if ((contador % 4) == 2) {
                                lblCarregando.setText("Carregando..");
                            } else if ((contador % 4) == 3) {
                                lblCarregando.setText("Carregando...");
                            }
                            contador++;

                            // This test runs after the increment, so the message changes on the
                            // 3rd, 6th and 9th ticks and so on. It moves first to "Sincronizando
                            // dados", then through the other three, completing a full cycle every
                            // 12 seconds.
                            if ((contador % 3) == 0) {
                                if ((indiceMensagem % 4) == 0) {
                                    lblMensagens.setText("Sincronizando dados");
                                } else if ((indiceMensagem % 4) == 1) {
                                    lblMensagens.setText("Carregando dados de promoções");
                                } else if ((indiceMensagem % 4) == 2) {
                                    lblMensagens.setText("Buscando Estabelecimentos");
                                } else if ((indiceMensagem % 4) == 3) {
                                    lblMensagens.setText("Conectando ao servidor");
                                }
                                indiceMensagem++;
                            }
                        }
                    });
                    // An interrupt is only logged and the loop keeps going, so interrupting this
                    // thread does not stop it.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Logger.getLogger(SplashScreen.class.getName()).log(Level.SEVERE, null, e);
                    }
                }
            }
        };
        animacao.start();

    }

    /**
     * Removes the panel and clears executar. The thread finishes its current sleep before it sees
     * the flag and exits, so it stops within a second.
     */
    public void close() {
        LayoutUtils.closeFullScreen(instance);
        executar = false;
    }

    /**
     * Stops the animation and shows the failure state in place. It changes views directly, so it
     * must run on the UI thread. The label's new layout and centering stay after a retry, because
     * show() does not restore them.
     */
    public void erro() {
        executar = false;
        lblCarregando.setGravity(Gravity.CENTER_HORIZONTAL);
        lblCarregando.setLayoutParams(LayoutUtils.getRelativeLayout(400, 30, 40, 450));
        lblCarregando.setText("Falha na Conexão");
        lblMensagens.setText("Não foi possível se conectar ao servidor. Por favor, verifique sua conexão ou tente novamente em alguns minutos");
        btnTentarNovamente.setVisibility(View.VISIBLE);
    }
}
