/*
 * Turns an Endereco into display text, leaving out an empty or null complement or neighbourhood.
 */
package br.com.sylalix.view;

import br.com.lannovik.model.Endereco;

/**
 * Texto de um endereço para as listas: "logradouro, número - complemento" e o bairro na linha de
 * baixo.
 */
public class FormataEndereco {

	public static String getEnderecoFormatado(Endereco endereco) {
		if (endereco == null)
			return "";
		// Example: Rua A, 10 with complement Casa 2 and bairro Centro gives Rua A, 10 - Casa 2,
		// with Centro on the next line. A null número prints as null.
		String texto = endereco.getLogradouro() + ", " + endereco.getNumero();
		if (endereco.getComplemento() != null && !endereco.getComplemento().equals(""))
			texto += " - " + endereco.getComplemento();
		if (endereco.getBairro() != null && !endereco.getBairro().equals(""))
			texto += "\n" + endereco.getBairro();
		return texto;
	}
}
