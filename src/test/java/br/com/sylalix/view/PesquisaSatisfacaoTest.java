/*
 * Tests the satisfaction survey opened from an establishment row's avaliar button. responder opens
 * it, sets two ratings through nota, types a suggestion and sends it, and the answers are read
 * back from the server through registros("respostas"). avaliar finds the row by its first TextView
 * and the button by its background resource. nota picks a rating button by position and checks
 * that its background changed to the matching aval drawable. One test reorders the seed questions
 * before signing in, to check the vertical layout.
 */
package br.com.sylalix.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.LayoutUtils;
import br.com.sylalix.R;
import br.com.sylalix.TesteBase;

/** Pesquisa de satisfação pelo botão avaliar de um estabelecimento. */
public class PesquisaSatisfacaoTest extends TesteBase {

	/** A primeira resposta ao estabelecimento vale um selo na cartela dele; a segunda, nenhum. */
	@Test
	public void respostasChegamAoServidorEValemUmSelo() throws Exception {
		entrar("bramemex");
		responder(4, 1, "Mais mesas na calçada");
		esperar("Você ganhou um selo na cartela: Um cappuccino grátis.");
		clicar("OK");
		assertSame(PnlTelaInicial.getInstance(false), LayoutUtils.getContentView());
		// The response holds the client, the establishment and an answers array in question order:
		// two likert ratings and then the text.
		JsonNode resposta = registros("respostas").get(0);
		assertEquals(1, resposta.at("/cliente/id").asInt());
		// The café is establishment 2 in this data.
		assertEquals(2, resposta.at("/estabelecimento/id").asInt());
		assertEquals(4, resposta.at("/respostas/0/likert").asInt());
		assertEquals(1, resposta.at("/respostas/1/likert").asInt());
		assertEquals("Mais mesas na calçada", resposta.at("/respostas/2/respostaTexto").asText());
		responder(2, 3, "De novo");
		// A second answer to the same establishment gets only the thank-you message, without a
		// stamp.
		esperar("Obrigado por responder nossa pesquisa!");
		assertFalse(textos().toString().contains("ganhou um selo"));
		clicar("OK");
		ApplicationContext.getInstance().getBtnMenuPerfil().performClick();
		clicar("Atualizar");
		// After the refresh the card must show one stamp more; the refresh finishes
		// asynchronously, hence the polling below.
		PnlTelaInicial.getInstance(false).btnMeusSelos.performClick();
		String vistos = "";
		// The sleep sits in the loop's update clause, so it runs only after a failed check; at
		// most 100 rounds of 50 ms.
		for (int i = 0; i < 100 && !vistos.equals("10 3"); i++, Thread.sleep(50))
			vistos = selos((ViewGroup) esperar("Um cappuccino grátis").getParent());
		assertEquals("10 3", vistos);
	}

	@Test
	public void semQuestionarioAvisaEVolta() throws Exception {
		entrar("obvelio");
		avaliar("Pizzaria Bella Massa");
		esperar("Este estabelecimento ainda não possui questionário");
		clicar("OK");
		assertSame(PnlTelaInicial.getInstance(false), LayoutUtils.getContentView());
		// Nothing reaches the server when there is no questionnaire.
		assertEquals(0, registros("respostas").size());
	}

	/** A pergunta de texto (190 de altura) vem primeiro: a seguinte começa abaixo dela. */
	@Test
	public void perguntaDeTextoNaoFicaSobASeguinte() throws Exception {
		ObjectNode dados = semente();
		ArrayNode perguntas = (ArrayNode) dados.at("/questionarios/0/perguntas");
		// Moves the third question, the text one, to the front.
		perguntas.insert(0, perguntas.remove(2));
		trocarDados(dados);
		entrar("bramemex");
		avaliar("Café Aroma");
		ViewGroup.MarginLayoutParams texto = (ViewGroup.MarginLayoutParams) ((View) esperar("Deixe sua sugestão").getParent()).getLayoutParams();
		ViewGroup.MarginLayoutParams seguinte = (ViewGroup.MarginLayoutParams) ((View) esperar("Como você avalia o atendimento?").getParent()).getLayoutParams();
		// The next question's top margin equals the text question's top margin plus its height, so
		// the two do not overlap.
		assertEquals(texto.topMargin + texto.height, seguinte.topMargin);
	}

	private void responder(int atendimento, int qualidade, String sugestao) throws Exception {
		avaliar("Café Aroma");
		nota("Como você avalia o atendimento?", atendimento);
		nota("Como você avalia a qualidade dos produtos?", qualidade);
		esperar("Deixe sua sugestão");
		campos().get(campos().size() - 1).setText(sugestao);
		clicar("Enviar");
	}

	/** Aba "Onde usar", depois o botão avaliar da linha deste estabelecimento. */
	private void avaliar(String nome) throws Exception {
		PnlTelaInicial inicial = PnlTelaInicial.getInstance(false);
		inicial.btnEstabelecimentos.performClick();
		esperar(nome);
		for (int i = 0; i < inicial.relativeLayout_listEstabelecimentos.getChildCount(); i++) {
			ViewGroup linha = (ViewGroup) inicial.relativeLayout_listEstabelecimentos.getChildAt(i);
			// Rows with no children, or whose first child is not a TextView, are skipped before
			// the cast.
			if (linha.getChildCount() > 0 && linha.getChildAt(0) instanceof TextView && nome.equals(((TextView) linha.getChildAt(0)).getText().toString()))
				for (int j = 0; j < linha.getChildCount(); j++) {
					View v = linha.getChildAt(j);
					// The avaliar button has no text, so it is found by its background resource.
					if (v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bt_avaliar)
						v.performClick();
				}
		}
		rodar();
	}

	/** Os 5 botões de nota vêm depois do título e da faixa da pergunta; o escolhido fica destacado. */
	private void nota(String pergunta, int indice) throws Exception {
		// Children 0 and 1 are the title and the strip, so rating i is child 2 + i; for example,
		// rating 4 is child 6.
		View botao = ((ViewGroup) esperar(pergunta).getParent()).getChildAt(2 + indice);
		botao.performClick();
		rodar();
		// The background's entry name, for example aval4 for rating 4, shows that the tapped
		// button is the highlighted one.
		assertEquals("aval" + indice, activity.getResources().getResourceEntryName(shadowOf(botao.getBackground()).getCreatedFromResId()));
	}

}
