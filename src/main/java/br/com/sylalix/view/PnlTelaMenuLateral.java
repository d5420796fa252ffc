/*
 * Builds the app's slide-out side menu as one shared panel and keeps the logged-in client's
 * session in step with the server. The constructor lays out a dimmed backdrop, a photo slot, the
 * menu rows, the contact links and their click handlers. Each handler closes the menu and, where
 * needed, opens another screen after the Verificacoes checks. sincronizarDados posts the client
 * and the device location to the login service; on success it saves the credentials, hands the
 * returned lists to PnlTelaInicial and calls renderizar. renderizar updates the greeting and
 * starts the profile photo download. The cliente field is shared state: sync writes it, Sair
 * clears it, and renderizar, Atualizar and the photo task read it.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.SylaLix;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.Localizacao;

import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.InputStream;
import java.net.URL;

/**
 * A full-screen overlay panel, reached through getInstance, that holds the menu over the main
 * container. close detaches it again.
 */
public class PnlTelaMenuLateral extends PnlAbstractTela {
	
	/**
	 * The client returned by the last successful sync. It is null before any sync, after Sair, or
	 * when the server returned no client with an id.
	 */
	Cliente 			cliente;
	/**
	 * This field and the next hold the arguments of the latest sincronizarDados call, so
	 * tentarNovamente can repeat it exactly.
	 */
	GraphUser 			graphUserUltimaTentativa;
	Cliente 			clienteUltimaTentativa;
	/**
	 * The lazily created shared instance. setNull drops it, so the next getInstance builds a new
	 * panel with fresh views.
	 */
	protected static PnlTelaMenuLateral instance;
	
	Bitmap imagemPerfilFace;
	
	CustomButton btnAtualizar = new CustomButton();
	CustomButton btnPedidos = new CustomButton();
	CustomButton btnEditarPerfil = new CustomButton();
	CustomButton btnSelosEmDobro = new CustomButton();
	CustomButton btnSair = new CustomButton();
	
	CustomButton imgAtualizar = new CustomButton();
	CustomButton imgPedidos = new CustomButton();
	CustomButton imgEditarPerfil = new CustomButton();
	CustomButton imgSelosEmDobro = new CustomButton();
	CustomButton imgSair = new CustomButton();
	
	CustomButton btnQuerSerPaceiro = new CustomButton();
	CustomButton btnFacebook = new CustomButton();
	CustomButton btnInsta = new CustomButton();
	CustomButton btnSite = new CustomButton();
	CustomButton btnWhats = new CustomButton();
	
	CustomButton olaNome = new CustomButton();
	
	/**
	 * Field initializers run after the PnlAbstractTela constructor, so getContext() here returns
	 * whatever context that constructor set up.
	 */
	RelativeLayout containerEscuro = new RelativeLayout(getContext());
	RelativeLayout container = new RelativeLayout(getContext());
	RelativeLayout containerFoto = new RelativeLayout(getContext());
	ImageView      imgFoto = new ImageView(getContext());
	
	
	/**
	 * True when the current client has a non-empty name. renderizar sets it and Sair resets it.
	 */
	boolean cadastrado = false;
	
	/**
	 * Cleared by close. It is only set to true from outside, through setShowing.
	 */
	boolean showing = false;
	
