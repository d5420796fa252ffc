/*
 * Builds the app's tabbed home screen as one shared panel: a ViewPager holds scroll views for
 * stamp cards, participating places, received gifts and delivery places, and each page is rebuilt
 * from in-memory lists by its own refresh method. Network callbacks update those lists and then
 * re-render. Every rendering filters by the shared search field in ApplicationContext, which page
 * changes clear. Server calls use HttpRequestTask with a post-execute Runnable, while logos and
 * gift images load on AsyncTasks, with logos cached as strings in the "appdelivery" preferences.
 * Get the panel through getInstance and fill pages with listar or pesquisar, because only the
 * refresh methods attach the footer, stamp button and tabs.
 */
package br.com.sylalix.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lannovik.model.Cardapio;
import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.ClienteEstabelecimento;
import br.com.lannovik.model.Endereco;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.FormataSelos;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.ParametrosLayout;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.PnlMensagemGrande;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.Brinde;
import br.com.sylalix.model.BrindeCliente;
import br.com.sylalix.model.CartelaCliente;
import br.com.sylalix.model.ClienteSelo;
import br.com.sylalix.model.Estabelecimento;
import br.com.sylalix.model.PromocaoFidelidade;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

/**
 * Home panel kept as a lazily created singleton in the static instance field. The constructor only
 * creates the views and attaches the ViewPager. The list fields are package-visible, so the lists
 * the pages draw from can be replaced or extended before a refresh method is called. Page indexes
 * 0 to 3 (cards, places, gifts, delivery) are shared by the tab buttons, onPageSelected, listar
 * and pesquisar, and must stay in step with the order in which pages are added to the adapter.
 */
public class PnlTelaInicial extends PnlAbstractTela {

    /**
     * Permission list handed to the Facebook Session.OpenRequest in openActiveSession, so a
     * session opened there is opened for publishing rather than only for reading.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    /**
     * Shared panel set by getInstance and cleared by setNull. It is also the panel passed to
     * LayoutUtils.fecharPesquisa when a page change resets the search.
     */
    protected static PnlTelaInicial instance;
    /**
     * Fixed view id given to this panel in the constructor through setId.
     */
    private static final int CONTENT_VIEW_ID = 10101010;
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    CustomButton btnCarimbar = new CustomButton();
    /**
     * The four scroll views are the pager pages in index order. The place and delivery pages are
     * InteractiveScrollView so they can report reaching the bottom; the constructor registers that
     * listener only on the place page.
     */
    ScrollView listViewCartelas = new ScrollView(getContext());
    InteractiveScrollView listViewEstabelecimentos = new InteractiveScrollView(getContext());
    ScrollView listViewBrindes = new ScrollView(getContext());
    InteractiveScrollView listViewDelivery = new InteractiveScrollView(getContext());
    /**
     * Full place list that the place page pages through; estabelecimentos below holds only the
     * part already rendered, grown in batches of 20 by the bottom-reached listener and by listar.
     */
    List<Estabelecimento> todosEstabelecimentos = new ArrayList<Estabelecimento>();
    List<CartelaCliente> cartelas = new ArrayList<CartelaCliente>();
    List<Estabelecimento> estabelecimentos = new ArrayList<Estabelecimento>();
    List<Brinde> brindes = new ArrayList<Brinde>();
    /**
     * Inner containers that hold the rows of each page. Each refresh method empties its container,
     * refills it with absolutely positioned rows and adds it back to its scroll view, because a
     * ScrollView takes one child.
     */
    RelativeLayout relativeLayoutCartelas = new RelativeLayout(getContext());
    RelativeLayout relativeLayoutBrindes = new RelativeLayout(getContext());
    RelativeLayout relativeLayout_listEstabelecimentos = new RelativeLayout(getContext());
    RelativeLayout relativeLayout_Delivery = new RelativeLayout(getContext());
    /**
     * Running row counter for the place page. Each appended row is placed at
     * i_listEstabelecimentos * 192 plus the header height, so a later batch continues below the
     * earlier one: after 20 rows under the 112 header, the next row goes at 20 * 192 + 112 = 3952.
     * atualizarEstabelecimentos resets it to 0.
     */
    int i_listEstabelecimentos = 0;
    /**
     * Guard that stops the bottom-reached listener from starting a second batch while one is being
     * rendered. The listener sets it; atualizarListViewEstabelecimentos and
     * atualizarListViewDelivery clear it when they finish.
     */
    boolean carregandoLote = false;
    /**
     * Height used for the page scroll views and for the full-page empty-state images; the
     * constructor raises it to 660 for one specific app name before any layout uses it.
     */
    int alturaPaginaVazia = 610;
    /**
     * Request codes for listar. Each one selects pager page code minus 1, so LISTAR_BRINDES (3)
     * shows page 2.
     */
    public static final int LISTAR_CARTELAS = 1;
    public static final int LISTAR_ESTABELECIMENTOS = 2;
    public static final int LISTAR_BRINDES = 3;
    public static final int LISTAR_DELIVERY = 4;
    /**
     * Mirror of the pager's current page, updated in onPageSelected. pesquisar reads it to know
     * which page to re-render, and it starts at 0 to match the pager's first page.
     */
    int selectedPage = 0;
    /**
     * Stamp images decoded and scaled once in the constructor and shared by every stamp slot drawn
     * in atualizarCartelas, instead of being decoded again for each slot.
     */
    Bitmap imgSeloVermelho;
    Bitmap imgSeloVerde;
    FontFitTextView btnMeusSelos;
    FontFitTextView btnEstabelecimentos;
    FontFitTextView btnBrindes;
    FontFitTextView btnDelivery;
    ViewPager viewPager;
    /**
     * Footer bar and its overlay image. onPageSelected hides or shows both depending on the page
     * and on whether the card or gift list is empty.
     */
    FontFitTextView rodape;
    FontFitTextView rodapeSobreposto;

