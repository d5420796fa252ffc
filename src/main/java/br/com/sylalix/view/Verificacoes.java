/*
 * Both checks read the logged client from ApplicationContext and return at once. Any dialog they
 * open is answered later, so false is returned before the user chooses. Each dialog's confirm
 * action closes it and switches screens, while Cancel only closes it.
 */
package br.com.sylalix.view;

import android.view.View;
import android.view.View.OnClickListener;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlMensagem;

/**
 * Checks done before screens that need a registered client. With exibirMensagem the user is told
 * and led to the screen that fixes it; without it they are silent.
 */
public class Verificacoes {

	/**
	 * Registered means logged in with a name, the same rule as PnlTelaMenuLateral.renderizar().
	 */
	public static boolean verificarCadastrado(boolean exibirMensagem) {
		Cliente cliente = ApplicationContext.getInstance().getClienteLogado();
		// A client with a null or empty name counts as not registered. A missing client and an
		// incomplete one get different dialogs below.
		if (cliente != null && cliente.getNome() != null && !cliente.getNome().equals("")) {
			return true;
		}
		// With no client, the user is sent to PnlTelaPrimeiroAcesso in full screen. With an
		// unnamed client, the user is offered PnlTelaCadastro after its data is refreshed.
		if (exibirMensagem && cliente == null) {
			PnlMensagem.getInstance().showMessage("Você precisa entrar ou se cadastrar para continuar.", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
				public void onClick(View v) {
					PnlMensagem.getInstance().close();
					LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
				}
			});
		} else if (exibirMensagem) {
			PnlMensagem.getInstance().showMessage("Você ainda não completou seu cadastro!\nDeseja fazer isso agora?", PnlMensagem.TIPO_CONFIRMACAO, new OnClickListener() {
				public void onClick(View v) {
					PnlMensagem.getInstance().close();
					PnlTelaCadastro.getInstance().atualizadDados();
					LayoutUtils.showScreen(PnlTelaCadastro.getInstance());
				}
			}, fechar());
		}
		return false;
	}

	/**
	 * True when the logged client has at least one address.
	 */
	public static boolean verificarEnderecoCadastrado(boolean exibirMensagem) {
		Cliente cliente = ApplicationContext.getInstance().getClienteLogado();
		// With no logged client this returns false without any dialog, even when exibirMensagem is
		// true.
		if (cliente == null) {
			return false;
		}
		if (cliente.getEnderecos() != null && !cliente.getEnderecos().isEmpty()) {
			return true;
		}
		if (exibirMensagem) {
			PnlMensagem.getInstance().showMessage("Você ainda não cadastrou um endereço!\nDeseja fazer isso agora?", PnlMensagem.TIPO_CONFIRMACAO, new OnClickListener() {
				public void onClick(View v) {
					PnlMensagem.getInstance().close();
					// limpar() runs before the form is shown, so it opens for a new address rather
					// than one left from an earlier edit.
					PnlTelaNovoEndereco.getInstance().limpar();
					LayoutUtils.showScreen(PnlTelaNovoEndereco.getInstance());
				}
			}, fechar());
		}
		return false;
	}

	/**
	 * Cancel is given explicitly, since an earlier dialog may have left another listener on it.
	 */
	private static OnClickListener fechar() {
		return new OnClickListener() {
			public void onClick(View v) {
				PnlMensagem.getInstance().close();
			}
		};
	}
}
