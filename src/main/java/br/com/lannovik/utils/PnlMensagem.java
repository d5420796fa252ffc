/*
 * Builds a single reusable modal dialog: a dimmed full-screen backdrop holding a box, a message,
 * an optional icon, an OK and a Cancel button and, for input prompts, a text field, all placed
 * through LayoutUtils reference coordinates. The showMessage overloads set the Cancel listener or
 * rebuild the text field and then delegate until they reach the core overload taking the icon and
 * button labels. That overload logs an analytics event, lays the children out for the dialog type
 * and orientation, and re-attaches the panel to the main container. close detaches it and hides
 * the keyboard, and the showing flag follows these two steps.
 */
package br.com.lannovik.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import br.com.sylalix.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class PnlMensagem extends PnlAbstractTela {

    /**
     * Created lazily by getInstance and dropped by setNull; listeners and layout persist from one
     * call to the next.
     */
    protected static PnlMensagem instance;
    /**
     * Dialog types chosen by showMessage: two buttons, a single OK button, or two buttons with a
     * text field.
     */
    public static int TIPO_CONFIRMACAO = 1;
    public static int TIPO_MENSAGEM = 2;
    public static int TIPO_INPUT = 3;
    /**
     * Replaced by a new field each time the input overload runs; until then this one is not added
     * as a child.
     */
    public FontFitEditText input = new FontFitEditText(getContext());
    private int textColor = Color.rgb(62, 180, 231);
    boolean showing = false;
    RelativeLayout quadrado;
    public FontFitTextView txtTexto;
    public FontFitTextView botaoOk;
    public FontFitTextView imgIcone;
    public FontFitTextView botaoCancelar;

    private PnlMensagem() {
        // Consumes taps on the backdrop so views under the dialog do not receive them.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // Covers the whole screen; the child positions below are in 480x800 reference units, with
        // landscape alternatives.
        setLayoutParams(LayoutUtils.getLayoutFullScreen());
        quadrado = new RelativeLayout(getContext());
        quadrado.setBackgroundResource(R.drawable.quadrado);

        // Black at alpha 180 of 255, dimming what lies behind.
        this.setBackgroundColor(Color.argb(180, 0, 0, 0));
        txtTexto = new FontFitTextView(getContext());
        botaoOk = new FontFitTextView(getContext());
        imgIcone = new FontFitTextView(getContext());
        botaoCancelar = new FontFitTextView(getContext());

        quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 220, 20, 290));
        txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 120, 30, 300));
        botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 100, 420));
        imgIcone.setLayoutParams(LayoutUtils.getRelativeLayout(120, 120, 180, 180));
        botaoCancelar.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 100, 420));
        // Orientation is checked once here; showMessage repeats the placement of the box, and of
        // the text and buttons for the three known types, on every call.
        if (LayoutUtils.isLandscape()) {
            quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 220, 180, 130));
            txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 120, 190, 150));
            botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 260, 270));
            imgIcone.setLayoutParams(LayoutUtils.getRelativeLayout(120, 120, 340, 20));
            botaoCancelar.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 260, 260));
        }
        botaoOk.setBackgroundResource(R.drawable.bt_vazio);
        botaoOk.setTextColor(Color.WHITE);
        botaoOk.setText("OK");
        botaoOk.setTextSize(LayoutUtils.getFonteEscalada(26));
        botaoOk.setGravity(Gravity.CENTER);

        botaoCancelar.setBackgroundResource(R.drawable.bt_vazio_cinza);
        botaoCancelar.setTextColor(Color.WHITE);
        botaoCancelar.setText("Cancelar");
        botaoCancelar.setTextSize(LayoutUtils.getFonteEscalada(26));
        botaoCancelar.setGravity(Gravity.CENTER);

        txtTexto.setTypeface(Typeface.DEFAULT_BOLD);
        txtTexto.setTextColor(textColor);

        txtTexto.setGravity(Gravity.CENTER);

        txtTexto.setTextSize(LayoutUtils.getFonteEscalada(16));

        // Later children draw on top, so the icon overlaps the box.
        this.addView(quadrado);
        this.addView(txtTexto);
        this.addView(botaoOk);
        this.addView(botaoCancelar);
        this.addView(imgIcone);

        // This default only closes the dialog. The overloads with a Cancel listener replace it, and the
        // three-argument overload puts a closing one back.
        botaoCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                close();
            }
        });
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * Keeps the stored color and the message view in step.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        txtTexto.setTextColor(textColor);
    }
    
    public int getTextColor() {
        return this.textColor;
    }

    /**
     * The next getInstance call builds a fresh panel with new layout and listeners.
     */
    public void setNull() {
        instance = null;
    }

    /**
     * Also called by showMessage before re-adding, so it runs while the panel is detached too;
     * removeView then has nothing to remove.
     */
    public void close() {
        showing = false;

        InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);

        ApplicationContext.getInstance().getContainerPrincipal().removeView(this);

    }

    /**
     * Shows no icon (-1) and uses the default button labels; Cancel only closes the dialog.
     */
    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener) {
        // Resets Cancel to only closing, undoing any listener an earlier call left on the shared
        // button.
        botaoCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                close();
            }
        });
        return showMessage(texto, tipo, onClickListener, -1, "Ok", "Cancelar");
    }

    /**
     * Core overload: the Cancel listener and text field are already set by the caller, and img is
     * a drawable resource id or -1 for none. The box is first sized by the icon choice and the
     * type branch may enlarge it again.
     */
    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, 
            int img, String textoBtnConfirmar, String textoBtnCancelar) {

        try {
            // The event label gets the logged-in client's id, or nothing when no one is logged in;
            // analytics errors are printed and ignored.
            String clienteid = "";
            if (ApplicationContext.getInstance().getClienteLogado() != null) {
                clienteid = "" + ApplicationContext.getInstance().getClienteLogado().getId();
            }
            EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
            easyTracker.send(MapBuilder.createEvent("&ec", texto, texto   + " : " + clienteid, 1L).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtTexto.setText(texto);
        // Without a listener OK just closes; a given listener replaces that, so closing is up to
        // it.
        if (onClickListener == null) {
            botaoOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    close();
                }
            });
        } else {
            botaoOk.setOnClickListener(onClickListener);
        }

        // With an icon the box grows to 340 units from y 170, spanning the icon at y 180-300 and
        // the text from 300; without one it is 220 units from y 290.
        if (img != -1) {
            imgIcone.setBackgroundResource(img);
            quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 340, 20, 170));
            if (LayoutUtils.isLandscape()){
                quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 340, 180, 10));
            }
        } else {
            // Clears any icon left from a previous call.
            imgIcone.setBackgroundDrawable(null);
            quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 220, 20, 290));
             if (LayoutUtils.isLandscape()){
                quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 220, 180, 130));
             }
        }

        // Message only: Cancel and the field are hidden and OK is centred at x 100-380.
        if (tipo == TIPO_MENSAGEM) {
            txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 120, 30, 300));
            input.setVisibility(View.INVISIBLE);
            botaoCancelar.setVisibility(View.INVISIBLE);
            botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 100, 430));
            botaoOk.setText("OK");
            if (LayoutUtils.isLandscape()){
                txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 120, 190, 140));
                botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(280, 70, 260, 270));
            }
        } else if (tipo == TIPO_CONFIRMACAO) {
            // Confirmation: Cancel on the left (x 30-235) and OK on the right (x 245-450) with the
            // caller's labels; without an icon the box and text are made taller to fill the space.
            txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 120, 30, 300));
            if (img == -1) {
                quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 340, 20, 170));
                txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 240, 30, 180));
            }
            botaoOk.setText(textoBtnConfirmar);
            botaoCancelar.setText(textoBtnCancelar);
            input.setVisibility(View.INVISIBLE);
            botaoCancelar.setVisibility(View.VISIBLE);
            botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 245, 430));
            botaoCancelar.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 30, 430));
            if (LayoutUtils.isLandscape()){
                txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 120, 190, 140));
                if (img == -1) {
                    quadrado.setLayoutParams(LayoutUtils.getRelativeLayout(440, 340, 180, 10));
                    txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 240, 190, 20));
                }
                botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 405, 270));
                botaoCancelar.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 190, 270));
            }

        } else if (tipo == TIPO_INPUT) {
            // Input: the message shrinks to a 50-unit line above the field at y 350, and OK always
            // reads "Confirmar" whatever label was passed.
            txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 50, 30, 300));
            input.setVisibility(View.VISIBLE);
            botaoCancelar.setVisibility(View.VISIBLE);
            botaoOk.setText("Confirmar");
            botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 245, 430));
            botaoCancelar.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 30, 430));
            if (LayoutUtils.isLandscape()){
                txtTexto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 50, 190, 140));
                botaoOk.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 405, 270));
                botaoCancelar.setLayoutParams(LayoutUtils.getRelativeLayout(205, 70, 190, 270));
            }
        }

        // Detaching first lets a panel that is already shown be added again without addView
        // rejecting it, and it ends up above the container's other children.
        close();
        ApplicationContext.getInstance().getContainerPrincipal().addView(this);

        // Focus and keyboard are requested only once the field is attached.
        if (tipo == TIPO_INPUT) {
            input.requestFocus();
            InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(input, 0);
        }
        showing = true;
        return this;
    }

    /**
     * Installs the given listener on the shared Cancel button and delegates with the
     * "Confirmar"/"Cancelar" labels; a null listener leaves Cancel doing nothing when tapped.
     */
    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, OnClickListener onClickListenerCancelar, int img, boolean temImagem) {
        botaoCancelar.setOnClickListener(onClickListenerCancelar);
        return showMessage(texto, tipo, onClickListener, img, "Confirmar", "Cancelar");
    }

    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, OnClickListener onClickListenerCancelar, int img, boolean temImagem, String textoBtnConfirmar, String textoBtnCancelar) {
        botaoCancelar.setOnClickListener(onClickListenerCancelar);
        return showMessage(texto, tipo, onClickListener, img, textoBtnConfirmar, textoBtnCancelar);
    }
    /**
     * No icon, caller's button labels.
     */
    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, OnClickListener onClickListenerCancelar, String textoBtnConfirmar, String textoBtnCancelar) {
        return showMessage(texto, tipo, onClickListener, onClickListenerCancelar, -1, false,textoBtnConfirmar,textoBtnCancelar);
    }
    
    

    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, OnClickListener onClickListenerCancelar) {
        return showMessage(texto, tipo, onClickListener, onClickListenerCancelar, -1, false);
    }

    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, OnClickListener onClickListenerCancelar, int inputType) {
        return showMessage(texto, tipo, onClickListener, onClickListenerCancelar, inputType, -1);
    }

    /**
     * Rebuilds the text field on every call, so typed text is cleared and the new input type
     * applies; the field sits at reference (130, 350), under the message line.
     */
    public PnlMensagem showMessage(String texto, int tipo, OnClickListener onClickListener, OnClickListener onClickListenerCancelar, int inputType, int img) {
        this.removeView(input);
        input = new FontFitEditText(getContext());
        input.setLayoutParams(LayoutUtils.getRelativeLayout(220, 58, 130, 350));
        if (LayoutUtils.isLandscape()) {
            input.setLayoutParams(LayoutUtils.getRelativeLayout(220, 58, 290, 190));
        }
        input.setBackgroundResource(R.drawable.text_view);
        input.setTextColor(Color.BLACK);
        input.setGravity(Gravity.CENTER);
        input.setTextSize(LayoutUtils.getFonteEscalada(14));
        input.setInputType(inputType);
        input.setText("");
        this.addView(input);

        try {
            input.refreshDrawableState();
        } catch (Exception e) { }

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent evento) {
                // Returning false lets the field still handle the key.
                if (evento.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(PnlMensagem.this.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Delegates to the four-argument overload, which sets Cancel and passes no icon.
        return showMessage(texto, tipo, onClickListener, onClickListenerCancelar);
    }

    /**
     * The constructor's landscape check uses the orientation that LayoutUtils holds at the first
     * call.
     */
    public static PnlMensagem getInstance() {
        if (instance == null) {
            instance = new PnlMensagem();
        }
        return instance;
    }

    /**
     * Returns the field from the latest input overload, which a later input dialog replaces.
     */
    public FontFitEditText getInput() {
        return input;
    }
}
