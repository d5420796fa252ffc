/*
 * Converts positions and sizes designed for a fixed 480x800 portrait (or 800x480 landscape)
 * reference screen into pixel layout parameters and font sizes for the real display, and drives
 * navigation between screens inside the app's containers. The scale factors are static state
 * computed when the class loads and recomputed by the two orientation setters, so only layouts
 * built afterwards use the new reference size. showScreen replaces the content container's child,
 * records the screen on a stack that showPreviousScreen unwinds, and resets the search header for
 * some app names. It also holds an accent-insensitive text match and Base64 PNG conversion for
 * bitmaps.
 */
package br.com.lannovik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import br.com.sylalix.R;
import br.com.sylalix.view.PnlCardapio;
import br.com.sylalix.view.PnlTelaInicial;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.util.Stack;

public class LayoutUtils {

    
    /**
     * Screen last shown by showScreen; fecharPesquisa receives it to know which screen to refresh
     * before it is replaced.
     */
    private static View contentView;
    public static double larguraFixa = 480;
    public static double alturaFixa = 800;
    /**
     * Read from the main activity during class initialization, so that activity must already be
     * set in ApplicationContext when any member of this class is first touched.
     */
    private static double widthTela = ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getWidth();
    private static double heigthTela = ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getHeight();
    /**
     * Pixels per reference unit on each axis; for a 720x1280 portrait display these are 720/480 =
     * 1.5 and 1280/800 = 1.6.
     */
    public static double fatorEscalaLargura = (widthTela / larguraFixa);
    public static double fatorEscalaAltura = (heigthTela / alturaFixa);
    private static int dpiAtual =  ApplicationContext.getInstance().getActivityPrincipal().getResources().getDisplayMetrics().densityDpi;
    private static boolean landscape = false;

    /**
     * Maps a rectangle in reference coordinates to a pixel size plus margins on all four sides,
     * right and bottom being the distance to the reference screen's far edges. With factors
     * 1.5/1.6, (440, 220, 20, 290) gives size 660x352 and margins left 30, top 464, right
     * (480-460)*1.5 = 30, bottom (800-510)*1.6 = 464. Each value is truncated toward zero on its
     * own, so the parts may add up to a pixel less than the screen.
     */
    public static RelativeLayout.LayoutParams getRelativeLayout(int width, int heigth, int x, int y) {
        int left = new Double((fatorEscalaLargura * x)).intValue();
        int top = new Double((fatorEscalaAltura * y)).intValue();
        int rigth = new Double((larguraFixa - (width + x)) * fatorEscalaLargura).intValue();
        int botton = new Double((alturaFixa - (heigth + y)) * fatorEscalaAltura).intValue();
        int novoWidth = new Double(width * fatorEscalaLargura).intValue();
        int novoHeigth = new Double(heigth * fatorEscalaAltura).intValue();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(novoWidth, novoHeigth);
        layoutParams.setMargins(left, top, rigth, botton);
        return layoutParams;

    }

    /**
     * Same margin scheme but in real pixels: right and bottom are measured against the display
     * size read on each call, not against the cached fields.
     */
    public static RelativeLayout.LayoutParams getRelativeLayoutSemEscalar(int width, int heigth, int x, int y) {
        int left = new Double((1 * x)).intValue();
        int top = new Double((1 * y)).intValue();
        int rigth = new Double((ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getWidth() - (width + x)) * 1).intValue();
        int botton = new Double((ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getHeight() - (heigth + y)) * 1).intValue();
        int novoWidth = new Double(width * 1).intValue();
        int novoHeigth = new Double(heigth * 1).intValue();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(novoWidth, novoHeigth);
        layoutParams.setMargins(left, top, rigth, botton);
        return layoutParams;

    }

    /**
     * Truncates toward zero: 75 reference units at factor 1.6 give 120 pixels, 77 give 123.
     */
    public static int getAlturaEscalada(int altura480x800) {
        return (int) (fatorEscalaAltura * altura480x800);
    }

    public static int getLarguraEscalada(int largura480x800) {
        return (int) (fatorEscalaLargura * largura480x800);
    }

    /**
     * Exact pixel match against the size cached at class load or by the last orientation setter.
     */
    public static boolean is480x800() {
        return (widthTela == 480 && heigthTela == 800);
    }
    