    /**
     * Builds every view, listener and adapter page. Only the ViewPager is added to the panel here;
     * the footer, stamp button and tab buttons stay detached until a refresh method adds them. The
     * page listener refers to rodape, which is created further down, but it only runs after
     * construction ends.
     */
    public PnlTelaInicial() {
        setLayoutParams(LayoutUtils.getLayoutFullScreen());
        setId(CONTENT_VIEW_ID);
        // Must run before the page layouts below, which read alturaPaginaVazia; moving it after
        // them would leave the pages at the default 610.
        if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
            alturaPaginaVazia = 660;
        }
        setBackgroundColor(Color.WHITE);
        setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
        // Each stamp bitmap is decoded from resources and then replaced by a copy scaled to 40 by
        // 40 through the LayoutUtils scaling helpers, so every stamp slot reuses one small bitmap.
        imgSeloVermelho = BitmapFactory.decodeResource(ApplicationContext.getInstance().getActivityPrincipal().getResources(), R.drawable.selo_vermelho, new BitmapFactory.Options());
        imgSeloVermelho = Bitmap.createScaledBitmap(imgSeloVermelho, LayoutUtils.getLarguraEscalada(40), LayoutUtils.getAlturaEscalada(40), true);
        imgSeloVerde = BitmapFactory.decodeResource(ApplicationContext.getInstance().getActivityPrincipal().getResources(), R.drawable.selo_verde, new BitmapFactory.Options());
        imgSeloVerde = Bitmap.createScaledBitmap(imgSeloVerde, LayoutUtils.getLarguraEscalada(40), LayoutUtils.getAlturaEscalada(40), true);
        // The empty listener makes this full-screen panel clickable, so taps on its empty areas
        // are consumed here and do not reach views behind it.
        setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
            }
        });
        // All four pages start 50 units down, below the tab bar row whose buttons use a height of
        // 50. For platforms other than one specific platform value, the card, place and gift pages
        // are then resized to a height of 670, while the delivery page keeps alturaPaginaVazia.
        listViewCartelas.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaPaginaVazia, 0, 50));
        listViewEstabelecimentos.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaPaginaVazia, 0, 50));
        listViewBrindes.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaPaginaVazia, 0, 50));
        listViewDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaPaginaVazia, 0, 50));
        if (!ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")) {
            listViewCartelas.setLayoutParams(LayoutUtils.getRelativeLayout(480, 670, 0, 50));
            listViewEstabelecimentos.setLayoutParams(LayoutUtils.getRelativeLayout(480, 670, 0, 50));
            listViewBrindes.setLayoutParams(LayoutUtils.getRelativeLayout(480, 670, 0, 50));
        }
        // The tab buttons are placed 160 apart (0, 160, 320) across the 480-wide screen. A tap
        // only moves the pager; the highlighted background is switched in onPageSelected, so
        // swiping and tapping update the tabs the same way.
        btnMeusSelos = new FontFitTextView(getContext());
        btnMeusSelos.setLayoutParams(LayoutUtils.getRelativeLayout(160, 50, 0, 0));
        btnMeusSelos.setText("Meus Selos");
        btnMeusSelos.setTextColor(ParametrosLayout.getCorTextoBotoesCabecalho());
        btnMeusSelos.setTextSize(LayoutUtils.getFonteEscalada(14));
        btnMeusSelos.setBold();
        btnMeusSelos.setGravity(Gravity.CENTER);
        btnMeusSelos.setBackgroundResource(R.drawable.botao_barra_selecionado);
        btnMeusSelos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        btnEstabelecimentos = new FontFitTextView(getContext());
        btnEstabelecimentos.setLayoutParams(LayoutUtils.getRelativeLayout(160, 50, 160, 0));
        btnEstabelecimentos.setText("Onde usar");
        btnEstabelecimentos.setTextColor(ParametrosLayout.getCorTextoBotoesCabecalho());
        btnEstabelecimentos.setTextSize(LayoutUtils.getFonteEscalada(14));
        btnEstabelecimentos.setBold();
        btnEstabelecimentos.setGravity(Gravity.CENTER);
        btnEstabelecimentos.setBackgroundResource(R.drawable.botao_barra);
        btnEstabelecimentos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        btnBrindes = new FontFitTextView(getContext());
        btnBrindes.setLayoutParams(LayoutUtils.getRelativeLayout(160, 50, 320, 0));
        btnBrindes.setText("Brindes");
        btnBrindes.setTextColor(ParametrosLayout.getCorTextoBotoesCabecalho());
        btnBrindes.setTextSize(LayoutUtils.getFonteEscalada(14));
        btnBrindes.setBold();
        btnBrindes.setGravity(Gravity.CENTER);
        btnBrindes.setBackgroundResource(R.drawable.botao_barra);
        btnBrindes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        // Starts at the same spot as btnBrindes. For every app name but one, the block after the
        // stamp button listener moves the tabs into the footer row, which gives this button its
        // own slot.
        btnDelivery = new FontFitTextView(getContext());
        btnDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(160, 50, 320, 0));
        btnDelivery.setText("Brindes");
        btnDelivery.setTextColor(ParametrosLayout.getCorTextoBotoesCabecalho());
        btnDelivery.setTextSize(LayoutUtils.getFonteEscalada(14));
        btnDelivery.setBold();
        btnDelivery.setGravity(Gravity.CENTER);
        btnDelivery.setBackgroundResource(R.drawable.botao_barra);
        btnDelivery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For one specific app name the delivery tab also opens an external shop page in
                // the browser, and then still switches the pager to page 3.
                if (ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/"));
                    ApplicationContext.getInstance().getActivityPrincipal().startActivity(browserIntent);
                }
                viewPager.setCurrentItem(3);
            }
        });
        // The pager is added as the first child here. The refresh methods later remove and re-add
        // it so it stays below the footer and tab views they add after it.
        viewPager = new ViewPager(getContext());
        viewPager.refreshDrawableState();
        addView(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The old page is saved before selectedPage is overwritten because the search
                // reset below must re-render the page the user is leaving, not the one being
                // entered.
                int iSelectedAnterior = selectedPage;
                selectedPage = i;
                // On the card page, for one specific app name, both footer images are hidden while
                // there are no cards, so the full-page empty-state image is not covered. Otherwise
                // both are shown. The gift page applies the same rule to an empty gift list.
                if (i == 0) {
                    if (ApplicationContext.getInstance().getAppNome().equals("acai_com") && cartelas.size() == 0) {
                        rodape.setVisibility(INVISIBLE);
                        rodapeSobreposto.setVisibility(INVISIBLE);
                    } else {
                        rodape.setVisibility(VISIBLE);
                        rodapeSobreposto.setVisibility(VISIBLE);
                    }
                    btnMeusSelos.setBackgroundResource(R.drawable.botao_barra_selecionado);
                    btnEstabelecimentos.setBackgroundResource(R.drawable.botao_barra);
                    btnBrindes.setBackgroundResource(R.drawable.botao_barra);
                    btnDelivery.setBackgroundResource(R.drawable.botao_barra);
                } else if (i == 1) {
                    if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                        rodape.setVisibility(VISIBLE);
                    }
                    btnMeusSelos.setBackgroundResource(R.drawable.botao_barra);
                    btnEstabelecimentos.setBackgroundResource(R.drawable.botao_barra_selecionado);
                    btnBrindes.setBackgroundResource(R.drawable.botao_barra);
                    btnDelivery.setBackgroundResource(R.drawable.botao_barra);
                } else if (i == 2) {
                    if (ApplicationContext.getInstance().getAppNome().equals("acai_com") && brindes.size() == 0) {
                        rodape.setVisibility(INVISIBLE);
                        rodapeSobreposto.setVisibility(INVISIBLE);
                    } else {
                        rodape.setVisibility(VISIBLE);
                        rodapeSobreposto.setVisibility(VISIBLE);
                    }
                    btnMeusSelos.setBackgroundResource(R.drawable.botao_barra);
                    btnEstabelecimentos.setBackgroundResource(R.drawable.botao_barra);
                    btnBrindes.setBackgroundResource(R.drawable.botao_barra_selecionado);
                    btnDelivery.setBackgroundResource(R.drawable.botao_barra);
                } else if (i == 3) {
                    btnMeusSelos.setBackgroundResource(R.drawable.botao_barra);
                    btnEstabelecimentos.setBackgroundResource(R.drawable.botao_barra);
                    btnBrindes.setBackgroundResource(R.drawable.botao_barra);
                    btnDelivery.setBackgroundResource(R.drawable.botao_barra_selecionado);
                }
                // Search text belongs to the page where it was typed. When leaving a page with a
                // non-empty search, the field is cleared and that page is re-rendered unfiltered.
                // For page 1 the rendered subset is first refilled with the whole place list, so
                // after a search that page shows every place at once instead of 20. Example:
                // searching on page 1 and then swiping to page 2 rebuilds page 1 with all places.
                if (ApplicationContext.getInstance().getTxtPesquisa().getText().toString().length() > 0) {
                    ApplicationContext.getInstance().getTxtPesquisa().setText("");
                    if (iSelectedAnterior == 0) {
                        atualizarCartelas(null);
                    } else if (iSelectedAnterior == 1) {
                        estabelecimentos.clear();
                        estabelecimentos.addAll(todosEstabelecimentos);
                        atualizarEstabelecimentos();
                    } else if (iSelectedAnterior == 2) {
                        atualizarBrindes();
                    } else if (iSelectedAnterior == 3) {
                        atualizarEstabelecimentosDelivery();
                    }
                    // Runs only when a search was cleared, to close the search UI for this panel.
                    LayoutUtils.fecharPesquisa(instance);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        listViewEstabelecimentos.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {

            public void onBottomReached() {
                // Loads the next page of up to 20 establishments
                if (!carregandoLote && estabelecimentos.size() < todosEstabelecimentos.size()) {
                    // The flag is set before the batch is built, so bottom events fired while the
                    // rows are added are ignored. It is cleared at the end of
                    // atualizarListViewEstabelecimentos.
                    carregandoLote = true;
                    List<Estabelecimento> estabelecimentosNovos = new ArrayList<Estabelecimento>();
                    // Takes the next slice of at most 20. With 45 places and 20 shown, 25 remain,
                    // which is more than 20, so subList(20, 40) is appended; on the next bottom
                    // event 5 remain and subList(40, 45) is taken. Once both sizes are equal the
                    // outer check stops further loads.
                    if (todosEstabelecimentos.size() - estabelecimentos.size() > 20) {
                        estabelecimentosNovos.addAll(todosEstabelecimentos.subList(estabelecimentos.size(), estabelecimentos.size() + 20));
                    } else {
                        estabelecimentosNovos.addAll(todosEstabelecimentos.subList(estabelecimentos.size(), todosEstabelecimentos.size()));
                    }
                    // The new rows are rendered before they are added to estabelecimentos. Their
                    // positions come from i_listEstabelecimentos, not from the list size, so the
                    // order of these two calls does not change where rows are placed.
                    atualizarListViewEstabelecimentos(estabelecimentosNovos);
                    estabelecimentos.addAll(estabelecimentosNovos);
                }
            }
        });
        // Footer bar placed at offset 648. For one specific app name it is taller (130) and starts
        // higher (588), keeping the same bottom edge: 588 + 130 = 718 = 648 + 70.
        rodape = new FontFitTextView(getContext());
        rodape.setLayoutParams(LayoutUtils.getRelativeLayout(480, 70, 0, 648));
        if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
            rodape.setLayoutParams(LayoutUtils.getRelativeLayout(480, 130, 0, 588));
        }
        rodape.setBackgroundResource(R.drawable.rodape);
        rodapeSobreposto = new FontFitTextView(getContext());
        rodapeSobreposto.setLayoutParams(LayoutUtils.getRelativeLayout(480, 70, 0, 648));
        rodapeSobreposto.setBackgroundResource(R.drawable.rodape_sobrepor);
        if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
        }
        // The stamp button is centered horizontally: 192 + 96 / 2 = 240, half of 480. The larger
        // variant for one app name keeps that center with 185 + 110 / 2 = 240.
        btnCarimbar.setLayoutParams(LayoutUtils.getRelativeLayout(96, 96, 192, 622));
        if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
            btnCarimbar.setLayoutParams(LayoutUtils.getRelativeLayout(110, 110, 185, 602));
        }
        btnCarimbar.setBackgroundResource(R.drawable.bt_carimbar);
        // Stamp button flow: if a login is stored but no client is loaded, it shows the wait panel
        // and syncs data for that stored login instead of scanning. Otherwise, and only when the
        // registration and address checks pass, it opens the barcode scanner between two analytics
        // events.
        btnCarimbar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // The stored e-mail defaults to "", so the e-mail check below is false when
                // nothing is saved and the click falls through to the registration checks.
                SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Activity.MODE_PRIVATE);
                final Cliente ultimoAcesso = new Cliente();
                ultimoAcesso.setEmail(preferences.getString("emailLogado", ""));
                String facebookId = preferences.getString("facebookId", null);
                ultimoAcesso.setHashSenha(preferences.getString("senhaLogada", ""));
                ultimoAcesso.setFacebookId(facebookId);
                // A previous login is stored but no client is loaded yet: synchronize first
                if (ApplicationContext.getInstance().getClienteLogado() == null && ultimoAcesso.getEmail() != null && !ultimoAcesso.getEmail().isEmpty()) {
                    // The wait panel and the data sync are posted to the UI thread through the
                    // main activity; the scan is not started on this path, so the user has to tap
                    // again after the sync.
                    ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            PnlAguarde.getInstance().show();
                            PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
                        }
                    });
                } else if (Verificacoes.verificarCadastrado(true) && Verificacoes.verificarEnderecoCadastrado(true)) {
                    // Analytics errors are caught and only printed, so a tracking failure never
                    // stops the scan from opening; the same wrapping is used for every EasyTracker
                    // event in this class.
                    try {
                        EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                        easyTracker.send(MapBuilder.createEvent("&ec", "Carimbar: Clicou", "Carimbar: Clicou", 1L).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Opens the zxing capture screen from the main activity, using the capture
                    // layout and its viewfinder and preview view ids. The scanned code is not read
                    // in this listener.
                    IntentIntegrator.initiateScan(ApplicationContext.getInstance().getActivityPrincipal(), R.layout.capture, R.id.viewfinder_view, R.id.preview_view, true);
                    try {
                        EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                        easyTracker.send(MapBuilder.createEvent("&ec", "Carimbar: Abriu camera", "Carimbar: Abriu camera", 1L).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // For every app name but one, the footer becomes the tab bar. The four tab buttons become
        // 92 wide at x 0, 92, 296 and 388 on the footer row at 648, with their text cleared so the
        // footer art shows. The gap from 184 to 296 holds the stamp button at 192 to 288. The
        // pager then starts at the top with height 650. The one other app name keeps the tab bar
        // above and the pager starting at 50.
        if (!ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
            rodapeSobreposto.setVisibility(INVISIBLE);
            btnMeusSelos.setLayoutParams(LayoutUtils.getRelativeLayout(92, 70, 0, 648));
            btnEstabelecimentos.setLayoutParams(LayoutUtils.getRelativeLayout(92, 70, 92, 648));
            btnBrindes.setLayoutParams(LayoutUtils.getRelativeLayout(92, 70, 296, 648));
            btnDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(92, 70, 388, 648));
            btnMeusSelos.setText("");
            btnEstabelecimentos.setText("");
            btnBrindes.setText("");
            btnDelivery.setText("");
            viewPager.setLayoutParams(LayoutUtils.getRelativeLayout(480, 650, 0, 0));
        } else {
            viewPager.setLayoutParams(LayoutUtils.getRelativeLayout(480, 660, 0, 50));
        }
        // Pages are added with explicit indexes that must match the tab indexes. In delivery-only
        // mode the delivery list becomes page 0 and every tab, footer and the stamp button are
        // hidden. Otherwise pages 0 to 2 are cards, places and gifts, and the delivery page 3 is
        // added for every app name but one.
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter();
        if (ApplicationContext.getInstance().isApenasDelivery()) {
            mainPagerAdapter.addView(listViewDelivery, 0);
            btnBrindes.setVisibility(INVISIBLE);
            btnMeusSelos.setVisibility(INVISIBLE);
            btnDelivery.setVisibility(INVISIBLE);
            btnEstabelecimentos.setVisibility(INVISIBLE);
            rodapeSobreposto.setVisibility(INVISIBLE);
            rodape.setVisibility(INVISIBLE);
            btnCarimbar.setVisibility(INVISIBLE);
        } else {
            mainPagerAdapter.addView(listViewCartelas, 0);
            mainPagerAdapter.addView(listViewEstabelecimentos, 1);
            mainPagerAdapter.addView(listViewBrindes, 2);
            if (!ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                mainPagerAdapter.addView(listViewDelivery, 3);
            }
        }
        viewPager.setAdapter(mainPagerAdapter);
    }

    /**
     * Clears the shared panel so the next getInstance builds a new one with fresh views and empty
     * lists.
     */
    public void setNull() {
        instance = null;
    }

    /**
     * Returns the shared panel, creating it on first use. Each call first clears the login,
     * registration and first-access panel singletons, so those screens are rebuilt the next time
     * they are opened. If the platform name is empty the process is ended with System.exit(0)
     * after a console line, even when the panel was just created.
     */
    public static PnlTelaInicial getInstance(boolean atualizar) {
        PnlLogin.setNull();
        PnlTelaCadastro.setNull();
        PnlTelaPrimeiroAcesso.setNull();
        if (instance == null) {
            instance = new PnlTelaInicial();
        }
        if (ApplicationContext.getInstance().getPlataforma().equals("")) {
            System.out.println("############# Falta nome app");
            System.exit(0);
        }
        return instance;
    }

    /**
     * Opens an establishment for ordering after a chain of guards, each of which shows a message
     * and returns or stops. The guards are: no phone on the profile; a delivery-only place with no
     * saved address; or a pending cart from another place. When all pass, it fetches the full menu
     * and opens it only if the place delivers to the main address.
     */
    public void abrirEstabelecimentoDelivery(final Estabelecimento estabelecimento) {
        // Needs a logged-in client: getClienteLogado is dereferenced with no null check. A null or
        // empty phone sends the user to the registration screen to complete the profile.
        if (ApplicationContext.getInstance().getClienteLogado().getTelefone() == null || ApplicationContext.getInstance().getClienteLogado().getTelefone().length() == 0) {
            PnlMensagem.getInstance().showMessage("Você ainda não cadastrou seu telefone. Para utilizar o Delivery, você precisa atualizar o seu perfil.", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PnlMensagem.getInstance().close();
                    PnlTelaCadastro.getInstance().atualizadDados();
                    LayoutUtils.showScreen(PnlTelaCadastro.getInstance());
                }
            });
            return;
        }
        Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteLogado().getEnderecos();
        // The address guard applies only to places that deliver and do not take table orders; a
        // place with table orders can be opened without any saved address.
        if (estabelecimento.isPossuiEntrega() && !estabelecimento.isPossuiPedidoMesa() && (enderecos == null || enderecos.isEmpty())) {
            PnlMensagem.getInstance().showMessage("Você ainda não cadastrou um endereço!\nCadastre seu endereço para prosseguir.", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    PnlMensagem.getInstance().close();
                    LayoutUtils.showScreen(PnlTelaNovoEndereco.getInstance());
                }
            });
            // A cart counts as pending for another place when the menu panel holds a different
            // establishment id and the order screen still has items. Confirming empties the cart
            // and sets order mode, but does not fetch or open this place's menu, so the user taps
            // the place again.
            return;
        } else if (PnlCardapio.getInstance().estabelecimento!=null && PnlCardapio.getInstance().estabelecimento.getId() != estabelecimento.getId()
                && PnlTelaRealizarPedidoDelivery.getInstance().itens.size() > 0) {
            PnlMensagem.getInstance().showMessage("Já existe um pedido!\nJá existe um pedido em andamento de outro estabelecimento. Deseja limpar e começar um novo?", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                public void onClick(View arg0) {
                    PnlMensagem.getInstance().close();
                    PnlTelaRealizarPedidoDelivery.getInstance().itens.clear();
                    PnlCardapio.getInstance().setFazendoPedido(true);
                }
            }, new View.OnClickListener() {

                public void onClick(View arg0) {
                    PnlMensagem.getInstance().close();
                }
            }, R.drawable.logo, true);
        } else {
            // Request body with just the two ids. The same place is also reported to analytics
            // with its name in the event label.
            ClienteEstabelecimento clienteEstabelecimento = new ClienteEstabelecimento();
            clienteEstabelecimento.setIdCliente(ApplicationContext.getInstance().getClienteLogado().getId());
            clienteEstabelecimento.setIdEstabelecimento(estabelecimento.getId());
            try {
                EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
                easyTracker.send(MapBuilder.createEvent("&ec", "Obter Cardápio", "Obter Cardápio :" + estabelecimento.getNome(), 1L).build());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posts the ids to the menu endpoint and expects a Cardapio back. The message string
            // is the error text handed to HttpRequestTask, and the post-execute Runnable below
            // reads the parsed result through getRetorno.
            final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Cardapio.class, Sistema.urlBaseWs + "sylalix/ObterCardapioCompleto", clienteEstabelecimento, "Falha ao obter cardápio", true);
            httpRequestTask.setOnPostExecute(new Runnable() {

                @Override
                public void run() {
                    // The returned menu carries the client's addresses with the delivery fee this
                    // place charges for each, and that list decides whether the menu can be
                    // opened.
                    Cardapio cardapio = ((Cardapio) httpRequestTask.getRetorno());
                    List<Endereco> vEnderecos = cardapio.getEnderecos();
                    boolean existeEnderecoComEntrega = false;
                    boolean entregaNoEnderecoPrincipal = false;
                    // Walks the addresses until the main address is found among those the place
                    // delivers to. Example: addresses A (fee -1) and B (fee 5) with B as main: A
                    // is skipped, B sets existeEnderecoComEntrega, its id matches, B from the
                    // server replaces the stored main address, and the loop stops. Because of the
                    // break, entregaNoEnderecoPrincipal ends true only on a match.
                    for (Endereco endereco : vEnderecos) {
                        // A fee of -1 means the establishment does not deliver to this address
                        if (endereco.getTaxaEntrega() == -1) {
                            continue;
                        }
                        existeEnderecoComEntrega = true;

                        // Replacing the stored main address with the server's copy keeps the fee
                        // this place charges for that address on the object the rest of the app
                        // reads.
                        if (ApplicationContext.getInstance().getEnderecoPrincipal() != null) {
                            entregaNoEnderecoPrincipal = endereco.getId().equals(ApplicationContext.getInstance().getEnderecoPrincipal().getId());
                        }
                        if (entregaNoEnderecoPrincipal) {
                            ApplicationContext.getInstance().setEnderecoPrincipal(endereco);
                            break;
                        }
                    }
                    // Only a delivering main address opens the menu, in order mode and with the
                    // fetched menu passed in.
                    if (entregaNoEnderecoPrincipal) {
                        PnlCardapio.getInstance().setFazendoPedido(true);
                        PnlCardapio.getInstance().setEstabelecimento(estabelecimento);
                        PnlCardapio.getInstance().atualizar(cardapio);
                        LayoutUtils.showScreen(PnlCardapio.getInstance());
                    }
                    // Message choice: a main address that this place does not serve gives a plain
                    // notice. If no main address is set and the place serves none of the
                    // addresses, the user is offered the address list. With no main address and at
                    // least one served address, neither message appears and no menu opens.
                    if (ApplicationContext.getInstance().getEnderecoPrincipal() != null && !entregaNoEnderecoPrincipal) {
                        PnlMensagem.getInstance().showMessage("Este estabelecimento não entrega no endereço selecionado.", PnlMensagem.TIPO_MENSAGEM, null);
                    } else if (!existeEnderecoComEntrega) {
                        PnlMensagem.getInstance().showMessage("Este estabelecimento não entrega em nenhum dos seus endereços cadastrados.", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {

                            public void onClick(View arg0) {
                                PnlMensagem.getInstance().close();
                                PnlTelaEnderecos.getInstance().atualizar(true);
                                LayoutUtils.showScreen(PnlTelaEnderecos.getInstance());
                            }
                        });
                    }
                }
            });
            // On a failed request the order screen is shown instead of the menu.
            httpRequestTask.setOnError(new Runnable() {

                @Override
                public void run() {
                    LayoutUtils.showScreen(PnlTelaRealizarPedidoDelivery.getInstance());
                }
            });
            httpRequestTask.execute();
        }
    }

    /**
     * Opens the menu in browse mode (not ordering) for every loaded place whose id compares equal.
     * Only the rendered subset estabelecimentos is searched, and the menu is updated with null so
     * its content is not passed from here.
     */
    public void abrirCardapio(Long idEstabelecimento) {
        for (Estabelecimento estabelecimento : estabelecimentos) {
            if (estabelecimento.getId() == idEstabelecimento) {
                PnlCardapio.getInstance().setFazendoPedido(false);
                PnlCardapio.getInstance().setEstabelecimento(estabelecimento);
                PnlCardapio.getInstance().atualizar(null);
                LayoutUtils.showScreen(PnlCardapio.getInstance());
            }
        }
    }

    /**
     * Entry point that fills one page by request code. Without a logged-in client it empties the
     * card list and the first three page views and then calls primeiroAcesso, whatever code was
     * given. Otherwise it moves the pager to page code minus 1 before or after refreshing that
     * page.
     */
    public void listar(int tipo) {
        // The card list itself is emptied, but the place and gift lists keep their contents; only
        // their views are removed.
        if (ApplicationContext.getInstance().getClienteLogado() == null) {
            cartelas.clear();
            listViewCartelas.removeAllViews();
            listViewEstabelecimentos.removeAllViews();
            listViewBrindes.removeAllViews();
            primeiroAcesso(true);
        } else if (tipo == LISTAR_CARTELAS) {
            viewPager.setCurrentItem(0);
            atualizarCartelas(null);
        } else if (tipo == LISTAR_ESTABELECIMENTOS) {
            // Restarts paging from the top: after the clear the size is 0, so the slice is
            // subList(0, 20) when more than 20 places exist and the whole list otherwise. With 7
            // places all 7 are shown; with 50, the first 20 are shown and the rest load as the
            // page is scrolled to the bottom.
            estabelecimentos.clear();
            List<Estabelecimento> estabelecimentosNovos = new ArrayList<Estabelecimento>();
            if (todosEstabelecimentos.size() - estabelecimentos.size() > 20) {
                estabelecimentosNovos.addAll(todosEstabelecimentos.subList(estabelecimentos.size(), estabelecimentos.size() + 20));
            } else {
                estabelecimentosNovos.addAll(todosEstabelecimentos.subList(estabelecimentos.size(), todosEstabelecimentos.size()));
            }
            estabelecimentos.addAll(estabelecimentosNovos);
            viewPager.setCurrentItem(1);
            atualizarEstabelecimentos();
        } else if (tipo == LISTAR_BRINDES) {
            viewPager.setCurrentItem(2);
            atualizarBrindes();
        } else if (tipo == LISTAR_DELIVERY) {
            viewPager.setCurrentItem(3);
            atualizarEstabelecimentosDelivery();
        }
    }

    /**
     * Called by listar when no client is logged in; its body is empty, so that path only clears
     * lists and views.
     */
    public void primeiroAcesso(boolean primeiro) {
    }

    /**
     * Rebuilds the card page from cartelas. It shows an empty state when there are no cards and
     * otherwise one box per card that passes the search. A non-null cartelaCliente makes the
     * stamps of the card with the same promotion id fade in, which is how a just-stamped or
     * released card is highlighted.
     */
    public void atualizarCartelas(final CartelaCliente cartelaCliente) {
        listViewCartelas.removeAllViews();
        // Removing and re-adding moves each view to the end of the child list, and a
        // RelativeLayout draws later children on top. The final order is pager, then footer, stamp
        // button, the four tabs and finally the footer overlay. On the first call these views are
        // not children yet; removeView then does nothing and addView attaches them.
        removeView(viewPager);
        addView(viewPager);
        // The footer and stamp button are attached only for one specific platform value; on other
        // platforms they are never added by this method.
        if (ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")) {
            removeView(rodapeSobreposto);
            removeView(rodape);
            removeView(btnCarimbar);
            addView(rodape);
            addView(rodapeSobreposto);
            addView(btnCarimbar);
        }
        removeView(btnMeusSelos);
        addView(btnMeusSelos);
        removeView(btnEstabelecimentos);
        addView(btnEstabelecimentos);
        removeView(btnBrindes);
        addView(btnBrindes);
        removeView(btnDelivery);
        addView(btnDelivery);
        removeView(rodapeSobreposto);
        addView(rodapeSobreposto);
        // Resets the panel background to the configured color on every rebuild.
        setBackgroundColor(Color.WHITE);
        setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
        int i = 0;
        relativeLayoutCartelas.removeAllViews();
        // Empty-card state. For one specific app name a single full-page image of height
        // alturaPaginaVazia is shown. Other app names get a logo, a title in a font loaded from
        // the app assets, a help text chosen by app name, and a speech-balloon image that one
        // other app name leaves out.
        if (cartelas.isEmpty()) {
            if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                RelativeLayout telaNaoTemSelo = new RelativeLayout(getContext());
                telaNaoTemSelo.setBackgroundResource(R.drawable.img_nao_tem_selo);
                telaNaoTemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaPaginaVazia, 0, 0));
                relativeLayoutCartelas.addView(telaNaoTemSelo);
            } else {
                RelativeLayout telaNaoTemSelo = new RelativeLayout(getContext());
                telaNaoTemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
                FontFitTextView lblVoceNaoTemSelos = new FontFitTextView(getContext());
                FontFitTextView lblLogoSemSelo = new FontFitTextView(getContext());
                lblLogoSemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(200, 200, 140, 0));
                lblLogoSemSelo.setBackgroundResource(R.drawable.naotemselo);
                lblVoceNaoTemSelos.setLayoutParams(LayoutUtils.getRelativeLayout(460, 70, 10, 210));
                lblVoceNaoTemSelos.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Pacifico.ttf"));
                lblVoceNaoTemSelos.setText("Você ainda não tem selos!");
                lblVoceNaoTemSelos.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
                lblVoceNaoTemSelos.setTextSize(LayoutUtils.getFonteEscalada(24));
                lblVoceNaoTemSelos.setGravity(Gravity.CENTER);
                FontFitTextView textoExplicativo = new FontFitTextView(getContext());
                textoExplicativo.setLayoutParams(LayoutUtils.getRelativeLayout(460, 160, 10, 280));
                if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")) {
                    textoExplicativo.setText("Ganhar selos é fácil!\nVisite estabelecimentos que tenham Cliente Fiel\nou\nFaça seus pedidos no Delivery!");
                } else {
                    textoExplicativo.setText("Ganhar selos é fácil!\nA cada compra você ganha um ponto. \nComplete sua cartela e seja premiado!");
                }
                textoExplicativo.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
                textoExplicativo.setTextSize(LayoutUtils.getFonteEscalada(18));
                textoExplicativo.setGravity(Gravity.CENTER);
                textoExplicativo.setTextColor(Color.rgb(80, 80, 80));
                if (!ApplicationContext.getInstance().getAppNome().equals("pocket_burguer")) {
                    FontFitTextView balaoExplicativo = new FontFitTextView(getContext());
                    balaoExplicativo.setLayoutParams(LayoutUtils.getRelativeLayout(300, 100, 90, 500));
                    balaoExplicativo.setBackgroundResource(R.drawable.registreseusselosaqui);
                    telaNaoTemSelo.addView(balaoExplicativo);
                }
                telaNaoTemSelo.addView(lblLogoSemSelo);
                telaNaoTemSelo.addView(lblVoceNaoTemSelos);
                telaNaoTemSelo.addView(textoExplicativo);
                relativeLayoutCartelas.addView(telaNaoTemSelo);
            }
        } else {
            // Boxes are stacked by a running posY because heights differ: a card needing more than
            // 10 stamps takes two stamp rows and a 244 box, otherwise 200. Example: cards needing
            // 8, 12 and 10 stamps sit at 0, 200 and 444, and posY ends at 644.
            int posY = 0;
            for (final CartelaCliente cartela : cartelas) {
                // The search text is read and lowercased for every card and matched against the
                // card's establishment name with LayoutUtils.contemTexto; an empty search shows
                // all cards.
                String pesquisa = ApplicationContext.getInstance().getTxtPesquisa().getText().toString().toLowerCase();
                if (pesquisa.equals("") || LayoutUtils.contemTexto(pesquisa, cartela.getPromocaoFidelidade().getEstabelecimento().getNome())) {
                    RelativeLayout containerItem = new RelativeLayout(getContext());
                    if (cartela.getPromocaoFidelidade().getQuantidadeNecessaria() > 10) {
                        containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 244, 0, posY));
                        posY = posY + 244;
                    } else {
                        containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 200, 0, posY));
                        posY = posY + 200;
                    }
                    // For one specific app name, rows alternate white and light gray by i, which
                    // counts only the cards actually shown, so filtering does not break the
                    // alternation. Other app names use a framed box drawable.
                    if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                        if (i % 2 == 0) {
                            containerItem.setBackgroundColor(Color.WHITE);
                        } else {
                            containerItem.setBackgroundColor(Color.rgb(240, 240, 240));
                        }
                    } else {
                        containerItem.setBackgroundResource(R.drawable.quadrado_440x220);
                    }
                    TextView lblNome = new TextView(getContext());
                    lblNome.setBackgroundDrawable(null);
                    lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(310, 26, 160, 10));
                    lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
                    lblNome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblNome.setGravity(Gravity.CENTER_VERTICAL);
                    lblNome.setTextColor(Color.BLACK);
                    lblNome.setText(cartela.getPromocaoFidelidade().getEstabelecimento().getNome());
                    containerItem.addView(lblNome);
                    final TextView lblLogo = new TextView(getContext());
                    lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(130, 130, 16, 16));
                    containerItem.addView(lblLogo);
                    // The logo view is added before loading starts because the loader sets its
                    // background later, from the preferences cache or after a background download.
                    carregarImagemEstabelecimento(lblLogo, cartela.getPromocaoFidelidade().getEstabelecimento(), null);
                    TextView validade = new TextView(getContext());
                    validade.setBackgroundResource(R.drawable.ampulheta);
                    validade.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 165, 78));
                    containerItem.addView(validade);
                    TextView dtValidade = new TextView(getContext());
                    dtValidade.setBackgroundDrawable(null);
                    dtValidade.setLayoutParams(LayoutUtils.getRelativeLayout(310, 60, 206, 82));
                    dtValidade.setTextSize(LayoutUtils.getFonteEscalada(12));
                    dtValidade.setGravity(Gravity.LEFT);
                    dtValidade.setTextColor(Color.GRAY);
                    // The validity date is shown as the string the card provides, with no
                    // formatting here.
                    dtValidade.setText(cartela.getDataValidade());
                    dtValidade.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    containerItem.addView(dtValidade);
                    TextView trofeu = new TextView(getContext());
                    trofeu.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 160, 36));
                    trofeu.setBackgroundResource(R.drawable.trofeu);
                    containerItem.addView(trofeu);
                    TextView lblPremio = new TextView(getContext());
                    lblPremio.setBackgroundDrawable(null);
                    lblPremio.setLayoutParams(LayoutUtils.getRelativeLayout(320, 30, 206, 44));
                    lblPremio.setTextSize(LayoutUtils.getFonteEscalada(12));
                    lblPremio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblPremio.setGravity(Gravity.CENTER_VERTICAL);
                    lblPremio.setTextColor(ApplicationContext.getInstance().getCorTextoPremio());
                    lblPremio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblPremio.setText(cartela.getPromocaoFidelidade().getPremio() + "");
                    containerItem.addView(lblPremio);
                    TextView regulamento = new TextView(getContext());
                    regulamento.setBackgroundResource(R.drawable.regulamento);
                    regulamento.setLayoutParams(LayoutUtils.getRelativeLayout(140, 32, 160, 114));
                    containerItem.addView(regulamento);
                    // The regulation text is treated as HTML and shown in the large message panel.
                    regulamento.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            PnlMensagemGrande.getInstance().showMessage(Html.fromHtml(cartela.getPromocaoFidelidade().getRegulamento().getTexto()));
                        }
                    });
                    // The history button gets its click listener inside the stamp loop below. A
                    // card that needs zero stamps never enters that loop, so its history button
                    // has no listener.
                    TextView historico = new TextView(getContext());
                    historico.setBackgroundResource(R.drawable.historico);
                    historico.setLayoutParams(LayoutUtils.getRelativeLayout(140, 32, 320, 114));
                    containerItem.addView(historico);
                    // Status 2 covers the stamp row with a gray banner showing the redeem date
                    // formatted as dd/MM/yyyy HH:mm. Status -1 does the same with the validity
                    // date for an expired card. Stamps are not added for either status, and the
                    // banners' empty listeners make them absorb taps.
                    if (cartela.getStatus() == 2) {
                        TextView premioResgatado = new TextView(getContext());
                        premioResgatado.setGravity(Gravity.CENTER);
                        premioResgatado.setTextSize(LayoutUtils.getFonteEscalada(14));
                        premioResgatado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 40, 20, 150));
                        premioResgatado.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        premioResgatado.setAnimation(FadeIn.anim());
                        containerItem.addView(premioResgatado);
                        premioResgatado.setTextSize(LayoutUtils.getFonteEscalada(12));
                        premioResgatado.setBackgroundResource(R.drawable.bt_vazio_cinza);
                        premioResgatado.setTextColor(Color.WHITE);
                        premioResgatado.setText("Prêmio resgatado em: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(cartela.getDataResgate().getTime()));
                        premioResgatado.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {
                            }
                        });
                    }
                    if (cartela.getStatus() == -1) {
                        TextView premioExpirado = new TextView(getContext());
                        premioExpirado.setGravity(Gravity.CENTER);
                        premioExpirado.setTextSize(LayoutUtils.getFonteEscalada(14));
                        premioExpirado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 40, 20, 150));
                        premioExpirado.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        premioExpirado.setAnimation(FadeIn.anim());
                        containerItem.addView(premioExpirado);
                        premioExpirado.setTextSize(LayoutUtils.getFonteEscalada(12));
                        premioExpirado.setBackgroundResource(R.drawable.bt_vazio_cinza);
                        premioExpirado.setTextColor(Color.WHITE);
                        premioExpirado.setText("Cartela Expirada em: " + cartela.getDataValidade());
                        premioExpirado.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {
                            }
                        });
                    }
                    // The countdown badge appears for 0 to 5 days left unless the status is 1. Its
                    // drawable is picked by adding to the resource id of expira_1_dias, so the
                    // expira_N_dias drawables must have consecutive ids. Example: 3 days gives
                    // expira_1_dias + 2.
                    Integer diasExpiracao = cartela.getDiasExpiracao();
                    if (cartela.getStatus() != 1 && diasExpiracao != null && diasExpiracao <= 5 && diasExpiracao >= 0) {
                        TextView lblExpiraEm = new TextView(getContext());
                        lblExpiraEm.setBackgroundResource(R.drawable.expira_1_dias + (diasExpiracao - 1));
                        lblExpiraEm.setLayoutParams(LayoutUtils.getRelativeLayout(150, 150, 330, 0));
                        containerItem.addView(lblExpiraEm);
                    }
                    // Only status 1 cards get the hidden redemption gesture on the logo; the empty
                    // listener on the prize label makes that label absorb taps.
                    if (cartela.getStatus() == 1) {
                        lblPremio.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {
                            }
                        });
                        lblLogo.setOnClickListener(new View.OnClickListener() {

                            // The counter is a field of this anonymous listener, so each card
                            // counts its own taps. It goes back to 0 when the prompt opens, and a
                            // page rebuild creates new listeners that start from 0.
                            int quantidadeClique = 0;

                            public void onClick(View arg0) {
                                // The redemption prompt opens after five taps on the logo
                                quantidadeClique++;
                                if (quantidadeClique == 5) {
                                    quantidadeClique = 0;
                                    PnlMensagem.getInstance().showMessage("Deseja resgatar a cartela?\nAtenção, essa operação deve ser feita por um funcionário no momento do resgate e não poderá ser desfeita", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                                        public void onClick(View arg0) {
                                            PnlMensagem.getInstance().close();
                                            // Runs only after the confirm button of the prompt;
                                            // liberarCartela then calls the server and re-renders
                                            // the cards with the returned one first.
                                            liberarCartela(cartela.getId());
                                        }
                                    }, new View.OnClickListener() {

                                        public void onClick(View arg0) {
                                            PnlMensagem.getInstance().close();
                                        }
                                    }, R.drawable.logo, true);
                                }
                            }
                        });
                    }
                    // Draws one slot per required stamp. The last slot is green only when the card
                    // holds as many stamps as it needs. Slots beyond the stamps earned get alpha
                    // 50 out of 255. Example: 10 needed with 4 earned gives 4 opaque red slots and
                    // 6 faint ones; with 10 earned, slot 9 is green.
                    for (int k = 0; k < cartela.getPromocaoFidelidade().getQuantidadeNecessaria(); k++) {
                        ImageView selo = new ImageView(getContext());
                        if (k == cartela.getPromocaoFidelidade().getQuantidadeNecessaria() - 1 && cartela.getSelos().size() == cartela.getPromocaoFidelidade().getQuantidadeNecessaria()) {
                            selo.setImageBitmap(imgSeloVerde);
                        } else {
                            selo.setImageBitmap(imgSeloVermelho);
                        }
                        // Only the card whose promotion id equals that of cartelaCliente gets the
                        // 500 ms fade-in, started immediately on each of its stamps.
                        if (cartelaCliente != null && cartela.getPromocaoFidelidade().getId() == cartelaCliente.getPromocaoFidelidade().getId()) {
                            AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
                            a.setInterpolator(new AccelerateInterpolator());
                            a.setDuration(500);
                            a.setRepeatCount(0);
                            a.startNow();
                            selo.startAnimation(a);
                        }
                        // Slots wrap every 10 in a 44 grid starting at (20, 150): slot k goes to
                        // column k % 10 and row k / 10. Example: k = 13 lands at x = 3 * 44 + 20 =
                        // 152 and y = 1 * 44 + 150 = 194, which is why cards needing more than 10
                        // stamps use the taller box.
                        selo.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, (k % 10) * 44 + 20, (k / 10) * 44 + 150));
                        if (k >= cartela.getSelos().size()) {
                            selo.setAlpha(50);
                        }
                        // Every slot and the history button show the same text: the validity date
                        // followed by the card's stamps as formatted by FormataSelos. The history
                        // listener is reassigned on each pass, and all passes carry identical
                        // text.
                        final String texto = "Validade: " + cartela.getDataValidade() + "\n\n" + FormataSelos.getSelosFormatados(cartela.getSelos());
                        selo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Spannable spannable = new SpannableString(texto);
                                PnlMensagemGrande.getInstance().showMessage(spannable);
                            }
                        });
                        historico.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Spannable spannable = new SpannableString(texto);
                                PnlMensagemGrande.getInstance().showMessage(spannable);
                            }
                        });
                        // Slots are created for every card but only attached when the card is
                        // neither redeemed (2) nor expired (-1), whose banners occupy that row
                        // instead.
                        if (cartela.getStatus() != 2 && cartela.getStatus() != -1) {
                            containerItem.addView(selo);
                        }
                    }
                    // i advances only for cards that passed the search filter, so the row
                    // alternation counts visible cards only.
                    relativeLayoutCartelas.addView(containerItem);
                    i++;
                    lblPremio.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                        }
                    });
                }
            }
            // Adds 40 units of height after the last card position, at posY, so the container
            // extends below the final box.
            RelativeLayout parteBrancaFinal = new RelativeLayout(getContext());
            parteBrancaFinal.setLayoutParams(LayoutUtils.getRelativeLayout(480, 40, 0, posY));
            relativeLayoutCartelas.addView(parteBrancaFinal);
        }
        // The rebuilt container goes back into the scroll view emptied at the start of this
        // method, since a ScrollView holds a single child.
        listViewCartelas.addView(relativeLayoutCartelas);
    }

    /**
     * Asks the server to release the card with this id and shows the returned message. Both
     * buttons of the message do the same thing. The returned card replaces its old entry at the
     * front of the list (remove uses the card's equals), the pager moves to page 0 and the page is
     * rebuilt with that card's stamps fading in.
     */
    public void liberarCartela(Long idCartela) {
        final CartelaCliente cartelaCliente = new CartelaCliente();
        cartelaCliente.setId(idCartela);
        final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(CartelaCliente.class, Sistema.urlBaseWs + "sylalix/LiberarCartela", cartelaCliente, "Falha ao liberar cartela!", true);
        httpRequestTask.setOnPostExecute(new Runnable() {

            @Override
            public void run() {
                final CartelaCliente cartelaCliente = ((CartelaCliente) httpRequestTask.getRetorno());
                PnlMensagem.getInstance().showMessage(cartelaCliente.getMensagem(), PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {

                    public void onClick(View arg0) {
                        cartelas.remove(cartelaCliente);
                        cartelas.add(0, cartelaCliente);
                        viewPager.setCurrentItem(0);
                        atualizarCartelas(cartelaCliente);
                        PnlMensagem.getInstance().close();
                    }
                }, new View.OnClickListener() {

                    public void onClick(View arg0) {
                        cartelas.remove(cartelaCliente);
                        cartelas.add(0, cartelaCliente);
                        viewPager.setCurrentItem(0);
                        atualizarCartelas(cartelaCliente);
                        PnlMensagem.getInstance().close();
                    }
                }, R.drawable.logo, true);
            }
        });
        httpRequestTask.execute();
    }

    /**
     * Rebuilds the place page. It re-stacks the overlay views as atualizarCartelas does and
     * optionally adds a 112-high header that invites the user to suggest a new place. It then
     * resets the row counter and renders either the current paged subset or, when a search is
     * active, the whole place list.
     */
    public void atualizarEstabelecimentos() {
        relativeLayout_listEstabelecimentos.removeAllViews();
        listViewEstabelecimentos.removeAllViews();
        removeView(viewPager);
        addView(viewPager);
        if (ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")) {
            removeView(rodapeSobreposto);
            removeView(rodape);
            removeView(btnCarimbar);
            addView(rodape);
            addView(rodapeSobreposto);
            addView(btnCarimbar);
        }
        removeView(btnMeusSelos);
        addView(btnMeusSelos);
        removeView(btnEstabelecimentos);
        addView(btnEstabelecimentos);
        removeView(btnBrindes);
        addView(btnBrindes);
        removeView(btnDelivery);
        addView(btnDelivery);
        removeView(rodapeSobreposto);
        addView(rodapeSobreposto);
        // The suggestion header appears only when the app is not customized. Its button opens the
        // establishment registration screen with its data refreshed first.
        if (!ParametrosLayout.isAppCustomizado()) {
            RelativeLayout containerItemIndicar = new RelativeLayout(getContext());
            containerItemIndicar.setLayoutParams(LayoutUtils.getRelativeLayout(480, 112, 0, 0));
            RelativeLayout fundoAmarelo = new RelativeLayout(getContext());
            fundoAmarelo.setBackgroundColor(Color.argb(15, 255, 242, 0));
            fundoAmarelo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 112, 0, 0));
            containerItemIndicar.addView(fundoAmarelo);
            TextView lblDesejaIndicar = new TextView(getContext());
            lblDesejaIndicar.setBackgroundDrawable(null);
            lblDesejaIndicar.setLayoutParams(LayoutUtils.getRelativeLayout(400, 46, 20, 6));
            lblDesejaIndicar.setTextSize(LayoutUtils.getFonteEscalada(14));
            lblDesejaIndicar.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            lblDesejaIndicar.setGravity(Gravity.CENTER_VERTICAL);
            lblDesejaIndicar.setTextColor(Color.BLACK);
            lblDesejaIndicar.setText("Seu estabelecimento favorito não está na lista?");
            containerItemIndicar.addView(lblDesejaIndicar);
            TextView lblTextoIndicar = new TextView(getContext());
            lblTextoIndicar.setBackgroundDrawable(null);
            lblTextoIndicar.setLayoutParams(LayoutUtils.getRelativeLayout(300, 50, 20, 52));
            lblTextoIndicar.setTextSize(LayoutUtils.getFonteEscalada(12));
            lblTextoIndicar.setGravity(Gravity.CENTER_VERTICAL);
            lblTextoIndicar.setTextColor(Color.BLACK);
            lblTextoIndicar.setText("Indique seu estabelecimento e ganhe um voucher de desconto");
            containerItemIndicar.addView(lblTextoIndicar);
            FontFitTextView btnIndicar = new FontFitTextView(getContext());
            btnIndicar.setLayoutParams(LayoutUtils.getRelativeLayout(140, 50, 334, 56));
            btnIndicar.setText("Indicar");
            btnIndicar.setTextColor(Color.WHITE);
            btnIndicar.setTextSize(LayoutUtils.getFonteEscalada(14));
            btnIndicar.setBold();
            btnIndicar.setGravity(Gravity.CENTER);
            btnIndicar.setBackgroundResource(R.drawable.bt_vazio);
            btnIndicar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PnlTelaCadastroEstabelecimento.getInstance().atualizadDados();
                    LayoutUtils.showScreen(PnlTelaCadastroEstabelecimento.getInstance());
                }
            });
            containerItemIndicar.addView(btnIndicar);
            relativeLayout_listEstabelecimentos.addView(containerItemIndicar);
        }
        // The counter must be reset before rendering so the first row lands just under the header;
        // otherwise rows would continue below the previous rendering's positions.
        i_listEstabelecimentos = 0;
        listViewEstabelecimentos.addView(relativeLayout_listEstabelecimentos);
        String pesquisa = ApplicationContext.getInstance().getTxtPesquisa().getText().toString().toLowerCase();
        // With a search active the subset is refilled with all places so the filter scans every
        // place, not just the first batches. Once both lists are the same size, the bottom
        // listener loads nothing more until listar resets the paging.
        if (pesquisa != null && !pesquisa.equals("")) {
            estabelecimentos.clear();
            estabelecimentos.addAll(todosEstabelecimentos);
            atualizarListViewEstabelecimentos(estabelecimentos);
        } else {
            atualizarListViewEstabelecimentos(estabelecimentos);
        }
    }

    /**
     * Rebuilds the delivery page. When the app has no delivery, it shows an about screen with a
     * logo and the configured about text. Otherwise it re-stacks the overlay views, picks a main
     * address if none is set, shows a header with that address (or a prompt to add one) and a
     * button to change it, and then lists the delivery places.
     */
    public void atualizarEstabelecimentosDelivery() {
        relativeLayout_Delivery.removeAllViews();
        listViewDelivery.removeAllViews();
        removeView(viewPager);
        addView(viewPager);
        if (!ApplicationContext.getInstance().isPossuiDelivery()) {
            RelativeLayout telaSobre = new RelativeLayout(getContext());
            telaSobre.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
            FontFitTextView lblVoceNaoTemSelos = new FontFitTextView(getContext());
            FontFitTextView lblLogoSemSelo = new FontFitTextView(getContext());
            lblLogoSemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(200, 200, 140, 0));
            lblLogoSemSelo.setBackgroundResource(R.drawable.logomaior);
            // For one specific app name the about-screen logo becomes a smaller cart image that
            // opens the external shop page in the browser.
            if (ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                lblLogoSemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(120, 120, 180, 40));
                lblLogoSemSelo.setBackgroundResource(R.drawable.cart);
                lblLogoSemSelo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/"));
                        ApplicationContext.getInstance().getActivityPrincipal().startActivity(browserIntent);
                    }
                });
            }
            lblVoceNaoTemSelos.setLayoutParams(LayoutUtils.getRelativeLayout(460, 70, 10, 210));
            FontFitTextView textoSobre = new FontFitTextView(getContext());
            textoSobre.setLayoutParams(LayoutUtils.getRelativeLayout(460, 600, 10, 210));
            textoSobre.setText(ApplicationContext.getInstance().getTextoSobre());
            textoSobre.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
            textoSobre.setTextSize(LayoutUtils.getFonteEscalada(18));
            textoSobre.setGravity(Gravity.CENTER_HORIZONTAL);
            textoSobre.setTextColor(Color.rgb(80, 80, 80));
            telaSobre.addView(lblLogoSemSelo);
            telaSobre.addView(lblVoceNaoTemSelos);
            telaSobre.addView(textoSobre);
            relativeLayout_Delivery.addView(telaSobre);
            listViewDelivery.addView(relativeLayout_Delivery);
        } else {
            if (ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")) {
                removeView(rodapeSobreposto);
                removeView(rodape);
                removeView(btnCarimbar);
                addView(rodape);
                addView(rodapeSobreposto);
                addView(btnCarimbar);
            }
            removeView(btnMeusSelos);
            addView(btnMeusSelos);
            removeView(btnEstabelecimentos);
            addView(btnEstabelecimentos);
            removeView(btnBrindes);
            addView(btnBrindes);
            removeView(btnDelivery);
            addView(btnDelivery);
            removeView(rodapeSobreposto);
            addView(rodapeSobreposto);
            // getClienteLogado is dereferenced without a null check, so this branch expects a
            // logged-in client.
            Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteLogado().getEnderecos();
            boolean possuiEnderecoCadastrado = false;
            if (enderecos != null && !enderecos.isEmpty()) {
                possuiEnderecoCadastrado = true;
            }
            // When the client has addresses and none is chosen, the first one returned by the
            // set's iterator becomes the main address; which one that is depends on the iteration
            // order of the returned Set.
            if (possuiEnderecoCadastrado && ApplicationContext.getInstance().getEnderecoPrincipal() == null) {
                ApplicationContext.getInstance().setEnderecoPrincipal(enderecos.iterator().next());
            }
            RelativeLayout estabelecimentosQueEntregamEm = new RelativeLayout(getContext());
            estabelecimentosQueEntregamEm.setLayoutParams(LayoutUtils.getRelativeLayout(480, 112, 0, 0));
            RelativeLayout fundoAmarelo = new RelativeLayout(getContext());
            fundoAmarelo.setBackgroundColor(Color.argb(15, 255, 242, 0));
            fundoAmarelo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 112, 0, 0));
            estabelecimentosQueEntregamEm.addView(fundoAmarelo);
            TextView lblTituloEndereco = new TextView(getContext());
            lblTituloEndereco.setBackgroundDrawable(null);
            lblTituloEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(400, 46, 20, 6));
            lblTituloEndereco.setTextSize(LayoutUtils.getFonteEscalada(14));
            lblTituloEndereco.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            lblTituloEndereco.setGravity(Gravity.CENTER_VERTICAL);
            lblTituloEndereco.setTextColor(Color.BLACK);
            estabelecimentosQueEntregamEm.addView(lblTituloEndereco);
            TextView lblEndereco = new TextView(getContext());
            lblEndereco.setBackgroundDrawable(null);
            lblEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(300, 50, 20, 52));
            lblEndereco.setTextSize(LayoutUtils.getFonteEscalada(12));
            lblEndereco.setGravity(Gravity.CENTER_VERTICAL);
            lblEndereco.setTextColor(Color.BLACK);
            estabelecimentosQueEntregamEm.addView(lblEndereco);
            FontFitTextView btnEndereco = new FontFitTextView(getContext());
            btnEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(140, 50, 334, 56));
            btnEndereco.setTextColor(Color.WHITE);
            btnEndereco.setTextSize(LayoutUtils.getFonteEscalada(14));
            btnEndereco.setBold();
            btnEndereco.setGravity(Gravity.CENTER);
            btnEndereco.setBackgroundResource(R.drawable.bt_vazio);
            // The address state is captured when the page is rendered, so the button keeps acting
            // on it until the page is rebuilt, even if an address is added in the meantime.
            final boolean possuiEndereco = possuiEnderecoCadastrado;
            // Button flow: a non-empty cart first asks to clear the order, because changing the
            // address would change which places deliver; confirming empties it and opens the
            // address list. With no saved address the new-address screen opens; otherwise the
            // address list opens with its data refreshed.
            btnEndereco.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PnlTelaRealizarPedidoDelivery.getInstance().itens.size() > 0) {
                        PnlMensagem.getInstance().showMessage("Já existe um pedido!\nJá existe um pedido em andamento de outro estabelecimento. Deseja limpar e começar um novo?", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                            public void onClick(View arg0) {
                                PnlMensagem.getInstance().close();
                                PnlTelaRealizarPedidoDelivery.getInstance().itens.clear();
                                PnlTelaEnderecos.getInstance().atualizar(true);
                                LayoutUtils.showScreen(PnlTelaEnderecos.getInstance());
                            }
                        }, new View.OnClickListener() {

                            public void onClick(View arg0) {
                                PnlMensagem.getInstance().close();
                            }
                        }, R.drawable.logo, true);
                    } else if (!possuiEndereco) {
                        // Reached only when no order is pending and the client had no address when
                        // the page was built.
                        LayoutUtils.showScreen(PnlTelaNovoEndereco.getInstance());
                    } else {
                        PnlTelaEnderecos.getInstance().atualizar(true);
                        LayoutUtils.showScreen(PnlTelaEnderecos.getInstance());
                    }
                }
            });
            estabelecimentosQueEntregamEm.addView(btnEndereco);
            // The header texts follow the captured address state: a prompt with a "Cadastrar"
            // button when there is none, or the main address as street, comma, number with a
            // "Trocar" button.
            if (!possuiEnderecoCadastrado) {
                lblTituloEndereco.setText("Você ainda não cadastrou um endereço");
                lblEndereco.setText("Cadastre agora, é simples!");
                btnEndereco.setText("Cadastrar");
            } else {
                lblTituloEndereco.setText("Meu Endereço:");
                lblEndereco.setText(ApplicationContext.getInstance().getEnderecoPrincipal().getLogradouro() + ", " + ApplicationContext.getInstance().getEnderecoPrincipal().getNumero());
                btnEndereco.setText("Trocar");
            }
            relativeLayout_Delivery.addView(estabelecimentosQueEntregamEm);
            listViewDelivery.addView(relativeLayout_Delivery);
            // The delivery list is drawn from the full place list, not from the paged subset used
            // by the place page, and is filtered there.
            atualizarListViewDelivery(todosEstabelecimentos);
        }
    }

    /**
     * Appends rows for the given places to the place container without clearing it;
     * atualizarEstabelecimentos clears it when needed. Each row that passes the search on name or
     * address is 192 high, at i_listEstabelecimentos * 192 plus the header height. Example: with
     * the 112 header the third row (counter 2) sits at 496.
     */
    public void atualizarListViewEstabelecimentos(List<Estabelecimento> estabelecimentosList) {
        int tamContainerIndicar = 0;
        if (!ParametrosLayout.isAppCustomizado()) {
            tamContainerIndicar = 112;
        }
        // The search text is re-read for each place. A place matches on either its name or its
        // address, so a street name also finds a place.
        for (final Estabelecimento estabelecimento : estabelecimentosList) {
            String pesquisa = ApplicationContext.getInstance().getTxtPesquisa().getText().toString().toLowerCase();
            if (pesquisa.equals("") || LayoutUtils.contemTexto(pesquisa, estabelecimento.getNome()) || LayoutUtils.contemTexto(pesquisa, estabelecimento.getEndereco())) {
                RelativeLayout containerItem = new RelativeLayout(getContext());
                containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 192, 0, i_listEstabelecimentos * 192 + tamContainerIndicar));
                if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                    if (i_listEstabelecimentos % 2 == 0) {
                        containerItem.setBackgroundColor(Color.WHITE);
                    } else {
                        containerItem.setBackgroundColor(Color.rgb(240, 240, 240));
                    }
                } else {
                    containerItem.setBackgroundResource(R.drawable.quadrado_440x220);
                }
                TextView lblNome = new TextView(getContext());
                lblNome.setBackgroundDrawable(null);
                lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(360, 26, 112, 10));
                lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
                lblNome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                lblNome.setGravity(Gravity.CENTER_VERTICAL);
                lblNome.setTextColor(Color.BLACK);
                lblNome.setText(estabelecimento.getNome());
                containerItem.addView(lblNome);
                final TextView lblLogo = new TextView(getContext());
                lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 16, 8));
                containerItem.addView(lblLogo);
                carregarImagemEstabelecimento(lblLogo, estabelecimento, null);
                TextView lblEndereco = new TextView(getContext());
                lblEndereco.setBackgroundDrawable(null);
                lblEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(360, 70, 112, 36));
                lblEndereco.setTextSize(LayoutUtils.getFonteEscalada(12));
                lblEndereco.setGravity(Gravity.CENTER_VERTICAL);
                lblEndereco.setTextColor(Color.BLACK);
                lblEndereco.setText(estabelecimento.getEndereco());
                containerItem.addView(lblEndereco);
                TextView quadradoCinza = new TextView(getContext());
                quadradoCinza.setBackgroundResource(R.drawable.quadrado_cinza);
                quadradoCinza.setLayoutParams(LayoutUtils.getRelativeLayout(480, 80, 0, 110));
                containerItem.addView(quadradoCinza);
                // For every app name but one, a menu button appears whose icon follows the menu
                // type: 2 gives the products icon, 4 the services icon, any other value the
                // default menu icon. Name, logo and address taps open the same browse-mode menu,
                // and for that one app name they do nothing.
                if (!ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                    FontFitTextView lblPossuiCardapio = new FontFitTextView(getContext());
                    lblPossuiCardapio.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 112, 110));
                    lblPossuiCardapio.setBackgroundResource(R.drawable.bt_cardapio);
                    if (estabelecimento.getTipoCardapio() == 2) {
                        lblPossuiCardapio.setBackgroundResource(R.drawable.bt_produtos);
                    } else if (estabelecimento.getTipoCardapio() == 4) {
                        lblPossuiCardapio.setBackgroundResource(R.drawable.bt_servicos);
                    }
                    lblPossuiCardapio.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            PnlCardapio.getInstance().setFazendoPedido(false);
                            PnlCardapio.getInstance().setEstabelecimento(estabelecimento);
                            PnlCardapio.getInstance().atualizar(null);
                            LayoutUtils.showScreen(PnlCardapio.getInstance());
                        }
                    });
                    containerItem.addView(lblPossuiCardapio);
                }
                lblNome.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        if (!ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                            PnlCardapio.getInstance().setFazendoPedido(false);
                            PnlCardapio.getInstance().setEstabelecimento(estabelecimento);
                            PnlCardapio.getInstance().atualizar(null);
                            LayoutUtils.showScreen(PnlCardapio.getInstance());
                        }
                    }
                });
                lblLogo.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        if (!ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                            PnlCardapio.getInstance().setFazendoPedido(false);
                            PnlCardapio.getInstance().setEstabelecimento(estabelecimento);
                            PnlCardapio.getInstance().atualizar(null);
                            LayoutUtils.showScreen(PnlCardapio.getInstance());
                        }
                    }
                });
                lblEndereco.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        if (!ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                            PnlCardapio.getInstance().setFazendoPedido(false);
                            PnlCardapio.getInstance().setEstabelecimento(estabelecimento);
                            PnlCardapio.getInstance().atualizar(null);
                            LayoutUtils.showScreen(PnlCardapio.getInstance());
                        }
                    }
                });
                // The phone button shows the number in a message, or a fallback text when the
                // place has no phone; it never dials.
                FontFitTextView lblPossuiTelefone = new FontFitTextView(getContext());
                lblPossuiTelefone.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 204, 110));
                lblPossuiTelefone.setBackgroundResource(R.drawable.bt_telefone);
                lblPossuiTelefone.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        if (estabelecimento.getTelefone() != null && !estabelecimento.getTelefone().equals("")) {
                            PnlMensagem.getInstance().showMessage(estabelecimento.getTelefone(), PnlMensagem.TIPO_MENSAGEM, null);
                        } else {
                            PnlMensagem.getInstance().showMessage("Sem informação no momento", PnlMensagem.TIPO_MENSAGEM, null);
                        }
                    }
                });
                containerItem.addView(lblPossuiTelefone);
                // The site button opens the place's URL in the browser, or shows the fallback text
                // when the place has none.
                FontFitTextView lblPossuiSite = new FontFitTextView(getContext());
                lblPossuiSite.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 296, 110));
                lblPossuiSite.setBackgroundResource(R.drawable.bt_site);
                lblPossuiSite.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        if (estabelecimento.getUrlSite() != null && !estabelecimento.getUrlSite().equals("")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(estabelecimento.getUrlSite()));
                            ApplicationContext.getInstance().getActivityPrincipal().startActivity(browserIntent);
                        } else {
                            PnlMensagem.getInstance().showMessage("Sem informação no momento", PnlMensagem.TIPO_MENSAGEM, null);
                        }
                    }
                });
                containerItem.addView(lblPossuiSite);
                // The rating button opens the satisfaction survey screen for this place.
                FontFitTextView lblAvaliar = new FontFitTextView(getContext());
                lblAvaliar.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 388, 110));
                lblAvaliar.setBackgroundResource(R.drawable.bt_avaliar);
                lblAvaliar.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        PnlPesquisaSatisfacao.getInstance().setEstabelecimento(estabelecimento);
                        LayoutUtils.showScreen(PnlPesquisaSatisfacao.getInstance());
                    }
                });
                containerItem.addView(lblAvaliar);
                relativeLayout_listEstabelecimentos.addView(containerItem);
                i_listEstabelecimentos++;
                // For the app name without a menu button, the phone, site and rating buttons are
                // moved left to 112, 234 and 356 to fill the freed slot. They are repositioned
                // after being added, which is enough because layout happens later.
                if (ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                    lblPossuiTelefone.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 112, 110));
                    lblPossuiSite.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 234, 110));
                    lblAvaliar.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 356, 110));
                }
            }
        }
        // A 100-high spacer goes one row beyond the last row, at (counter + 1) * 192 plus the
        // header, giving the scroll view room below the final row. Clearing carregandoLote here
        // lets the next bottom event load another batch.
        RelativeLayout containerItem = new RelativeLayout(getContext());
        containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 100, 0, (i_listEstabelecimentos + 1) * 192 + tamContainerIndicar));
        relativeLayout_listEstabelecimentos.addView(containerItem);
        carregandoLote = false;
    }

    /**
     * Renders the delivery rows under the 112-high address header in four groups: served and
     * online, served and offline, not served and online, not served and offline. A place is not
     * served when a main address exists and the place's served-address ids are null or lack it.
     * With no main address every place counts as served. The flag is written onto each place
     * object.
     */
    public void atualizarListViewDelivery(List<Estabelecimento> estabelecimentos) {
        int tamContainerTextoNaoAtende = 0;
        int tamContainerIndicar = 112;
        int i = 0;
        List<Estabelecimento> estabelecimentosOnlineAtendido = new ArrayList<Estabelecimento>();
        List<Estabelecimento> estabelecimentosOfflineAtendido = new ArrayList<Estabelecimento>();
        List<Estabelecimento> estabelecimentosOnlineNaoAtendido = new ArrayList<Estabelecimento>();
        List<Estabelecimento> estabelecimentosOfflineNaoAtendido = new ArrayList<Estabelecimento>();
        for (Estabelecimento estabelecimento : estabelecimentos) {
            if (ApplicationContext.getInstance().getEnderecoPrincipal() != null && (estabelecimento.getIdsEnderecosAtendidos() == null || !estabelecimento.getIdsEnderecosAtendidos().contains(ApplicationContext.getInstance().getEnderecoPrincipal().getId()))) {
                estabelecimento.setNaoAtendido(true);
                if (estabelecimento.isOnline()) {
                    estabelecimentosOnlineNaoAtendido.add(estabelecimento);
                } else {
                    estabelecimentosOfflineNaoAtendido.add(estabelecimento);
                }
            } else {
                estabelecimento.setNaoAtendido(false);
                if (estabelecimento.isOnline()) {
                    estabelecimentosOnlineAtendido.add(estabelecimento);
                } else {
                    estabelecimentosOfflineAtendido.add(estabelecimento);
                }
            }
        }
        // Concatenating the four buckets sorts served places before unserved ones and online
        // before offline within each, while keeping the list order inside each bucket.
        List<Estabelecimento> estabelecimentosOrdenados = new ArrayList<Estabelecimento>();
        estabelecimentosOrdenados.addAll(estabelecimentosOnlineAtendido);
        estabelecimentosOrdenados.addAll(estabelecimentosOfflineAtendido);
        estabelecimentosOrdenados.addAll(estabelecimentosOnlineNaoAtendido);
        estabelecimentosOrdenados.addAll(estabelecimentosOfflineNaoAtendido);
        boolean comecouListaNaoAtendidos = false;
        boolean possuiEntrega = false;
        // Only places that deliver are listed. possuiEntrega records whether any served place was
        // reached, and that decides the wording of the divider inserted before the first unserved
        // place.
        for (final Estabelecimento estabelecimento : estabelecimentosOrdenados) {
            if (estabelecimento.isPossuiEntrega()) {
                if (!estabelecimento.isNaoAtendido()) {
                    possuiEntrega = true;
                }
                // The divider is 50 high at i * 92 + 112. After it, tamContainerTextoNaoAtende
                // shifts every later row down by 50. Example: 2 served rows, then the divider at
                // 296, then the first unserved row at 112 + 50 + 2 * 92 = 346. The divider is
                // added before the search check, so it appears even when no unserved row passes
                // the filter.
                if (!comecouListaNaoAtendidos && estabelecimento.isNaoAtendido()) {
                    comecouListaNaoAtendidos = true;
                    RelativeLayout containerNaoEntregam = new RelativeLayout(getContext());
                    containerNaoEntregam.setLayoutParams(LayoutUtils.getRelativeLayout(480, 50, 0, i * 92 + tamContainerIndicar));
                    containerNaoEntregam.setBackgroundColor(Color.rgb(250, 250, 250));
                    TextView lblTexto = new TextView(getContext());
                    lblTexto.setLayoutParams(LayoutUtils.getRelativeLayout(460, 50, 20, 0));
                    lblTexto.setTextSize(LayoutUtils.getFonteEscalada(14));
                    lblTexto.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblTexto.setGravity(Gravity.CENTER_VERTICAL);
                    lblTexto.setTextColor(Color.rgb(100, 100, 100));
                    if (possuiEntrega) {
                        lblTexto.setText("Não entregam em seu endereço:");
                    } else {
                        lblTexto.setTextSize(LayoutUtils.getFonteEscalada(12));
                        if (!ParametrosLayout.isAppCustomizado()) {
                            lblTexto.setText("Ainda não atendemos seu endereço");
                        } else {
                            lblTexto.setText("Ainda não atendemos seu endereço");
                        }
                    }
                    containerNaoEntregam.addView(lblTexto);
                    relativeLayout_Delivery.addView(containerNaoEntregam);
                    tamContainerTextoNaoAtende = 50;
                }
                // The delivery filter matches on the place name only; i counts visible rows, which
                // keeps row positions contiguous and the alternating colors in step.
                String pesquisa = ApplicationContext.getInstance().getTxtPesquisa().getText().toString().toLowerCase();
                if (pesquisa.equals("") || LayoutUtils.contemTexto(pesquisa, estabelecimento.getNome())) {
                    RelativeLayout containerItem = new RelativeLayout(getContext());
                    containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 92, 0, tamContainerIndicar + tamContainerTextoNaoAtende + i * 92));
                    if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                        if (i % 2 == 0) {
                            containerItem.setBackgroundColor(Color.WHITE);
                        } else {
                            containerItem.setBackgroundColor(Color.rgb(240, 240, 240));
                        }
                    } else {
                        containerItem.setBackgroundResource(R.drawable.quadrado_440x220);
                    }
                    TextView lblNome = new TextView(getContext());
                    lblNome.setBackgroundDrawable(null);
                    lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(360, 26, 112, 4));
                    lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
                    lblNome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblNome.setGravity(Gravity.CENTER_VERTICAL);
                    lblNome.setTextColor(Color.BLACK);
                    lblNome.setText(estabelecimento.getNome());
                    containerItem.addView(lblNome);
                    final TextView lblLogo = new TextView(getContext());
                    lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 16, 8));
                    containerItem.addView(lblLogo);
                    // A small badge in the row's corner receives the place's promotion image, when
                    // it has one, through carregarImagemEstabelecimento.
                    TextView lblTagDesconto = new TextView(getContext());
                    lblTagDesconto.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 2, 2));
                    containerItem.addView(lblTagDesconto);
                    carregarImagemEstabelecimento(lblLogo, estabelecimento, lblTagDesconto);
                    TextView abreAs = new TextView(getContext());
                    abreAs.setBackgroundDrawable(null);
                    abreAs.setLayoutParams(LayoutUtils.getRelativeLayout(120, 20, 96, 72));
                    abreAs.setTextSize(LayoutUtils.getFonteEscalada(10));
                    abreAs.setGravity(Gravity.CENTER_HORIZONTAL);
                    abreAs.setTextColor(Color.GRAY);
                    abreAs.setText(estabelecimento.getAbreAs());
                    containerItem.addView(abreAs);
                    FontFitTextView lblOnline = new FontFitTextView(getContext());
                    lblOnline.setLayoutParams(LayoutUtils.getRelativeLayout(80, 44, 112, 32));
                    if (estabelecimento.isOnline()) {
                        lblOnline.setBackgroundResource(R.drawable.bt_online);
                    } else {
                        lblOnline.setBackgroundResource(R.drawable.bt_offline);
                    }
                    lblNome.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            abrirEstabelecimentoDelivery(estabelecimento);
                        }
                    });
                    lblLogo.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            abrirEstabelecimentoDelivery(estabelecimento);
                        }
                    });
                    abreAs.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            abrirEstabelecimentoDelivery(estabelecimento);
                        }
                    });
                    lblOnline.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            abrirEstabelecimentoDelivery(estabelecimento);
                        }
                    });
                    containerItem.addView(lblOnline);
                    FontFitTextView lblTempoEntrega = new FontFitTextView(getContext());
                    lblTempoEntrega.setLayoutParams(LayoutUtils.getRelativeLayout(80, 44, 234, 32));
                    // Delivery time and average price pick their icons by adding the value to the
                    // first drawable's id, so the drawables must have consecutive ids. Example: a
                    // delivery time of 0 gives bt_tempo_entrega1, and 2 gives bt_tempo_entrega1 +
                    // 2.
                    lblTempoEntrega.setBackgroundResource(R.drawable.bt_tempo_entrega1 + estabelecimento.getTempoEntrega());
                    lblTempoEntrega.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            abrirEstabelecimentoDelivery(estabelecimento);
                        }
                    });
                    containerItem.addView(lblTempoEntrega);
                    FontFitTextView lblPreco = new FontFitTextView(getContext());
                    lblPreco.setLayoutParams(LayoutUtils.getRelativeLayout(80, 44, 356, 32));
                    lblPreco.setBackgroundResource(R.drawable.bt_preco_medio1 + estabelecimento.getPrecoMedio());
                    lblPreco.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                        }
                    });
                    containerItem.addView(lblPreco);
                    relativeLayout_Delivery.addView(containerItem);
                    // Unserved rows get a translucent overlay at the same position that absorbs
                    // taps on the whole row. It still calls abrirEstabelecimentoDelivery, which
                    // then reports that this place does not deliver to the selected address.
                    if (estabelecimento.isNaoAtendido()) {
                        RelativeLayout containerItemDesabilitado = new RelativeLayout(getContext());
                        containerItemDesabilitado.setLayoutParams(LayoutUtils.getRelativeLayout(480, 92, 0, tamContainerIndicar + tamContainerTextoNaoAtende + i * 92));
                        containerItemDesabilitado.setBackgroundColor(Color.argb(150, 240, 240, 240));
                        containerItemDesabilitado.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {
                                abrirEstabelecimentoDelivery(estabelecimento);
                            }
                        });
                        relativeLayout_Delivery.addView(containerItemDesabilitado);
                    }
                    i++;
                }
            }
        }
        // The trailing spacer sits one row below the last, counting the divider shift when it was
        // added.
        RelativeLayout containerItem = new RelativeLayout(getContext());
        containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 100, 0, tamContainerIndicar + tamContainerTextoNaoAtende + (i + 1) * 92));
        relativeLayout_Delivery.addView(containerItem);
        carregandoLote = false;
    }

    /**
     * Rebuilds the gift page from brindes with the same overlay re-stacking as the card page. It
     * shows an empty state when there are no gifts and otherwise one 264-high box per gift that
     * passes the search, stacked at i * 264.
     */
    public void atualizarBrindes() {
        listViewBrindes.removeAllViews();
        removeView(viewPager);
        addView(viewPager);
        if (ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")) {
            removeView(rodapeSobreposto);
            removeView(rodape);
            removeView(btnCarimbar);
            addView(rodape);
            addView(rodapeSobreposto);
            addView(btnCarimbar);
        }
        removeView(btnMeusSelos);
        addView(btnMeusSelos);
        removeView(btnEstabelecimentos);
        addView(btnEstabelecimentos);
        removeView(btnBrindes);
        addView(btnBrindes);
        removeView(btnDelivery);
        addView(btnDelivery);
        removeView(rodapeSobreposto);
        addView(rodapeSobreposto);
        int i = 0;
        relativeLayoutBrindes.removeAllViews();
        if (brindes.isEmpty()) {
            // For one specific app name the empty state is a single full-page image. Other app
            // names get a logo, a title and a help text, which one other app name leaves blank.
            if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                RelativeLayout telaNaoTemSelo = new RelativeLayout(getContext());
                telaNaoTemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaPaginaVazia, 0, 0));
                telaNaoTemSelo.setBackgroundResource(R.drawable.naotembrindes);
                relativeLayoutBrindes.addView(telaNaoTemSelo);
            } else {
                RelativeLayout telaNaoTemSelo = new RelativeLayout(getContext());
                telaNaoTemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
                FontFitTextView lblVoceNaoTemSelos = new FontFitTextView(getContext());
                FontFitTextView lblLogoSemSelo = new FontFitTextView(getContext());
                lblLogoSemSelo.setLayoutParams(LayoutUtils.getRelativeLayout(200, 200, 140, 0));
                lblLogoSemSelo.setBackgroundResource(R.drawable.naotemselo);
                lblVoceNaoTemSelos.setLayoutParams(LayoutUtils.getRelativeLayout(460, 70, 10, 210));
                lblVoceNaoTemSelos.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Pacifico.ttf"));
                lblVoceNaoTemSelos.setText("Você ainda não tem brindes!");
                lblVoceNaoTemSelos.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
                lblVoceNaoTemSelos.setTextSize(LayoutUtils.getFonteEscalada(24));
                lblVoceNaoTemSelos.setGravity(Gravity.CENTER);
                FontFitTextView textoExplicativo = new FontFitTextView(getContext());
                textoExplicativo.setLayoutParams(LayoutUtils.getRelativeLayout(460, 160, 10, 280));
                if (!ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")) {
                    textoExplicativo.setText("Fique atento!\nA qualquer momento você pode receber sua recompensa por ser um Cliente Fiel!");
                }
                textoExplicativo.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
                textoExplicativo.setTextSize(LayoutUtils.getFonteEscalada(18));
                textoExplicativo.setGravity(Gravity.CENTER);
                textoExplicativo.setTextColor(Color.rgb(80, 80, 80));
                telaNaoTemSelo.addView(lblLogoSemSelo);
                telaNaoTemSelo.addView(lblVoceNaoTemSelos);
                telaNaoTemSelo.addView(textoExplicativo);
                relativeLayoutBrindes.addView(telaNaoTemSelo);
            }
        } else {
            for (final Brinde brinde : brindes) {
                String pesquisa = ApplicationContext.getInstance().getTxtPesquisa().getText().toString().toLowerCase();
                // A gift matches the search on its establishment name, its title or its
                // description.
                if (pesquisa.equals("") || LayoutUtils.contemTexto(pesquisa, brinde.getEstabelecimento().getNome()) || LayoutUtils.contemTexto(pesquisa, brinde.getTitulo()) || LayoutUtils.contemTexto(pesquisa, brinde.getDescricao())) {
                    RelativeLayout containerItem = new RelativeLayout(getContext());
                    containerItem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 264, 0, i * 264 + 0));
                    if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                        if (i % 2 == 0) {
                            containerItem.setBackgroundColor(Color.WHITE);
                        } else {
                            containerItem.setBackgroundColor(Color.rgb(240, 240, 240));
                        }
                    } else {
                        containerItem.setBackgroundResource(R.drawable.quadrado_440x220);
                    }
                    TextView lblTituloPremio = new TextView(getContext());
                    lblTituloPremio.setBackgroundDrawable(null);
                    lblTituloPremio.setLayoutParams(LayoutUtils.getRelativeLayout(350, 26, 112, 10));
                    lblTituloPremio.setTextSize(LayoutUtils.getFonteEscalada(14));
                    lblTituloPremio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblTituloPremio.setGravity(Gravity.CENTER_VERTICAL);
                    lblTituloPremio.setTextColor(Color.BLACK);
                    lblTituloPremio.setText("Você ganhou " + brinde.getTitulo() + "*");
                    containerItem.addView(lblTituloPremio);
                    // The gift image carries the same five-tap redemption prompt as the
                    // establishment logo below it. Each listener counts its own taps, so five taps
                    // spread over both views do not open it.
                    final TextView lblImgPremio = new TextView(getContext());
                    lblImgPremio.setOnClickListener(new View.OnClickListener() {

                        int quantidadeClique = 0;

                        public void onClick(View arg0) {
                            // The redemption prompt opens after five taps on the image
                            quantidadeClique++;
                            if (quantidadeClique == 5) {
                                quantidadeClique = 0;
                                PnlMensagem.getInstance().showMessage("Deseja resgatar seu Brinde?\nAtenção, essa operação deve ser acompanhada por um funcionário no momento do resgate e não poderá ser desfeita", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                                    public void onClick(View arg0) {
                                        PnlMensagem.getInstance().close();
                                        BrindeCliente brindeCliente = new BrindeCliente();
                                        brindeCliente.setBrinde(brinde);
                                        brindeCliente.setCliente(ApplicationContext.getInstance().getClienteLogado());
                                        resgatarBrinde(brindeCliente);
                                    }
                                }, new View.OnClickListener() {

                                    public void onClick(View arg0) {
                                        PnlMensagem.getInstance().close();
                                    }
                                }, R.drawable.logo, true);
                            }
                        }
                    });
                    lblImgPremio.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 16, 26));
                    containerItem.addView(lblImgPremio);
                    // The gift image is downloaded on a background AsyncTask and applied on the UI
                    // thread. Unlike logos it is not cached, so it is downloaded again on every
                    // rebuild, and a failed download only prints the error and leaves the view
                    // blank.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            try {
                                URL urlImagem = new URL(brinde.getUrlImagem());
                                InputStream imagemStream = urlImagem.openConnection().getInputStream();
                                final Bitmap imagemBrinde = BitmapFactory.decodeStream(imagemStream);
                                imagemStream.close();
                                ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        lblImgPremio.setBackgroundDrawable(new BitmapDrawable(imagemBrinde));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                        }
                    }.execute();
                    TextView lblTextoPremio = new TextView(getContext());
                    lblTextoPremio.setBackgroundDrawable(null);
                    lblTextoPremio.setLayoutParams(LayoutUtils.getRelativeLayout(350, 80, 112, 36));
                    lblTextoPremio.setTextSize(LayoutUtils.getFonteEscalada(12));
                    lblTextoPremio.setGravity(Gravity.CENTER_VERTICAL);
                    lblTextoPremio.setTextColor(Color.BLACK);
                    lblTextoPremio.setText(brinde.getDescricao());
                    containerItem.addView(lblTextoPremio);
                    TextView lblNome = new TextView(getContext());
                    lblNome.setBackgroundDrawable(null);
                    lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(350, 26, 112, 126));
                    lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
                    lblNome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblNome.setGravity(Gravity.CENTER_VERTICAL);
                    lblNome.setTextColor(Color.BLACK);
                    lblNome.setText(brinde.getEstabelecimento().getNome());
                    containerItem.addView(lblNome);
                    TextView lblLogo = new TextView(getContext());
                    lblLogo.setOnClickListener(new View.OnClickListener() {

                        int quantidadeClique = 0;

                        public void onClick(View arg0) {
                            quantidadeClique++;
                            if (quantidadeClique == 5) {
                                quantidadeClique = 0;
                                PnlMensagem.getInstance().showMessage("Deseja resgatar seu Brinde?\nAtenção, essa operação deve ser acompanhada por um funcionário no momento do resgate e não poderá ser desfeita", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                                    public void onClick(View arg0) {
                                        PnlMensagem.getInstance().close();
                                        BrindeCliente brindeCliente = new BrindeCliente();
                                        brindeCliente.setBrinde(brinde);
                                        brindeCliente.setCliente(ApplicationContext.getInstance().getClienteLogado());
                                        resgatarBrinde(brindeCliente);
                                    }
                                }, new View.OnClickListener() {

                                    public void onClick(View arg0) {
                                        PnlMensagem.getInstance().close();
                                    }
                                }, R.drawable.logo, true);
                            }
                        }
                    });
                    lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 16, 142));
                    containerItem.addView(lblLogo);
                    // The establishment logo reuses the cached loader, so it may appear
                    // immediately from the preferences.
                    carregarImagemEstabelecimento(lblLogo, brinde.getEstabelecimento(), null);
                    TextView lblEndereco = new TextView(getContext());
                    lblEndereco.setBackgroundDrawable(null);
                    lblEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(350, 80, 112, 152));
                    lblEndereco.setTextSize(LayoutUtils.getFonteEscalada(12));
                    lblEndereco.setGravity(Gravity.CENTER_VERTICAL);
                    lblEndereco.setTextColor(Color.BLACK);
                    lblEndereco.setText(brinde.getEstabelecimento().getEndereco());
                    containerItem.addView(lblEndereco);
                    relativeLayoutBrindes.addView(containerItem);
                    final TextView lblParaGanhar = new TextView(getContext());
                    lblParaGanhar.setBackgroundDrawable(null);
                    lblParaGanhar.setLayoutParams(LayoutUtils.getRelativeLayout(294, 26, 16, 234));
                    lblParaGanhar.setTextSize(LayoutUtils.getFonteEscalada(14));
                    lblParaGanhar.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    lblParaGanhar.setGravity(Gravity.RIGHT);
                    lblParaGanhar.setTextColor(Color.BLACK);
                    lblParaGanhar.setText("*Para ganhar você só precisa");
                    containerItem.addView(lblParaGanhar);
                    final FontFitTextView lblCompartilhar = new FontFitTextView(getContext());
                    lblCompartilhar.setLayoutParams(LayoutUtils.getRelativeLayout(155, 40, 321, 222));
                    lblCompartilhar.setBackgroundResource(R.drawable.compartilhar);
                    containerItem.addView(lblCompartilhar);
                    // Whether a gift was shared is kept in the "appdelivery" preferences under
                    // "brinde" plus the gift id. Once set, the share button is replaced by the
                    // gift's end date, formatted dd/MM/yyyy, on every rebuild.
                    SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Activity.MODE_PRIVATE);
                    if (!preferences.getBoolean("brinde" + brinde.getId(), false)) {
                        lblCompartilhar.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                sendRequestDialogBrinde(brinde);
                                // After a short delay the gift is marked as shared and its validity is shown
                                new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            // The flag is written after a fixed 6000 ms wait on a
                                            // plain thread, whatever the user does in the share
                                            // chooser. The preferences write and the view changes
                                            // are then posted to the UI thread. If the sleep is
                                            // interrupted the error is logged and the update still
                                            // runs.
                                            sleep(6000);
                                        } catch (InterruptedException ex) {
                                            Logger.getLogger(PnlTelaInicial.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                        ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Activity.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putBoolean("brinde" + brinde.getId(), true);
                                                editor.commit();
                                                lblParaGanhar.setText("Válido até: ");
                                                lblCompartilhar.setBackgroundResource(R.drawable.botao_barra_selecionado);
                                                lblCompartilhar.setTextSize(LayoutUtils.getFonteEscalada(14));
                                                lblCompartilhar.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                                lblCompartilhar.setGravity(Gravity.CENTER);
                                                lblCompartilhar.setTextColor(Color.BLACK);
                                                lblCompartilhar.setText(new SimpleDateFormat("dd/MM/yyyy").format(brinde.getDataFim().getTime()));
                                                lblCompartilhar.setOnClickListener(new View.OnClickListener() {

                                                    public void onClick(View arg0) {
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }.start();
                            }
                        });
                    } else {
                        // Already shared: the validity date replaces the share button at once, and
                        // the empty listener makes a tap do nothing.
                        lblParaGanhar.setText("Válido até: ");
                        lblCompartilhar.setBackgroundResource(R.drawable.botao_barra_selecionado);
                        lblCompartilhar.setTextSize(LayoutUtils.getFonteEscalada(14));
                        lblCompartilhar.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        lblCompartilhar.setGravity(Gravity.CENTER);
                        lblCompartilhar.setTextColor(Color.BLACK);
                        lblCompartilhar.setText(new SimpleDateFormat("dd/MM/yyyy").format(brinde.getDataFim().getTime()));
                        lblCompartilhar.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View arg0) {
                            }
                        });
                    }
                    i++;
                }
            }
        }
        listViewBrindes.addView(relativeLayoutBrindes);
    }

    /**
     * Registers a scanned stamp code for the logged-in client and shows the server's message.
     * Confirming moves the returned card to the front of page 0, or adds a returned gift at the
     * front of page 2. If both come back, page 2 is shown last. Two seconds later it may show a
     * follow-up prompt chosen by the card's stamp count.
     */
    public void carimbar(String codigo) {
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
            easyTracker.send(MapBuilder.createEvent("&ec", "Carimbar: Conseguiu ler o selo", "Carimbar: Conseguiu ler o selo", 1L).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ClienteSelo clienteSelo = new ClienteSelo();
        clienteSelo.setIdCliente(ApplicationContext.getInstance().getClienteLogado().getId());
        clienteSelo.setCodigoSelo(codigo);
        // Posts the client id and the scanned code to the stamp endpoint and expects a
        // CartelaCliente whose message, id, gift and stamps drive the rest of this method.
        final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(CartelaCliente.class, Sistema.urlBaseWs + "clientefiel/RegistrarSeloSeguro2", clienteSelo, "Falha ao registrar selo!", true);
        httpRequestTask.setOnPostExecute(new Runnable() {

            @Override
            public void run() {
                final CartelaCliente cartelaCliente = ((CartelaCliente) httpRequestTask.getRetorno());
                PnlMensagem.getInstance().showMessage(cartelaCliente.getMensagem(), PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {

                    public void onClick(View arg0) {
                        PnlMensagem.getInstance().close();
                        // A null id means no card came back, so the card page is left as it is;
                        // the message is still shown.
                        if (cartelaCliente.getId() != null) {
                            cartelas.remove(cartelaCliente);
                            cartelas.add(0, cartelaCliente);
                            viewPager.setCurrentItem(0);
                            atualizarCartelas(cartelaCliente);
                        }
                        if (cartelaCliente.getBrinde() != null) {
                            brindes.add(0, cartelaCliente.getBrinde());
                            viewPager.setCurrentItem(2);
                            atualizarBrindes();
                        }
                        // The follow-up prompt waits 2000 ms on a plain thread and is then posted
                        // to the UI thread, after the stamp message has closed. Exactly 3 stamps
                        // invites friends, exactly 5 offers the satisfaction survey, and any other
                        // count above 1 offers to share. Counts of 0 or 1 show nothing.
                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            boolean respondeuSatisfacaoEstabelecimento = false;
                                            if (cartelaCliente.getSelos().size() == 3) {
                                                PnlMensagem.getInstance().showMessage("Quer ganhar selos em dobro?\nConvide um amigo e ganhe quando ele ganhar.", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        PnlMensagem.getInstance().close();
                                                        LayoutUtils.showScreen(PnlConvideAmigos.getInstance());
                                                    }
                                                }, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        PnlMensagem.getInstance().close();
                                                    }
                                                }, R.drawable.logo, true);
                                            } else if (cartelaCliente.getSelos().size() == 5 && !respondeuSatisfacaoEstabelecimento) {
                                                PnlMensagem.getInstance().showMessage("Que tal responder nossa pesquisa de satisfação e ganhar um selo?", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        PnlMensagem.getInstance().close();
                                                        PnlPesquisaSatisfacao.getInstance().setEstabelecimento(cartelaCliente.getPromocaoFidelidade().getEstabelecimento());
                                                        LayoutUtils.showScreen(PnlPesquisaSatisfacao.getInstance());
                                                    }
                                                }, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        PnlMensagem.getInstance().close();
                                                    }
                                                }, R.drawable.logo, true);
                                            } else if (cartelaCliente.getSelos().size() > 1) {
                                                PnlMensagem.getInstance().showMessage("Deseja compartilhar com seus amigos?", PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        PnlMensagem.getInstance().close();
                                                        sendRequestDialog(cartelaCliente.getPromocaoFidelidade());
                                                    }
                                                }, new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View arg0) {
                                                        PnlMensagem.getInstance().close();
                                                    }
                                                }, R.drawable.logo, true);
                                            }
                                        }
                                    });
                                } catch (InterruptedException ex) {
                                    Logger.getLogger(PnlTelaInicial.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                        }.start();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The second button only closes the message; the card and gift lists stay
                        // unchanged.
                        PnlMensagem.getInstance().close();
                        ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                            }
                        });
                    }
                }, R.drawable.logo, true);
            }
        });
        httpRequestTask.execute();
    }

    /**
     * Builds a Facebook session for the activity. It makes the session active and opens it for
     * publishing with PERMISSIONS only when a cached token was loaded or the caller allows the
     * login UI; otherwise it returns null without opening anything.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, Session.StatusCallback callback) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(PERMISSIONS).setCallback(callback);
        Session session = new Session.Builder(activity).build();
        if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState()) || allowLoginUI) {
            Session.setActiveSession(session);
            session.openForPublish(openRequest);
            return session;
        }
        return null;
    }

    /**
     * Opens a share chooser with a text announcing a stamp. The text is chosen by app name, and
     * the fallback names the promotion's establishment and includes the app name. Apps that accept
     * plain text are queried, and those whose package name contains twitter, facebook or whatsapp
     * are added as explicit labeled intents with the same text.
     */
    private void sendRequestDialog(PromocaoFidelidade promocaoFidelidade) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ApplicationContext.getInstance().getPlataforma());
        if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo da Loja Alfa" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_ALFA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_ALFA");
        } else if (ApplicationContext.getInstance().getAppNome().equals("hakuna_batata")) {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo do Loja Beta" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_BETA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_BETA");
        } else if (ApplicationContext.getInstance().getAppNome().equals("elrorex")) {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo do Loja Gama" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_GAMA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_GAMA");
        } else if (ApplicationContext.getInstance().getAppNome().equals("rango_box")) {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo do Loja Delta" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_DELTA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_DELTA");
        } else {
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade! Baixe o app e ganhe você também!" + promocaoFidelidade.getEstabelecimento().getNome() + "\n\nhttps://app.example/download/" + ApplicationContext.getInstance().getAppNome());
        }
        PackageManager pm = ApplicationContext.getInstance().getActivityPrincipal().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(shareIntent, "Compartilhar");
        // The query uses a separate plain-text send intent, so the list covers every activity that
        // accepts text/plain sends. Packages are matched by substring, so any package whose name
        // contains "whatsapp", for example, gets its own entry.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package whose name contains "android.email" is set as the package of the base
            // share intent itself rather than being added as an extra entry.
            if (packageName.contains("android.email")) {
                shareIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("whatsapp")) {
                Intent intentApp = new Intent();
                intentApp.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intentApp.setAction(Intent.ACTION_SEND);
                intentApp.setType("text/plain");
                intentApp.putExtra(android.content.Intent.EXTRA_SUBJECT, ApplicationContext.getInstance().getPlataforma());
                if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
                    intentApp.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo da Loja Alfa" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_ALFA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_ALFA");
                } else if (ApplicationContext.getInstance().getAppNome().equals("hakuna_batata")) {
                    intentApp.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo do Loja Beta" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_BETA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_BETA");
                } else if (ApplicationContext.getInstance().getAppNome().equals("elrorex")) {
                    intentApp.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo do Loja Gama" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_GAMA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_GAMA");
                } else if (ApplicationContext.getInstance().getAppNome().equals("rango_box")) {
                    intentApp.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade no aplicativo do Loja Delta" + "\n\nAndroid: https://play.google.com/store/apps/details?id=ANDROID_APP_ID_DELTA" + "\n\nIOS: https://itunes.apple.com/app/idIOS_APP_ID_DELTA");
                } else {
                    intentApp.putExtra(android.content.Intent.EXTRA_TEXT, "Ganhei um Selo Fidelidade! Baixe o app e ganhe você também!" + promocaoFidelidade.getEstabelecimento().getNome() + "\n\nhttps://app.example/download/" + ApplicationContext.getInstance().getAppNome());
                }
                intentList.add(new LabeledIntent(intentApp, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // EXTRA_INITIAL_INTENTS makes the chooser list these labeled intents, each with its own
        // label and icon, alongside its normal targets.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        ApplicationContext.getInstance().getActivityPrincipal().startActivity(openInChooser);
    }

    /**
     * Same chooser pattern as sendRequestDialog, for a gift. The text names the gift's
     * establishment and builds the store link from this app's own package name. The extra intents
     * for twitter, facebook or whatsapp packages get a shorter text without the second store line.
     */
    private void sendRequestDialogBrinde(Brinde brinde) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ApplicationContext.getInstance().getPlataforma());
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ApplicationContext.getInstance().getPlataforma());
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Acabei de ganhar um brinde no " + brinde.getEstabelecimento().getNome() + "!" + "\nBaixe o aplicativo e receba brindes você também." + "\n\nAndroid:" + "\nhttps://play.google.com/store/apps/details?id=" + getContext().getPackageName() + "\n\nIOS" + "\nhttps://itunes.apple.com/app/idIOS_APP_ID_DELTA");
        PackageManager pm = ApplicationContext.getInstance().getActivityPrincipal().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        Intent openInChooser = Intent.createChooser(shareIntent, "Compartilhar");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            if (packageName.contains("android.email")) {
                shareIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("whatsapp")) {
                Intent intentApp = new Intent();
                intentApp.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intentApp.setAction(Intent.ACTION_SEND);
                intentApp.setType("text/plain");
                intentApp.putExtra(android.content.Intent.EXTRA_SUBJECT, ApplicationContext.getInstance().getPlataforma());
                intentApp.putExtra(android.content.Intent.EXTRA_TEXT, "Acabei de ganhar um brinde no " + brinde.getEstabelecimento().getNome() + "!" + "\nBaixe o aplicativo e receba brindes você também." + "\n\nhttps://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                intentList.add(new LabeledIntent(intentApp, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        ApplicationContext.getInstance().getActivityPrincipal().startActivity(openInChooser);
    }

    /**
     * Returns true when every element of subset is contained in superset, checked with
     * superset.contains one element at a time. An empty subset gives true.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the gift and client to the redeem endpoint and shows the returned message. Both
     * buttons remove the returned gift from brindes and call listar(LISTAR_BRINDES), which moves
     * to page 2 and rebuilds it, or runs the logged-out path if no client is loaded.
     */
    public void resgatarBrinde(final BrindeCliente brindeCliente) {
        final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(BrindeCliente.class, Sistema.urlBaseWs + "sylalix/ResgatarBrinde", brindeCliente, "Falha ao resgatar brinde!", true);
        httpRequestTask.setOnPostExecute(new Runnable() {

            @Override
            public void run() {
                final BrindeCliente brindeCliente = ((BrindeCliente) httpRequestTask.getRetorno());
                PnlMensagem.getInstance().showMessage(brindeCliente.getMensagem(), PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // remove relies on the returned gift being equal to the entry in brindes;
                        // listar then redraws from the list.
                        brindes.remove(brindeCliente.getBrinde());
                        listar(LISTAR_BRINDES);
                        PnlMensagem.getInstance().close();
                    }
                }, new View.OnClickListener() {

                    public void onClick(View arg0) {
                        brindes.remove(brindeCliente.getBrinde());
                        listar(LISTAR_BRINDES);
                        PnlMensagem.getInstance().close();
                    }
                }, R.drawable.logo, true);
            }
        });
        httpRequestTask.execute();
    }

    /**
     * Sets a place's logo on lblLogo and, when a badge view and a promotion URL are given, its
     * promotion image on lblTagDesconto. Logos come from the preferences cache when present;
     * otherwise they are downloaded on an AsyncTask, cached and then shown. Promotion images are
     * downloaded every time and never cached. All view updates are posted to the UI thread.
     */
    public void carregarImagemEstabelecimento(final TextView lblLogo, final Estabelecimento estabelecimento, final TextView lblTagDesconto) {
        SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Activity.MODE_PRIVATE);
        // Logos are cached in the preferences keyed by URL; a changed URL drops the old entry
        String cachedURL = preferences.getString("estabelecimentoURL" + estabelecimento.getId(), null);
        // The cache uses two keys: "estabelecimentoURL" plus the place id holds the last logo URL,
        // and the URL itself holds the encoded image. When the place's URL changes, the entry for
        // the old URL is removed by writing null to it, so stale images do not stay in the
        // preferences.
        if (cachedURL != null && !cachedURL.equals(estabelecimento.getUrlLogo())) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(cachedURL, null);
            editor.commit();
        }
        // Looks up the image string stored under the current logo URL; a hit is decoded with
        // LayoutUtils.StringToBitMap and set without any network access.
        final String cachedImg = preferences.getString(estabelecimento.getUrlLogo(), null);
        if (cachedImg != null) {
            ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    System.out.println("pegou imagem no cache");
                    lblLogo.setBackgroundDrawable(new BitmapDrawable(LayoutUtils.StringToBitMap(cachedImg)));
                }
            });
        } else {
            // On a miss the bitmap is downloaded in the background. It is stored as a string from
            // LayoutUtils.BitMapToString, together with the id-to-URL entry, before being set, so
            // the next rendering of this place hits the cache. Failures are printed and leave the
            // logo blank.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        URL urlImagem = new URL(estabelecimento.getUrlLogo());
                        final Bitmap imgLogo = BitmapFactory.decodeStream(urlImagem.openConnection().getInputStream());
                        SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        String bitmapString = LayoutUtils.BitMapToString(imgLogo);
                        editor.putString(estabelecimento.getUrlLogo(), bitmapString);
                        editor.putString("estabelecimentoURL" + estabelecimento.getId(), estabelecimento.getUrlLogo());
                        editor.commit();
                        ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    lblLogo.setBackgroundDrawable(new BitmapDrawable(imgLogo));
                                } catch (Exception e1) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }
            }.execute();
        }
        // The badge is loaded only when a badge view is passed, which only the delivery rows do,
        // and only when the place has a promotion URL.
        if (lblTagDesconto != null && estabelecimento.getUrlPromocao() != null) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        URL urlImagem = new URL(estabelecimento.getUrlPromocao());
                        final Bitmap imgPromocao = BitmapFactory.decodeStream(urlImagem.openConnection().getInputStream());
                        ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    lblTagDesconto.setBackgroundDrawable(new BitmapDrawable(imgPromocao));
                                } catch (Exception e1) {
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }
            }.execute();
        }
    }

    /**
     * Re-renders the current page so it applies the search text now in the shared field. Each
     * refresh method reads that field itself, and page 1 switches to the full place list while the
     * text is not empty.
     */
    public void pesquisar() {
        if (selectedPage == 0) {
            atualizarCartelas(null);
        } else if (selectedPage == 1) {
            atualizarEstabelecimentos();
        } else if (selectedPage == 2) {
            atualizarBrindes();
        } else if (selectedPage == 3) {
            atualizarEstabelecimentosDelivery();
        }
    }
}
