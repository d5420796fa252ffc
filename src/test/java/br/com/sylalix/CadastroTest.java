/*
 * Drives the sign-up and profile-edit screens through the TesteBase helpers. Each test starts a
 * brand's ActivityInicial, fills the visible EditText fields by screen position with preencher,
 * clicks buttons by their text and waits for texts or error dialogs. Results are checked against
 * the logged-in Cliente held by ApplicationContext and against the "appdelivery" shared
 * preferences the app writes after a login. erro waits for a message and then dismisses it with
 * OK, so the next step starts with the form visible again.
 */
package br.com.sylalix;

import static org.junit.Assert.assertEquals;

import java.util.Comparator;
import java.util.List;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.Criptografia;

/** Cadastro de um cliente novo e edição do perfil. */
public class CadastroTest extends TesteBase {

	@Test
	public void clienteNovoSeCadastraEEntra() throws Exception {
		iniciar("galvidex");
		clicar("Cadastre-se");
		// The values follow the field order that preencher produces. The digits-only CPF and birth
		// date come back formatted in the assertions below, e.g. 01021995 becomes 01/02/1995.
		preencher("Ana Lima", "ana@exemplo.com", "31977772222", "12345678909", "01021995", "segredo1", "segredo1");
		clicar("Cadastrar");
		esperar("Você ainda não tem selos!");
		Cliente ana = ApplicationContext.getInstance().getClienteLogado();
		assertEquals("Ana Lima", ana.getNome());
		assertEquals("01/02/1995", ana.getDataNascimentoTexto());
		assertEquals("123.456.789-09", ana.getCpf());
		assertEquals("ana@exemplo.com", activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE).getString("emailLogado", null));
	}

	@Test
	public void regrasDoCadastroNovo() throws Exception {
		iniciar("obvelio");
		clicar("Cadastre-se");
		clicar("Cadastrar");
		erro("Por favor, preencha todos os campos corretamente");
		// A null leaves that field as it is, which here means still empty. The expected error is
		// the length rule for the 5-character password.
		preencher("Ana Lima", "ana@exemplo.com", null, null, null, "12345", "12345");
		clicar("Cadastrar");
		erro("Sua senha deve ter no mínimo 6 caracteres");
		preencher(null, null, null, null, null, "segredo1", "segredo2");
		clicar("Cadastrar");
		erro("Confirmação de senha inválida");
	}

	@Test
	public void editarPerfilMantemOId() throws Exception {
		entrar("lorvitia");
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		clicar("Editar Perfil");
		esperar("Maria Souza");
		// The edit form takes eight values, one more than sign-up. The sixth is checked as the
		// current password, so 654321 is rejected with "Senha atual inválida".
		preencher("Maria Souza Lima", null, null, null, null, "654321", "novasenha", "novasenha");
		clicar("Cadastrar");
		erro("Senha atual inválida");
		preencher(null, null, null, null, null, "123456", "curta", "outra");
		clicar("Cadastrar");
		erro("Sua senha deve ter no mínimo 6 caracteres");
		preencher(null, null, null, null, null, "123456", "novasenha", "outra");
		clicar("Cadastrar");
		erro("Confirmação de senha inválida");
		// Only the confirmation changes: the current and new passwords stay as typed in the
		// previous step. This makes it the first submit with all three password fields consistent.
		preencher(null, null, null, null, null, null, null, "novasenha");
		clicar("Cadastrar");
		esperar("Um cappuccino grátis");
		Cliente maria = ApplicationContext.getInstance().getClienteLogado();
		// Editing must keep the seed customer's id 1. The stored senhaLogada must be the
		// Criptografia hash of the new password.
		assertEquals(Long.valueOf(1), maria.getId());
		assertEquals("Maria Souza Lima", maria.getNome());
		assertEquals(Criptografia.getSenhaCripto("novasenha"), activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE).getString("senhaLogada", null));
	}

	private void erro(String mensagem) throws Exception {
		esperar(mensagem);
		clicar("OK");
	}

	/** Preenche os campos na ordem da tela (de cima para baixo, da esquerda para a direita); null pula. */
	private void preencher(String... valores) {
		List<EditText> lista = campos();
		// Sorts by top margin, then by left margin, so fields on the same row go left to right.
		// Any field whose layout params are not MarginLayoutParams throws ClassCastException here.
		lista.sort(Comparator.comparingInt((EditText c) -> ((ViewGroup.MarginLayoutParams) c.getLayoutParams()).topMargin)
				.thenComparingInt(c -> ((ViewGroup.MarginLayoutParams) c.getLayoutParams()).leftMargin));
		// Only as many fields as there are values are touched. Passing more values than visible
		// fields throws IndexOutOfBoundsException.
		for (int i = 0; i < valores.length; i++)
			if (valores[i] != null)
				lista.get(i).setText(valores[i]);
	}
}