    public static boolean is480x854() {
        return (widthTela == 480 && heigthTela == 854);
    }

    public static boolean is320x480() {
        return (widthTela == 320 && heigthTela == 480);
    }

    /**
     * Scales a size by the smaller of the two axis ratios times 240 / density dpi, then divides by
     * the user's font scale, offsetting the sp scaling that setTextSize applies. At 320 dpi on
     * 720x1280, size 26 gives 0.75*1.5*26 = 29.25 by width and 31.2 by height, so 29.25 at font
     * scale 1.
     */
    public static float getFonteEscalada(int fonte) {
        float scale =  ApplicationContext.getInstance().getActivityPrincipal().getResources().getConfiguration().fontScale;
        float fontePelaLargura = ((float) 240 / dpiAtual) * ((float) widthTela / (float) larguraFixa) * fonte;
        float fontePelaAltura = ((float) 240 / dpiAtual) * ((float) heigthTela / (float) alturaFixa) * fonte;
        if (fontePelaLargura < fontePelaAltura) {
            return fontePelaLargura / scale;
        } else {
            return fontePelaAltura / scale;
        }
    }

    /**
     * Swaps the reference size to 800x480 and rereads the display at call time, so the factors
     * reflect whatever size the window reports then; layout parameters built earlier keep their
     * old pixel values.
     */
    public static void setOrientationLandscape() {
        landscape = true;
        larguraFixa = 800;
        alturaFixa = 480;
        widthTela = ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getWidth();
        heigthTela = ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getHeight();
        fatorEscalaLargura = (widthTela / larguraFixa);
        fatorEscalaAltura = (heigthTela / alturaFixa);
        dpiAtual =  ApplicationContext.getInstance().getActivityPrincipal().getResources().getDisplayMetrics().densityDpi;
    }


    /**
     * Mirror of setOrientationLandscape, back to the 480x800 reference.
     */
    public static void setOrientationPortrait() {
        landscape = false;
        larguraFixa = 480;
        alturaFixa = 800;
        widthTela = ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getWidth();
        heigthTela = ApplicationContext.getInstance().getActivityPrincipal().getWindowManager().getDefaultDisplay().getHeight();
        fatorEscalaLargura = (widthTela / larguraFixa);
        fatorEscalaAltura = (heigthTela / alturaFixa);
        dpiAtual =  ApplicationContext.getInstance().getActivityPrincipal().getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Stretches the bitmap to the full reference size in pixels, for example 720x1280 at factors
     * 1.5/1.6, ignoring its own aspect ratio, with filtering on.
     */
    public static Bitmap setImagemFullScreen(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, getLarguraEscalada((int) larguraFixa), getAlturaEscalada((int) alturaFixa), true);
    }

    public static RelativeLayout.LayoutParams getLayoutFullScreen() {
        return getRelativeLayout((int) larguraFixa, (int) alturaFixa, 0, 0);
    }

