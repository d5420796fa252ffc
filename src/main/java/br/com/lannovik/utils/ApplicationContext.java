/*
 * Keeps process-wide state in one lazily created instance: the main activity, header and search
 * views, content containers, the logged-in customer and the main address. Brand colours, texts and
 * delivery flags are read from the activity's resources on every call, so setActivityPrincipal
 * must run first or those getters throw NullPointerException. Panels and HttpRequestTask reach the
 * activity and containers through this instance.
 */
package br.com.lannovik.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.Endereco;
import br.com.sylalix.R;
import br.com.sylalix.view.CustomButton;

/**
 * Estado do processo (activity principal, cabecalho, cliente logado) e parametros da marca em
 * execucao. Criado sem Context, pois o servico de notificacoes o usa sem activity.
 */
public class ApplicationContext {

	private static ApplicationContext instance;

	private Activity activityPrincipal;
	private String versaoApp;
	private CustomButton btnMenuPerfil;
	private CustomButton btnPesquisar;
	private CustomButton btnFecharPesquisa;
	private CustomButton topoCabecalho;
	private RelativeLayout containerFragment;
	private RelativeLayout containerPrincipal;
	private FontFitEditText txtPesquisa;
	private Cliente clienteLogado;
	private Endereco enderecoPrincipal;
	private String telefoneContato;

	public static ApplicationContext getInstance() {
		// The first call creates the instance and every later call returns the same object, so
		// state set by one caller is seen by all.
		if (instance == null) {
			instance = new ApplicationContext();
		}
		return instance;
	}

	/** Ultimo segmento do pacote da activity da marca: br.com.elrorex da "elrorex". */
	public String getAppNome() {
		// For an activity class br.com.elrorex.MainActivity, the first cut drops ".MainActivity",
		// leaving br.com.elrorex, and the second keeps the text after the last dot. A class name
		// without any dot makes lastIndexOf return -1 and substring throw.
		String pacote = activityPrincipal.getClass().getName();
		pacote = pacote.substring(0, pacote.lastIndexOf('.'));
		return pacote.substring(pacote.lastIndexOf('.') + 1);
	}

	/** O android:label que o manifest da a activity inicial da marca. */
	public String getPlataforma() {
		try {
			// Reads the label of the running activity's own component; a missing component is
			// rethrown unchecked, so callers need no checked handling.
			PackageManager pm = activityPrincipal.getPackageManager();
			return pm.getActivityInfo(activityPrincipal.getComponentName(), 0).loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public int getCorBackground() {
		// Each colour getter returns the packed ARGB int of a resource colour, looked up again on
		// each call rather than cached.
		return activityPrincipal.getResources().getColor(R.color.cor_background);
	}

	public int getCorBackgroundPrimeiroAcesso() {
		return activityPrincipal.getResources().getColor(R.color.cor_background_primeiro_acesso);
	}

	public int getCorBackgroundSplash() {
		return activityPrincipal.getResources().getColor(R.color.cor_background_splash);
	}

	public int getCorTextoDestaque() {
		return activityPrincipal.getResources().getColor(R.color.cor_texto_destaque);
	}

	public int getCorTextoPremio() {
		return activityPrincipal.getResources().getColor(R.color.cor_texto_premio);
	}

	public int getTextPesquisaColor() {
		return activityPrincipal.getResources().getColor(R.color.cor_texto_pesquisa);
	}

	public String getTextoSobre() {
		return activityPrincipal.getResources().getString(R.string.texto_sobre);
	}

	public boolean isPossuiDelivery() {
		// The two flags are read independently; nothing here ties apenas_delivery to
		// possui_delivery.
		return activityPrincipal.getResources().getBoolean(R.bool.possui_delivery);
	}

	public boolean isApenasDelivery() {
		return activityPrincipal.getResources().getBoolean(R.bool.apenas_delivery);
	}

	public Activity getActivityPrincipal() {
		return activityPrincipal;
	}

	public void setActivityPrincipal(Activity activityPrincipal) {
		// Must run before any resource getter, getAppNome, getPlataforma or the construction of a
		// panel, since all of them dereference this field.
		this.activityPrincipal = activityPrincipal;
	}

	public void setVersaoApp(String versaoApp) {
		// Write-only here: no getter for versaoApp is declared.
		this.versaoApp = versaoApp;
	}

	public CustomButton getBtnMenuPerfil() {
		return btnMenuPerfil;
	}

	public void setBtnMenuPerfil(CustomButton btnMenuPerfil) {
		this.btnMenuPerfil = btnMenuPerfil;
	}

	public CustomButton getBtnPesquisar() {
		return btnPesquisar;
	}

	public void setBtnPesquisar(CustomButton btnPesquisar) {
		this.btnPesquisar = btnPesquisar;
	}

	public CustomButton getBtnFecharPesquisa() {
		return btnFecharPesquisa;
	}

	public void setBtnFecharPesquisa(CustomButton btnFecharPesquisa) {
		this.btnFecharPesquisa = btnFecharPesquisa;
	}

	public CustomButton getTopoCabecalho() {
		return topoCabecalho;
	}

	public void setTopoCabecalho(CustomButton topoCabecalho) {
		this.topoCabecalho = topoCabecalho;
	}

	public RelativeLayout getContainerFragment() {
		return containerFragment;
	}

	public void setContainerFragment(RelativeLayout containerFragment) {
		this.containerFragment = containerFragment;
	}

	public RelativeLayout getContainerPrincipal() {
		return containerPrincipal;
	}

	public void setContainerPrincipal(RelativeLayout containerPrincipal) {
		this.containerPrincipal = containerPrincipal;
	}

	public FontFitEditText getTxtPesquisa() {
		return txtPesquisa;
	}

	public void setTxtPesquisa(FontFitEditText txtPesquisa) {
		this.txtPesquisa = txtPesquisa;
	}

	public Cliente getClienteLogado() {
		return clienteLogado;
	}

	public void setClienteLogado(Cliente clienteLogado) {
		// EnviandoPedidoService posts this object as the request body of its order lookup, so it
		// must be set before that service starts polling.
		this.clienteLogado = clienteLogado;
	}

	public Endereco getEnderecoPrincipal() {
		return enderecoPrincipal;
	}

	public void setEnderecoPrincipal(Endereco enderecoPrincipal) {
		this.enderecoPrincipal = enderecoPrincipal;
	}

	public String getTelefoneContato() {
		return telefoneContato;
	}

	public void setTelefoneContato(String telefoneContato) {
		this.telefoneContato = telefoneContato;
	}
}
