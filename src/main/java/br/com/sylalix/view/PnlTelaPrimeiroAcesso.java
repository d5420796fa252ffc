/*
 * Builds the first-access screen as a cached full-screen panel with three routes: a social login
 * button, a sign-up button and a bottom bar that leads to the login screen. The constructor first
 * picks a background. It then compares the configured app name to choose the header image, where
 * the header sits and how far down the middle block is shifted. Next it creates and styles the
 * labels and buttons, wires their click handlers and adds them all. Each handler closes this
 * screen through the static instance before opening the next one, so the panel should be obtained
 * through getInstance for those handlers to close it.
 */
package br.com.sylalix.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.sylalix.R;

public class PnlTelaPrimeiroAcesso extends PnlAbstractTela {

	/**
	 * Shared cache for getInstance. The click handlers below close the screen through this field
	 * rather than through this, so it must point at the panel being displayed.
	 */
	protected static PnlTelaPrimeiroAcesso instance;

		
	/**
	 * Drops the cached panel so the next getInstance call runs the constructor again and rebuilds
	 * every view with the current app settings.
	 */
	public static void setNull() {
		instance = null;
	}
	
	public static PnlTelaPrimeiroAcesso getInstance() {
		if (instance == null)
			instance = new PnlTelaPrimeiroAcesso();
		return instance;
	}

	FontFitTextView cabecalho;
	FontFitTextView imagemInferior;
	FontFitTextView lblPrimeiroAcesso;
	FontFitTextView lblOu;
	FontFitTextView lblJaEcadastrado;
	FontFitTextView lblLogin;

	CustomButton entrarComFacebook;
	FontFitTextView cadastrar;
	FontFitTextView btnLogin;
	
	
	