    public static void showScreen(View tela) {
        
        // Analytics failures are printed and otherwise ignored, so navigation still happens.
        try {
            EasyTracker easyTracker = EasyTracker.getInstance(  ApplicationContext.getInstance().getActivityPrincipal());
            easyTracker.send(MapBuilder.createEvent("&ec", "Abriu Tela " + tela.getClass(), "Abriu Tela " + tela.getClass(), 1L).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // For these app names the search bar is closed, refreshing the screen being left, and the
        // search button stays visible only on the home screen and the menu.
        if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel") || ApplicationContext.getInstance().getAppNome().equals("elrorex") || ApplicationContext.getInstance().getAppNome().equals("hakuna_batata") || ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
            // Runs before contentView is reassigned, so it acts on the previous screen.
            fecharPesquisa(contentView);
            try {
                if (tela != PnlTelaInicial.getInstance(false) && tela != PnlCardapio.getInstance()) {
                    ApplicationContext.getInstance().getBtnPesquisar().setVisibility(View.INVISIBLE);
                } else {
                    ApplicationContext.getInstance().getBtnPesquisar().setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }

      
        contentView = tela;
        // Every shown screen is pushed, including one that showPreviousScreen pops and shows
        // again.
        pilhaTelas.push(tela);
        // Places the screen below an 82-unit header band, in reference coordinates.
        tela.setLayoutParams(getRelativeLayout(480, 800, 0, 82));

        // The content container holds one screen at a time.
        ApplicationContext.getInstance().getContainerFragment().removeAllViews();
        ApplicationContext.getInstance().getContainerFragment().addView(tela);
    }

    public static void showFullScreen(View tela) {
        tela.setLayoutParams(getLayoutFullScreen());
        // Removing first lets the same view be shown again on top, since addView rejects a child
        // that already has a parent.
        ApplicationContext.getInstance().getContainerPrincipal().removeView(tela);
        ApplicationContext.getInstance().getContainerPrincipal().addView(tela);
    }

    /**
     * Restores the closed-search header; if the field had text, clears it and reruns the home
     * search or reloads the menu, depending on the screen passed, with the wait panel shown
     * meanwhile. Any exception silently skips the remaining steps.
     */
    public static void fecharPesquisa(View tela) {
        try {
            ApplicationContext.getInstance().getBtnFecharPesquisa().setVisibility(View.INVISIBLE);
            ApplicationContext.getInstance().getBtnPesquisar().setVisibility(View.VISIBLE);
            ApplicationContext.getInstance().getTxtPesquisa().setVisibility(View.INVISIBLE);
            ApplicationContext.getInstance().getTopoCabecalho().setBackgroundResource(R.drawable.topo_menu);
            if (ApplicationContext.getInstance().getTxtPesquisa().getText().toString().length() > 0) {
                PnlAguarde.getInstance().show();
                ApplicationContext.getInstance().getTxtPesquisa().setText("");

                if (tela == PnlTelaInicial.getInstance(false)) {
                    PnlTelaInicial.getInstance(false).pesquisar();
                } else if (tela == PnlCardapio.getInstance()) {
                    PnlCardapio.getInstance().atualizarCardapio();
                }
                PnlAguarde.getInstance().close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Case- and accent-insensitive substring test: both strings are upper-cased and the listed
     * accented capitals replaced by their plain letter, so "pão" is found in "PAO DE QUEIJO". An
     * empty search word always matches.
     */
    public static boolean contemTexto(String palavraBuscada, String textoCompleto) {
        String textoSemAcento = textoCompleto.toUpperCase().replaceAll("Ã", "A").replaceAll("Õ", "O").replaceAll("Á", "A").replaceAll("É", "E").replaceAll("Í", "I").replaceAll("Ú", "U").replaceAll("À", "A").replaceAll("Â", "A").replaceAll("Ê", "E").replaceAll("È", "E").replaceAll("Ô", "O").replaceAll("Ü", "U").replaceAll("Ç", "C").replaceAll("Ó", "O");
        String palavraSemAcento = palavraBuscada.toUpperCase().replaceAll("Ã", "A").replaceAll("Õ", "O").replaceAll("Á", "A").replaceAll("É", "E").replaceAll("Í", "I").replaceAll("Ú", "U").replaceAll("À", "A").replaceAll("Â", "A").replaceAll("Ê", "E").replaceAll("È", "E").replaceAll("Ô", "O").replaceAll("Ü", "U").replaceAll("Ç", "C").replaceAll("Ó", "O");
        return textoSemAcento.contains(palavraSemAcento);
    }

    public static void closeFullScreen(View tela) {
        ApplicationContext.getInstance().getContainerPrincipal().removeView(tela);
    }

    public static View getContentView() {
        return contentView;
    }

    public static boolean isLandscape() {
        return landscape;
    }
    /**
     * Navigation history; the top is the screen most recently shown by showScreen.
     */
    public static Stack<View> pilhaTelas = new Stack<View>();

    /**
     * The first pop discards the current screen. If nothing is left underneath, the process exits;
     * else the screen underneath is shown again under the header, and showScreen pushes it back.
     */
    public static void showPreviousScreen() {
        pilhaTelas.pop();
        if (pilhaTelas.empty()) {
            System.exit(0);
        } else {
            showScreen(pilhaTelas.pop());
        }
    }

    /**
     * Encodes as lossless PNG, where the quality argument has no effect, then as Base64 with the
     * line breaks that Base64.DEFAULT inserts.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when the text is not valid Base64, the exception being swallowed, or when the
     * bytes are not a decodable image.
     */
    public static Bitmap StringToBitMap(String encodedString) {
        Bitmap bitmap = null;
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }
}
