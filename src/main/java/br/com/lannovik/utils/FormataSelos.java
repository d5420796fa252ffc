/*
 * Numbers seals from 1 in list order and formats each date as day/month/year hour:minute in the
 * device's default time zone. Every line ends in a newline, and an empty list gives an empty
 * string.
 */
package br.com.lannovik.utils;

import java.text.SimpleDateFormat;
import java.util.List;

import br.com.sylalix.model.ClienteSelo;

/** Historico de selos de uma cartela: uma linha por selo, com o seu numero e a data em que foi recebido. */
public class FormataSelos {

	public static String getSelosFormatados(List<ClienteSelo> selos) {
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < selos.size(); i++) {
			texto.append("Selo ").append(i + 1).append(": ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(selos.get(i).getData().getTime())).append("\n");
		}
		return texto.toString();
	}
}
