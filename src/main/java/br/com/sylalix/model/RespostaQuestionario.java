/*
 * Bundles a client's filled questionnaire: the RespostaPergunta list, the Cliente who answered,
 * the Questionario answered and the Estabelecimento it concerns. Nothing here checks that each
 * answer's Pergunta belongs to that questionnaire's list, or that the list is non-null.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.DTO;
import java.util.List;

public class RespostaQuestionario extends DTO {

	private List<RespostaPergunta> respostas;
	private Cliente cliente;
	private Questionario questionario;
	private Estabelecimento estabelecimento;

	public List<RespostaPergunta> getRespostas() {
		return respostas;
	}

	public void setRespostas(List<RespostaPergunta> respostas) {
		this.respostas = respostas;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Questionario getQuestionario() {
		return questionario;
	}

	public void setQuestionario(Questionario questionario) {
		this.questionario = questionario;
	}

	public Estabelecimento getEstabelecimento() {
		return estabelecimento;
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

}