	public void setNull(){
		instance = null;
	}
	
	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}
	
	/**
	 * Not synchronized, so it relies on being called from the UI thread only; two threads could
	 * otherwise each build a panel.
	 */
	public static PnlTelaMenuLateral getInstance(){
		if(instance == null){
			instance = new PnlTelaMenuLateral();
		}
		
		return instance;
	}
	
	public PnlTelaMenuLateral(){
		
		
		setLayoutParams(LayoutUtils.getLayoutFullScreen());
		
		// Alpha 100 of 255 over black gives a semi-transparent dark layer behind the sliding menu.
		containerEscuro.setBackgroundColor(Color.argb(100, 0 ,0 , 0));
		containerEscuro.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
		addView(containerEscuro);
		
		containerFoto.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
		
		container.setBackgroundResource(R.drawable.menu_lateral);
		
		// The 47×47 photo slot. HttpRequestFotoFace scales the downloaded picture to the same
		// 47×47 size.
		imgFoto.setLayoutParams(LayoutUtils.getRelativeLayout(47, 47, 23, 16));
		imgFoto.setBackgroundResource(R.drawable.quadrado_img);
		containerFoto.addView(imgFoto);
		
		container.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
		// Order matters. imgFoto is added to containerFoto before container, so the menu artwork
		// draws above the photo. containerFoto, not the backdrop, is the layer that slides.
		addView(containerFoto);
		containerFoto.addView(container);
		
		// A tap on any part of the menu that no child button handles closes the menu.
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
			
		
		olaNome.setTextColor(Color.WHITE);
		olaNome.setTextSize(LayoutUtils.getFonteEscalada(22));
		olaNome.setGravity(Gravity.CENTER_VERTICAL);
		olaNome.setLayoutParams(LayoutUtils.getRelativeLayout(308, 74, 88, 0));
		container.addView(olaNome);
		
		// The greeting shows "Cadastrar" for clients without a name. Tapping it opens registration
		// when verificarCadastrado(false) reports the client is not registered; otherwise it only
		// closes the menu.
		olaNome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				
				if(! Verificacoes.verificarCadastrado(false) ){
					LayoutUtils.showScreen(PnlTelaCadastro.getInstance());
					PnlTelaCadastro.getInstance().atualizadDados();
				}
			}
		});
		
		
		btnAtualizar.setBackgroundResource(R.drawable.bt_lateral);
		btnAtualizar.setTextColor(Color.rgb(72, 72, 72));
		btnAtualizar.setTextSize(LayoutUtils.getFonteEscalada(18));
		btnAtualizar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btnAtualizar.setPadding(LayoutUtils.getLarguraEscalada(70), 0, 0, 0);
		
		if(ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")){
			btnAtualizar.setText("Atualizar");
		}else{
			btnAtualizar.setText("Atualizar");
		}
		
		// The rows are 81 units tall and stacked 81 apart, at tops 81, 162, 243, 324 and 405.
		btnAtualizar.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 81));
		btnAtualizar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-syncs with the current cliente. Through the one-argument overload, this
				// clears any stored Facebook user for retries.
				sincronizarDados(cliente);
				
				close();
			}
		});
		container.addView(btnAtualizar);
		
		
		btnPedidos.setBackgroundResource(R.drawable.bt_lateral);
		btnPedidos.setTextColor(Color.rgb(72, 72, 72));
		btnPedidos.setTextSize(LayoutUtils.getFonteEscalada(18));
		btnPedidos.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btnPedidos.setPadding(LayoutUtils.getLarguraEscalada(70), 0, 0, 0);
		btnPedidos.setText("Pedidos Anteriores");
		btnPedidos.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 162));
		btnPedidos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				// && short-circuits, so the address check runs only for registered clients. The
				// screen opens only when both checks pass.
				if(Verificacoes.verificarCadastrado(true) && Verificacoes.verificarEnderecoCadastrado(true)){
					// The orders list is refreshed before the screen is shown, so it never appears
					// with stale data.
					PnlTelaPedidos.getInstance().atualizar();
					
					LayoutUtils.showScreen(PnlTelaPedidos.getInstance());
				}
			}
		});
		container.addView(btnPedidos);
		
		
		
		btnEditarPerfil.setBackgroundResource(R.drawable.bt_lateral);
		btnEditarPerfil.setTextColor(Color.rgb(72, 72, 72));
		btnEditarPerfil.setTextSize(LayoutUtils.getFonteEscalada(18));
		btnEditarPerfil.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btnEditarPerfil.setPadding(LayoutUtils.getLarguraEscalada(70), 0, 0, 0);
		btnEditarPerfil.setText("Editar Perfil");
		btnEditarPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 243));
		btnEditarPerfil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				close();
				
				if(Verificacoes.verificarCadastrado(true) && Verificacoes.verificarEnderecoCadastrado(true)){
					// The registration form is filled with the client's data before being shown,
					// so it works as profile editing here.
					PnlTelaCadastro.getInstance().atualizadDados();
					
					LayoutUtils.showScreen(PnlTelaCadastro.getInstance());
				}
			}
		});
		container.addView(btnEditarPerfil);
		
		btnSelosEmDobro.setBackgroundResource(R.drawable.bt_lateral);
		btnSelosEmDobro.setTextColor(Color.rgb(72, 72, 72));
		btnSelosEmDobro.setTextSize(LayoutUtils.getFonteEscalada(18));
		btnSelosEmDobro.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btnSelosEmDobro.setPadding(LayoutUtils.getLarguraEscalada(70), 0, 0, 0);
		btnSelosEmDobro.setText("Convidar amigos");
		btnSelosEmDobro.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 324));
		btnSelosEmDobro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
				if(Verificacoes.verificarCadastrado(true) && Verificacoes.verificarEnderecoCadastrado(true)){					
					LayoutUtils.showScreen(PnlConvideAmigos.getInstance());
				}
				
			}
		});
		
		container.addView(btnSelosEmDobro);
		
		btnSair.setBackgroundResource(R.drawable.bt_lateral);
		btnSair.setTextColor(Color.rgb(72, 72, 72));
		btnSair.setTextSize(LayoutUtils.getFonteEscalada(18));
		btnSair.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		btnSair.setPadding(LayoutUtils.getLarguraEscalada(70), 0, 0, 0);
		btnSair.setText("Sair");
		btnSair.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 405));
		btnSair.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Logout hides the profile button and blanks every stored session key. The keys
				// are overwritten with empty strings, not removed.
				ApplicationContext.getInstance().getBtnMenuPerfil().setVisibility(View.INVISIBLE);
				
				SharedPreferences pref = getContext().getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("cliente", "");
				editor.putString("listEnderecos", "");
				editor.putString("listPedidos", "");
				editor.putString("emailLogado", "");
				editor.putString("senhaLogada", "");
				editor.putString("facebookId", "");
				
				// Clearing the bitmap and restoring the placeholder background stops the previous
				// client's photo from staying on screen.
				imgFoto.setImageBitmap(null);
				imgFoto.setBackgroundResource(R.drawable.quadrado_img);
				
				cadastrado = false;
				olaNome.setText("Cadastrar");
				
				cliente = null;
				
				// The cleared keys are committed to disk before the global logged-in client is set
				// to null and the first-access screen is shown.
				editor.commit();
				ApplicationContext.getInstance().setClienteLogado(null);
				
				LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
				close();

			}
		});
		container.addView(btnSair);
		
		//Imagens
		imgAtualizar.setBackgroundResource(R.drawable.lateral_atualizar);
		// Each 30-unit icon sits about centred in its 81-unit row: 81 + (81 − 30) / 2 = 106.5,
		// stored as 106.
		imgAtualizar.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 20, 106));
		container.addView(imgAtualizar);
		
		
		imgPedidos.setBackgroundResource(R.drawable.lateral_pedidos);
		imgPedidos.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 20, 187));
		container.addView(imgPedidos);
		
		
		imgEditarPerfil.setBackgroundResource(R.drawable.lateral_perfil);
		imgEditarPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 20, 268));
		container.addView(imgEditarPerfil);
		
		imgSelosEmDobro.setBackgroundResource(R.drawable.lateral_amigos);
		imgSelosEmDobro.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 20, 349));
		container.addView(imgSelosEmDobro);
		
		imgSair.setBackgroundResource(R.drawable.lateral_sair);
		imgSair.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 20, 430));
		container.addView(imgSair);
		
		// For this one app name, the orders row and its icon are removed. Each later row and icon
		// moves up one 81-unit slot, for example Editar Perfil from 243 to 162.
		if(ApplicationContext.getInstance().getAppNome().equals("the_gourmet_tea")){
			container.removeView(btnPedidos);
			container.removeView(imgPedidos);
			
			btnEditarPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 162));
			btnSelosEmDobro.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 243));
			btnSair.setLayoutParams(LayoutUtils.getRelativeLayout(384, 81, 0, 324));
			
			imgEditarPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 20, 187));
			imgSelosEmDobro.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 20, 268));
			imgSair.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 20, 349));
		}
		
		//Quer ser um parceiro
		btnQuerSerPaceiro.setTextColor(Color.rgb(188, 16, 3));
		btnQuerSerPaceiro.setTextSize(LayoutUtils.getFonteEscalada(16));
		btnQuerSerPaceiro.setGravity(Gravity.LEFT);
		btnQuerSerPaceiro.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		btnQuerSerPaceiro.setLayoutParams(LayoutUtils.getRelativeLayout(384, 60, 40, 702));
		
		// Only the matching app name gets the partner prompt. Every other app shows a smaller
		// credit line shifted 5 units left, from 40 to 35.
		if(ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")){
			btnQuerSerPaceiro.setText("Quer ser um \nparceiro?");
		}else{
			btnQuerSerPaceiro.setTextSize(LayoutUtils.getFonteEscalada(14));
			btnQuerSerPaceiro.setText("\nDesenvolvido por");
			btnQuerSerPaceiro.setLayoutParams(LayoutUtils.getRelativeLayout(384, 60, 35, 702));
		}
		
		btnQuerSerPaceiro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		container.addView(btnQuerSerPaceiro);
		
		
		btnSite.setTextColor(Color.rgb(72, 72, 72));
		btnSite.setTextSize(LayoutUtils.getFonteEscalada(16));
		btnSite.setGravity(Gravity.LEFT);
		btnSite.setText("www.app.example");
		btnSite.setLayoutParams(LayoutUtils.getRelativeLayout(384, 30, 40, 760));
		btnSite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Analytics runs inside its own try, so a tracking failure is only printed and
					// never stops the browser from opening. The email part is empty when no client
					// is logged in.
					EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
					
					String emailCliente = "";
					
					if(ApplicationContext.getInstance().getClienteLogado() != null){
						emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
					}
					
					easyTracker.send(MapBuilder
						    .createEvent("&ec",  // Event category (required)
						    		"Entrar em contato: Site: "+emailCliente,  // Event action (required)
						    		"Entrar em contato: Site: "+emailCliente,  // Event label
						                       1L)            // Event value
						   .build()
					);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				Intent navegador = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example"));
				ApplicationContext.getInstance().getActivityPrincipal().startActivity(navegador);
				close();
			}
		});
		container.addView(btnSite);
		
		
		//Whatsapp (30x30)
		btnWhats.setBackgroundResource(R.drawable.contato_whats);
		btnWhats.setTextColor(Color.rgb(72, 72, 72));
		btnWhats.setTextSize(LayoutUtils.getFonteEscalada(16));
		btnWhats.setGravity(Gravity.CENTER);
		btnWhats.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 208, 720));
		// This button fires an ACTION_DIAL intent with the contact phone stored during the last
		// sync, so the dialer opens with the number filled in. Unlike the other links, it leaves
		// the menu open.
		btnWhats.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
					
					String emailCliente = "";
					
					if(ApplicationContext.getInstance().getClienteLogado() != null){
						emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
					}
					
					easyTracker.send(MapBuilder
						    .createEvent("&ec",  // Event category (required)
						    		"Entrar em contato: Whsats: "+emailCliente,  // Event action (required)
						    		"Entrar em contato: Whsats: "+emailCliente,  // Event label
						                       1L)            // Event value
						   .build()
					);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				// When the number is null, string concatenation gives the literal text "null"
				// after "tel: ".
				String uri = "tel: " + ApplicationContext.getInstance().getTelefoneContato();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uri));
				ApplicationContext.getInstance().getActivityPrincipal().startActivity(intent);
			}
		});
		container.addView(btnWhats);
		
		
		//Facebook (30x30)
		btnFacebook.setBackgroundResource(R.drawable.contato_face);
		btnFacebook.setTextColor(Color.rgb(72, 72, 72));
		btnFacebook.setTextSize(LayoutUtils.getFonteEscalada(16));
		btnFacebook.setGravity(Gravity.CENTER);
		btnFacebook.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 250, 720));
		btnFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Same tracking pattern as the other contact links, with the action and label
					// tagged "Face" plus the client email.
					EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
					
					String emailCliente = "";
					
					if(ApplicationContext.getInstance().getClienteLogado() != null){
						emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
					}
					
					easyTracker.send(MapBuilder
						    .createEvent("&ec",  // Event category (required)
						    		"Entrar em contato: Face: "+emailCliente,  // Event action (required)
						    		"Entrar em contato: Face: "+emailCliente,  // Event label
						                       1L)            // Event value
						   .build()
					);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				Intent navegador = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/exampleapp"));
				ApplicationContext.getInstance().getActivityPrincipal().startActivity(navegador);
				close();
			}
		});
		container.addView(btnFacebook);
		
		
		//Instagram (30x30)
		btnInsta.setBackgroundResource(R.drawable.contato_insta);
		btnInsta.setTextColor(Color.rgb(72, 72, 72));
		btnInsta.setTextSize(LayoutUtils.getFonteEscalada(16));
		btnInsta.setGravity(Gravity.CENTER);
		btnInsta.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 292, 720));
		btnInsta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try{
					// Same tracking pattern again, with the tag "Insta".
					EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
					
					String emailCliente = "";
					
					if(ApplicationContext.getInstance().getClienteLogado() != null){
						emailCliente = ApplicationContext.getInstance().getClienteLogado().getEmail();
					}
					
					easyTracker.send(MapBuilder
						    .createEvent("&ec",  // Event category (required)
						    		"Entrar em contato: Insta: "+emailCliente,  // Event action (required)
						    		"Entrar em contato: Insta: "+emailCliente,  // Event label
						                       1L)            // Event value
						   .build()
					);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				
				Intent navegador = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.instagram.com/exampleapp"));
				ApplicationContext.getInstance().getActivityPrincipal().startActivity(navegador);
				close();
			}
		});
		container.addView(btnInsta);
	}
	
	/**
	 * Detaches the panel from the main container, then attaches a slide-in animation to
	 * containerFoto and a fade-in to the backdrop, and makes the panel visible. Re-adding the
	 * panel to a container is left to the caller.
	 */
	public void atualizarAnimacao(){
		ApplicationContext.getInstance().getContainerPrincipal().removeView(instance);
		
		Animation anim =  AnimationUtils.loadAnimation(ApplicationContext.getInstance().getActivityPrincipal(), R.anim.slideright);
		containerFoto.setAnimation(anim);
		
		containerEscuro.setAnimation(FadeIn.anim());
		
		instance.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears any running animation before setting the slide-out and fade-out ones, so a
	 * half-played open animation cannot override them. The panel is then detached and showing
	 * drops to false.
	 */
	public void close(){
		Animation anim =  AnimationUtils.loadAnimation(ApplicationContext.getInstance().getActivityPrincipal(), R.anim.slideleftout);
		containerFoto.clearAnimation();
		containerFoto.setAnimation(anim);
		
		containerEscuro.clearAnimation();
		containerEscuro.setAnimation(FadeOut.anim());
		
		ApplicationContext.getInstance().getContainerPrincipal().removeView(instance);
		
		showing = false;
	}

	/**
	 * Repeats the last sync with the same client and Facebook user. The error path sends the user
	 * back through SplashScreen.erro, which can lead here.
	 */
	public void tentarNovamente(){
		sincronizarDados(clienteUltimaTentativa, graphUserUltimaTentativa);
	}
	/**
	 * Records a retry with no Facebook user. The two-argument overload stores the same values
	 * again.
	 */
	public void sincronizarDados(final Cliente c){
		this.clienteUltimaTentativa = c;
		this.graphUserUltimaTentativa = null;
		sincronizarDados(c, null);
	}
	/**
	 * Sends the client plus the best available location to the login endpoint. The reply either
	 * signs the client in or, when it carries no client id, sends the user to registration or back
	 * to the first-access screen.
	 */
	public void sincronizarDados(final Cliente c, final GraphUser fUser){
		this.clienteUltimaTentativa = c;
		this.graphUserUltimaTentativa = fUser;
		
		final SylaLix sylaLix = new SylaLix();
		sylaLix.setCliente(c);
		
		// With no location available, latitude and longitude are sent as 0.0.
		double latitude = 0;
		double longitude = 0;
		
		Location loc = getLocation();
		
		if(loc  != null){
			longitude = loc.getLongitude();
			latitude = loc.getLatitude();
		}
		
		Localizacao localizacao = new Localizacao();
		localizacao.setLatitude(latitude);
		localizacao.setLongitude(longitude);
		
		sylaLix.setLocalizacao(localizacao);
		
		// The last argument tells the request task whether a client is already logged in. The
		// failure message is passed in for the task to show.
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance()
				.makeHttpRequestTask(SylaLix.class, Sistema.urlBaseWs + "sylalix/Login",
						sylaLix, "Falha ao obter cliente!",
						ApplicationContext.getInstance().getClienteLogado() != null);
		
		httpRequestTask.setOnPostExecute(new Runnable() {
			@Override
			public void run() {
				// Runs when the request finishes. The wait panel is closed first, then the contact
				// phone is stored even when no client came back.
				PnlAguarde.getInstance().close();
				
				SylaLix sylaLixRetorno = (SylaLix) httpRequestTask.getRetorno();
				ApplicationContext.getInstance().setTelefoneContato(sylaLixRetorno.getTelefoneContato());
				cliente = sylaLixRetorno.getCliente();
				
				// A missing client or a client without an id means the server did not recognise
				// the login. With a Facebook user, registration continues through entrarFacebook;
				// without one, the stored session cannot be used and the user must log in again.
				if(cliente == null || cliente.getId() == null){
					
					if(fUser != null){
						PnlTelaCadastro.getInstance().entrarFacebook(fUser);
					}else{
						PnlMensagem.getInstance().showMessage("Ocorreu algum erro ao obter seu usuário conectado. Você terá que fazer login novamente", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
							@Override
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
								SplashScreen.getInstance().close();
								LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
								
							}
						});
					}
					
				}else{
					
					// Stores the email, password hash and Facebook id under the same keys that
					// Sair blanks.
					SharedPreferences pref = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("emailLogado",  cliente.getEmail());
					editor.putString("senhaLogada", cliente.getHashSenha());
					editor.putString("facebookId", cliente.getFacebookId());
					editor.commit();
					
					// The cartelas, establishments and gifts must be on PnlTelaInicial before
					// renderizar, which calls listar on each list.
					PnlTelaInicial.getInstance(false).cartelas = sylaLixRetorno.getCartelas();
					PnlTelaInicial.getInstance(false).todosEstabelecimentos = sylaLixRetorno.getEstabelecimentos();
					PnlTelaInicial.getInstance(false).brindes = sylaLixRetorno.getBrindes();
					
					// The splash screen is closed and its images are freed before setNull drops
					// the splash instance, so a later getInstance builds a fresh one.
					SplashScreen.getInstance().close();
					SplashScreen.getInstance().limparImagensMemoria();
					SplashScreen.getInstance();
					SplashScreen.setNull();
					
					// The global logged-in client is set before renderizar, which shows the
					// profile button for that client.
					ApplicationContext.getInstance().setClienteLogado(cliente);
					renderizar();
				}
			}
		});
		httpRequestTask.setOnError(new Runnable() {
			@Override
			public void run() {
				// On a request failure, the wait panel closes and the splash screen's error
				// handling takes over.
				PnlAguarde.getInstance().close();
				
				SplashScreen.getInstance().erro();
			}
		});
		httpRequestTask.execute();
		
	}
	
	
	/**
	 * Shows the profile button, sets the greeting to the first name, starts the photo download for
	 * named clients and relists every tab of the home screen.
	 */
	public void renderizar(){
		
		
		ApplicationContext.getInstance().getBtnMenuPerfil().setVisibility(View.VISIBLE);
		
		String nome = "";
		
		if(cliente != null){
			nome = cliente.getNome();
		}
		
		// A null or empty name leaves cadastrado false, and the greeting then reads "Cadastrar".
		cadastrado = nome != null && ! nome.equals("") ? true : false;

		if(cadastrado){
			try{
				// Keeps the text before the first space, so "Ana Souza" becomes "Ana". A single
				// word has no space, so indexOf gives −1, substring throws, and the catch keeps
				// the whole name.
				nome = nome.substring(0, nome.indexOf(" ") );
			}catch(Exception e){
				//Já está certo.
			}
			
			olaNome.setText("Olá, "+nome);
			
			// Starts a new background download each time a named client is rendered. The result is
			// applied on the UI thread.
			new HttpRequestFotoFace().execute();
		}else{
			olaNome.setText("Cadastrar");
		}
		
		// Relisting can change the pager's page, so the current tab index is saved first and
		// restored afterwards. A failed restore is ignored.
		int abaAtual = PnlTelaInicial.getInstance(false).viewPager.getCurrentItem();
		PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_BRINDES);
		PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
		PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_DELIVERY);
		PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_CARTELAS);
		try{
			PnlTelaInicial.getInstance(false).viewPager.setCurrentItem(abaAtual);
		}catch(Exception e){
		}
		
		
		LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
	}
	
	/**
	 * Busca pela localização do usuário.
	 */
	public Location getLocation(){
		Location loc = null;
		final LocationManager locationManager;
		try{
			// If the system service cannot be obtained, the method returns null.
			locationManager = (LocationManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.LOCATION_SERVICE);
		}catch(Exception e){
			e.printStackTrace();
			return loc;
		}
		try{
		
			// Exceptions from either cached-fix lookup, such as a missing permission, are printed.
			// The method then falls through to the provider checks.
			try{
				loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				
				if(loc != null){
					return loc;
				}
				
				loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				if(loc != null){
					return loc;
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		    
		    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		    boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		    
		    // With both providers off, no updates are requested and loc stays null.
		    if (!isGPSEnabled && !isNetworkEnabled) {
		       // no network provider is enabled
		    } else {
		      
		        // GPS is chosen when both providers are enabled. The network provider is used only
		        // when GPS is off.
		        if (isGPSEnabled) {
		      	  // The listener removes itself at its first fix. The registration exists only to
		      	  // get a fresh fix into the provider's cache, not to track the user.
		      	  LocationListener locationListener = new LocationListener() {
		      			@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
		      			@Override public void onProviderEnabled(String provider) {}
		      			@Override public void onProviderDisabled(String provider) {}
		      			@Override public void onLocationChanged(Location location) {
		      				locationManager.removeUpdates(this);
		      			}
		      		};

		          long MIN_TIME_BW_UPDATES = 60000; //1 minute
				  long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; //10 meter
		          
				  // Updates arrive asynchronously, so the cache check right after registering may
				  // still return null on this call.
				  locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
		          
		          if (locationManager != null) {
		              loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		              
		              if(loc != null){
		            	  return loc;
		              }
		          }
		      }else if (isNetworkEnabled) {
		    	  // Same one-shot registration as the GPS branch, for the network provider.
		    	  LocationListener locationListener = new LocationListener() {
		      			@Override public void onStatusChanged(String provider, int status, Bundle extras) {}
		      			@Override public void onProviderEnabled(String provider) {}
		      			@Override public void onProviderDisabled(String provider) {}
		      			@Override public void onLocationChanged(Location location) {
		      				locationManager.removeUpdates(this);
		      			}
		      		};
		      		
		      		long MIN_TIME_BW_UPDATES = 60000; //1 minute
		      		long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; //10 meter
		      		
		          locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
		            
		          if (locationManager != null) {
		              loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		              
		              if(loc != null){
		            	  return loc;
		              }
		          }
		      }
		      
		    }
		    
		    return loc;
		}catch(Exception ex){
			ex.printStackTrace();
			return loc;
		}
	}
	
	/**
	 * Downloads the client's square Facebook profile picture on a background thread and shows it
	 * in imgFoto.
	 */
	public class HttpRequestFotoFace extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... voids) {
			
			try { 
				// cliente is read when the task runs, so it uses the client current at that moment;
				// if it is null by then (log out, failed sync), the catch leaves the photo as it is.
				String id = cliente.getFacebookId();
				
				System.out.println("https://graph.facebook.com/" + id + "/picture?type=square");
				
				// The Graph picture URL is built from the client's Facebook id.
				URL   urlImagem = new URL("https://graph.facebook.com/" + id + "/picture?type=square"); 
				InputStream fotoStream = urlImagem.openConnection().getInputStream();
				// decodeStream returns null for data that is not an image. createScaledBitmap then
				// throws, and the catch leaves the current photo unchanged.
				imagemPerfilFace =  BitmapFactory.decodeStream(fotoStream);
				fotoStream.close();
				
				// Scaling to the scaled 47×47 size makes the bitmap fit the imgFoto slot laid out
				// in the constructor.
				imagemPerfilFace = Bitmap.createScaledBitmap(imagemPerfilFace, LayoutUtils.getLarguraEscalada(47), LayoutUtils.getAlturaEscalada(47), true);
				
				// Views may only be changed on the UI thread, so the bitmap is posted to the main
				// activity instead of being set from doInBackground.
				ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imgFoto.setImageBitmap(imagemPerfilFace);
					}
				});
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return null;
		}
		
		/**
		 * Left empty because the UI update is already posted from doInBackground.
		 */
		@Override
		protected void onPostExecute(Void param) {
		}
	}
}
