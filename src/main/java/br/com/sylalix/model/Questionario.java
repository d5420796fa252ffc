/*
 * Groups the Pergunta list of one questionnaire. The list is held by reference, not copied.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;
import java.util.List;

public class Questionario extends DTO {

	private List<Pergunta> perguntas;

	public List<Pergunta> getPerguntas() {
		return perguntas;
	}

	public void setPerguntas(List<Pergunta> perguntas) {
		this.perguntas = perguntas;
	}

}
