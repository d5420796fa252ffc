package br.com.sylalix.model;

import br.com.lannovik.model.DTO;

/**
 * One questionnaire question: a numeric tipo and its text. RespostaPergunta refers to it, and tipo
 * has no defined values here.
 */
public class Pergunta extends DTO {

	private Integer tipo;
	private String descricao;

	public Integer getTipo() {
		return tipo;
	}

	public void setTipo(Integer tipo) {
		this.tipo = tipo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