	public PnlTelaPrimeiroAcesso() {
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		setBackgroundColor(ApplicationContext.getInstance().getCorBackgroundPrimeiroAcesso());
		// Runs after the general background color, so for this app name the fixed color below
		// replaces it.
		if (ApplicationContext.getInstance().getAppNome().equals("pocket_burguer"))
			setBackgroundColor(Color.rgb(249, 157, 12));
		

		// Consumes clicks so they do not reach the views underneath
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		});

		cabecalho = new FontFitTextView(getContext());
		imagemInferior = new FontFitTextView(getContext());
		lblPrimeiroAcesso = new FontFitTextView(getContext());
		lblOu = new FontFitTextView(getContext());
		lblJaEcadastrado = new FontFitTextView(getContext());
		lblLogin = new FontFitTextView(getContext());
		imagemInferior = new FontFitTextView(getContext());

		cabecalho.setBackgroundResource(R.drawable.cabecalho);
		imagemInferior.setBackgroundResource(R.drawable.imagem_inferior_primeiroacesso);

		cabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(480, 149, 0, 0));
		
		// Vertical offset added to the last layout argument of the title, the "Ou" label and both
		// buttons. With the default 140 the title gets 140+168=308. The first branch below sets it
		// to 0, and the title then gets 168.
		int deslocamentoY = 140;
		if (ApplicationContext.getInstance().getAppNome().equals("acai_com") || ApplicationContext.getInstance().getAppNome().equals("rango_box")) {
			deslocamentoY = 0;
		} else if (ApplicationContext.getInstance().getAppNome().equals("elrorex") || ApplicationContext.getInstance().getAppNome().equals("agua_facil")) {
			// This branch keeps the offset of 140 and only moves the wide header down, from 0 to
			// 60 in its last argument.
			cabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(480, 149, 0, 60));
			cabecalho.setBackgroundResource(R.drawable.cabecalho);
		} else {
			// Every other app name swaps the wide header for the larger logo image with its own
			// layout, while the offset stays at 140.
			cabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(300, 300, 90, 20));
			cabecalho.setBackgroundResource(R.drawable.logomaior);
		}
			

		lblPrimeiroAcesso.setLayoutParams(LayoutUtils.getRelativeLayout(460, 70, 10, deslocamentoY+168));
		lblOu.setLayoutParams(LayoutUtils.getRelativeLayout(280, 50, 100, deslocamentoY+322));
		imagemInferior.setLayoutParams(LayoutUtils.getRelativeLayout(480, 265, 0, 465));

		entrarComFacebook = new CustomButton();
		entrarComFacebook.setLayoutParams(LayoutUtils.getRelativeLayout(280, 82, 100, deslocamentoY+240));
		entrarComFacebook.setText("   Entrar com");
		entrarComFacebook.setTextColor(Color.WHITE);
		entrarComFacebook.setTextSize(LayoutUtils.getFonteEscalada(20));
		entrarComFacebook.setGravity(Gravity.CENTER_VERTICAL);
		
		cadastrar = new FontFitTextView(getContext());
		cadastrar.setLayoutParams(LayoutUtils.getRelativeLayout(280, 82, 100, deslocamentoY+380));

		// For this app name, fixed placements replace the offset-based ones. The offset is already
		// 0 here, so the buttons narrow from 280 to 270, shift from 100 to 105, and only the
		// social login button moves down, from 240 to 260.
		if (ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
			entrarComFacebook.setLayoutParams(LayoutUtils.getRelativeLayout(270, 70, 105, 260));
			cadastrar.setLayoutParams(LayoutUtils.getRelativeLayout(270, 70, 105, 380));
		}
		
		entrarComFacebook.setBackgroundResource(R.drawable.bt_login_facebook);

		lblPrimeiroAcesso.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Pacifico.ttf"));
		lblPrimeiroAcesso.setText("Primeiro Acesso?");
		lblPrimeiroAcesso.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
		lblPrimeiroAcesso.setTextSize(LayoutUtils.getFonteEscalada(26));
		lblPrimeiroAcesso.setGravity(Gravity.CENTER);

		lblOu.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Pacifico.ttf"));
		lblOu.setText("Ou");
		lblOu.setTextColor(ApplicationContext.getInstance().getCorTextoDestaque());
		lblOu.setTextSize(LayoutUtils.getFonteEscalada(22));
		lblOu.setGravity(Gravity.CENTER);

		cadastrar.setText("   Cadastre-se");
		cadastrar.setTextColor(Color.WHITE);
		cadastrar.setTextSize(LayoutUtils.getFonteEscalada(20));
		cadastrar.setGravity(Gravity.CENTER_VERTICAL);
		cadastrar.setBackgroundResource(R.drawable.bt_cadastre_se);
		

		lblLogin = new FontFitTextView(getContext());
		lblLogin.setLayoutParams(LayoutUtils.getRelativeLayout(140, 70, 340, 730));
		lblLogin.setText("Login");
		lblLogin.setTextColor(Color.WHITE);
		lblLogin.setTextSize(LayoutUtils.getFonteEscalada(20));
		lblLogin.setGravity(Gravity.CENTER);
		
		
		
		
		
		lblJaEcadastrado = new FontFitTextView(getContext());
		lblJaEcadastrado.setLayoutParams(LayoutUtils.getRelativeLayout(340, 70, 0, 730));
		lblJaEcadastrado.setText("Já possui cadastro?");
		lblJaEcadastrado.setTextColor(Color.WHITE);
		lblJaEcadastrado.setTextSize(LayoutUtils.getFonteEscalada(20));
		lblJaEcadastrado.setGravity(Gravity.CENTER);
		

		
		
		
		btnLogin = new FontFitTextView(getContext());
		btnLogin.setLayoutParams(LayoutUtils.getRelativeLayout(480, 70, 0, 730));
		btnLogin.setBackgroundResource(R.drawable.bt_ja_cadastrado);
		btnLogin.setTextColor(Color.WHITE);
		btnLogin.setTextSize(LayoutUtils.getFonteEscalada(12));
		btnLogin.setBold();
		btnLogin.setGravity(Gravity.CENTER);
		
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutUtils.closeFullScreen(instance);
				LayoutUtils.showScreen(PnlLogin.getInstance());
			}
		});

		
		// Shows the splash screen before calling loginFace on the login panel, so the splash is
		// already in place when that call starts; the login panel itself is not shown here.
		entrarComFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutUtils.closeFullScreen(instance);
				LayoutUtils.showFullScreen(SplashScreen.getInstance());
				PnlLogin.getInstance().loginFace();				
			}
		});
		
		// Calls atualizadDados on the registration panel before showing it, so the panel is
		// updated before it appears.
		cadastrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutUtils.closeFullScreen(instance);
				PnlTelaCadastro.getInstance().atualizadDados();
				LayoutUtils.showScreen(PnlTelaCadastro.getInstance());					
			}
		});
		
		
		
		
		
		
		

		

		
		// Children added later are drawn above earlier ones. The header, bottom image and
		// full-width bottom bar go first, so the two labels at the bar's height and the two
		// buttons appear on top of them.
		addView(cabecalho);
		addView(imagemInferior);
		addView(btnLogin);
		
		addView(lblPrimeiroAcesso);
		addView(lblOu);
		addView(lblLogin);
		addView(lblJaEcadastrado);
		
		addView(entrarComFacebook);
		addView(cadastrar);


	}

}
